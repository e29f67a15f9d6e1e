/*
 * Exposes to React Native a FrameLayout named CRNListHeaderView whose children wrap their content.
 * Its measured height is capped at its current height or, while that is still zero, at the height
 * prop kept in the view's tag.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RecyclerHeaderViewManager extends ViewGroupManager<FrameLayout> {

    @Override
    public void addView(FrameLayout parent, View child, int index) {
        parent.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected FrameLayout createViewInstance(final ThemedReactContext reactContext) {
        return new FrameLayout(reactContext) {

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height = getHeight();
                if(getTag() != null){
                    // A default NaN prop casts to 0. Once the view has a non-zero height, that
                    // height is reused and the tag is ignored.
                    height = getHeight() == 0 ? (int) ((Float) getTag()).floatValue(): getHeight();
                }
                // Both specs are AT_MOST, so the frame measures no larger than the parent's width
                // and the chosen height.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            }
        };
    }

    @Override
    public String getName() {
        return "CRNListHeaderView";
    }

    @ReactProp(name = "height", defaultFloat = Float.NaN)
    public void setHeight(FrameLayout view, float v) {
        // Stored as a Float tag, which onMeasure reads.
        view.setTag(v);
    }

}
