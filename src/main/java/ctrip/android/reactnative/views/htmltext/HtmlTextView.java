/*
 * A TextView that shows HTML rendered by RichText and reports image and link taps to JavaScript as
 * events through the UIManager's EventDispatcher. setHtml registers this view as both the
 * image-click and URL-click listener, so RichText calls back into imageClicked and urlClicked. The
 * view must be built with a ThemedReactContext, because init casts its context to that type.
 * Scroll requests are swallowed so the text stays where it was laid out.
 */
package ctrip.android.reactnative.views.htmltext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnImageClickEvent;
import ctrip.android.reactnative.events.OnUrlClickEvent;
import ctrip.android.reactnative.views.richtext.OnImageClickListener;
import ctrip.android.reactnative.views.richtext.OnURLClickListener;
import ctrip.android.reactnative.views.richtext.RichText;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * 设置文本view，包含图片点击事件。
 */
public class HtmlTextView extends TextView implements OnImageClickListener, OnURLClickListener {

    private EventDispatcher eventDispatcher;
    private HtmlTextManager.Config config;
    private Drawable drawable_2;

    public HtmlTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextColor(Color.BLACK);
        // The cast throws ClassCastException for any other context; WrapContentShadowNode supplies
        // getThemedContext().
        eventDispatcher =
                ((ThemedReactContext) getContext())
                        .getCatalystInstance()
                        .getNativeModule(UIManagerModule.class)
                        .getEventDispatcher();
        // The same loading drawable serves as both placeholder and error image in setHtml.
        drawable_2 = this.getContext().getResources().getDrawable(R.drawable.loading_01);
    }

    @Override
    public void imageClicked(List<String> imageUrlList, int position) {

        // An event is sent only when the list is non-empty and the URL at position is non-empty.
        // For example, with ["a.png", ""] and position 1, nothing is dispatched.
        if (imageUrlList.size() > 0 && !StringUtil.isEmpty(imageUrlList.get(position))) {
            String url = imageUrlList.get(position);
            // getId() holds the React tag, so JavaScript routes the event to this component
            // instance.
            eventDispatcher.dispatchEvent(new OnImageClickEvent(getId(), url));

        }


    }


    @Override
    public boolean urlClicked(String url) {
        eventDispatcher.dispatchEvent(new OnUrlClickEvent(getId(), url));
        return true;
    }

    /**
     * Ignores every scroll request, including those TextView issues on its own, so the content
     * stays at offset zero.
     */
    @Override
    public void scrollTo(int x, int y) {
        // disable text scroll...
    }

    /**
     * Turns off RichText's autoFix and caps the rendered text at htmlTextUpdate.maxLines, where
     * the default is -1.
     */
    public void setHtml(WrapContentShadowNode.HtmlTextUpdate htmlTextUpdate, boolean selectable) {
        RichText.from(htmlTextUpdate)
                .autoFix(false)
                .imageClick(this)
                .urlClick(this)
                .error(drawable_2)
                .placeHolder(drawable_2)
                .into(this, selectable, htmlTextUpdate.maxLines);
    }

    public void set(HtmlTextManager.Config config) {
        this.config = config;
    }


}
