/*
 * Builds a vertical layout with a 200 dp image area and picks the image source from the message.
 * It hands the button row to ChatPreviewDialog.addButtons, so both preview dialogs share one set
 * of buttons.
 */
package ctrip.android.imkit.widget.chat;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;

/**
 * Shows a pasted image message before it is sent (its local file, else its url): "取消" closes,
 * "发送" closes and runs the listener.
 */
public class ChatImagePreviewDialog extends Dialog {

    public ChatImagePreviewDialog(Context context, IMMessage chatMessage, View.OnClickListener onClickListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // A null message, or one whose content is not an image, leaves the image area empty; the
        // buttons are still added.
        if (chatMessage != null && chatMessage.getContent() instanceof IMImageMessage) {
            IMImageMessage content = (IMImageMessage) chatMessage.getContent();
            String path = content.getImagePath();
            // The local file is used only when its path exists on disk; otherwise the full url is
            // used, and when that is empty, the thumbnail url.
            String url = !TextUtils.isEmpty(path) && new File(path).exists() ? "file://" + path
                    : (!TextUtils.isEmpty(content.getImageUrl()) ? content.getImageUrl() : content.getThumbUrl());
            IMImageLoaderUtil.displayCommonImg(url, image);
        }
        ChatPreviewDialog.addButtons(this, root, onClickListener);
        setContentView(root);
    }
}
