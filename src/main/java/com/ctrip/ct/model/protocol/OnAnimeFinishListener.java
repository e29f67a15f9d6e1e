package com.ctrip.ct.model.protocol;


/**
 * End of a slide-back animation; changed tells whether the page was left.
 */
public interface OnAnimeFinishListener {

    void onFinish(boolean changed);
}
