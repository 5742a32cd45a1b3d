/*
 * Stand-in for the download server of com.velvalia.download (DownloadTask): serves the files it is
 * given over the shared loopback StubServer, honouring "Range: bytes=N-" with 206 and the remaining
 * Content-Length, as the client needs to resume. A pace (ms per KB) lets a download be caught midway.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadServer {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The Range headers received, in order ("" for none). */
    public static final List<String> ranges = new CopyOnWriteArrayList<>();
    public static volatile int msPerKb;

    /** Serves data under /download/<name> and returns its URL. */
    public static String serve(String name, byte[] data) throws IOException {
        return serve("/download/", name, data);
    }

    /** Serves data under dir + name (dir like "/download/") and returns its URL. */
    public static String serve(String dir, String name, byte[] data) throws IOException {
        files.put(dir + name, data);
        StubServer.handle(dir, exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath());
            if (file == null) {
                StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = 0;
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                from = Integer.parseInt(range.substring(6, range.length() - 1));
            }
            // A start equal to the file length gets 206 with an empty body here, where HTTP range
            // rules answer 416.
            if (from > file.length) {
                StubServer.reply(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            int length = file.length - from;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            }
            // -1 tells the JDK server "no body", which keeps Content-Length: 0 for an empty rest
            exchange.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int at = from; at < file.length; at += 1024) {
                    out.write(file, at, Math.min(1024, file.length - at));
                    out.flush();
                    if (msPerKb > 0) {
                        try {
                            Thread.sleep(msPerKb);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            } catch (IOException closedByClient) {
                // a paused download closes the connection midway
            }
        });
        return StubServer.base() + dir + name;
    }
}
