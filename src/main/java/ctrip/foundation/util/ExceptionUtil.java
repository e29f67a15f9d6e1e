package ctrip.foundation.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
    /** The exception with its full stack trace as text. */
    public static String getExceptionDetailInfor(Throwable e) {
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
