/*
 * Serves image upload, feedback and IM-URL endpoints over a JDK HttpServer, matching on path
 * endings so one handler works at "/" of its own server (start) or under extra contexts of another
 * server (on). Each request is recorded as "METHOD path" before dispatch. Uploads read the
 * multipart body as ISO-8859-1 so every byte survives the split, keep the last "file" part under a
 * key numbered img1, img2 and so on, and serve it back at /images/<key>. Callers read the recorded
 * feedback, requests and images through the accessors.
 */
package stubs.server.screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the corporate backend's endpoints behind the shell's other screens: image upload
 * (/mtrip/Memo/UploadImage, multipart with a "file" part: the file is kept and served back under
 * /images/), feedback (AppSwitch/Feedback/Submit records the JSON body; AppSwitch/Feedback/EnableIM
 * answers the IM chat URL). Answers use the backend's envelope {"Result":..,"Response":..}.
 * It listens on 127.0.0.1 only, on a free port, or answers inside the corporate backend (CorpBackend).
 */
public class ScreensBackend implements Closeable {
    private final HttpServer server;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String imUrl = "";
    private int nextImage = 1;

    private ScreensBackend(HttpServer server) {
        this.server = server;
    }

    public static ScreensBackend start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ScreensBackend backend = on(http, "/");
        http.start();
        return backend;
    }

    /** Serves these endpoints under the given paths of another server (the corporate backend's root). */
    public static ScreensBackend on(HttpServer http, String... paths) {
        final ScreensBackend backend = new ScreensBackend(http);
        for (String path : paths) {
            http.createContext(path, exchange -> {
                try {
                    backend.handle(exchange);
                } finally {
                    exchange.close();
                }
            });
        }
        return backend;
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setImUrl(String imUrl) {
        this.imUrl = imUrl;
    }

    public List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public Map<String, byte[]> images() {
        return images;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(exchange.getRequestMethod() + " " + path);
        if (path.endsWith("/Memo/UploadImage")) {
            upload(exchange, body);
        } else if (path.endsWith("/Feedback/Submit")) {
            try {
                feedbacks.add(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                answer(exchange, 200, "{\"Result\":true,\"Response\":{}}");
            } catch (RuntimeException e) {
                answer(exchange, 400, "{\"Result\":false,\"ErrorMessage\":\"bad json\"}");
            }
        } else if (path.endsWith("/Feedback/EnableIM")) {
            JsonObject response = new JsonObject();
            response.addProperty("IMURL", imUrl);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("Result", true);
            envelope.add("Response", response);
            answer(exchange, 200, envelope.toString());
        } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
            byte[] image = images.get(path.substring(8));
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
        } else {
            answer(exchange, 404, "{\"Result\":false,\"ErrorMessage\":\"not found\"}");
        }
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        byte[] file = null;
        String fileName = null;
        if (m != null && m.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(m.group(1)))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0 || !part.contains("name=\"file\"")) {
                    continue;
                }
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
                fileName = name.find() ? name.group(1) : "file";
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null || file.length == 0) {
            answer(exchange, 400, "{\"Result\":false,\"ErrorMessage\":\"no file\"}");
            return;
        }
        String key;
        synchronized (this) {
            key = "img" + (nextImage++);
        }
        images.put(key, file);
        JsonObject response = new JsonObject();
        response.addProperty("Key", key);
        response.addProperty("Name", fileName);
        response.addProperty("Size", String.valueOf(file.length));
        response.addProperty("Url", baseUrl() + "images/" + key);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Result", true);
        envelope.add("Response", response);
        answer(exchange, 200, envelope.toString());
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
