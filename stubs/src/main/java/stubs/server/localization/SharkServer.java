package stubs.server.localization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the Shark translation service the localization code posts to (SharkUrls,
 * soa2/16250): "incrQueryTrans" answers the translations of the asked app id and locale that are
 * newer than the asked actionVersion, with the version to ask next; "reportRecentUsedKey" records
 * the key usage reports. It keeps a small versioned store in memory; putTranslation adds to it.
 *
 * It listens on 127.0.0.1 only. The app reaches it through the JVM's proxy settings, which OkHttp
 * follows (useAsHttpProxy): requests come with the absolute URL of the service, and CONNECT (the
 * https site-config service) is refused.
 */
public class SharkServer implements Closeable {
    private static final class Entry {
        final String appId;
        final String locale;
        final String key;
        final String value;
        final long version;

        Entry(String appId, String locale, String key, String value, long version) {
            this.appId = appId;
            this.locale = locale;
            this.key = key;
            this.value = value;
            this.version = version;
        }
    }

    private final ServerSocket serverSocket;
    private final List<Entry> store = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private long lastVersion;

    private SharkServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
        seed();
    }

    /**
     * Listens on an ephemeral port of 127.0.0.1 and serves on a daemon thread.
     */
    public static SharkServer start() throws IOException {
        return start(0);
    }

    public static SharkServer start(int port) throws IOException {
        final SharkServer server = new SharkServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "shark-stand-in");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Points the JVM's http and https proxy settings at this server.
     */
    public void useAsHttpProxy() {
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    /**
     * Adds or changes one translation; it is sent to clients whose actionVersion is older.
     */
    public synchronized void putTranslation(String appId, String locale, String key, String value) {
        lastVersion = Math.max(lastVersion + 1, System.currentTimeMillis());
        store.add(new Entry(appId, isoLocale(locale), key, value, lastVersion));
    }

    /**
     * The key usage reports received, oldest first.
     */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void seed() {
        putTranslation("37", "en_US", "key.corp.update.notice", "Your trips are up to date");
        putTranslation("37", "zh_CN", "key.corp.update.notice", "行程已是最新");
        putTranslation("37", "de_DE", "key.corp.update.notice", "Ihre Reisen sind aktuell");
        // festivals (app id 6001): the key is the day, the value its name
        int year = Calendar.getInstance().get(Calendar.YEAR);
        putTranslation("6001", "en_US", year + "-01-01", "New Year's Day");
        putTranslation("6001", "en_US", year + "-12-25", "Christmas Day");
        putTranslation("6001", "zh_CN", year + "-01-01", "元旦");
        putTranslation("6001", "zh_CN", year + "-10-01", "国庆节");
    }

    private static String isoLocale(String locale) {
        return locale == null ? "" : locale.trim().replace('-', '_');
    }

    private static String sharkLocale(String isoLocale) {
        return isoLocale.replace('_', '-');
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "shark-stand-in-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    break;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
                String[] parts = requestLine.split(" ");
                String method = parts[0];
                if ("CONNECT".equals(method)) {
                    write(out, 501, "{}", true);
                    break;
                }
                // Only a Content-Length body is read here, so a chunked request body, which an
                // HTTP/1.1 server must accept, is taken as empty in this stub.
                int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
                byte[] body = new byte[length];
                int read = 0;
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                String path = parts.length > 1 ? URI.create(parts[1]).getPath() : "";
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                handle(out, method, path == null ? "" : path, new String(body, 0, read, StandardCharsets.UTF_8), close);
                if (close) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // connection dropped or a request that is no HTTP
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void handle(OutputStream out, String method, String path, String body, boolean close) throws IOException {
        if (!"POST".equals(method)) {
            write(out, 405, "{}", close);
        } else if (path.endsWith("/restapi/soa2/16250/incrQueryTrans")) {
            write(out, 200, queryTranslations(new JsonParser().parse(body).getAsJsonObject()).toString(), close);
        } else if (path.endsWith("/restapi/soa2/16250/reportRecentUsedKey")) {
            synchronized (this) {
                reports.add(new JsonParser().parse(body).getAsJsonObject());
            }
            JsonObject status = new JsonObject();
            status.addProperty("Ack", "Success");
            JsonObject answer = new JsonObject();
            answer.add("ResponseStatus", status);
            write(out, 200, answer.toString(), close);
        } else {
            write(out, 404, "{}", close);
        }
    }

    /**
     * {appID, locale, actionVersion} gives {translationList: [{appid, contentList: [{language,
     * translationContentKey, translationContentValue}]}], newActionVersion}.
     */
    private synchronized JsonObject queryTranslations(JsonObject request) {
        String appId = string(request.get("appID"));
        String locale = isoLocale(string(request.get("locale")));
        long since = 0;
        String asked = string(request.get("actionVersion"));
        if (asked != null && !asked.isEmpty()) {
            try {
                since = Long.parseLong(asked);
            } catch (NumberFormatException ignore) {
                since = 0;
            }
        }
        Map<String, Entry> latest = new LinkedHashMap<>();
        long newVersion = since;
        for (Entry entry : store) {
            if (entry.appId.equals(appId) && entry.locale.equals(locale) && entry.version > since) {
                latest.put(entry.key, entry);
                newVersion = Math.max(newVersion, entry.version);
            }
        }
        JsonArray contents = new JsonArray();
        for (Entry entry : latest.values()) {
            JsonObject content = new JsonObject();
            content.addProperty("language", sharkLocale(entry.locale));
            content.addProperty("translationContentKey", entry.key);
            content.addProperty("translationContentValue", entry.value);
            contents.add(content);
        }
        JsonArray translations = new JsonArray();
        if (contents.size() > 0) {
            JsonObject translation = new JsonObject();
            translation.addProperty("appid", appId);
            translation.add("contentList", contents);
            translations.add(translation);
        }
        JsonObject answer = new JsonObject();
        answer.add("translationList", translations);
        answer.addProperty("newActionVersion", String.valueOf(newVersion));
        return answer;
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void write(OutputStream out, int code, String body, boolean close) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + " " + (code == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + (close ? "Connection: close\r\n" : "")
                + "\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buffer.write(c);
            }
        }
        if (c == -1 && buffer.size() == 0) {
            return null;
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Runs the stand-in alone: java ... stubs.server.localization.SharkServer [port]
     */
    public static void main(String[] args) throws Exception {
        SharkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Shark stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
