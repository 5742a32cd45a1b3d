/*
 * Stand-in for the passport (shake hands) server of com.velvalia.net: on the
 * shared loopback StubServer. POST /Passport/Register/TXAndroid makes a new account (NEW_USER with its
 * UserID and Password); POST /Passport/Logon/TXAndroid/{UserID}/{md5(Password)} checks it (SUCCESS,
 * or ERROR_USERID / ERROR_PASSWORD). Both send a session cookie and the column config they are given.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PassportServer {
    /** UserID -> Password of the accounts made. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Request paths received, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final List<String[]> columns = new CopyOnWriteArrayList<>();

    /** A column sent with every shake hands reply. */
    public static void column(String id, String name, String url, String res, String interval) {
        columns.add(new String[] {id, name, url, res, interval});
    }

    public static void start() throws IOException {
        StubServer.handle("/Passport/", PassportServer::passport);
    }

    private static void passport(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.add(path);
        String[] parts = path.split("/");
        StringBuilder xml = new StringBuilder("<ResponseInfo>");
        if (path.equals("/Passport/Register/TXAndroid")) {
            String user = String.valueOf(100000 + accounts.size());
            String password = UUID.randomUUID().toString().substring(0, 8);
            accounts.put(user, password);
            xml.append(tag("ResCode", "NEW_USER")).append(tag("ResMessage", "registered"))
                    .append(tag("UserID", user)).append(tag("Password", password));
        } else if (path.startsWith("/Passport/Logon/TXAndroid/") && parts.length == 6) {
            String password = accounts.get(parts[4]);
            String code = password == null ? "ERROR_USERID"
                    : StubServer.md5(password).equalsIgnoreCase(parts[5]) ? "SUCCESS" : "ERROR_PASSWORD";
            xml.append(tag("ResCode", code)).append(tag("ResMessage", code.toLowerCase()));
        } else {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        xml.append("<ConfigInfo>").append(tag("ColumnCount", String.valueOf(columns.size())));
        for (String[] c : columns) {
            xml.append("<ColumnSet>").append(tag("ColumnID", c[0])).append(tag("ColumnName", c[1]))
                    .append(tag("ColumnURL", c[2])).append(tag("ColumnRes", c[3]))
                    .append(tag("ReqInterval", c[4])).append("</ColumnSet>");
        }
        xml.append("</ConfigInfo></ResponseInfo>");
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        StubServer.reply(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String tag(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }
}
