package com.ctrip.ct.corpfoundation.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Wraps a context so its resources resolve in the app's own language ("chs", "cht" or an ISO
 * language code), whatever the system language is.
 */
public class MyContextWrapper extends ContextWrapper {

    private Resources resources;

    public MyContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        return resources != null ? resources : super.getResources();
    }

    public static ContextWrapper wrap(Context context, String language) {
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale locale = toLocale(language);
        if (locale != null) {
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Only the resources come from the configuration context: the wrapper keeps the
                // given context as its base, so an activity still starts activities and shows
                // dialogs through it.
                config.setLocale(locale);
                MyContextWrapper wrapper = new MyContextWrapper(context);
                wrapper.resources = context.createConfigurationContext(config).getResources();
                return wrapper;
            } else {
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
        return new MyContextWrapper(context);
    }

    /** The application context in the current app language (Config.CURRENT_LANGUAGE). */
    public static ContextWrapper getContextWrapper() {
        return wrap(CorpContextHolder.getContext(), Config.CURRENT_LANGUAGE);
    }

    static Locale toLocale(String language) {
        if (language == null || language.length() == 0) {
            return null;
        }
        if ("chs".equalsIgnoreCase(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if ("cht".equalsIgnoreCase(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        return new Locale(language);
    }
}
