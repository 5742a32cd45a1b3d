/*
 * Stand-in for the TxBoss servers, a sign-in and billing service that can't be had: the account
 * server (commands 1001-1016), billing (3005-3022), charge (13003-13005) and the recommend page.
 * In the code each is its own host; all are POSTed to the base URL, so here one handler takes
 * every request on "/" that no other stand-in claimed (CmdRouter) and tells them apart by cmdid
 * (the recommend request has none). Wire format: JSON body, reply
 * {"data":{code,message,...}} or {"error":{code,message}}.
 * Accounts really register, log in, change and reset passwords, and bind the device. SMS codes
 * can't be sent: a new random code is kept for its phone number (smsCode). A login takes the user
 * name, phone or TXID. The charge points and prices are those a test gives. Billing answers unpaid:
 * balance 0, records empty, order states never paid, until a test's own call sets them
 * (setBalance, addRecord, setOrderState).
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * start gives CmdRouter a catch-all handler that reads the body as UTF-8 JSON and passes it, with
 * the appKey header, to answer. Any RuntimeException from parsing or from a missing field becomes
 * a 400 error body. The HTTP status is 200 on every path; a reply starting with "<" is sent as
 * HTML, anything else as JSON. answer switches on cmdid. Any cmdid that its switch does not name
 * goes to loggedIn only when the token maps to a session; otherwise it gets code 55. All state is
 * static and shared. reset clears it except nextId, so ids keep growing across resets.
 */
public class BossServer {
    public static final int SESSION_EXPIRED = 55, PASSWORD_MISMATCH = 333, BAD_REQUEST = 400;
    /** The developer key of each app key, for the charge signatures. */
    private static final Map<String, String> DEVELOPER_KEYS = Map.of("YOUR_APP_KEY", "YOUR_DEVELOPER_KEY");

    static class Account {
        int txid, eid, txMoney, credit, prestige;
        String mdn, username, password, createAppKey, createTime;
        int appChannel;
        JSONObject base = new JSONObject();
        List<JSONObject> records = new ArrayList<>();
    }

    private static final Random random = new Random();
    private static int nextId = 1000, lastOrderId;
    private static final Map<String, int[]> devices = new HashMap<>(); // android_id -> {eid, txid, bound}
    private static final Map<String, JSONObject> deviceTypes = new HashMap<>(); // android_id -> eTypeInfo
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> sessions = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<Integer, JSONObject> orders = new HashMap<>();
    private static final List<JSONObject> chargePoints = new ArrayList<>();
    private static final JSONArray chargePrices = new JSONArray();
    private static final Map<String, String> recommendPages = new HashMap<>(); // appKey -> page

    /** Starts the shared stub server, registers this stand-in and returns the base URL. */
    public static synchronized String start() throws IOException {
        CmdRouter.otherwise(exchange -> {
            String reply;
            try {
                reply = answer(JSON.parseObject(new String(StubServer.body(exchange), StandardCharsets.UTF_8)),
                        exchange.getRequestHeaders().getFirst("appKey"));
            } catch (RuntimeException e) {
                reply = error(BAD_REQUEST, "bad request: " + e);
            }
            boolean html = reply.startsWith("<");
            StubServer.reply(exchange, 200, html ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8",
                    reply.getBytes(StandardCharsets.UTF_8));
        });
        return StubServer.base();
    }

    /** Forgets every device, account, session, SMS code and order. */
    public static synchronized void reset() {
        devices.clear();
        deviceTypes.clear();
        accounts.clear();
        sessions.clear();
        smsCodes.clear();
        orders.clear();
        chargePoints.clear();
        chargePrices.clear();
        recommendPages.clear();
        lastOrderId = 0;
    }

    /** The price the server offers on a charge channel: rmbMoney fen buy txMoney. */
    public static synchronized void price(int channelId, int rmbMoney, int txMoney) {
        JSONObject price = new JSONObject();
        price.put("channelId", channelId);
        price.put("rmbMoney", rmbMoney);
        price.put("txMoney", txMoney);
        chargePrices.add(price);
    }

    /** A charge point the server offers: chargeFee fen on a charge channel. */
    public static synchronized void chargePoint(int chargePointId, int chargeFee, int channelId) {
        JSONObject point = new JSONObject();
        point.put("chargePointId", chargePointId);
        point.put("chargeFee", chargeFee);
        point.put("chargeChannelId", channelId);
        chargePoints.add(point);
    }

    /** The recommend page the server serves to an app key. */
    public static synchronized void recommendPage(String appKey, String html) {
        recommendPages.put(appKey, html);
    }

    /** The SMS code last sent to a phone number (what the user would read on the phone). */
    public static synchronized String smsCode(String mdn) {
        return smsCodes.get(mdn);
    }

    /** The test's own call: the balance an account holds. */
    public static synchronized void setBalance(String username, int txMoney) {
        find(username).txMoney = txMoney;
    }

    /** The test's own call: a top-up (operateType 1) or consume (2) record of an account. */
    public static synchronized void addRecord(String username, int operateType, String name, int amount) {
        JSONObject record = new JSONObject();
        record.put("operateType", operateType);
        record.put("createTime", now());
        JSONObject money = new JSONObject();
        money.put("changeAmount", amount);
        if (operateType == 1) {
            record.put("channelType", name);
            record.put("txMoneyFill", money);
        } else {
            record.put("resourceName", name);
            record.put("txMoneyConsume", money);
        }
        find(username).records.add(record);
    }

    /** The id of the order made last, 0 before any. */
    public static synchronized int lastOrderId() {
        return lastOrderId;
    }

    /** The test's own call: an order's state (3 = paid). */
    public static synchronized void setOrderState(int orderId, int state) {
        orders.get(orderId).put("state", state);
    }

    private static synchronized String answer(JSONObject request, String appKey) {
        int cmd = request.getIntValue("cmdid");
        JSONObject params = request.getJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        if (cmd == 0) {
            String page = recommendPages.get(appKey);
            return page == null ? error(BAD_REQUEST, "no page for appKey " + appKey) : page;
        }
        JSONObject data = new JSONObject();
        Account user = sessions.get(request.getString("token"));
        switch (cmd) {
            case 1001: {
                String device = params.getJSONObject("eInfo").getString("android_id");
                int[] ids = devices.get(device);
                if (ids == null) {
                    ids = new int[] {nextId++, nextId++, 0};
                    devices.put(device, ids);
                }
                deviceTypes.put(device, params.getJSONObject("eTypeInfo"));
                JSONObject bound = new JSONObject();
                bound.put("eid", ids[0]);
                bound.put("txid", ids[1]);
                bound.put("type", ids[2]);
                data.put("accountList", new JSONArray(List.of(bound)));
                break;
            }
            case 1002:
            case 1009: {
                String mdn = params.getString("mdn");
                if (mdn == null || mdn.length() != 11) {
                    return error(BAD_REQUEST, "phone number must have 11 digits");
                }
                if (cmd == 1009) {
                    Account account = find(params.getString("username"));
                    if (account == null || !mdn.equals(account.mdn)) {
                        return error(BAD_REQUEST, "no such user with this phone");
                    }
                }
                smsCodes.put(mdn, String.valueOf(100000 + random.nextInt(900000)));
                break;
            }
            case 1003:
            case 1004: {
                String username = params.getString("username");
                if (!smsOk(params)) {
                    return error(BAD_REQUEST, "wrong SMS code");
                }
                if (find(username) != null || find(params.getString("mdn")) != null) {
                    return error(BAD_REQUEST, "user or phone exists");
                }
                Account account = new Account();
                account.mdn = params.getString("mdn");
                account.username = username;
                account.password = params.getString("password");
                account.appChannel = params.getIntValue("appChannel");
                account.createAppKey = appKey;
                account.createTime = now();
                if (cmd == 1004) {
                    // binding turns the device's own TXID into this account
                    account.txid = request.getIntValue("txid");
                    account.eid = request.getIntValue("eid");
                    for (int[] ids : devices.values()) {
                        if (ids[1] == account.txid) {
                            ids[2] = 1;
                        }
                    }
                } else {
                    account.txid = nextId++;
                    JSONObject eInfo = params.getJSONObject("eInfo");
                    int[] ids = eInfo == null ? null : devices.get(eInfo.getString("android_id"));
                    account.eid = ids == null ? nextId++ : ids[0];
                }
                accounts.add(account);
                data.put("txid", account.txid);
                data.put("eid", account.eid);
                data.put("token", login(account));
                break;
            }
            case 1005: {
                Account account = find(params.getString("account"));
                if (account == null) {
                    return error(BAD_REQUEST, "no such account");
                }
                if (!account.password.equals(params.getString("password"))) {
                    return error(PASSWORD_MISMATCH, "wrong password");
                }
                data.put("txid", account.txid);
                data.put("eid", account.eid);
                data.put("token", login(account));
                break;
            }
            case 1010: {
                Account account = find(params.getString("username"));
                if (account == null || !account.mdn.equals(params.getString("mdn")) || !smsOk(params)) {
                    return error(BAD_REQUEST, "wrong user, phone or SMS code");
                }
                account.password = params.getString("password");
                smsCodes.remove(account.mdn);
                break;
            }
            case 1011:
                data.put("exist", find(params.getString("username")) != null);
                break;
            case 1012:
                break;
            case 1013: {
                JSONArray types = new JSONArray();
                for (JSONObject type : deviceTypes.values()) {
                    if (type.getString("vendor").equals(params.getString("vendor"))
                            && type.getString("model").equals(params.getString("model"))) {
                        JSONObject found = new JSONObject(type);
                        found.put("id", params.getIntValue("equipmentTypeId"));
                        types.add(found);
                    }
                }
                data.put("equipment_types", types);
                break;
            }
            case 1015:
                data.put("vcodeImg", null);
                break;
            case 3022:
                data.put("chargePrice", chargePrices);
                break;
            case 13004: {
                JSONArray points = new JSONArray();
                for (JSONObject point : chargePoints) {
                    int id = params.getIntValue("chargePointId");
                    if (id == 0 || id == point.getIntValue("chargePointId")) {
                        points.add(point);
                    }
                }
                data.put("chargePoints", points);
                break;
            }
            default:
                if (user == null) {
                    return error(SESSION_EXPIRED, "session expired, log in again");
                }
                return loggedIn(cmd, request, params, user, appKey, data);
        }
        return ok(data);
    }

    /** The commands that need a session (token). */
    private static String loggedIn(int cmd, JSONObject request, JSONObject params, Account user, String appKey,
            JSONObject data) {
        switch (cmd) {
            case 1007:
                JSONObject info = params.getJSONObject("userInfo");
                for (String key : new String[] {"email", "userRealName", "dateOfBirth", "gender", "qqNumber", "sinaWeibo"}) {
                    if (info.containsKey(key)) {
                        user.base.put(key, info.get(key));
                    }
                }
                break;
            case 1008:
                if (!user.password.equals(params.getString("oldPassword"))) {
                    return error(PASSWORD_MISMATCH, "wrong old password");
                }
                user.password = params.getString("newPassword");
                break;
            case 1014:
                sessions.remove(request.getString("token"));
                break;
            case 1016: {
                JSONObject u = new JSONObject();
                u.put("txid", user.txid);
                u.put("mdn", user.mdn);
                u.put("username", user.username);
                u.put("createAppKey", user.createAppKey);
                u.put("createAppChannel", String.valueOf(user.appChannel));
                u.put("createTime", user.createTime);
                JSONObject base = new JSONObject(user.base);
                base.putIfAbsent("gender", 2); // no gender set: unknown
                base.put("registerAppKey", user.createAppKey);
                base.put("registerAppChannel", user.appChannel);
                base.put("registerTime", user.createTime);
                JSONObject wealth = new JSONObject();
                wealth.put("txMoney", user.txMoney);
                wealth.put("userCredit", user.credit);
                wealth.put("userPrestige", user.prestige);
                data.put("user", u);
                data.put("userBase", base);
                data.put("userWealth", wealth);
                break;
            }
            case 3005: {
                int type = params.getIntValue("operateType");
                JSONArray items = new JSONArray();
                for (JSONObject record : user.records) {
                    if (type == 0 || record.getIntValue("operateType") == type) {
                        items.add(record);
                    }
                }
                JSONObject reply = new JSONObject();
                reply.put("items", items);
                return ok(reply);
            }
            case 3008: {
                int orderId = nextId++;
                lastOrderId = orderId;
                JSONObject order = new JSONObject();
                order.put("txId", user.txid);
                order.put("appKey", params.getString("appKey"));
                order.put("rmbMoney", params.getIntValue("money"));
                order.put("txMoney", params.getIntValue("money") / 10);
                order.put("charge_price_id", params.getIntValue("chargeChannelId"));
                order.put("state", 0);
                orders.put(orderId, order);
                data.put("orderId", orderId);
                break;
            }
            case 3020: {
                JSONObject order = orders.get(params.getIntValue("orderId"));
                if (order == null) {
                    return error(BAD_REQUEST, "no such order");
                }
                data.put("orderInfo", new JSONArray(List.of(order)));
                break;
            }
            case 13005: {
                int pointId = params.getIntValue("chargePointId");
                String outOrderId = params.getString("outOrderId");
                String key = DEVELOPER_KEYS.get(appKey);
                if (key == null || !StubServer.md5("chargePointId=" + pointId + "&outOrderId=" + outOrderId + key)
                        .equals(params.getString("sign"))) {
                    return error(BAD_REQUEST, "bad sign");
                }
                JSONObject order = orders.get(Integer.valueOf(outOrderId));
                for (JSONObject point : chargePoints) {
                    if (point.getIntValue("chargePointId") == pointId && order != null) {
                        data.put("chargeChannelId", point.getIntValue("chargeChannelId"));
                        data.put("orderId", outOrderId);
                        data.put("paramTwo", "out_trade_no=" + outOrderId + "&total_fee=" + point.getIntValue("chargeFee"));
                        return ok(data);
                    }
                }
                return error(BAD_REQUEST, "no such charge point or order");
            }
            case 13003: {
                JSONObject order = orders.get(Integer.valueOf(params.getString("orderId")));
                if (order == null) {
                    return error(BAD_REQUEST, "no such order");
                }
                data.put("state", order.getIntValue("state"));
                break;
            }
            default:
                return error(BAD_REQUEST, "unknown cmdid " + cmd);
        }
        return ok(data);
    }

    private static boolean smsOk(JSONObject params) {
        String code = smsCodes.get(params.getString("mdn"));
        return code != null && code.equals(params.getString("vcode"));
    }

    private static Account find(String name) {
        for (Account account : accounts) {
            if (account.username.equals(name) || account.mdn.equals(name) || String.valueOf(account.txid).equals(name)) {
                return account;
            }
        }
        return null;
    }

    private static String login(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String ok(JSONObject data) {
        data.put("code", 0);
        data.put("message", "ok");
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static String error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("error", error);
        return reply.toJSONString();
    }
}
