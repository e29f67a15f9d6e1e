/*
 * Builds a Toast whose view is a padded TextView with white text on a dark rounded box, sized from
 * the screen density. makeText sets up the view, and the plain constructor sets none here.
 */
package ctrip.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A Toast that carries its own text view (dark rounded box, white text), so it looks the same on
 * every ROM.
 */
public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        ToastCompat toast = new ToastCompat(context);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        // This converts 10dp to pixels. At density 3.0, pad is 30, which gives 60px left and
        // right, 30px top and bottom, and a 15px corner radius.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xCC (204 of 255), about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(pad / 2f);
        view.setBackground(background);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
