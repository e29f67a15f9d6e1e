/*
 * Covers a page with one of two full-size panels. The loading panel is a centered progress bar
 * with a tip, and the error panel is a message with a retry button. The outer layout is visible
 * only while at least one panel is: showLoading and showErrorInfo turn it on, and hideLoading and
 * hideError turn it off only when the other panel is already gone. The error panel is added
 * second, so it draws on top when both are visible.
 */
package ctrip.android.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.view.h5.R;

/**
 * The loading cover of a page: a progress view with a tip while loading, or the error message
 * with a retry button when loading failed.
 */
public class CtripLoadingLayout extends FrameLayout {
    private final LinearLayout loadingView;
    private final TextView tipsView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button retryButton;

    public CtripLoadingLayout(Context context) {
        this(context, null);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.addView(new ProgressBar(context));
        tipsView = new TextView(context);
        tipsView.setId(R.id.loading_tips_text);
        loadingView.addView(tipsView);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setId(R.id.loading_error_text);
        errorView.addView(errorText);
        retryButton = new Button(context);
        retryButton.setId(R.id.loading_retry_button);
        retryButton.setText(R.string.h5_loading_retry);
        errorView.addView(retryButton);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // All three start GONE, so the cover shows nothing until showLoading or showErrorInfo is
        // called.
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setRefreashClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setTipsDescript(String tips) {
        tipsView.setText(tips);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        // Keeps the cover up while an error is still showing, so hiding the spinner does not also
        // hide the error.
        if (errorView.getVisibility() != VISIBLE) setVisibility(GONE);
    }

    /** Shows the response's error message; with a retry button unless hideRetry. */
    public void showErrorInfo(ResponseModel response, boolean hideRetry) {
        loadingView.setVisibility(GONE);
        // A null response leaves the message empty instead of failing.
        errorText.setText(response == null ? "" : response.getErrorInfo());
        retryButton.setVisibility(hideRetry ? GONE : VISIBLE);
        errorView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
        if (loadingView.getVisibility() != VISIBLE) setVisibility(GONE);
    }

    /**
     * A panel counts as visible only when the whole cover is visible too, because a VISIBLE panel
     * inside a GONE cover is not on screen.
     */
    public boolean getLoadingViewVisible() {
        return getVisibility() == VISIBLE && loadingView.getVisibility() == VISIBLE;
    }

    public boolean getErrorViewVisible() {
        return getVisibility() == VISIBLE && errorView.getVisibility() == VISIBLE;
    }
}
