/*
 * Turns the HTML of a WrapContentShadowNode.HtmlTextUpdate into the text of a TextView. A caller
 * gets a builder from from(update), sets options through the chained setters, and calls into()
 * last. into() parses the HTML and draws every image with the placeholder, or with the error
 * drawable when no placeholder is set. It wraps images and links in tap handlers that call the
 * listeners, then applies font size, colour, line limit and selectability to the view.
 */
package ctrip.android.reactnative.views.richtext;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.views.htmltext.WrapContentShadowNode;
import ctrip.foundation.util.StringUtil;

/**
 * Shows HTML in a TextView: links and images become tappable, images show the placeholder
 * drawable, and the update's font size, colour and line limit apply.
 */
public class RichText {
    private final WrapContentShadowNode.HtmlTextUpdate update;
    private boolean autoFix = true;
    private OnImageClickListener imageClickListener;
    private OnURLClickListener urlClickListener;
    private Drawable errorImage;
    private Drawable placeHolder;

    private RichText(WrapContentShadowNode.HtmlTextUpdate update) {
        this.update = update;
    }

    public static RichText from(WrapContentShadowNode.HtmlTextUpdate update) {
        return new RichText(update);
    }

    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public RichText urlClick(OnURLClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    public RichText error(Drawable drawable) {
        this.errorImage = drawable;
        return this;
    }

    public RichText placeHolder(Drawable drawable) {
        this.placeHolder = drawable;
        return this;
    }

    public void into(TextView textView, boolean selectable, int maxLines) {
        // The placeholder is used first, then the error drawable. With neither, the image getter
        // returns null for every image.
        final Drawable image = placeHolder != null ? placeHolder : errorImage;
        // A null html renders as empty text.
        String html = update.html == null ? "" : update.html;
        Spannable spanned = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (image == null) return null;
                // Each image gets a new drawable from the constant state, so setting bounds on one
                // image does not resize the others that share the source drawable.
                Drawable d = image.getConstantState() != null ? image.getConstantState().newDrawable() : image;
                // Width and height come from the update when positive, otherwise from the
                // drawable's intrinsic size, floored at 1. For example, imageWidth 0 with an
                // intrinsic width of -1 gives a width of 1.
                int w = update.imageWidth > 0 ? (int) update.imageWidth : Math.max(d.getIntrinsicWidth(), 1);
                int h = update.imageHeight > 0 ? (int) update.imageHeight : Math.max(d.getIntrinsicHeight(), 1);
                d.setBounds(0, 0, w, h);
                return d;
            }
        }, null));
        final List<String> imageUrls = new ArrayList<>();
        for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            // position is the image's index in the order getSpans returns the spans. The listener
            // receives the whole list, which is complete before any tap can happen.
            final int position = imageUrls.size();
            imageUrls.add(span.getSource());
            // The image span stays in place. A ClickableSpan over the same range makes it respond
            // to taps through LinkMovementMethod.
            spanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (imageClickListener != null) imageClickListener.imageClicked(imageUrls, position);
                }
            }, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            // The parsed link span is removed first, so its range holds only the replacement that
            // consults the listener.
            spanned.removeSpan(span);
            spanned.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    // The default link handling runs only when no listener is set or the listener
                    // returns false. A listener that returns true for a link it handled stops that
                    // default.
                    if (urlClickListener == null || !urlClickListener.urlClicked(getURL())) super.onClick(widget);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The size is in dp, and 0 or a negative value keeps the TextView's current size.
        if (update.fontSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, update.fontSize);
        if (!StringUtil.emptyOrNull(update.fontColor)) {
            try {
                textView.setTextColor(Color.parseColor(update.fontColor));
            } catch (IllegalArgumentException ignored) {
                // a colour the page wrote wrong keeps the default
            }
        }
        // A maxLines of 0 or less leaves the current line limit unchanged.
        if (maxLines > 0) textView.setMaxLines(maxLines);
        textView.setTextIsSelectable(selectable);
        textView.setText(spanned);
        // Without LinkMovementMethod, the clickable image and link spans would receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
