// Stand-in for the package service and package download host of the app's servers (a small
// working replacement on loopback). It answers the package-list request from its data folder,
// serves the package files (zip or 7z) and takes the download status reports.
//
// Data folder: packages.json, a list of {pkgName, pkgId, pkgType, file, priority[, signature]};
// files/ with the package files; package_sign_private_key.pem, the key that signs a package whose
// entry has no signature (SHA256withRSA over the file, Base64), as the publishing side would.
package stubs.server.crn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves three loopback HTTP contexts on a port chosen at start, with handlers running on a cached
 * thread pool, so start must come before getPort, getSOAServerURL or any list answer that builds
 * file URLs. The list handler re-reads packages.json on every request and keeps an entry only if
 * its pkgId is above the client's (an unparseable id counts as 0). It signs each unsigned entry
 * with the PEM key, which is re-read for every signature, and any failure becomes a 500 carrying
 * the exception text. Report bodies and requested file names go to synchronized lists, which the
 * getters copy.
 */
public class PackageServer {
    public static final String LIST_PATH = "/restapi/soa2/12538/getNewestPackageList.json";
    public static final String REPORT_PATH = "/restapi/soa2/11600/monitorDownload.json";
    public static final String FILES_PATH = "/packages/";

    private final File dataDir;
    private final List<String> statusReports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> fileRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public PackageServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(LIST_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, 200, "application/json", packageList(readBody(exchange)).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext(REPORT_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                statusReports.add(new String(readBody(exchange), StandardCharsets.UTF_8));
                answer(exchange, 200, "application/json", "{\"ResponseStatus\":{\"Ack\":\"Success\"}}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(FILES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
                fileRequests.add(name);
                File file = new File(new File(dataDir, "files"), name);
                if (name.contains("/") || name.contains("..") || !file.isFile()) {
                    answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The SOA service prefix of this server, for the app's SOA server setting. */
    public String getSOAServerURL() {
        return "http://127.0.0.1:" + getPort() + "/restapi/soa2/";
    }

    /** The bodies of the status reports received, oldest first. */
    public List<String> getStatusReports() {
        return new ArrayList<>(statusReports);
    }

    /** The package files asked for, oldest first. */
    public List<String> getFileRequests() {
        return new ArrayList<>(fileRequests);
    }

    /**
     * The packages newer than the client's: for the product asked for, or for every product the
     * data folder holds; a product the client lacks counts as id 0.
     */
    private String packageList(byte[] body) throws Exception {
        JSONObject request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        String productName = request == null ? null : request.getString("productName");
        Map<String, Integer> clientIds = new HashMap<>();
        JSONArray clientList = request == null ? null : request.getJSONArray("pkgList");
        if (clientList != null) {
            for (int i = 0; i < clientList.size(); i++) {
                JSONObject item = clientList.getJSONObject(i);
                clientIds.put(item.getString("pkgName"), toInt(item.getString("pkgId")));
            }
        }
        JSONArray packages = JSON.parseArray(new String(Files.readAllBytes(new File(dataDir, "packages.json").toPath()), StandardCharsets.UTF_8));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < packages.size(); i++) {
            JSONObject pkg = packages.getJSONObject(i);
            String name = pkg.getString("pkgName");
            if (productName != null && !productName.equals(name)) continue;
            Integer clientId = clientIds.get(name);
            if (toInt(pkg.getString("pkgId")) <= (clientId == null ? 0 : clientId)) continue;
            File file = new File(new File(dataDir, "files"), pkg.getString("file"));
            JSONObject item = new JSONObject();
            item.put("pkgName", name);
            item.put("pkgId", pkg.getString("pkgId"));
            item.put("pkgType", pkg.getString("pkgType"));
            item.put("pkgURL", "http://127.0.0.1:" + getPort() + FILES_PATH + pkg.getString("file"));
            item.put("pkgSize", String.valueOf(file.length()));
            item.put("priority", pkg.containsKey("priority") ? pkg.getString("priority") : "1");
            item.put("signature", pkg.containsKey("signature") ? pkg.getString("signature") : sign(file));
            answer.add(item);
        }
        JSONObject response = new JSONObject();
        JSONObject status = new JSONObject();
        status.put("Ack", "Success");
        response.put("ResponseStatus", status);
        response.put("pkgList", answer);
        return response.toJSONString();
    }

    private String sign(File file) throws Exception {
        String pem = new String(Files.readAllBytes(new File(dataDir, "package_sign_private_key.pem").toPath()), StandardCharsets.US_ASCII);
        byte[] der = Base64.getDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(Files.readAllBytes(file.toPath()));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
