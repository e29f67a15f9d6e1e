/*
 * Carries an image's full-size and thumbnail addresses and its full-size dimensions.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class PhotoInfo {
    public String original; // 原图地址
    public String thumbnail; // 缩略图地址
    public int originalW;
    public int originalH;
}
