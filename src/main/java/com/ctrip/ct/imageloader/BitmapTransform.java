/*
 * Scales each bitmap to the display width, keeping its aspect ratio, as a Picasso transformation.
 * For example, a 500x1000 source on a 1080-pixel-wide display has ratio 2.0 and becomes 1080x2160.
 */
package com.ctrip.ct.imageloader;

import android.graphics.Bitmap;

import com.ctrip.ct.corpfoundation.utils.Utils;
import com.squareup.picasso.Transformation;

public class BitmapTransform implements Transformation {
    @Override
    public String key() {
        // Picasso uses this fixed key to cache the transformed result, so every instance counts as
        // the same transformation.
        return "transformation desiredWidth";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = Utils.getDisplayWidth();
        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
        int targetHeight = (int) (targetWidth * aspectRatio);
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // createScaledBitmap can hand back the source itself when no scaling is needed, and
        // recycling it then would destroy the result.
        if(result != source){
            source.recycle();
        }
        return result;
    }
}
