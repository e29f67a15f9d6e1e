/*
 * Lays out a 200 dp high image area above a row of two buttons, and loads the given url into a
 * view that fits the image without cropping. addButtons is static and package-visible so other
 * dialogs can build the same row in their own layout; it takes the dialog to close and the root to
 * append to.
 */
package ctrip.android.imkit.widget.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.imkit.utils.IMImageLoaderUtil;

/**
 * Shows an image before it is sent: "取消" closes, "发送" closes and runs the listener.
 */
public class ChatPreviewDialog extends Dialog {

    public ChatPreviewDialog(Context context, String imageUrl, View.OnClickListener onClickListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 200 dp in pixels, e.g. 600 at density 3.
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        IMImageLoaderUtil.displayCommonImg(imageUrl, image);
        addButtons(this, root, onClickListener);
        setContentView(root);
    }

    /**
     * The row lands at the bottom of root because it is appended after whatever root already
     * holds.
     */
    static void addButtons(final Dialog dialog, LinearLayout root, final View.OnClickListener onSend) {
        Context context = dialog.getContext();
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and never calls onSend.
                dialog.dismiss();
            }
        });
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null onSend makes send behave like cancel.
                if (onSend != null) {
                    onSend.onClick(v);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
