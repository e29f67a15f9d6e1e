/*
 * A cover that fills its parent with the shell background, a centred ProgressBar and a 44dp back
 * button pinned top-start. The back button starts hidden. showLoading and hideLoading toggle the
 * spinner and the whole view together and record the state that isLoading reports. The back
 * button's visibility and tap listener are set separately.
 */
package com.ctrip.ct.corpfoundation.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ctrip.ct.R;

/**
 * A full-size loading cover: a spinner in the middle and an optional back button top left.
 */
public class LoadingGifView extends FrameLayout {

    private final ProgressBar progress;
    private final ImageView backButton;
    /**
     * False until the first showLoading; it tracks only these two calls, not visibility changed
     * elsewhere.
     */
    private boolean loading;

    public LoadingGifView(Context context) {
        super(context);
        setBackgroundResource(R.color.shell_background);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.icon_login_pwd_hide);
        // 44dp in pixels, truncated: density 2.0 gives 88 px and density 1.5 gives 66 px.
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        backButton.setVisibility(GONE);
    }

    public void showLoading() {
        loading = true;
        progress.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loading = false;
        progress.setVisibility(GONE);
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void showBackButton(boolean show) {
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** Called when the back button is tapped. */
    public void setClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
