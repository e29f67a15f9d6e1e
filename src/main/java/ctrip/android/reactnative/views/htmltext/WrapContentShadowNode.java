/*
 * Sizes HTML text for Yoga layout by rendering it into a throwaway HtmlTextView and measuring that
 * view. The "config" and "html" props fill the fields. The measure function records the modes and
 * sizes Yoga passes in, then returns the measured pixel size. onCollectExtraUpdates snapshots all
 * of the state into an HtmlTextUpdate for HtmlTextManager.updateExtraData. setHtml re-measures
 * only after a measure pass has recorded both modes; it then fixes explicit width and height on
 * the node.
 */
package ctrip.android.reactnative.views.htmltext;

import android.view.View;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

public class WrapContentShadowNode extends LayoutShadowNode {
    public String html;
    /**
     * -1 marks a value that config has not set.
     */
    private float imageWidth = -1, imageHeight = -1;
    private float fontSize = -1;
    private String fontColor;
    private int maxLines = -1;
    /**
     * Both modes stay null until the measure function first runs; setHtml checks them for that
     * reason.
     */
    private YogaMeasureMode widthMode, heightMode;
    /**
     * The last width and height constraints Yoga passed to the measure function, in pixels.
     */
    public float fatherWidth;
    public float fatherHeight;


    /**
     * An immutable-by-convention snapshot of the node's state, sent from layout to the view. It is
     * also the target type that config maps are converted into.
     */
    public static class HtmlTextUpdate {
        public String html;
        public float imageWidth = -1, imageHeight = -1;
        public float fontSize = -1;
        public String fontColor;
        public YogaMeasureMode widthMode, heightMode;
        public int maxLines = -1;
        public float fatherWidth;
        public float fatherHeight;

        public HtmlTextUpdate() {
        }

        /**
         * The parameter order is fatherHeight, then fatherWidth, and every caller here passes them
         * in that order.
         */
        public HtmlTextUpdate(String html, float imageWidth, float imageHeight, float fontSize, String fontColor,
                              YogaMeasureMode widthMode, YogaMeasureMode heightMode, float fatherHeight, float fatherWidth, int maxLines) {
            this.html = html;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.fontSize = fontSize;
            this.fontColor = fontColor;
            this.widthMode = widthMode;
            this.heightMode = heightMode;
            this.fatherHeight = fatherHeight;
            this.fatherWidth = fatherWidth;
            this.maxLines = maxLines;
        }
    }

    public WrapContentShadowNode() {
        super();
        // Without a measure function, Yoga would give this leaf node no content size.
        setMeasureFunction(TEXT_MEASURE_FUNCTION);
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        // A fresh snapshot is built on each collection, so later field changes do not alter one
        // already queued.
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines));
    }

    @ReactProp(name = "config")
    public void setConfig(ReadableMap map) {
        // Only the image size, font size, font color and maxLines are copied; any html or mode
        // values in the map are ignored.
        HtmlTextUpdate config = ReactNativeJson.convertToPOJO(map, HtmlTextUpdate.class);
        imageWidth = config.imageWidth;
        imageHeight = config.imageHeight;
        fontSize = config.fontSize;
        fontColor = config.fontColor;
        maxLines = config.maxLines;
        markUpdated();
    }

    @ReactProp(name = "html")
    public void setHtml(String html) {
        // Re-measures only when the text changed and a measure pass has already recorded both
        // modes. The very first html set, before any layout, skips this block.
        if (!StringUtil.equals(html, this.html)&widthMode != null & heightMode
                != null) {
            HtmlTextView tv = new HtmlTextView(getThemedContext());
            tv.setHtml(new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines), false);
            // Maps Yoga modes to Android specs: UNDEFINED becomes UNSPECIFIED, EXACTLY stays
            // EXACTLY, and AT_MOST stays AT_MOST.
            int widthSpec = widthMode == YogaMeasureMode.UNDEFINED ? View.MeasureSpec.UNSPECIFIED :
                    (widthMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY :
                            View.MeasureSpec.AT_MOST);
            int heightSpec = heightMode == YogaMeasureMode.UNDEFINED ? View.MeasureSpec.UNSPECIFIED
                    : (heightMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY :
                    View.MeasureSpec.AT_MOST);

            // Reuses the constraints from the last measure pass, truncated to int; for example,
            // 320.7 becomes 320.
            tv.measure(View.MeasureSpec.makeMeasureSpec((int) fatherWidth, widthSpec), View.MeasureSpec.makeMeasureSpec((int) fatherHeight, heightSpec));
            //重新设置view的height和width
            WritableNativeMap writableNativeMap=new WritableNativeMap();
            // Measured pixels are divided by density because setHeight takes density-independent
            // units. For example, 90 px at density 3 becomes 30.0.
            writableNativeMap.putDouble("height",tv.getMeasuredHeight()/getThemedContext().getResources().getDisplayMetrics().density);
            setHeight(DynamicFromMap.create(writableNativeMap,"height"));
            //再重新设置一下width
            WritableNativeMap writableNativeMap2=new WritableNativeMap();
            writableNativeMap2.putDouble("width",tv.getMeasuredWidth()/getThemedContext().getResources().getDisplayMetrics().density);
            setWidth(DynamicFromMap.create(writableNativeMap2,"width"));

        }
        // The text is stored whether or not the block ran, so the next call compares against it.
        this.html = html;
        markUpdated();
    }

    private final YogaMeasureFunction TEXT_MEASURE_FUNCTION = new YogaMeasureFunction() {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                            YogaMeasureMode heightMode) {
            // Create a TextView to determine the size for the layout
            HtmlTextView tv = new HtmlTextView(getThemedContext());
            // Records Yoga's modes and sizes so that setHtml can later measure against the same
            // constraints.
            WrapContentShadowNode.this.widthMode = widthMode;
            WrapContentShadowNode.this.heightMode = heightMode;
            WrapContentShadowNode.this.fatherHeight = height;
            WrapContentShadowNode.this.fatherWidth = width;

            // fatherHeight and fatherWidth were just assigned from height and width, so the
            // snapshot matches this pass.
            tv.setHtml(new HtmlTextUpdate(html, imageWidth, imageHeight, fontSize, fontColor, widthMode, heightMode, fatherHeight, fatherWidth, maxLines), false);

            // Map the Yoga measure modes to Android measure spec modes
            int widthSpec = widthMode == YogaMeasureMode.UNDEFINED ? View.MeasureSpec.UNSPECIFIED :
                    (widthMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY :
                            View.MeasureSpec.AT_MOST);
            int heightSpec = heightMode == YogaMeasureMode.UNDEFINED ? View.MeasureSpec.UNSPECIFIED
                    : (heightMode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY :
                    View.MeasureSpec.AT_MOST);

            // An undefined Yoga dimension arrives as NaN, which casts to 0; an UNSPECIFIED spec
            // ignores that size anyway.
            tv.measure(View.MeasureSpec.makeMeasureSpec((int) width, widthSpec), View.MeasureSpec.makeMeasureSpec((int) height, heightSpec));

            // Returns raw pixel sizes packed into the long that Yoga expects.
            return YogaMeasureOutput.make(tv.getMeasuredWidth(), tv.getMeasuredHeight());
        }
    };
}
