/*
 * Measures vertical scroll speed in pixels per millisecond from the time between successive
 * onScrolled calls, for the adapter's fling check. Speed and timer are both reset when scrolling
 * goes idle.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.support.v7.widget.RecyclerView;

public class OnCRNScrollListener extends RecyclerView.OnScrollListener {

    private long previousEventTime = 0;
    public double speed = 0;

    public double getSpeed(){
        return speed;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            previousEventTime = 0;
            speed = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The first call after idle only starts the timer, so speed stays 0 until a second call.
        if(previousEventTime == 0){
            previousEventTime = System.currentTimeMillis();
        }else{
            long dt = System.currentTimeMillis() - previousEventTime;
            previousEventTime = System.currentTimeMillis();
            // Calls within the same millisecond keep the previous speed.
            if(dt != 0){
                // Floating-point division: dy = 50 over dt = 6 gives 8.33.
                speed = (double) dy / dt;
            }
        }
    }
}
