/*
 * Wraps Gson for reading and writing JSON, with one shared builder setup: optional filtering to
 * @Expose fields, HTML escaping turned off, and custom DateTime adapters. Each fromJson and toJson
 * call builds a new Gson from createGsonBuilder. Only getDefaultGson caches an instance, created
 * once under a lock. DateTime values are written as a number of seconds. They are read back from
 * strings like "/Date(ms+hhmm)/", from several slash or dash date formats, or from a plain number.
 */
package com.ctrip.ibu.localization.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

/**
 * Json utility
 */
@SuppressWarnings("unused")
public class LocalizationJsonUtil {
    /**
     * Stays null until the first getDefaultGson call, and is read and written only while holding
     * sLockForDefaultGson.
     */
    @Nullable
    private static Gson sDefaultGson;
    private static final Object sLockForDefaultGson = new Object();

    private static GsonBuilder createGsonBuilder(boolean excludeFieldsWithoutExposeAnnotation) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (excludeFieldsWithoutExposeAnnotation) {
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonDeserializer());
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonSerializer());

        // 禁用 HTML 转义
        gsonBuilder.disableHtmlEscaping();
        return gsonBuilder;
    }

    /**
     * 提供一种可以传入 Gson 使用的方式
     * @param ignoreExpose 如果服务端没有与客户端约定好 参数@Expose 是否需要。可以在特殊情况下传 false。
     */
    public static <T> T fromJson(final Reader json, final Class<T> classOfT, boolean ignoreExpose) {
        // Unlike the String overloads, there is no empty-input check here; the Reader goes
        // straight to a newly built Gson.
        return createGsonBuilder(ignoreExpose).create().fromJson(json, classOfT);
    }


    public static <T> T fromJson(final Reader json, final Type typeOfT) {
        return fromJson(json, typeOfT, true);
    }

    private static <T> T fromJson(final Reader json, final Type typeOfT, boolean ignoreExpose) {
        return createGsonBuilder(ignoreExpose).create().<T>fromJson(json, typeOfT);
    }

    public static <T> T fromJson(final String json, final Class<T> classOfT) {
        return fromJson(json, classOfT, true);
    }

    @Nullable
    public static <T> T fromJson(final String json, final Class<T> classOfT, boolean ignoreExpose) {
        // A null or empty string yields null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return createGsonBuilder(ignoreExpose).create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(final String json, final Type typeOfT) {
        return fromJson(json, typeOfT, true);
    }

    @Nullable
    public static <T> T fromJson(final String json, final Type typeOfT, boolean ignoreExpose) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return createGsonBuilder(ignoreExpose).create().<T>fromJson(json, typeOfT);
    }


    public static Gson getDefaultGson() {
        synchronized (sLockForDefaultGson) {
            if (sDefaultGson == null) {
                sDefaultGson = createGsonBuilder(true).create();
            }
            return sDefaultGson;
        }
    }


    public static String toJson(Object obj) {
        return toJson(obj, true);
    }

    public static String toJson(Object obj, boolean ignoreExpose) {
        // A null object yields an empty string rather than the JSON text "null".
        if (obj == null) return "";

        return createGsonBuilder(ignoreExpose).create().toJson(obj);
    }

    private static class DateTimeJsonDeserializer implements JsonDeserializer<DateTime> {

        @Nullable
        private DateTime parseString(String jsonString) {
            // Group 1 takes the milliseconds, group 2 the sign and hours of the offset, group 3
            // the offset minutes, which are not used. For "/Date(1446345611000+0800)/", group 1 is
            // "1446345611000", so sec is 1446345611, and group 2 is "+08", so hour is 8.
            final Pattern datePattern = Pattern.compile("/Date\\((.*)([\\+-]\\d{2})(\\d{2})\\)/");
            Matcher matcher = datePattern.matcher(jsonString);
            if (matcher.find()) {
                long sec = Long.parseLong(matcher.group(1)) / 1000;
                // The plus sign is stripped and a minus sign is kept, so "-05" gives -5 and the
                // hours below are subtracted.
                int hour = Integer.parseInt(matcher.group(2).replaceFirst("\\+", ""));
                DateTime dt = LocalizationDateTimeUtil.getDateTime(sec);
                // Only whole offset hours are added, so an offset of +0530 adds 5 hours.
                dt = dt.plusHours(hour);
                return dt;
            } else if (jsonString.matches("^\\d{1,2}/\\d{1,2}/\\d{4} \\d{1,2}:\\d{1,2}:\\d{1,2}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "MM/dd/yyyy HH:mm:ss");
            } else if (jsonString.matches("^\\d{1,2}/\\d{1,2}/\\d{4}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "MM/dd/yyyy");
            } else if (jsonString.matches("^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "yyyy/MM/dd HH:mm:ss");
            } else if (jsonString.matches("^\\d{4}/\\d{1,2}/\\d{1,2}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "yyyy/MM/dd");
            } else if (jsonString.matches("^\\d{4}-\\d{1,2}-\\d{1,2}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "yyyy-MM-dd");
            } else if (jsonString.matches("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "yyyy-MM-dd HH:mm");
            } else if (jsonString.matches("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$")) {
                return LocalizationDateTimeUtil.getDateTime(jsonString, "yyyy-MM-dd HH:mm:ss");
            } else {
                // Returning null makes deserialize fall back to reading the value as a number.
                return null;
            }
        }

        /* (non-Javadoc)
         * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
         * parse date strings such as '/Date(1446345611000+0800)/' or 'yyyy-MM-dd HH:mm:ss';
         * otherwise read the value as a long and build the DateTime object from it.
         */
        @Override
        public DateTime deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx) {
            DateTime date;

            // A JSON number such as 1446345611 becomes the text "1446345611", which matches no
            // pattern, so it reaches the numeric path below.
            date = parseString(jsonElement.getAsString());
            if (date == null) {
                // The long goes to the same getDateTime(long) used for seconds in the /Date
                // branch. An unmatched non-numeric string makes getAsLong throw
                // NumberFormatException.
                date = LocalizationDateTimeUtil.getDateTime(jsonElement.getAsJsonPrimitive().getAsLong());
            }

            return date;
        }
    }

    private static class DateTimeJsonSerializer implements JsonSerializer<DateTime> {

        @Override
        public JsonElement serialize(DateTime dt, Type type, final JsonSerializationContext ctx) {
            // Writes the seconds from getDateTimeSeconds as a JSON number, the form the
            // deserializer's numeric fallback reads back.
            return new JsonPrimitive(Long.valueOf(LocalizationDateTimeUtil.getDateTimeSeconds(dt)));
        }
    }
}
