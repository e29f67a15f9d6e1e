package ctrip.android.reactnative.views.richtext;

/**
 * Told which link of a rich text was tapped; true when it was handled.
 */
public interface OnURLClickListener {
    boolean urlClicked(String url);
}
