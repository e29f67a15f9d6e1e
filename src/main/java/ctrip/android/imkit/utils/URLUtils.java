/*
 * Turns plain chat text into a TextView with tappable link spans. The two change methods scan the
 * message with regexes and wrap each match in an HttpURLSpan or a TelURLSpan, tagged with a "url:"
 * or "tel:" prefix. They then install LinkTextViewMovementMethod so that taps reach the spans. On
 * a tap, HttpURLSpan strips its prefix and hands the address to ChatH5Util.openUrl, while
 * TelURLSpan strips its prefix and goes through creatTelDialog, which asks for confirmation before
 * opening the dialer. isNetUrl is a separate check for http or https addresses.
 */
package ctrip.android.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.widget.chat.LinkTextViewMovementMethod;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtils {


    private static class TelURLSpan extends ClickableSpan {

        private String number;
        private int color;

        private TelURLSpan(String number, int color) {
            this.number = number;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {

            // Removes the "tel:" prefix added in changeHttpOrTelURLView. The field itself is
            // overwritten, so later clicks see the bare number and skip this branch.
            if (!TextUtils.isEmpty(number) && number.startsWith("tel:")) {
                number = number.substring(4);
            }
            // Nothing appears when the widget's context is not an Activity; see creatTelDialog.
            creatTelDialog(widget.getContext(), number);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in the color given at construction, underlined, instead of the
            // default link color.
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }


    public static class HttpURLSpan extends ClickableSpan {

        private String jumpURL;
        private int color;

        private HttpURLSpan(String jumpURL, int color) {
            this.jumpURL = jumpURL;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {

            // Strips the "url:" prefix added by the change methods, overwriting the field for
            // later clicks.
            if (!TextUtils.isEmpty(jumpURL) && jumpURL.startsWith("url:")) {
                jumpURL = jumpURL.substring(4);
            }

            if (!TextUtils.isEmpty(jumpURL) && jumpURL.length() >= 3
                    && jumpURL.substring(0, 3).equalsIgnoreCase("www")) {
                jumpURL = "http://" + jumpURL;
            }

            ChatH5Util.openUrl(widget.getContext(), jumpURL, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }


    /**
     * 替换链接
     */
    public static void changeHttpOrTelURLView(TextView mContentView, String message) {

        if (message == null) {
            message = "";
        }

        SpannableString spannableString = new SpannableString(message);
        // Any run of five or more digits counts as a phone number. For example, "call 12345" links
        // "12345", but "1234" stays plain.
        Pattern phone = Pattern.compile("\\d{5}(\\d)*");
        Pattern urlPattern = Pattern.compile("([H|h][T|t][T|t][P|p][S|s]?|[W|w]{3}\\.)[^ ]*");

        Matcher mtc = phone.matcher(message);
        Matcher mchr = urlPattern.matcher(message);

        String group;
        int lastMatchEnd = 0;
        boolean isUrl = false;

        // Each search resumes one character past the previous match end, skipping the space that
        // ended it. The bound check keeps find from being given an index past the end of the text.
        while (lastMatchEnd < message.length() && mchr.find(lastMatchEnd)) {
            group = message.substring(mchr.start(), mchr.end());
            spannableString.setSpan(new HttpURLSpan("url:" + group, Color.parseColor("#167ffa")), mchr.start(), mchr.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastMatchEnd = mchr.end() + 1;
            isUrl = true;
        }

        // Phone numbers are linked only when no URL was found, so digits inside a link never get a
        // second span. lastMatchEnd is still 0 at this point.
        if (!isUrl) {

            while (lastMatchEnd < message.length() && mtc.find(lastMatchEnd)) {
                group = message.substring(mtc.start(), mtc.end());
                spannableString.setSpan(new TelURLSpan("tel:" + group, Color.parseColor("#167ffa")), mtc.start(), mtc.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastMatchEnd = mtc.end() + 1;
            }

        }


        // A movement method is what lets taps reach the ClickableSpans; without one the spans are
        // only drawn.
        mContentView.setText(spannableString);
        mContentView.setMovementMethod(LinkTextViewMovementMethod.getInstance());
    }

    /**
     * Runs the same URL pass as changeHttpOrTelURLView, but with white links and no phone-number
     * detection.
     */
    public static void changeHttpURLView(TextView mContentView, String message) {

        if (message == null) {
            message = "";
        }

        SpannableString spannableString = new SpannableString(message);
        Pattern urlPattern = Pattern.compile("([H|h][T|t][T|t][P|p][S|s]?|[W|w]{3}\\.)[^ ]*");
        Matcher mchr = urlPattern.matcher(message);

        String group;
        int lastMatchEnd = 0;

        while (lastMatchEnd < message.length() && mchr.find(lastMatchEnd)) {
            group = message.substring(mchr.start(), mchr.end());
            spannableString.setSpan(new HttpURLSpan("url:" + group, Color.WHITE), mchr.start(), mchr.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastMatchEnd = mchr.end() + 1;
        }

        mContentView.setText(spannableString);
        mContentView.setMovementMethod(LinkTextViewMovementMethod.getInstance());
    }


    public static boolean isNetUrl(String netUrl) {

        if (TextUtils.isEmpty(netUrl)) {
            return false;
        }
        return netUrl.trim().startsWith("http://") || netUrl.trim().startsWith("https://");
    }

    /**
     * Only an Activity context gets the confirmation dialog; any other context returns without
     * showing anything. The first listener only logs the cancel event. The second opens the dialer
     * with the number filled in, since ACTION_DIAL does not place the call, and then logs the call
     * event.
     */
    private static void creatTelDialog(final Context context, final String number) {

        if (context instanceof Activity) {
            DialogUtils.showNoticeDialog(context, "确认拨打电话：" + number, "拨打", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_im_didcancel");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    CtripActionLogUtil.logCode("c_im_didcall");
                }
            });
        }

    }
}
