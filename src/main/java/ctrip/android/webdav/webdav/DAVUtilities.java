package ctrip.android.webdav.webdav;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates, paths and XML text as WebDAV writes them.
 */
public class DAVUtilities {

    private static SimpleDateFormat httpDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** The RFC 1123 form of a date ("Tue, 15 Nov 1994 08:12:31 GMT"); null for null. */
    public static String formatHttpDate(Date date) {
        return date == null ? null : httpDateFormat().format(date);
    }

    /** A date in the RFC 1123 form, or null when the text is missing or not such a date. */
    public static Date parseHttpDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return httpDateFormat().parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Percent-encodes each segment of a path, keeping its slashes. */
    public static String encodePath(String path) {
        StringBuilder out = new StringBuilder();
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                out.append('/');
            }
            try {
                out.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                out.append(segments[i]);
            }
        }
        return out.toString();
    }

    public static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
