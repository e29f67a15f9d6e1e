/*
 * Serves each connection accepted on the loopback socket on its own daemon thread by reading one
 * request and writing one JSON reply marked Connection: close. A CONNECT gets a 200 reply, and the
 * same socket is then wrapped in server-side TLS so that one inner request can be read and
 * answered. Construction changes process-wide state, namely the proxy system properties and the
 * default HTTPS socket factory, after recording their earlier values. close() puts those values
 * back before it closes the listening socket.
 */
package stubs.server.phone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the VoIP cloud's HTTP service that the phone SDK asks (HttpHandler):
 * "getSbcServerInfo" answers, from the request's sipid and domain, the SBC server to register
 * through (the SIP address given at start, on this machine) with its timing settings; a request
 * without sipid or domain gets Ack "Failure". "getAppIdSecretKey", the app-id licence service,
 * always refuses.
 *
 * It listens on 127.0.0.1 only. The app reaches it through the JVM's proxy settings
 * (http.proxyHost, https.proxyHost), which HttpURLConnection follows: plain requests come with the
 * absolute URL, https ones through CONNECT and then TLS with a certificate made at start (by the
 * JDK's keytool) for the service's host, which this process's HTTPS connections are set to trust,
 * as a device with the service's certificate installed would. close() undoes both settings.
 */
public class PhoneServiceServer implements Closeable {

    private static final String PASS = "phone-sbc";
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final ServerSocket serverSocket;
    private final String sipProxy;
    private final SSLContext serverContext;
    private final SSLSocketFactory previousFactory;
    private final Map<String, String> previousProperties = new HashMap<>();

    private PhoneServiceServer(String sipProxy, String httpsHost) throws Exception {
        this.sipProxy = sipProxy;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

        File dir = Files.createTempDirectory("phone-sbc").toFile();
        File keyStoreFile = new File(dir, "sbc.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12", "-storepass", PASS,
                "-keypass", PASS, "-alias", "sbc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + httpsHost, "-ext", "SAN=dns:" + httpsHost).redirectErrorStream(true).start();
        drain(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASS.toCharArray());
        }
        keyStoreFile.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASS.toCharArray());
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        Certificate certificate = keyStore.getCertificate("sbc");
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("sbc", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

        for (String key : PROXY_KEYS) {
            previousProperties.put(key, System.getProperty(key));
        }
        String port = String.valueOf(serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);

        Thread acceptor = new Thread(this::acceptLoop, "phone-service");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the service for the https host of the SBC service; sipProxy ("host:port" on this
     * machine) is the SBC server it hands out.
     */
    public static PhoneServiceServer start(String httpsHost, String sipProxy) throws IOException {
        try {
            return new PhoneServiceServer(sipProxy, httpsHost);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        for (Map.Entry<String, String> e : previousProperties.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "phone-service-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10000);
            Request request = Request.read(s.getInputStream());
            if (request == null) {
                return;
            }
            if ("CONNECT".equals(request.method)) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = request.target.split(":")[0];
                try (SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                    tls.setUseClientMode(false);
                    Request inner = Request.read(tls.getInputStream());
                    if (inner != null) {
                        answer(inner, URI.create("https://" + host + inner.target).getPath(), tls.getOutputStream());
                    }
                }
            } else {
                answer(request, URI.create(request.target).getPath(), s.getOutputStream());
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private void answer(Request request, String path, OutputStream out) throws IOException {
        int status = 200;
        String body;
        try {
            if (path.endsWith("/getSbcServerInfo") && "POST".equals(request.method)) {
                body = sbcServerInfo(new JSONObject(request.body)).toString();
            } else if (path.endsWith("/getAppIdSecretKey")) {
                body = failure("app id not authorized").toString();
            } else {
                status = 404;
                body = "{}";
            }
        } catch (JSONException e) {
            status = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json;charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private JSONObject sbcServerInfo(JSONObject request) throws JSONException {
        String sipId = request.optString("sipid");
        String domain = request.optString("domain");
        if (sipId.isEmpty() || domain.isEmpty()) {
            return failure("sipid and domain are required");
        }
        JSONObject config = new JSONObject();
        config.put("registerInterval", 300);
        config.put("registerExpire", 6000);
        config.put("tcpKeepAliveInterval", 50);
        config.put("isOpen", true);
        JSONObject server = new JSONObject();
        server.put("sbcServerPublicIP", sipProxy);
        server.put("sbcServerInnerIP", sipProxy);
        server.put("domain", domain);
        server.put("sipID", sipId);
        server.put("type", "TCP");
        server.put("registerCount", 0);
        server.put("country", "CN");
        server.put("continent", "AS");
        server.put("delaytime", 0);
        server.put("configInfo", config);
        JSONObject result = success();
        result.put("sbcServerInfos", new JSONArray().put(server));
        return result;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("ResponseStatus", new JSONObject().put("Ack", "Success"));
    }

    private static JSONObject failure(String message) throws JSONException {
        JSONObject status = new JSONObject().put("Ack", "Failure")
                .put("Errors", new JSONArray().put(new JSONObject().put("Message", message)));
        return new JSONObject().put("ResponseStatus", status);
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        while (in.read(buffer) >= 0) {
            // keytool's messages are not needed
        }
    }

    /** One HTTP/1.1 request: its method, target (absolute URL, path, or host:port for CONNECT) and body. */
    private static final class Request {
        String method;
        String target;
        String body = "";

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts.length > 1 ? parts[1] : "/";
            int length = 0;
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                if (header.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            r.body = new String(body, 0, read, StandardCharsets.UTF_8);
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            if (c < 0 && line.size() == 0) {
                return null;
            }
            return new String(line.toByteArray(), StandardCharsets.US_ASCII);
        }
    }
}
