/*
 * Popup that shows an II18nView's key and current translation in an editable field and reports the
 * edited text through a PopupWindowClick callback set with setClickLisenter. showPopupWindow
 * toggles it, opening it directly above the target view or dismissing it when already shown.
 */
package com.ctrip.ibu.localization.shark.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.ibu.localization.R;

/**
 * helpView 弹出窗口
 */
public class I18nPopupWindow extends PopupWindow {

    private View contentView;
    private EditText etCotent;
    private TextView tvKey;

    /**
     * Optional listener; preview clicks do nothing while it is null.
     */
    private PopupWindowClick callback;

    public void setClickLisenter(PopupWindowClick cb) {
        this.callback = cb;
    }

    public interface PopupWindowClick {
        void clickPreview(String text);

        void clickSubmit(String text);
    }

    public I18nPopupWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ibu_base_view_multilan_popwindow, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(context.getResources().getDisplayMetrics().widthPixels - 200);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // Field names do not follow the ids: btnSubmit is the tv_preview button and btnRedo the
        // tv_submit button.
        Button btnSubmit = (Button) contentView.findViewById(R.id.tv_preview);
        Button btnRedo = (Button) contentView.findViewById(R.id.tv_submit);
        Button btnCancle = (Button) contentView.findViewById(R.id.tv_cancel);
        etCotent = (EditText) contentView.findViewById(R.id.etPopupText);
        tvKey = (TextView) contentView.findViewById(R.id.i18n_dialog_key);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Sends the edited field text, not the original translation.
                    callback.clickPreview(etCotent.getText().toString());
                }
            }
        });
        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a short toast; clickSubmit is not called from here.
                Toast.makeText(btnRedo.getContext(), "修改接口无法使用。。。", Toast.LENGTH_SHORT).show();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
    }

    public void showPopupWindow(II18nView sharkView) {
        // Toggle: a call while the popup is showing dismisses it instead.
        if (!isShowing()) {
            String currentContent = sharkView.getI18nText();
            // Filled with the target view's screen x and y.
            int[] cacoords = new int[2];
            sharkView.getI18nView().getLocationOnScreen(cacoords);
            etCotent.setText(sharkView.getI18nText());
            tvKey.setText(sharkView.getI18nKey());
            // Cursor is moved to the end of the text; skipped when the translation is null or
            // empty.
            if (!TextUtils.isEmpty(currentContent)) {
                etCotent.setSelection(currentContent.length());
            }
            // Content is measured first so its height is known before showing.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The popup's bottom meets the view's top: a view at y 900 with content 300 px tall
            // puts the popup at y 600.
            this.showAtLocation(sharkView.getI18nView(), Gravity.NO_GRAVITY, cacoords[0], cacoords[1] - getContentView().getMeasuredHeight());
        } else {
            dismiss();
        }
    }
}
