/*
 * Hides or shows the soft keyboard for a view through InputMethodManager. Hiding can run at once
 * and report the manager's result, or be posted to the UI thread and report true.
 */
package ctrip.android.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    public static boolean hideSoftKeyboard(View view) {
        return hideSoftKeyboard(view, false);
    }

    public static boolean hideSoftKeyboard(final View view, boolean sync) {
        if (view == null) {
            return false;
        } else {
            Context viewContext = view.getContext();
            // A null context returns false, and so does an Activity whose window has softInputMode
            // 2. Non-Activity contexts always proceed.
            if (viewContext != null && (!(viewContext instanceof Activity) || ((Activity)viewContext).getWindow().getAttributes().softInputMode != 2)) {
                final InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (sync) {
                    // The synchronous path returns the InputMethodManager's own result.
                    return imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                } else {
                    // The hide is posted through ThreadUtils, and true is returned before it runs.
                    // The window token is read only when the post executes.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                        }
                    });
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public static void showSoftKeyboard(View view) {
        if (view != null) {
            Context viewContext = view.getContext();
            if (viewContext != null) {
                InputMethodManager imm = (InputMethodManager)viewContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // A null view or context does nothing. No result is reported to the caller.
                imm.showSoftInput(view, 0);
            }
        }
    }
}
