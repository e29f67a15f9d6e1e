package stubs.server.shell;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.screens.ScreensBackend;

/**
 * Stands in for the corporate backend the shell starts against (the app reaches it through its
 * home location, PREF_DNS / the version response's HomeLocations), answering from the request and
 * from the files in its data folder (stubs/data/shell):
 * <ul>
 * <li>POST m/app/version2: config from version.json; HomeLocations are this server's own paths; the
 * update offer only when latestVersion is newer than the form's versionName.</li>
 * <li>GET m/dm: the month token, lower-case MD5 of "APP" + yyyyMM.</li>
 * <li>POST m/AccountInfo/Login: account and password checked against accounts.json; a match gets a
 * new token.</li>
 * <li>POST m/Account/BindDevice, m/Utility/Logger: recorded.</li>
 * <li>POST m/Advertisement/GetAdvInfoList: the adverts of adverts.json (image and jump paths on this server).</li>
 * <li>POST AppSwitch/Feedback/Submit, AppSwitch/Feedback/EnableIM, mtrip/Memo/UploadImage (at the root):
 * ScreensBackend.</li>
 * <li>POST m/CarService/GetCityInfo, GetAllServiceCity, FuzzySearch, GetCompanyAddress: the pick-up map's
 * city of a point (the nearest of ride.json's cities, within 100 km), the served cities, the addresses of a
 * city that hold the keyword, and the city's company and trip addresses.</li>
 * <li>POST m/PlatformGathering/Info: the company's remittance account of remittance.json, for a form signed as
 * the app signs it (MD5 of clientID, clientVersion, sourceID, token, timestamp, OSVersion and version.json's
 * eVersion), with the answer's own signature (MD5 of its fields and eVersion); a bad signature is refused.</li>
 * <li>GET m/geocoder/reverse_geocoding/v3/?location=lat,lng: the map's reverse geocoding service (Baidu web
 * API form, BD-09 points): the nearest of ride.json's addresses.</li>
 * <li>GET m/sites/&lt;site&gt;/&lt;version&gt;/manifest: the files of that site package folder, one url a
 * line; other GETs serve the data folder's files (sites/, files/).</li>
 * </ul>
 * Answers use the backend's envelope {"Result":..,"ErrorMessage":..,"Response":..}. It listens on
 * 127.0.0.1 only, on a free port, answering requests side by side; a test may hold the answers of an api
 * (hold, release) to have the app get two answers in the order the test chooses.
 */
public class CorpBackend implements Closeable {

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> bindings = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, JsonElement> changes = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    private ScreensBackend screens;

    private CorpBackend(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on a free loopback port, answering from dataDir (stubs/data/shell). */
    public static CorpBackend start(File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final CorpBackend backend = new CorpBackend(http, dataDir);
        http.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (RuntimeException e) {
                backend.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        // The feedback and image-upload endpoints, at the root where the app sends them.
        backend.screens = ScreensBackend.on(http, "/AppSwitch/", "/mtrip/", "/images/");
        // A held answer waits on its own thread while the others are answered.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "CorpBackend");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return backend;
    }

    /** The feedback and image-upload endpoints served at this backend's root. */
    public ScreensBackend screens() {
        return screens;
    }

    /** The home location: http://127.0.0.1:port/m/ */
    public String homeLocation() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m/";
    }

    /** Answers later requests with this value in place of the data file's one (version.json's keys, or adverts.json). */
    public void change(String key, JsonElement value) {
        changes.put(key, value);
    }

    /** Holds the answers to api (the path after /m/, e.g. "CarService/GetCityInfo") until release(api), at most 30 s. */
    public void hold(String api) {
        held.put(api, new CountDownLatch(1));
    }

    public void release(String api) {
        CountDownLatch gate = held.remove(api);
        if (gate != null) {
            gate.countDown();
        }
    }

    /** "METHOD path" of every request, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public List<Map<String, String>> bindings() {
        return new ArrayList<>(bindings);
    }

    public List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(method + " " + path);
        String api = path.startsWith("/m/") ? path.substring(3) : path.substring(1);
        CountDownLatch gate = held.get(api);
        if (gate != null) {
            try {
                gate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if ("POST".equals(method)) {
            switch (api) {
                case "app/version2":
                    sendJson(exchange, envelope(true, null, checkVersion(form(body))));
                    return;
                case "AccountInfo/Login":
                    sendJson(exchange, login(body));
                    return;
                case "Account/BindDevice":
                    bindings.add(form(body));
                    sendJson(exchange, envelope(true, null, null));
                    return;
                case "Utility/Logger":
                    logs.add(form(body));
                    sendJson(exchange, envelope(true, null, null));
                    return;
                case "CarService/GetCityInfo":
                case "CarService/GetAllServiceCity":
                case "CarService/FuzzySearch":
                case "CarService/GetCompanyAddress":
                    sendJson(exchange, carService(api.substring("CarService/".length()), body));
                    return;
                case "PlatformGathering/Info":
                    sendJson(exchange, remittanceInfo(form(body)));
                    return;
                case "Advertisement/GetAdvInfoList":
                    JsonObject adverts = new JsonObject();
                    JsonArray list = readJson("adverts.json").getAsJsonArray();
                    for (JsonElement advert : list) {
                        // Image and jump paths of the data file are made absolute on this server.
                        for (String key : new String[]{"imgUrl", "jumpUrl"}) {
                            JsonObject item = advert.getAsJsonObject();
                            if (item.has(key) && !item.get(key).getAsString().startsWith("http")) {
                                item.addProperty(key, homeLocation() + item.get(key).getAsString());
                            }
                        }
                    }
                    adverts.add("advInfoList", list);
                    sendJson(exchange, envelope(true, null, adverts));
                    return;
                default:
                    send(exchange, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        if ("geocoder/reverse_geocoding/v3/".equals(api)) {
            sendJson(exchange, reverseGeocode(exchange.getRequestURI().getRawQuery()));
            return;
        }
        if ("dm".equals(api)) {
            send(exchange, 200, "text/plain", monthToken(new Date()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (api.startsWith("sites/") && api.endsWith("/manifest")) {
            sendManifest(exchange, api.substring(0, api.length() - "/manifest".length()));
            return;
        }
        File file = new File(dataDir, api);
        if (api.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, api.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
                Files.readAllBytes(file.toPath()));
    }

    /** The version response: the data file's config with this server's home location and the update offer. */
    private JsonObject checkVersion(Map<String, String> form) throws IOException {
        JsonObject data = readJson("version.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            data.add(change.getKey(), change.getValue());
        }
        JsonObject response = new JsonObject();
        for (String key : new String[]{"LoginConfig", "GuideConfig", "CoreConfig", "CommonConfig", "Navigate", "CorpSites"}) {
            if (data.has(key)) {
                response.add(key, data.get(key));
            }
        }
        if (response.has("CorpSites")) {
            // Manifest paths of the data file are made absolute on this server.
            for (Map.Entry<String, JsonElement> site : response.getAsJsonObject("CorpSites").entrySet()) {
                JsonObject entry = site.getValue().getAsJsonObject();
                String manifest = entry.has("manifest") ? entry.get("manifest").getAsString() : "";
                if (!manifest.isEmpty() && !manifest.startsWith("http") && !manifest.startsWith("//")) {
                    entry.addProperty("manifest", homeLocation() + manifest);
                }
            }
        }
        JsonArray homeLocations = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("homeLocationPaths")) {
            JsonObject location = new JsonObject();
            location.addProperty("scheme", "http");
            location.addProperty("host", "127.0.0.1:" + server.getAddress().getPort());
            location.addProperty("path", p.getAsString());
            location.addProperty("query", "");
            homeLocations.add(location);
        }
        response.add("HomeLocations", homeLocations);
        String latest = data.get("latestVersion").getAsString();
        if (compareVersions(latest, form.get("versionName")) > 0) {
            JsonObject update = new JsonObject();
            update.addProperty("version", latest);
            update.addProperty("forceUpdate", data.get("forceUpdate").getAsBoolean());
            update.addProperty("info", data.get("updateInfo").getAsString());
            update.addProperty("downloadUrl", homeLocation() + data.get("downloadPath").getAsString());
            response.add("AppUpdate", update);
        }
        return response;
    }

    private JsonObject login(byte[] body) throws IOException {
        JsonObject request;
        try {
            request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(false, "Bad request", null);
        }
        String account = request.has("Account") ? request.get("Account").getAsString() : "";
        String password = request.has("Password") ? request.get("Password").getAsString() : "";
        for (JsonElement element : readJson("accounts.json").getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("account").getAsString().equals(account)) {
                if (!entry.get("password").getAsString().equals(password)) {
                    return envelope(false, "Wrong account or password", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                JsonObject response = new JsonObject();
                response.addProperty("token", token);
                return envelope(true, null, response);
            }
        }
        return envelope(false, "Wrong account or password", null);
    }

    /** The remittance account for a signed request, signed with the same key (eVersion). */
    private JsonObject remittanceInfo(Map<String, String> form) throws IOException {
        JsonObject version = readJson("version.json").getAsJsonObject();
        if (changes.containsKey("CommonConfig")) {
            version.add("CommonConfig", changes.get("CommonConfig"));
        }
        String key = version.getAsJsonObject("CommonConfig").get("eVersion").getAsString();
        StringBuilder plain = new StringBuilder();
        for (String field : new String[]{"clientID", "clientVersion", "sourceID", "token", "timestamp", "OSVersion"}) {
            plain.append(form.get(field));
        }
        if (!md5(plain + key).equals(form.get("encryptResult"))) {
            return envelope(false, "Bad signature", null);
        }
        JsonObject info = readJson("remittance.json").getAsJsonObject();
        if (!info.get("bankIconUrl").getAsString().startsWith("http")) {
            info.addProperty("bankIconUrl", homeLocation() + info.get("bankIconUrl").getAsString());
        }
        StringBuilder answer = new StringBuilder();
        for (String field : new String[]{"bankIconUrl", "bankName", "bankAccountNumber", "bankAccountName", "depositBank", "bankAddress"}) {
            answer.append(info.get(field).getAsString());
        }
        info.addProperty("serverEncryptResult", md5(answer + key));
        return envelope(true, null, info);
    }

    /** One absolute url a line for each file in the site package folder (sites/<site>/<version>). */
    private void sendManifest(HttpExchange exchange, String folder) throws IOException {
        File dir = new File(dataDir, folder);
        if (folder.contains("..") || !dir.isDirectory()) {
            send(exchange, 404, "text/plain", "no such site".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder manifest = new StringBuilder("CACHE MANIFEST\n");
        List<String> files = new ArrayList<>();
        collect(dir, "", files);
        Collections.sort(files);
        for (String f : files) {
            manifest.append(homeLocation()).append(folder).append('/').append(f).append('\n');
        }
        send(exchange, 200, "text/plain", manifest.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void collect(File dir, String prefix, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, prefix + child.getName() + "/", out);
            } else {
                out.add(prefix + child.getName());
            }
        }
    }

    /** Lower-case hex MD5 of "APP" + yyyyMM of the date. */
    public static String monthToken(Date date) {
        return md5("APP" + new SimpleDateFormat("yyyyMM").format(date));
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dotted versions compared number by number; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject carService(String api, byte[] body) throws IOException {
        JsonObject request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject ride = readJson("ride.json").getAsJsonObject();
        JsonObject response = new JsonObject();
        if ("GetCityInfo".equals(api)) {
            JsonArray gps = request.getAsJsonArray("GPS");
            double lat = gps.get(0).getAsDouble(), lng = gps.get(1).getAsDouble();
            JsonObject nearest = null;
            double best = 100000;
            for (JsonElement c : ride.getAsJsonArray("cities")) {
                double d = distance(lat, lng, c.getAsJsonObject().get("lat").getAsDouble(), c.getAsJsonObject().get("lng").getAsDouble());
                if (d < best) {
                    best = d;
                    nearest = c.getAsJsonObject();
                }
            }
            if (nearest != null) {
                JsonObject city = new JsonObject();
                city.addProperty("id", nearest.get("cityID").getAsString());
                city.addProperty("name", nearest.get("name").getAsString());
                response.add("City", city);
            }
            return envelope(true, null, response);
        }
        if ("GetAllServiceCity".equals(api)) {
            response.add("City", ride.getAsJsonArray("cities"));
            return envelope(true, null, response);
        }
        String cityId = request.has("CityID") && !request.get("CityID").isJsonNull() ? request.get("CityID").getAsString() : "";
        String keyword = request.has("Keyword") ? request.get("Keyword").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement a : ride.getAsJsonArray("addresses")) {
            JsonObject address = a.getAsJsonObject();
            if (!cityId.equals(address.get("city").getAsString())) {
                continue;
            }
            boolean match = "FuzzySearch".equals(api)
                    ? address.get("address").getAsString().contains(keyword) || address.get("addressDetail").getAsString().contains(keyword)
                    : address.get("company").getAsBoolean() || address.has("orderNumber");
            if (match) {
                list.add(address);
            }
        }
        response.add("List", list);
        return envelope(true, null, response);
    }

    private JsonObject reverseGeocode(String query) throws IOException {
        String location = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("location=")) {
                location = URLDecoder.decode(pair.substring("location=".length()), "UTF-8");
            }
        }
        JsonObject answer = new JsonObject();
        if (location == null || !location.contains(",")) {
            answer.addProperty("status", 2);
            return answer;
        }
        double lat = Double.parseDouble(location.split(",")[0]), lng = Double.parseDouble(location.split(",")[1]);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement a : readJson("ride.json").getAsJsonObject().getAsJsonArray("addresses")) {
            JsonArray gps = a.getAsJsonObject().getAsJsonArray("GPS");
            double d = distance(lat, lng, gps.get(0).getAsDouble(), gps.get(1).getAsDouble());
            if (d < best) {
                best = d;
                nearest = a.getAsJsonObject();
            }
        }
        JsonObject result = new JsonObject();
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        result.add("location", point);
        result.add("poiRegions", new JsonArray());
        if (nearest != null) {
            result.addProperty("formatted_address", nearest.get("addressDetail").getAsString());
            result.addProperty("sematic_description", nearest.get("address").getAsString() + "附近" + Math.round(best) + "米");
        }
        answer.addProperty("status", 0);
        answer.add("result", result);
        return answer;
    }

    /** Metres between two points. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static JsonObject envelope(boolean result, String error, JsonElement response) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Result", result);
        envelope.addProperty("ErrorMessage", error == null ? "" : error);
        if (response != null) {
            envelope.add("Response", response);
        }
        return envelope;
    }

    private JsonElement readJson(String name) throws IOException {
        if (changes.containsKey(name)) {
            return changes.get(name);
        }
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
