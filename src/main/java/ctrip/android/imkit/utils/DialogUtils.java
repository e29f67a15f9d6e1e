/*
 * Shows a MessageDialog with no title, the given content and two buttons. It does so only when the
 * context is an Activity; any other context, or null, makes both overloads return without showing
 * anything.
 */
package ctrip.android.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ctrip.android.imkit.widget.MessageDialog;

public class DialogUtils {

    public static void showNoticeDialog(Context context, String content, View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener) {
        // Null button texts are passed to MessageDialog as they are.
        showNoticeDialog(context, content, (String)null, (String)null, leftButtonListener, rightButtonListener);
    }

    public static void showNoticeDialog(Context context, String content, String leftBtnTxt, String rightBtnTxt, View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener) {
        if (context instanceof Activity) {
            MessageDialog dialog = new MessageDialog(context, (String)null, content, leftBtnTxt, rightBtnTxt, leftButtonListener, rightButtonListener);
            dialog.show();
        }

    }
}
