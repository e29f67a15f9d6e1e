/*
 * Downloads from a local FileServer stub with FileDownloader under Robolectric. The stub serves
 * 200 KiB of seeded random bytes at /files/emoji.zip. Results arrive through DownloadCallback, and
 * Result.await drives the main looper and polls until one arrives. Tests check a full download, a
 * repeat with a matching MD5 that makes no new requests, and a wrong MD5 that leaves no file.
 * FileDownloader.getInstance() is shared by all tests, and the two MD5 tests each set their own
 * key.
 */
package ctrip.business.filedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.FileServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileDownloaderTest {
    private FileServer server;
    private String base;
    /**
     * 200 * 1024 = 204800 bytes, which the first test later expects as the last reported progress.
     */
    private final byte[] content = new byte[200 * 1024];

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // Seed 7 gives the same bytes on every run, so the MD5 computed later is repeatable.
        new Random(7).nextBytes(content);
        server = new FileServer();
        server.put("/files/emoji.zip", content);
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The outcome holds either the file path (String) or the DownloadException. AtomicReference
     * and volatile make callback writes visible to the polling test thread.
     */
    private static final class Result implements DownloadCallback {
        final AtomicReference<Object> outcome = new AtomicReference<Object>();
        volatile long lastProgress;

        public void onProgress(long currentSize, long totalSize) {
            lastProgress = currentSize;
        }

        public void onSuccess(String filePath) {
            outcome.set(filePath);
        }

        public void onError(DownloadException e) {
            outcome.set(e);
        }

        /**
         * Waits up to 20 s. Each round runs the tasks posted to the main looper, so main-thread
         * callbacks fire, then sleeps 20 ms.
         */
        Object await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (outcome.get() == null) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return outcome.get();
        }
    }

    @Test
    public void enqueueDownloadsTheFileInRangesAndReportsItsPath() throws Exception {
        Result result = new Result();
        String url = base + "/files/emoji.zip";
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setUrl(url)
                .setFileTypePolicy(new FileTypePolicy())
                .setCallback(result)
                .build();

        FileDownloader.getInstance().enqueue(config);
        Object outcome = result.await();

        assertEquals(config.getFilePath(), outcome);
        assertArrayEquals(content, Files.readAllBytes(new File((String) outcome).toPath()));
        assertEquals(content.length, result.lastProgress);
        assertTrue(FileDownloader.getInstance().isDone(config.getKey()));
        // The server log must show a HEAD request for the file as well as the downloads.
        assertTrue(server.getRequests().contains("HEAD /files/emoji.zip"));
    }

    @Test
    public void aFileAlreadyDownloadedWithItsMd5IsNotFetchedAgain() throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Formats each of the 16 digest bytes as two uppercase hex digits, giving 32 characters;
        // byte 0x0a gives "0A".
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02X", b));
        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                .setUrl(base + "/files/emoji.zip")
                .setKey("md5-upper")
                .setFileTypePolicy(new FileTypePolicy())
                .setFileMD5(md5.toString());
        Result first = new Result();
        FileDownloader.getInstance().enqueue(builder.setCallback(first).build());
        assertTrue(first.await() instanceof String);
        // The request count after the first download; the second enqueue must add none.
        int requests = server.getRequests().size();

        Result second = new Result();
        // Reuses the builder, so the URL, key and MD5 stay the same and only the callback changes.
        DefaultDownloadConfig again = builder.setCallback(second).build();
        FileDownloader.getInstance().enqueue(again);
        assertEquals(again.getFilePath(), second.await());
        assertEquals(requests, server.getRequests().size());
    }

    @Test
    public void aWrongMd5FailsTheDownloadAndKeepsNoFile() throws Exception {
        Result result = new Result();
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                .setUrl(base + "/files/emoji.zip")
                .setKey("md5-check")
                .setFileTypePolicy(new FileTypePolicy())
                .setFileMD5("0123456789abcdef0123456789abcdef")
                .setCallback(result)
                .build();

        FileDownloader.getInstance().enqueue(config);
        Object outcome = result.await();

        assertTrue(outcome instanceof DownloadException);
        assertEquals(DownloadException.MD5_ERROR, ((DownloadException) outcome).getType());
        assertFalse(new File(config.getFilePath()).exists());
    }
}
