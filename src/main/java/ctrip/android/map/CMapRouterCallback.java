package ctrip.android.map;

/**
 * Outcome of a route search, and taps on a drawn route.
 */
public interface CMapRouterCallback<T> {
    void onMapRouterCallback(boolean status, T router);

    void onMapRouterClickCallback(T router);
}
