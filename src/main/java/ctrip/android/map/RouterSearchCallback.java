package ctrip.android.map;

/**
 * Gets the distance (metres) and duration (seconds) of a route.
 */
public interface RouterSearchCallback {
    void onResult(boolean success, double distance, double duration);
}
