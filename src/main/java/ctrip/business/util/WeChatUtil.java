package ctrip.business.util;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * Whether the app was woken from WeChat for a business (pay, ...): the mark is kept per business
 * in the app's preferences.
 */
public class WeChatUtil {
    private static final String PREFS = "wechat_mark";

    public enum WeChatBussinessType {
        Pay
    }

    public static boolean hasWeChatMark(WeChatBussinessType type) {
        Context context = FoundationContextHolder.getContext();
        if (context == null || type == null) {
            return false;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(type.name(), false);
    }
}
