/*
 * Shows one floating preview above a pressed emoji view, either a classic emoji's text or a GIF
 * emotion, through one shared instance. Each show call first dismisses any earlier popup and
 * clears the selected state of the previously pressed view, so at most one preview is on screen.
 * The popup takes its size from its own measured content and sits centred over the pressed view,
 * 30 pixels above its top edge. dismissPopWindow ends the preview and deselects the view.
 */
package ctrip.android.imkit.widget.emoji;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.widget.IMGifImageView;

public class EmoPopupManager {
    /**
     * Created on the first call to instance(), with no locking around the null check.
     */
    private static EmoPopupManager instance;
    private PopupWindow popupWindow;
    private LinearLayout popupWindowView;
    /**
     * show*Pop 方法传进来的被按下的 View
     */
    private View currentPressedView;

    private EmoPopupManager() {}

    public static EmoPopupManager instance() {
        if (instance == null) {
            instance = new EmoPopupManager();
        }
        return instance;
    }

    /**
     * Closes the window only if it is showing. It also forgets the pressed view after deselecting
     * it, so a later show call starts clean.
     */
    public void dismissPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (instance().currentPressedView != null) {
            instance().currentPressedView.setSelected(false);
            instance().currentPressedView = null;
        }
    }

    public void showClassicEmojiPop(View parentView, ClassicEmojiItemInfo iconInfo) {
        // Dismissing comes before the null checks, so even a rejected call removes the previous
        // preview.
        dismissPopWindow();
        if (parentView == null || parentView.getContext() == null || iconInfo == null)
            return;
        currentPressedView = parentView;
        popupWindowView = (LinearLayout) View.inflate(parentView.getContext(), R.layout.imkit_emoji_pop_classic, null);
        TextView tvClassicEmoji = (TextView) popupWindowView.findViewById(R.id.tv_classic_emoji_pop);
        tvClassicEmoji.setText(iconInfo.getValue());

        // Both specs are 0, which is UNSPECIFIED, so the layout measures at its natural size; that
        // size then fixes the popup's width and height.
        popupWindowView.measure(0, 0);
        popupWindow = new PopupWindow(popupWindowView, popupWindowView.getMeasuredWidth(), popupWindowView.getMeasuredHeight());
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so touch events keep going to the views underneath while the preview is
        // shown.
        popupWindow.setFocusable(false);
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);

        // Example: a view 100 px wide at screen x=200, y=800 with a 60x80 popup gives x = 200 +
        // (100-60)/2 = 220 and y = 800 - 80 - 30 = 690.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + (parentView.getWidth() - popupWindow.getWidth()) / 2, location[1] - popupWindow.getHeight() - 30);
    }

    /**
     * Returns true only when the layout holds the GIF view and the popup was shown. It returns
     * false on null input or a missing GIF view.
     */
    public boolean showGifEmotionPop(View parentView, GifEmotionItemInfo iconInfo) {
        dismissPopWindow();
        if (parentView == null || parentView.getContext() == null || iconInfo == null)
            return false;

        popupWindowView = (LinearLayout) View.inflate(parentView.getContext(), R.layout.imkit_emoji_pop_gif, null);
        IMGifImageView emojiGifView = (IMGifImageView) popupWindowView.findViewById(R.id.iv_emoji_gif_pop);
        if (emojiGifView != null) {
            IMFileDownloader.getInstance().loadEmotionGif(emojiGifView, iconInfo);
            // Recorded only on this branch, so after a false return a later dismissPopWindow does
            // not reset that view's selected state.
            currentPressedView = parentView;

            popupWindowView.measure(0, 0);
            popupWindow = new PopupWindow(popupWindowView, popupWindowView.getMeasuredWidth(), popupWindowView.getMeasuredHeight());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);

            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + (parentView.getWidth() - popupWindow.getWidth()) / 2, location[1] - popupWindow.getHeight() - 30);
            return true;
        }

        return false;
    }
}
