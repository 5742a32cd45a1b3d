/*
 * Stand-in for the maker's native handwriting engine (not to be had here). It keeps the engine's
 * init and session state so that the project's code runs, and recognises by this plain rule:
 *
 * - The points are x,y pairs; (-1,0) ends a stroke and (-1,-1) ends the writing.
 * - Each stroke becomes one letter by its shape, measured against the size of the whole writing:
 *   O a closed loop (ends closer than a quarter of the path), Z a bent stroke (a point lies off
 *   the start-end line by more than 0.3 of that line), N a dot (path under 0.15 of the size) or a
 *   stroke down to the right, H across (or rising), V down, P down to the left.
 * - The strokes' letters form the writing's signature, e.g. "HV" for a cross. The candidates are
 *   the entries of the table below that the config's recogRange allows ("gb", "gbk", "alphabet",
 *   "symbol", several joined by ';', or "all"), ranked by the edit distance of their signature to
 *   the writing's, then by table order; candNum of them (10 when not set).
 *
 * The English capKey (hwr.local.freestylus.english) gives letters and symbols only, whatever the range.
 *
 * Associations (hciHwrAssociateWords) are the continuations of the words in a small word list that
 * start with the query. Needs init with "hwr.local.associateword" among initCapKeys, else code 14
 * (local library missing). Session start with a capKey that init did not load gives code 12.
 * As the SDK does, a session starts, and associations come, only for a capKey that the licence
 * grants (EngineLicence, which asks HciCloudSys), else 12 and 14. Init loads the engine's local
 * library, libHWR_SYS_ASS_GBK (the natives of HWRFuncsJNI).
 * The pen script gives one brush dab per call, its width following the touch state.
 */
package com.velvalia.hcicloudsdk.api.hwr;

import com.velvalia.hcicloudsdk.api.EngineLicence;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.ParamProcessor;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.hwr.HwrAssociateWordsResult;
import com.velvalia.hcicloudsdk.common.hwr.HwrPenScriptResult;
import com.velvalia.hcicloudsdk.common.hwr.HwrPenScriptResultItem;
import com.velvalia.hcicloudsdk.common.hwr.HwrRecogResult;
import com.velvalia.hcicloudsdk.common.hwr.HwrRecogResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HciCloudHwr {
	/** Text, signature and range: c = gb, k = gbk only, a = alphabet, s = symbol. */
	private static final String[][] TABLE = {
		{ "一", "H", "c" }, { "二", "HH", "c" }, { "三", "HHH", "c" }, { "十", "HV", "c" },
		{ "丁", "HZ", "c" }, { "七", "HZ", "c" }, { "人", "PN", "c" }, { "八", "PN", "c" },
		{ "入", "PN", "c" }, { "大", "HPN", "c" }, { "天", "HHPN", "c" }, { "夫", "HHPN", "c" },
		{ "木", "HVPN", "c" }, { "本", "HVPNH", "c" }, { "口", "VZH", "c" }, { "日", "VZHH", "c" },
		{ "目", "VZHHH", "c" }, { "中", "VZHV", "c" }, { "田", "VZHVH", "c" }, { "山", "VZV", "c" },
		{ "小", "ZPN", "c" }, { "上", "VHH", "c" }, { "下", "HVN", "c" }, { "王", "HHVH", "c" },
		{ "土", "HVH", "c" }, { "工", "HVH", "c" }, { "干", "HHV", "c" }, { "千", "PHV", "c" },
		{ "个", "PNV", "c" }, { "几", "PZ", "c" }, { "九", "PZ", "c" }, { "儿", "PZ", "c" },
		{ "力", "ZP", "c" }, { "刀", "ZP", "c" }, { "又", "ZN", "c" }, { "女", "ZPH", "c" },
		{ "子", "ZZH", "c" }, { "了", "ZZ", "c" }, { "乙", "Z", "c" }, { "厂", "HP", "c" },
		{ "广", "NHP", "c" }, { "文", "NHPN", "c" }, { "六", "NHPN", "c" }, { "主", "NHHVH", "c" },
		{ "玉", "HHVHN", "c" }, { "开", "HHPV", "c" }, { "手", "PHHZ", "c" }, { "火", "NPPN", "c" },
		{ "水", "ZZPN", "c" }, { "不", "HPVN", "c" }, { "正", "HVHVH", "c" }, { "米", "NPHVPN", "c" },
		{ "乀", "N", "k" }, { "乂", "PN", "k" }, { "丅", "HV", "k" }, { "丄", "VH", "k" }, { "乚", "Z", "k" },
		{ "l", "V", "a" }, { "I", "V", "a" }, { "1", "V", "a" }, { "o", "O", "a" }, { "O", "O", "a" },
		{ "0", "O", "a" }, { "c", "Z", "a" }, { "L", "Z", "a" }, { "7", "Z", "a" }, { "2", "Z", "a" },
		{ "T", "HV", "a" }, { "t", "VH", "a" }, { "x", "PN", "a" }, { "X", "NP", "a" }, { "i", "VN", "a" },
		{ "j", "ZN", "a" }, { "A", "PNH", "a" }, { "H", "VHV", "a" }, { "F", "VHH", "a" },
		{ "E", "VHHH", "a" }, { "K", "VPN", "a" }, { "a", "OV", "a" }, { "b", "VO", "a" }, { "d", "OV", "a" },
		{ "e", "O", "a" }, { "4", "ZV", "a" }, { "5", "VZH", "a" },
		{ "—", "H", "s" }, { "。", "O", "s" }, { "，", "N", "s" }, { "、", "N", "s" }, { "！", "VN", "s" },
		{ "？", "ZN", "s" }, { "+", "HV", "s" }, { "=", "HH", "s" },
	};

	private static final String[] WORDS = {
		"一个", "一下", "一起", "二十", "三个", "十分", "人民", "人们", "大家", "大学", "天下", "天气",
		"中国", "中国人", "中文", "中心", "日本", "日子", "山水", "小学", "小心", "上下", "上海", "下午", "王子",
		"土地", "工人", "工作", "千万", "个人", "力量", "女子", "女人", "子女", "了解", "文字", "文化",
		"六十", "主要", "主人", "开始", "开心", "手机", "米饭", "火车", "水果", "不是", "不要", "正在",
		"木头", "口语", "目前", "田地", "八十", "九十", "七十", "儿子", "刀子", "又是", "广大", "厂长",
		"入口", "本子", "玉米", "夫人", "干净", "几个", "乙方",
	};

	private static List<String> initCapKeys;
	private static final Map<Integer, ParamProcessor> sessions = new HashMap<Integer, ParamProcessor>();
	private static final Map<Integer, Boolean> recognised = new HashMap<Integer, Boolean>();
	private static int nextSessionId = 1;

	private static ParamProcessor parse(String config) {
		ParamProcessor p = new ParamProcessor();
		p.parseStringConfig(config == null ? "" : config);
		return p;
	}

	public static synchronized int hciHwrInit(String config) {
		if (initCapKeys != null) {
			return HciErrorCode.HCI_ERR_HWR_ALREADY_INIT;
		}
		String keys = parse(config).getParam("initCapKeys");
		if (keys == null || keys.length() == 0) {
			return HciErrorCode.HCI_ERR_CONFIG_CAPKEY_MISSING;
		}
		System.loadLibrary("HWR_SYS_ASS_GBK");
		initCapKeys = new ArrayList<String>(Arrays.asList(keys.split(";")));
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciHwrRelease() {
		if (initCapKeys == null) {
			return HciErrorCode.HCI_ERR_HWR_NOT_INIT;
		}
		if (!sessions.isEmpty()) {
			return HciErrorCode.HCI_ERR_ACTIVE_SESSION_EXIST;
		}
		initCapKeys = null;
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciHwrSessionStart(String config, Session session) {
		if (initCapKeys == null) {
			return HciErrorCode.HCI_ERR_HWR_NOT_INIT;
		}
		ParamProcessor p = parse(config);
		String capKey = p.getParam("capKey");
		if (capKey == null) {
			capKey = initCapKeys.get(0);
		} else if (!initCapKeys.contains(capKey)) {
			return HciErrorCode.HCI_ERR_CAPKEY_NOT_FOUND;
		}
		p.addParam("capKey", capKey);
		if (!EngineLicence.granted(p.getStringConfig())) {
			return HciErrorCode.HCI_ERR_CAPKEY_NOT_FOUND;
		}
		int id = nextSessionId++;
		sessions.put(id, p);
		session.setSessionId(id);
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciHwrSessionStop(Session session) {
		if (sessions.remove(session.getSessionId()) == null) {
			return HciErrorCode.HCI_ERR_SESSION_INVALID;
		}
		recognised.remove(session.getSessionId());
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciHwrRecog(Session session, short[] points, String config, HwrRecogResult result) {
		ParamProcessor sessionConfig = sessions.get(session.getSessionId());
		if (sessionConfig == null) {
			return HciErrorCode.HCI_ERR_SESSION_INVALID;
		}
		if (points == null || points.length < 2) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		ParamProcessor p = parse(config);
		String range = p.getParam("recogRange");
		String capKey = p.getParam("capKey") != null ? p.getParam("capKey") : sessionConfig.getParam("capKey");
		if (range == null) {
			range = "hwr.local.freestylus.english".equals(capKey) ? "alphabet;symbol" : "all";
		}
		int candNum = 10;
		try {
			candNum = Integer.parseInt(p.getParam("candNum"));
		} catch (NumberFormatException e) {
			// not set: the default
		}
		String signature = signature(points);
		if (signature.length() == 0) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		String allowed = allowedRanges(range);
		if ("hwr.local.freestylus.english".equals(capKey)) {
			allowed = allowed.replaceAll("[ck]", "");
		}
		List<String[]> entries = new ArrayList<String[]>();
		for (String[] e : TABLE) {
			if (allowed.contains(e[2])) {
				entries.add(e);
			}
		}
		final Map<String[], Integer> distance = new HashMap<String[], Integer>();
		for (String[] e : entries) {
			distance.put(e, editDistance(signature, e[1]));
		}
		// a stable sort keeps the table order among equal distances
		Collections.sort(entries, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return distance.get(a) - distance.get(b);
			}
		});
		result.getResultItemList().clear();
		for (int i = 0; i < entries.size() && i < candNum; i++) {
			result.getResultItemList().add(new HwrRecogResultItem(entries.get(i)[0]));
		}
		recognised.put(session.getSessionId(), true);
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciHwrConfirm(Session session, String candidate) {
		if (!sessions.containsKey(session.getSessionId())) {
			return HciErrorCode.HCI_ERR_SESSION_INVALID;
		}
		if (recognised.remove(session.getSessionId()) == null || candidate == null) {
			return HciErrorCode.HCI_ERR_HWR_CONFIRM_NO_TASK;
		}
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciHwrAssociateWords(String query, HwrAssociateWordsResult result) {
		if (initCapKeys == null) {
			return HciErrorCode.HCI_ERR_HWR_NOT_INIT;
		}
		if (!initCapKeys.contains("hwr.local.associateword")
				|| !EngineLicence.granted("capKey=hwr.local.associateword")) {
			return HciErrorCode.HCI_ERR_LOCAL_LIB_MISSING;
		}
		if (query == null || query.length() == 0) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		result.getResultList().clear();
		for (String w : WORDS) {
			if (w.length() > query.length() && w.startsWith(query)) {
				result.getResultList().add(w.substring(query.length()));
			}
		}
		return HciErrorCode.HCI_ERR_NONE;
	}

	/** touchState 0 = pen down, 1 = moving, 2 = pen up; a brush narrows as the pen lifts. */
	public static synchronized int hciHwrPenScript(String config, int touchState, int penColor, HwrPenScriptResult result) {
		ParamProcessor p = parse(config);
		int width;
		try {
			width = Integer.parseInt(p.getParam("penWidth"));
		} catch (NumberFormatException e) {
			return HciErrorCode.HCI_ERR_CONFIG_INVALID;
		}
		if ("brush".equals(p.getParam("penMode")) && touchState == 2) {
			width = Math.max(1, width / 2);
		}
		result.getPenScriptResultList().clear();
		result.getPenScriptResultList().add(new HwrPenScriptResultItem(width, penColor));
		return HciErrorCode.HCI_ERR_NONE;
	}

	private static String allowedRanges(String range) {
		StringBuilder sb = new StringBuilder();
		for (String r : range.split(";")) {
			if (r.equals("gb")) {
				sb.append('c');
			} else if (r.equals("gbk")) {
				sb.append("ck");
			} else if (r.equals("alphabet")) {
				sb.append('a');
			} else if (r.equals("symbol")) {
				sb.append('s');
			} else if (r.equals("all")) {
				sb.append("ckas");
			}
		}
		return sb.toString();
	}

	/** The shape letter of each stroke, in writing order. */
	static String signature(short[] points) {
		List<List<int[]>> strokes = new ArrayList<List<int[]>>();
		List<int[]> current = new ArrayList<int[]>();
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i + 1 < points.length; i += 2) {
			int x = points[i], y = points[i + 1];
			if (x == -1 && (y == 0 || y == -1)) {
				if (!current.isEmpty()) {
					strokes.add(current);
					current = new ArrayList<int[]>();
				}
				if (y == -1) {
					break;
				}
				continue;
			}
			current.add(new int[] { x, y });
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		if (!current.isEmpty()) {
			strokes.add(current);
		}
		double size = Math.max(1, Math.max(maxX - minX, maxY - minY));
		StringBuilder sb = new StringBuilder();
		for (List<int[]> s : strokes) {
			sb.append(shape(s, size));
		}
		return sb.toString();
	}

	private static char shape(List<int[]> s, double size) {
		int[] a = s.get(0), b = s.get(s.size() - 1);
		double path = 0;
		for (int i = 1; i < s.size(); i++) {
			path += Math.hypot(s.get(i)[0] - s.get(i - 1)[0], s.get(i)[1] - s.get(i - 1)[1]);
		}
		double dx = b[0] - a[0], dy = b[1] - a[1];
		double chord = Math.hypot(dx, dy);
		if (path < 0.15 * size) {
			return 'N';
		}
		if (chord < 0.25 * path) {
			return 'O';
		}
		double off = 0;
		for (int[] p : s) {
			off = Math.max(off, Math.abs(dx * (p[1] - a[1]) - dy * (p[0] - a[0])) / chord);
		}
		if (off > 0.3 * chord) {
			return 'Z';
		}
		double ax = Math.abs(dx), ay = Math.abs(dy);
		if (ay <= ax * 0.5 || dy < 0) {
			return 'H';
		}
		if (ax <= ay * 0.5) {
			return 'V';
		}
		return dx < 0 ? 'P' : 'N';
	}

	private static int editDistance(String a, String b) {
		int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			prev[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
			}
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return prev[b.length()];
	}
}
