/*
 * Small shared helpers: a null-tolerant emptiness test for collections and a toast shown on the
 * main thread.
 */
package ctrip.android.basebusiness.utils;

import android.text.TextUtils;
import android.widget.Toast;

import java.util.Collection;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CommonUtil {

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Shows a short toast on the main thread; an empty text shows nothing. */
    public static void showToast(final String text) {
        // Without an app context there is nothing to show the toast in; the context is read again
        // when the toast runs.
        if (TextUtils.isEmpty(text) || FoundationContextHolder.getContext() == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FoundationContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
