/*
 * Part of the loopback stand-in servers: the app's JSON servers (push, account, billing, ...) are all
 * POSTed at their root path and pick the command by the body's "cmdid"; on the one shared StubServer
 * this router owns "/" and hands each request to the stand-in that registered its cmdid.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CmdRouter {
    public interface Command {
        /** Answers one request; body is the parsed JSON body (the cmdid is at its top or under "body"). */
        void answer(HttpExchange exchange, JSONObject body) throws IOException;
    }

    private static final Map<Integer, Command> commands = new ConcurrentHashMap<>();
    private static volatile HttpHandler otherwise;

    public static void handle(int cmdid, Command command) throws IOException {
        commands.put(cmdid, command);
        StubServer.handle("/", CmdRouter::route);
    }

    /** The handler of every request no registered cmdid claims (it reads the body as usual). */
    public static void otherwise(HttpHandler handler) throws IOException {
        otherwise = handler;
        StubServer.handle("/", CmdRouter::route);
    }

    private static void route(HttpExchange exchange) throws IOException {
        byte[] raw = StubServer.body(exchange);
        exchange.setStreams(new ByteArrayInputStream(raw), exchange.getResponseBody());
        JSONObject body;
        try {
            body = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            body = null;
        }
        JSONObject inner = body == null ? null : body.containsKey("cmdid") ? body : body.getJSONObject("body");
        Command command = inner == null ? null : commands.get(inner.getIntValue("cmdid"));
        if (command == null && otherwise != null) {
            otherwise.handle(exchange);
        } else if (command == null) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            command.answer(exchange, body);
        }
    }
}
