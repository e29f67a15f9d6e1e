// Stand-in for the app's file download hosts (a small working replacement on loopback): serves
// the files put into it by path, answers HEAD with the length, and honours "Range: bytes=a-b".
// Every request line ("GET /x bytes=0-99") is kept for inspection.
package stubs.server.framework;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the served content and the request log in concurrent collections shared by put,
 * getRequests and the handler thread, so files may be added after start; getRequests hands out the
 * live log, not a copy. A Range request gets 206 and a Content-Range header, with its end clamped
 * to the last byte.
 */
public class FileServer {
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    public void put(String path, byte[] content) {
        files.put(path, content);
    }

    public List<String> getRequests() {
        return requests;
    }

    /** Starts on a free loopback port; returns the base URL ("http://127.0.0.1:port"). */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String range = exchange.getRequestHeaders().getFirst("Range");
                requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
                byte[] content = files.get(path);
                if (content == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                int start = 0;
                int end = content.length - 1;
                int status = 200;
                if (range != null && range.startsWith("bytes=")) {
                    String[] parts = range.substring(6).split("-", -1);
                    start = Integer.parseInt(parts[0].trim());
                    if (parts.length > 1 && parts[1].trim().length() > 0) end = Math.min(end, Integer.parseInt(parts[1].trim()));
                    status = 206;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
                }
                int length = Math.max(0, end - start + 1);
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
                    exchange.sendResponseHeaders(status, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(status, length);
                OutputStream out = exchange.getResponseBody();
                out.write(content, start, length);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }
}
