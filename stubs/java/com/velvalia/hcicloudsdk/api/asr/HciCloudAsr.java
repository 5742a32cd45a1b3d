/*
 * Stand-in for the maker's cloud speech recogniser (its native library and cloud service can't be had here).
 * It keeps the init state, sessions and grammars, checks voice on the PCM it is given and derives the text
 * from that PCM by this rule:
 *  - the audio is 16 bit mono little-endian PCM, at 8 kHz when the audioFormat contains "8k", else 16 kHz;
 *  - it is cut into 20 ms frames; a frame is voiced when its RMS is 500 or more;
 *  - each run of voiced frames of 40 ms or more is one letter: its pitch f, counted from zero crossings,
 *    gives 'a' + round((f - 200) / 25), kept within a..z (200 Hz is "a", 225 Hz "b", ..., 825 Hz "z");
 *  - a silence of 300 ms or more between two letters puts a space between them.
 * Voice check: the voice has ended after vadTail ms (default 500) of silence that follow it; with no voice
 * within vadHead ms (default 3000) there is none. Realtime recognition answers 211 while it takes audio and
 * 214 once the voice has ended, no voice has come within vadHead ms or maxSeconds of audio (default 60) have
 * come; null audio then gives the text.
 * The grammars are kept by id but don't change the text. Config keys compare case-insensitively.
 * As the SDK does, a session starts only for a capKey that the licence grants (EngineLicence, which asks
 * HciCloudSys), else 12.
 */
package com.velvalia.hcicloudsdk.api.asr;

import com.velvalia.hcicloudsdk.api.EngineLicence;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.asr.AsrGrammarId;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogItem;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.asr.VoiceCheckResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HciCloudAsr {
    private static final int FRAME_MS = 20;
    private static final int VOICED_RMS = 500;

    private static boolean inited;
    private static int lastId;
    private static final Map<Integer, Audio> sessions = new HashMap<Integer, Audio>();
    private static final Map<Integer, String> grammars = new HashMap<Integer, String>();

    public static synchronized int hciAsrInit(String config) {
        if (config == null) {
            return HciErrorCode.HCI_ERR_PARAM_INVALID;
        }
        if (inited) {
            return HciErrorCode.HCI_ERR_ASR_ALREADY_INIT;
        }
        inited = true;
        return HciErrorCode.HCI_ERR_NONE;
    }

    public static synchronized int hciAsrRelease() {
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        if (!sessions.isEmpty()) {
            return HciErrorCode.HCI_ERR_ACTIVE_SESSION_EXIST;
        }
        grammars.clear();
        inited = false;
        return HciErrorCode.HCI_ERR_NONE;
    }

    public static synchronized int hciAsrSessionStart(String config, Session session) {
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        if (config == null || session == null) {
            return HciErrorCode.HCI_ERR_PARAM_INVALID;
        }
        if (!EngineLicence.granted(config)) {
            return HciErrorCode.HCI_ERR_CAPKEY_NOT_FOUND;
        }
        session.setSessionId(++lastId);
        Audio audio = new Audio();
        audio.reset(rate(parse(config)));
        sessions.put(lastId, audio);
        return HciErrorCode.HCI_ERR_NONE;
    }

    public static synchronized int hciAsrSessionStop(Session session) {
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        return session != null && sessions.remove(session.getSessionId()) != null
                ? HciErrorCode.HCI_ERR_NONE : HciErrorCode.HCI_ERR_SESSION_INVALID;
    }

    /** mode 0 begins a check, 1 adds audio, 2 ends it (the caller stopped). */
    public static synchronized int hciAsrVoiceCheck(Session session, int mode, byte[] data, String config,
            VoiceCheckResult result) {
        Audio audio = session == null ? null : sessions.get(session.getSessionId());
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        if (audio == null) {
            return HciErrorCode.HCI_ERR_SESSION_INVALID;
        }
        if (mode < 0 || mode > 2 || data == null || result == null) {
            return HciErrorCode.HCI_ERR_ASR_PARAM_CHECK_FLAG_INVALID;
        }
        Map<String, String> cfg = parse(config);
        if (mode == 0) {
            audio.reset(rate(cfg));
            return HciErrorCode.HCI_ERR_NONE;
        }
        audio.add(data);
        int frames = audio.frames;
        if (audio.first < 0) {
            result.setVoiceCheckState(mode == 2 || frames * FRAME_MS >= number(cfg, "vadHead", 3000) ? 5 : 0);
        } else if (mode == 2) {
            result.setVoiceCheckState(4);
            result.setVoiceData(audio.voice(frames));
        } else if (audio.ended(number(cfg, "vadTail", 500))) {
            result.setVoiceCheckState(1);
            result.setVoiceData(audio.voice(audio.last + 1));
        } else if ((frames - audio.first) * FRAME_MS >= number(cfg, "maxSeconds", 60) * 1000) {
            result.setVoiceCheckState(2);
            result.setVoiceData(audio.voice(frames));
        } else {
            result.setVoiceCheckState(3);
        }
        return HciErrorCode.HCI_ERR_NONE;
    }

    public static synchronized int hciAsrRecog(Session session, byte[] data, String config, String grammar,
            AsrRecogResult result) {
        Audio audio = session == null ? null : sessions.get(session.getSessionId());
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        if (audio == null) {
            return HciErrorCode.HCI_ERR_SESSION_INVALID;
        }
        Map<String, String> cfg = parse(config);
        if (!"yes".equalsIgnoreCase(cfg.get("realtime"))) {
            if (data == null || result == null) {
                return HciErrorCode.HCI_ERR_PARAM_INVALID;
            }
            audio.reset(rate(cfg));
            audio.add(data);
        } else if (data != null) {
            audio.add(data);
            boolean full = audio.frames * FRAME_MS >= number(cfg, "maxSeconds", 60) * 1000;
            boolean none = audio.first < 0 && audio.frames * FRAME_MS >= number(cfg, "vadHead", 3000);
            return audio.ended(number(cfg, "vadTail", 500)) || none || full
                    ? HciErrorCode.HCI_ERR_ASR_REALTIME_END : HciErrorCode.HCI_ERR_ASR_REALTIME_WAITING;
        } else if (audio.pcm.size() == 0 || result == null) {
            return HciErrorCode.HCI_ERR_ASR_UPLOAD_NO_DATA;
        }
        result.getRecogItemList().clear();
        String text = audio.text();
        if (text.length() > 0) {
            AsrRecogItem item = new AsrRecogItem();
            item.setRecogResult(text);
            result.getRecogItemList().add(item);
        }
        return HciErrorCode.HCI_ERR_NONE;
    }

    public static synchronized int hciAsrLoadGrammar(String config, String grammarData, AsrGrammarId grammarId) {
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        if (grammarData == null || grammarData.length() == 0 || grammarId == null) {
            return HciErrorCode.HCI_ERR_PARAM_INVALID;
        }
        grammarId.setGrammarId(++lastId);
        grammars.put(lastId, grammarData);
        return HciErrorCode.HCI_ERR_NONE;
    }

    public static synchronized int hciAsrUnloadGrammar(AsrGrammarId grammarId) {
        if (!inited) {
            return HciErrorCode.HCI_ERR_ASR_NOT_INIT;
        }
        return grammarId != null && grammars.remove(grammarId.getGrammarId()) != null
                ? HciErrorCode.HCI_ERR_NONE : HciErrorCode.HCI_ERR_ASR_GRAMMAR_ID_INVALID;
    }

    private static Map<String, String> parse(String config) {
        Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : (config == null ? "" : config).split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(kv[0].trim(), kv[1].trim());
            }
        }
        return map;
    }

    private static int rate(Map<String, String> cfg) {
        String format = cfg.get("audioFormat");
        return format != null && format.contains("8k") ? 8000 : 16000;
    }

    private static int number(Map<String, String> cfg, String key, int dflt) {
        try {
            return Integer.parseInt(cfg.get(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The audio of a session, with its voiced frames marked as it comes. */
    private static final class Audio {
        int rate;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int frames;
        int first = -1;
        int last = -1;
        byte[] frame;
        int filled;

        void reset(int rate) {
            this.rate = rate;
            frame = new byte[frameBytes()];
            filled = 0;
            pcm.reset();
            frames = 0;
            first = -1;
            last = -1;
        }

        int frameBytes() {
            return rate / (1000 / FRAME_MS) * 2;
        }

        void add(byte[] data) {
            pcm.write(data, 0, data.length);
            for (byte b : data) {
                frame[filled++] = b;
                if (filled == frame.length) {
                    if (rms(frame, 0, filled) >= VOICED_RMS) {
                        first = first < 0 ? frames : first;
                        last = frames;
                    }
                    frames++;
                    filled = 0;
                }
            }
        }

        boolean ended(int tailMs) {
            return first >= 0 && (frames - 1 - last) * FRAME_MS >= tailMs;
        }

        byte[] voice(int endFrame) {
            byte[] out = new byte[(endFrame - first) * frameBytes()];
            System.arraycopy(pcm.toByteArray(), first * frameBytes(), out, 0, out.length);
            return out;
        }

        String text() {
            byte[] all = pcm.toByteArray();
            int fb = frameBytes();
            StringBuilder text = new StringBuilder();
            int silent = 0;
            int n = all.length / fb;
            for (int f = 0; f < n; ) {
                if (rms(all, f * fb, fb) < VOICED_RMS) {
                    silent++;
                    f++;
                    continue;
                }
                int start = f;
                while (f < n && rms(all, f * fb, fb) >= VOICED_RMS) {
                    f++;
                }
                if ((f - start) * FRAME_MS < 40) {
                    continue;
                }
                if (text.length() > 0 && silent * FRAME_MS >= 300) {
                    text.append(' ');
                }
                silent = 0;
                // the pitch is taken between the run's first and last zero crossing
                int crossings = 0, from = 0, to = 0;
                for (int i = start * fb / 2 + 1; i < f * fb / 2; i++) {
                    if ((sample(all, i - 1) < 0) != (sample(all, i) < 0)) {
                        from = crossings++ == 0 ? i : from;
                        to = i;
                    }
                }
                double pitch = (crossings - 1) / 2.0 * rate / Math.max(1, to - from);
                long index = Math.round((pitch - 200) / 25);
                text.append((char) ('a' + Math.max(0, Math.min(25, index))));
            }
            return text.toString();
        }

        static int sample(byte[] pcm, int i) {
            return (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }

        static double rms(byte[] pcm, int offset, int length) {
            double sum = 0;
            for (int i = offset / 2; i < (offset + length) / 2; i++) {
                sum += (double) sample(pcm, i) * sample(pcm, i);
            }
            return Math.sqrt(sum / (length / 2));
        }
    }
}
