package ctrip.android.imkit.widget.gallery;

/**
 * Told by the gallery when the shown picture changes (with the group of the last picture
 * loaded, so the next group can be loaded) and when the gallery closes.
 */
public interface GroupChangeListener {
    void onScrollToNextGroup(int position, ImageItem imageItem, int lastGroupId);

    void onCloseGallery(int position, ImageItem imageItem);
}
