/*
 * An ImageView that loads an animated GIF from a file path and shows it as its drawable.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.view.gif.GifDrawable;

import java.io.IOException;

public class IMGifImageView extends ImageView {
    public IMGifImageView(Context context) {
        super(context);
    }

    public IMGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true once the file's GifDrawable is set; an empty path, a missing file or an
     * IOException returns false and leaves the current image in place.
     */
    public boolean showImage(String gifFile) {
        if (!TextUtils.isEmpty(gifFile) && FileUtil.isFileExist(gifFile)) {
            try {
                GifDrawable gifDrawable = new GifDrawable(gifFile);
                setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
