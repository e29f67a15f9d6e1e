// Stand-in for the static hosts of the chat's GIF emoji: the pack host (the youyou pack's zip
// under /platform/h5/im/) and the GIF emoji host (each emoji's gif under
// /platform/h5/im/imyoyogif220x220/ and its cover under /platform/h5/im/). The pack is built at
// run time from plain placeholders, one solid circle each: for every emoji name the zip holds
// <name>.gif and <name>_cover.png, and the same images are served one by one. The files are
// served on loopback by a FileServer (HEAD and ranges, as downloads ask).
package stubs.server.im;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubs.server.framework.FileServer;

public class EmojiPackHost {
    private static final String DIR = "/platform/h5/im/";
    public final FileServer files = new FileServer();
    private final String base;

    /** Serves the pack of the given emoji names as zip path zipName (e.g. "imyoyo.zip"). */
    public EmojiPackHost(String zipName, List<String> names) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int i = 0; i < names.size(); i++) {
                Color color = Color.getHSBColor(i / (float) names.size(), 0.6f, 0.9f);
                byte[] gif = circle(color, "gif");
                byte[] cover = circle(color, "png");
                out.putNextEntry(new ZipEntry(names.get(i) + ".gif"));
                out.write(gif);
                out.putNextEntry(new ZipEntry(names.get(i) + "_cover.png"));
                out.write(cover);
                files.put(DIR + "imyoyogif220x220/" + names.get(i) + ".gif", gif);
                files.put(DIR + names.get(i) + "_cover.png", cover);
            }
        }
        files.put(DIR + zipName, zip.toByteArray());
        base = files.start();
    }

    /** "host=127.0.0.1:port" for each host name given, comma-separated (for "debug.hosts"). */
    public String hostsSetting(String... hosts) {
        StringBuilder sb = new StringBuilder();
        for (String h : hosts) {
            sb.append(sb.length() == 0 ? "" : ",").append(h).append('=').append(base.substring("http://".length()));
        }
        return sb.toString();
    }

    public void stop() {
        files.stop();
    }

    private static byte[] circle(Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 48);
        g.setColor(color);
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
