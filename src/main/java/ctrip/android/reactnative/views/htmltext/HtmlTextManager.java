/*
 * Registers the native view behind the JavaScript name "CRNHtmlText". It pairs each HtmlTextView
 * with a WrapContentShadowNode that measures the HTML during layout. The shadow node hands each
 * HtmlTextUpdate snapshot to updateExtraData, which renders it into the on-screen view. The
 * manager also exports the direct events that the view dispatches back to JavaScript.
 */
package ctrip.android.reactnative.views.htmltext;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class HtmlTextManager extends BaseViewManager<HtmlTextView, WrapContentShadowNode> {

    /**
     * Holds default image dimensions; HtmlTextView.set accepts one of these.
     */
    public static class Config{
        public float imageDefaultWidth;
        public float imageDefaultHeight;
    }

    @Override
    public WrapContentShadowNode createShadowNodeInstance() {
        return new WrapContentShadowNode();
    }

    @Override
    protected HtmlTextView createViewInstance(ThemedReactContext context) {
        return new HtmlTextView(context);
    }

    /**
     * 导出对外提供的事件（必要！）
     *
     * @return 返回值为Map<String, Map<String,String>>类型
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each native event name maps to a registrationName of the same text, so JavaScript
        // receives it through a prop named, for example, onUrlClick.
        return MapBuilder.of("onUrlClick", MapBuilder.of("registrationName", "onUrlClick"),
                "onImgClick", MapBuilder.of("registrationName", "onImgClick"),
                "onTextLayout", MapBuilder.of("registrationName", "onTextLayout"));
    }

    /**
     * 模块名。
     */
    @Override
    public String getName() {
        return "CRNHtmlText";
    }


    @Override
    public Class<? extends WrapContentShadowNode> getShadowNodeClass() {
        return WrapContentShadowNode.class;
    }


    @Override
    public void updateExtraData(final HtmlTextView htmlTextView, final Object updateData) {
        // Extra data of any other type is ignored.
        if( updateData instanceof WrapContentShadowNode.HtmlTextUpdate){
            // Rendering is posted to the view's message queue rather than run inline. The
            // on-screen view passes true for selectable, whereas the measuring copies in
            // WrapContentShadowNode pass false.
            htmlTextView.post(new Runnable() {
                @Override
                public void run() {
                    htmlTextView.setHtml((WrapContentShadowNode.HtmlTextUpdate) updateData, true);
                }
            });
        }
    }


}
