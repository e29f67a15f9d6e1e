/*
 * Shared helpers for localized views. A single lazily created instance tests whether text is a
 * translation key, converts pixels to dp, and opens one of two editors. One edit dialog is for a
 * TextView and its key. The other is a popup whose preview result is written back to an II18nView.
 */
package com.ctrip.ibu.localization.shark.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditPopView;
import com.ctrip.ibu.localization.shark.widget.I18nPopupWindow;
import com.ctrip.ibu.localization.shark.widget.II18nView;

public class I18nViewUtil {

    private SharkEditPopView editDialog;
    
    private static I18nViewUtil instance;


    private I18nViewUtil() {
    }

    /**
     * The instance is created on the first call and reused afterwards; the private constructor
     * makes this the only way to get one.
     */
    public static I18nViewUtil getInstance() {
        if (instance == null) {
            instance = new I18nViewUtil();
        }
        return instance;
    }

    /**
     * This rounds to the nearest dp: with density 2.0, 101px gives 50.5 + 0.5, truncated to 51.
     */
    public static int px2dip(Context context, float f2) {
        return (int) (f2 / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Null or empty text is never a key; otherwise only the "key." prefix decides.
     */
    public boolean isMultiLanKey(String text) {
        return !TextUtils.isEmpty(text) && text.startsWith("key.");
    }

    public void showTranslateDialog(final Context context, TextView view, String key) {
        try {
            editDialog = new SharkEditPopView(context);
            editDialog.setData(view, key);
            // The width is the screen width minus a 50dp margin rounded to pixels: 1080px at
            // density 3.0 gives 1080 - 150 = 930.
            final int pwdDialogWidth = context.getResources().getDisplayMetrics().widthPixels - (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
            final Window window = editDialog.getWindow();
            if (window != null) {
                window.setLayout(pwdDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The dialog is not shown when its window is null, when it is already showing, or
                // when the context is a finishing Activity; any exception is only logged.
                if (!editDialog.isShowing()) {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            editDialog.show();
                        }
                    } else {
                        editDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("sharkEdit", "show translate dialog fail");
        }
    }

    public void showTranslateDialog(final II18nView view) {
        // The popup is built with the current view's context on each call and is not kept here.
        // The click listener is set on each call.
        final I18nPopupWindow popupWindow = new I18nPopupWindow(view.getI18nContext());
        popupWindow.showPopupWindow(view);
        popupWindow.setClickLisenter(new I18nPopupWindow.PopupWindowClick() {
            @Override
            public void clickSubmit(String response) {

            }

            @Override
            public void clickPreview(String url) {
                // Each view decides where the preview goes, e.g. the hint of an auto-complete
                // field or the text of a button.
                view.setPreviewText(url);
                popupWindow.dismiss();
            }
        });
    }

}
