/*
 * Turns an exception and its optional stack frames into one text and logs it under the tag
 * "CRN_RedBox". It then shows the text in an OK-only dialog titled "JS Error" or "Native Error" on
 * the host config's current activity. The log line is written even when no dialog can be shown.
 */
package ctrip.android.reactnative.tools;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.react.devsupport.interfaces.StackFrame;

import ctrip.android.reactnative.CRNConfig;
import ctrip.foundation.util.LogUtil;

/**
 * Shows page errors to developers (test builds): a red box dialog with the message and stack.
 */
public class CRNDebugTool {
    private static boolean crnLogOpen;

    public static boolean isCRNLogOpen() {
        return crnLogOpen;
    }

    /**
     * The single-argument form passes no stack frames and titles the dialog as a native error.
     */
    public static void showRedBoxDialog(Exception e) {
        showRedBoxDialog(e, null, false);
    }

    public static void showRedBoxDialog(final Exception e, final StackFrame[] stack, boolean isJSError) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        final StringBuilder text = new StringBuilder(String.valueOf(e.getMessage()));
        if (stack != null) {
            for (StackFrame frame : stack) {
                // Each frame adds one line of method, file, line and column, such as "render @
                // index.bundle:120:8".
                text.append("\n").append(frame.getMethod()).append(" @ ").append(frame.getFileName())
                        .append(":").append(frame.getLine()).append(":").append(frame.getColumn());
            }
        }
        LogUtil.e("CRN_RedBox", text.toString());
        final Activity activity = CRNConfig.getContextConfig() == null ? null : CRNConfig.getContextConfig().getCurrentActivity();
        // No dialog is shown when there is no config, no current activity, or the activity is
        // finishing.
        if (activity == null || activity.isFinishing()) return;
        final String title = isJSError ? "JS Error" : "Native Error";
        // The dialog is posted to the UI thread, so a call from a background thread can still show
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(text.toString())
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
