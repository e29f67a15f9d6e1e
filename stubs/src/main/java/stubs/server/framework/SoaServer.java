// Stand-in for the app's SOA HTTP services (a small working replacement on loopback), reached
// through the SOA prefix setting ("ConfigSetting"/"SOAServerURL", or SOAHTTPHelperV2.setSoaBaseUrl).
// It answers from the request body:
//   12538/createclientid.json   a stable client id made from deviceId (empty deviceId: Ack Failure)
//   10290/getABTestData.json    its experiments, each client put in a version by a hash of the
//                               client id and the experiment code
//   12378/GetAppConfig.json     its mobile config categories (resultCode 1)
//   12538/uploadDeviceProfile.json, 12538/registerPush.json   kept, resultCode 1
//   11600/heartBeat.json, 11600/uploadCrash.json   crash heartbeats and gzip'ed crash reports, kept
//   18088/json/getAppStaticResourceProxy   the static resource proxy: ResourceProxyHandler fetches the urls
// The slide view's risk check services (restapi/infosec/captcha/) are RiskCheckHandler on the same gateway.
// Every request body is kept by path for inspection. A path it does not serve goes on, as a gateway
// routes it, to the SOA prefix given to forwardOthers (when one is given).
package stubs.server.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class SoaServer {
    public static final String PREFIX = "/restapi/soa2/";

    private final Map<String, String[]> experiments = new LinkedHashMap<String, String[]>();
    private final Map<String, String> configs = new LinkedHashMap<String, String>();
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<String, List<JSONObject>>();
    private HttpServer server;
    private volatile String forwardTo;
    private final RiskCheckHandler riskCheck = new RiskCheckHandler();
    private final ResourceProxyHandler resourceProxy = new ResourceProxyHandler();

    /** The risk check services of the slide view on this gateway. */
    public RiskCheckHandler riskCheck() {
        return riskCheck;
    }

    /** Passes the requests of the services it does not serve on to this SOA prefix. */
    public void forwardOthers(String soaPrefix) {
        forwardTo = soaPrefix;
    }

    /** An experiment with its versions; a client is put in one of them. */
    public synchronized void putExperiment(String expCode, String... versions) {
        experiments.put(expCode, versions);
    }

    public synchronized void putConfig(String category, String content) {
        configs.put(category, content);
    }

    /** The bodies received on a service path such as "12538/registerPush.json". */
    public List<JSONObject> received(String servicePath) {
        List<JSONObject> list = received.get(servicePath);
        return list == null ? Collections.<JSONObject>emptyList() : list;
    }

    /** The version a client gets in an experiment. */
    public static String versionFor(String clientId, String expCode, String[] versions) {
        int h = ((clientId == null ? "" : clientId) + "|" + expCode).hashCode();
        return versions[Math.floorMod(h, versions.length)];
    }

    /** Starts on a free loopback port; returns the SOA prefix URL to configure. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
                JSONObject body;
                byte[] raw = readBytes(exchange.getRequestBody());
                try {
                    InputStream in = new java.io.ByteArrayInputStream(raw);
                    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    body = JSON.parseObject(read(in));
                } catch (Exception e) {
                    body = null;
                }
                if (body == null) body = new JSONObject();
                List<JSONObject> list = received.get(path);
                if (list == null) {
                    list = new CopyOnWriteArrayList<JSONObject>();
                    received.put(path, list);
                }
                list.add(body);
                JSONObject answer = answer(path, body);
                if (answer == null && forwardTo != null) {
                    forward(exchange, forwardTo + path, raw);
                    return;
                }
                byte[] bytes = (answer == null ? "" : answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.createContext(RiskCheckHandler.PREFIX, riskCheck);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    private static void forward(HttpExchange exchange, String url, byte[] raw) throws IOException {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        conn.setRequestMethod(exchange.getRequestMethod());
        for (String header : new String[]{"Content-Type", "Content-Encoding"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value != null) conn.setRequestProperty(header, value);
        }
        if (raw.length > 0) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(raw);
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        byte[] bytes = in == null ? new byte[0] : readBytes(in);
        exchange.getResponseHeaders().set("Content-Type", String.valueOf(conn.getContentType()));
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // not synchronized: the server stops once the request being answered (which takes this lock) ends
    public void stop() {
        if (server != null) server.stop(0);
    }

    private static JSONObject status(String ack) {
        JSONObject answer = new JSONObject();
        JSONObject status = new JSONObject();
        status.put("Ack", ack);
        answer.put("ResponseStatus", status);
        return answer;
    }

    private synchronized JSONObject answer(String path, JSONObject body) {
        if (path.equals(ResourceProxyHandler.PATH)) return resourceProxy.answer(body);
        if (path.equals("12538/createclientid.json")) {
            String deviceId = body.getString("deviceId");
            if (deviceId == null || deviceId.isEmpty()) return status("Failure");
            JSONObject answer = status("Success");
            try {
                answer.put("clientId", SotpServer.clientIdFor(deviceId));
            } catch (Exception e) {
                return status("Failure");
            }
            return answer;
        }
        if (path.equals("10290/getABTestData.json")) {
            String clientId = body.getString("clientID");
            JSONArray result = new JSONArray();
            for (Map.Entry<String, String[]> e : experiments.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("expCode", e.getKey());
                item.put("expVersion", versionFor(clientId, e.getKey(), e.getValue()));
                item.put("expDefaultVersion", e.getValue()[0]);
                item.put("state", true);
                result.add(item);
            }
            JSONObject answer = status("Success");
            answer.put("result", result.toJSONString());
            answer.put("lastUpdateTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            return answer;
        }
        if (path.equals("12378/GetAppConfig.json")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> e : configs.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("configCategory", e.getKey());
                item.put("configContent", e.getValue());
                list.add(item);
            }
            JSONObject answer = status("Success");
            answer.put("resultCode", 1);
            answer.put("configList", list);
            return answer;
        }
        if (path.equals("12538/uploadDeviceProfile.json") || path.equals("12538/registerPush.json")
                || path.equals("11600/heartBeat.json") || path.equals("11600/uploadCrash.json")) {
            JSONObject answer = status("Success");
            answer.put("resultCode", 1);
            return answer;
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
