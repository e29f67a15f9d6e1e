package com.ctrip.ct.model.protocol;


/**
 * Told by a web view whether the navigation bar's back button should show.
 */
public interface NaviBarUpdateBackListener {

    void shouldUpdateBackText(boolean backVisibility);
}
