package ctrip.android.view.slideviewlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Told by CTSlideView when the slider reached the end: the sliding time and the track of points.
 */
public interface ViewSlideListener {
    void viewSlideFinish(String slidingTime, ArrayList<Point> slidingTrack);
}
