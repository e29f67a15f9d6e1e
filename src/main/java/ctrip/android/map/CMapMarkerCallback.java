package ctrip.android.map;

/**
 * Taps and drags on one marker of a map view.
 */
public interface CMapMarkerCallback<T> {
    void onMarkerClick(T marker);

    void onMarkerDragStart(T marker);

    void onMarkerDrag(T marker);

    void onMarkerDragEnd(T marker);
}
