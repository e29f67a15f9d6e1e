package ctrip.android.pay.business.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads pay's remote images (bank logos) into views.
 */
public class ImageUtils {

    public static void displayImage(String url, ImageView imageView) {
        if (url == null || url.isEmpty() || imageView == null) {
            return;
        }
        Picasso.get().load(url).into(imageView);
    }
}
