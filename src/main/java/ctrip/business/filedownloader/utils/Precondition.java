/*
 * Fail-fast checks that throw standard unchecked exceptions, with an optional message.
 */
package ctrip.business.filedownloader.utils;

import android.os.Looper;

/** Argument and thread checks of the downloader. */
public class Precondition {
    public static <T> T checkNotNull(T value) {
        // Returns the value, so a check can wrap an assignment.
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static void checkArgument(boolean ok) {
        if (!ok) throw new IllegalArgumentException();
    }

    public static void checkArgument(boolean ok, String message) {
        if (!ok) throw new IllegalArgumentException(message);
    }

    public static void assertNotMainThread() {
        // A thread without a looper has a null myLooper() and passes; only the main looper's
        // thread fails.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }
}
