package ctrip.android.reactnative.views.richtext;

import java.util.List;

/**
 * Told which image of a rich text was tapped.
 */
public interface OnImageClickListener {
    void imageClicked(List<String> imageUrlList, int position);
}
