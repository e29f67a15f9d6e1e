/*
 * Wraps Gson to turn JSON text into objects, turn objects into JSON text, check whether a string
 * parses as JSON, and pretty-print JSON. Both fromJson paths return null when the input is empty
 * or Gson fails; the failure is logged first. Every object-to-JSON path ends in the builder-taking
 * toJson. That method returns "{}" for a null source, and "[]" or "{}" when Gson throws. The other
 * toJson overloads only choose which GsonBuilder options to switch on before they delegate: null
 * serialization, version filtering, date format and Expose-only fields.
 */
package com.ctrip.ct.corpfoundation.utils;

import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getName();

    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss SSS";

    public static final double SINCE_VERSION_10 = 1.0d;
    public static final double SINCE_VERSION_11 = 1.1d;
    public static final double SINCE_VERSION_12 = 1.2d;
    /**
     * Constant: EMPTY_JSON_ARRAY = "[]".
     */
    public static final String EMPTY_JSON_ARRAY = "[]";

    /**
     * Constant: EMPTY_JSON = "{}".
     */
    public static final String EMPTY_JSON = "{}";

    public static final boolean DEFAULT_EXCLUDES_FIELDS_WITHOUT_EXPOSE = false;

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    /**
     * A null or empty json returns null before any Gson is built. Any exception from Gson, whether
     * bad syntax or a type mismatch, is logged and also gives null, so a caller gets the same
     * result for bad input as for absent input.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken, String datePattern) {
        T o = null;
        if (!TextUtils.isEmpty(json)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            if (!TextUtils.isEmpty(datePattern)) {
            }
            Gson gson = gsonBuilder.create();
            try {
                o = gson.fromJson(json, typeToken.getType());
            } catch (Exception e) {
                CorpLog.e(TAG, e.toString());
            }
        }
        return o;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null);
    }

    /**
     * Same flow as the TypeToken variant, but the target is a plain Class. That works for
     * non-generic types; a generic target such as List<Foo> needs the TypeToken overload to keep
     * its element type.
     */
    public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
        T o = null;
        if (!TextUtils.isEmpty(json)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            if (!TextUtils.isEmpty(datePattern)) {
            }
            Gson gson = gsonBuilder.create();
            try {
                o = gson.fromJson(json, clazz);
            } catch (Exception e) {
                CorpLog.e(TAG, e.toString());
            }
        }
        return o;
    }

    /**
     * Validity is decided only by whether Gson's JsonParser throws JsonParseException. Gson's
     * syntax exceptions are subclasses of it, so they count as invalid. Exceptions of any other
     * type propagate to the caller.
     */
    public static boolean isJson(String json) {
        boolean isJson = true;
        try {
            JsonParser parser = new JsonParser();
            parser.parse(json);
        } catch (JsonParseException e) {
            System.out.println("bad json: " + json);
            isJson = false;
        }
        return isJson;
    }

    /**
     * A String that already parses as JSON is returned unchanged, so {"a":1} is not serialized a
     * second time into the quoted text "{\"a\":1}". Any other value, including a String that does
     * not parse, goes through the Expose-flag overload with the flag off. A call whose argument
     * has static type String binds to toJson(String) instead, so this branch runs only for String
     * values typed as Object.
     */
    public static String toJson(Object src) {
        if (src instanceof String && isJson((String) src)) {
            return (String) src;
        } else {
            return toJson(src, false);
        }
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return toJson(src, typeOfSrc, false);
    }

    /**
     * A null src gives "{}" without touching Gson. A null builder means a default Gson. A null
     * typeOfSrc lets Gson use the runtime class. If Gson throws, collections, iterators,
     * enumerations and arrays fall back to "[]" and everything else to "{}". Callers therefore get
     * placeholder JSON instead of an exception.
     */
    public static String toJson(Object src, Type typeOfSrc, GsonBuilder builder) {
        String json = null;
        if (src == null) {
            json = EMPTY_JSON;
        } else {
            Gson gson = null;
            if (builder == null) {
                gson = new Gson();
            } else {
                gson = builder.create();
            }
            try {
                if (typeOfSrc == null) {
                    json = gson.toJson(src);
                } else {
                    json = gson.toJson(src, typeOfSrc);
                }
            } catch (Exception e) {
                CorpLog.e(TAG, e.toString());
                json = (src instanceof Collection || src instanceof Iterator || src instanceof Enumeration
                        || src.getClass().isArray()) ? EMPTY_JSON_ARRAY : EMPTY_JSON;
            }
        }
        return json;
    }

    public static String toJson(Object src, Type typeOfSrc, Double version) {
        return toJson(src, typeOfSrc, false, version, null, false);
    }

    public static String toJson(Object src, Type typeOfSrc, Double version, boolean excludesFieldsWithoutExpose) {
        return toJson(src, typeOfSrc, false, version, null, excludesFieldsWithoutExpose);
    }

    public static String toJson(Object src, Type typeOfSrc, boolean serializeNulls) {
        return toJson(src, typeOfSrc, serializeNulls, null, null, false);
    }

    public static String toJson(Object src, Type typeOfSrc, boolean serializeNulls, Double version, String datePattern,
                                boolean excludesFieldsWithoutExpose) {
        String json = null;
        if (src == null) {
            json = EMPTY_JSON;
        } else {
            GsonBuilder builder = new GsonBuilder();
            if (serializeNulls) {
                builder.serializeNulls();
            }
            if (version != null) {
                builder.setVersion(version);
            }
            if (TextUtils.isEmpty(datePattern)) {
                datePattern = DEFAULT_DATE_PATTERN;
            }
            builder.setDateFormat(datePattern);
            if (excludesFieldsWithoutExpose) {
                builder.excludeFieldsWithoutExposeAnnotation();
            }
            json = toJson(src, typeOfSrc, builder);
        }
        return json;
    }

    public static String toJson(Object src, boolean excludesFieldsWithoutExpose) {
        return toJson(src, null, false, null, null, excludesFieldsWithoutExpose);
    }

    /**
     * Java overload resolution picks this method over toJson(Object) whenever the argument's
     * static type is String. It re-parses the text and prints it with indentation, and returns
     * null if the text does not parse.
     */
    public static String toJson(String json) {
        String reFormatJson = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.setPrettyPrinting().create();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(json);
            reFormatJson = gson.toJson(jsonElement);
        } catch (JsonParseException e) {
            CorpLog.e(TAG, e.toString());
        }
        return reFormatJson;
    }

}
