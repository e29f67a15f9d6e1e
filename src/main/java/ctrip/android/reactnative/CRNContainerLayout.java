package ctrip.android.reactnative;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout a CRN page sits in. A pre-rendering page is laid out off screen (to the right, or
 * below when it slides in from the bottom) until slide2CorrectPosition moves it into place.
 */
public class CRNContainerLayout extends FrameLayout {
    private boolean supportPreRender;
    private boolean horizontalSlide = true;
    private boolean slidIn;

    public CRNContainerLayout(Context context) {
        super(context);
    }

    public void setSupportPreRender(boolean supportPreRender) {
        this.supportPreRender = supportPreRender;
        moveOffScreenIfNeed();
    }

    public void setHorizontalSlide(boolean horizontalSlide) {
        this.horizontalSlide = horizontalSlide;
        moveOffScreenIfNeed();
    }

    private void moveOffScreenIfNeed() {
        if (!supportPreRender || slidIn) return;
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        setTranslationX(horizontalSlide ? w : 0);
        setTranslationY(horizontalSlide ? 0 : h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveOffScreenIfNeed();
    }

    /** Slides the page into place over the given time (ms). */
    public void slide2CorrectPosition(int durationMs) {
        slidIn = true;
        animate().translationX(0).translationY(0).setDuration(durationMs).start();
    }
}
