package ctrip.android.imkit.widget.gallery;

/**
 * Where a thumbnail sits on screen (left, top, width, height in pixels), so the gallery can grow
 * the picture from it and shrink it back.
 */
public class ThumbImgPosition {
    public int leftX;
    public int leftY;
    public int widght;
    public int height;
}
