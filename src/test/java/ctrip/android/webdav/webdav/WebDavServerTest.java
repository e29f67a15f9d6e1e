/*
 * Starts a WebDavServer on a free loopback port over a fresh temporary folder, then checks its
 * answers to real HTTP requests. Each test sees a served folder "app" holding a.txt ("abc"), with
 * outside.txt ("secret") one level above it for the traversal test. The call helper sends any
 * method with header pairs through one OkHttp client. The traversal test writes raw bytes to a
 * socket instead, because OkHttp resolves "/../" in a URL before sending it.
 */
package ctrip.android.webdav.webdav;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The WebDAV server's rules: conditional GET answers 304, writes and folders report created,
 * replaced and conflict, and no path leads out of the served folder.
 */
public class WebDavServerTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the files start
     * fresh in every test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WebDavServer server;
    private String base;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        File root = folder.newFolder("app");
        Files.write(new File(root, "a.txt").toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "outside.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the OS pick a free port, so base can only be built from getListeningPort
        // after startServer.
        server = new WebDavServer("127.0.0.1", 0, root);
        server.startServer();
        base = "http://127.0.0.1:" + server.getListeningPort();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Headers come as flat name/value pairs: ("If-None-Match", etag) puts the name at i and the
     * value at i + 1, so an odd count throws. OkHttp refuses a null body for PUT, so every PUT
     * call here passes one.
     */
    private Response call(String method, String path, String body, String... headers) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("text/plain"), body));
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return http.newCall(request.build()).execute();
    }

    /**
     * The ETag and Last-Modified of a first plain GET are each sent back as a condition and must
     * give 304. A tag that does not match must give 200 with the full body.
     */
    @Test
    public void aGetWithTheCurrentTagOrDateIsAnsweredNotModified() throws Exception {
        String etag, lastModified;
        // try-with-resources closes each response, which releases its connection back to the
        // client.
        try (Response get = call("GET", "/a.txt", null)) {
            assertEquals(200, get.code());
            etag = get.header("ETag");
            lastModified = get.header("Last-Modified");
        }
        try (Response again = call("GET", "/a.txt", null, "If-None-Match", etag)) {
            assertEquals(304, again.code());
            assertEquals(etag, again.header("ETag"));
        }
        try (Response again = call("GET", "/a.txt", null, "If-Modified-Since", lastModified)) {
            assertEquals(304, again.code());
        }
        try (Response other = call("GET", "/a.txt", null, "If-None-Match", "\"other\"")) {
            assertEquals(200, other.code());
            assertEquals("abc", other.body().string());
        }
    }

    /**
     * The steps depend on their order. The first PUT replaces an existing file, giving 204. A PUT
     * under a missing parent gives 409. MKCOL gives 201 and then 405 once the folder exists. A PUT
     * into the new folder creates the file, giving 201. A delete of the folder with its file gives
     * 204, and the final GET shows that the first PUT replaced "abc".
     */
    @Test
    public void writesAndFoldersReportCreatedReplacedAndConflict() throws Exception {
        try (Response put = call("PUT", "/a.txt", "new")) {
            assertEquals(204, put.code());
        }
        try (Response put = call("PUT", "/missing/b.txt", "b")) {
            assertEquals(409, put.code());
        }
        try (Response mkcol = call("MKCOL", "/docs", null)) {
            assertEquals(201, mkcol.code());
        }
        try (Response mkcol = call("MKCOL", "/docs", null)) {
            assertEquals(405, mkcol.code());
        }
        try (Response put = call("PUT", "/docs/b.txt", "b")) {
            assertEquals(201, put.code());
        }
        // Depth 0 asks only for the collection itself, so its href ends in a slash and its child
        // b.txt must not be listed.
        try (Response list = call("PROPFIND", "/docs", null, "Depth", "0")) {
            String xml = list.body().string();
            assertEquals(207, list.code());
            assertTrue(xml, xml.contains("<D:href>/docs/</D:href>") && xml.contains("<D:collection/>"));
            assertFalse(xml, xml.contains("b.txt"));
        }
        try (Response delete = call("DELETE", "/docs", null)) {
            assertEquals(204, delete.code());
        }
        try (Response gone = call("PROPFIND", "/docs", null)) {
            assertEquals(404, gone.code());
        }
        try (Response get = call("GET", "/a.txt", null)) {
            assertEquals("new", get.body().string());
        }
    }

    @Test
    public void noPathLeadsOutOfTheServedFolder() throws Exception {
        // "Connection: close" makes the server end the stream after answering, which is the only
        // way readAll returns.
        try (Socket socket = new Socket("127.0.0.1", server.getListeningPort())) {
            OutputStream out = socket.getOutputStream();
            out.write("GET /../outside.txt HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            String answer = new String(readAll(in), StandardCharsets.UTF_8);
            assertTrue(answer, answer.startsWith("HTTP/1.1 403"));
            assertFalse(answer, answer.contains("secret"));
        }
    }

    /**
     * Copies in 1024-byte chunks until read gives -1, so it blocks while the peer keeps the socket
     * open.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
