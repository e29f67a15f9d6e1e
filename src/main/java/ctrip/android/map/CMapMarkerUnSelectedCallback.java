package ctrip.android.map;

/**
 * Told when a selected marker loses its selection to another marker.
 */
public interface CMapMarkerUnSelectedCallback<T> {
    void onMarkerUnSelected(T marker);
}
