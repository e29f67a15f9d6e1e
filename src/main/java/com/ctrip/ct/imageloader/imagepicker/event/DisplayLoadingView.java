package com.ctrip.ct.imageloader.imagepicker.event;

/**
 * Posted by the multi-image picker when its upload starts, so the page shows a loading view.
 */
public class DisplayLoadingView {
}
