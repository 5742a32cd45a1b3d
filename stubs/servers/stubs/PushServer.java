/*
 * Stand-in for the push server of com.velvalia.hcicloudsdk.push / com.alrilio.txboss.push: on loopback.
 * HTTP cmdid 9504 (through CmdRouter on the shared StubServer) checks the appKey/nonceStr/sessionKey
 * headers and answers the WebSocket URL of its own WebSocket server (Java-WebSocket). There a client
 * authenticates with cmdid 9001 and then receives the messages the server is given with push(); other
 * texts the clients send are kept in received. drop() closes every connection.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PushServer {
    /** The keys of the app it serves. */
    public static volatile String appKey = "push-app-key";
    public static volatile String developerKey = "push-developer-key";
    /** The authentication bodies (cmdid 9001) accepted, and the other texts received, in order. */
    public static final List<JSONObject> authenticated = new CopyOnWriteArrayList<>();
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static final Set<WebSocket> ready = ConcurrentHashMap.newKeySet();
    private static WebSocketServer sockets;
    private static String url;

    public static synchronized void start() throws Exception {
        if (sockets == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            sockets = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    ready.remove(conn);
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    JSONObject json = JSON.parseObject(message);
                    JSONObject body = json.getJSONObject("body");
                    if (body != null && body.getIntValue("cmdid") == 9001) {
                        if (signed(json.getJSONObject("headers"))) {
                            authenticated.add(body);
                            ready.add(conn);
                            conn.send("{\"data\":{\"code\":0,\"message\":\"ok\"}}");
                        } else {
                            conn.send("{\"error\":{\"code\":401,\"message\":\"bad session key\"}}");
                            conn.close();
                        }
                    } else {
                        received.add(message);
                    }
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                }

                @Override
                public void onStart() {
                }
            };
            sockets.setReuseAddr(true);
            sockets.start();
            url = "ws://127.0.0.1:" + port + "/push";
        }
        // taken again at each start, in case another stand-in took the root path
        CmdRouter.handle(9504, (exchange, body) -> {
            boolean ok = signed(exchange.getRequestHeaders().getFirst("appKey"),
                    exchange.getRequestHeaders().getFirst("nonceStr"), exchange.getRequestHeaders().getFirst("sessionKey"));
            String reply = ok ? "{\"data\":{\"code\":0,\"message\":\"ok\",\"websocketUrl\":\"" + url + "\"},\"cmdid\":9504}"
                    : "{\"error\":{\"code\":401,\"message\":\"bad session key\"},\"cmdid\":9504}";
            StubServer.reply(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean signed(JSONObject headers) {
        return headers != null && signed(headers.getString("appKey"), headers.getString("nonceStr"),
                headers.getString("sessionKey"));
    }

    private static boolean signed(String key, String nonce, String session) {
        return appKey.equals(key) && nonce != null && StubServer.md5(nonce + developerKey).equalsIgnoreCase(session);
    }

    /** Sends a message to every authenticated client; returns how many got it. */
    public static int push(String message) {
        for (WebSocket conn : ready) {
            conn.send(message);
        }
        return ready.size();
    }

    public static int clients() {
        return ready.size();
    }

    /** Closes every connection, as a server going away does. */
    public static void drop() {
        for (WebSocket conn : sockets.getConnections()) {
            conn.close();
        }
    }
}
