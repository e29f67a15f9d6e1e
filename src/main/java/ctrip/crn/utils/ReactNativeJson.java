/*
 * Copies data between React Native bridge maps and arrays and org.json, fastjson or plain Java
 * maps and lists, recursing into nested objects. Going to the bridge, putValue and
 * convertJsonToArray pick each value's bridge type from its Java class. Coming back,
 * convertMapToJson and convertArrayToJson switch on the type the bridge reports. Every number
 * crosses as a double in both directions. convertToPOJO chains convertMapToJson with fastjson
 * parsing.
 */
package ctrip.crn.utils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the maps handed to and from JS and JSON or Java objects.
 */
public class ReactNativeJson {

    public static WritableNativeMap convertJsonToMap(JSONObject json) {
        WritableNativeMap map = new WritableNativeMap();
        // A null source yields an empty map rather than null, so the result can be handed straight
        // to the bridge.
        if (json == null) return map;
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putValue(map, key, json.opt(key));
        }
        return map;
    }

    /** The same for a map, such as a fastjson object. */
    public static WritableNativeMap convertJsonToMap(Map<String, Object> json) {
        WritableNativeMap map = new WritableNativeMap();
        if (json == null) return map;
        for (Map.Entry<String, Object> e : json.entrySet()) putValue(map, e.getKey(), e.getValue());
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void putValue(WritableNativeMap map, String key, Object value) {
        // JSONObject.NULL is tested first because it is a non-null object that would otherwise
        // fall through to the string case. Numbers become doubles, so a long above 2^53 loses its
        // low digits.
        if (value == null || value == JSONObject.NULL) map.putNull(key);
        else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
        else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
        else if (value instanceof JSONObject) map.putMap(key, convertJsonToMap((JSONObject) value));
        else if (value instanceof Map) map.putMap(key, convertJsonToMap((Map<String, Object>) value));
        else if (value instanceof JSONArray) map.putArray(key, convertJsonToArray((JSONArray) value));
        else if (value instanceof List) map.putArray(key, convertJsonToArray(new JSONArray((List<?>) value)));
        else map.putString(key, value.toString());
    }

    public static WritableNativeArray convertJsonToArray(JSONArray json) {
        WritableNativeArray array = new WritableNativeArray();
        // Each element is read by index with opt and goes through the null, boolean, number,
        // object and array checks; values of any other class are pushed as strings.
        for (int i = 0; i < json.length(); i++) {
            Object value = json.opt(i);
            if (value == null || value == JSONObject.NULL) array.pushNull();
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value instanceof JSONObject) array.pushMap(convertJsonToMap((JSONObject) value));
            else if (value instanceof JSONArray) array.pushArray(convertJsonToArray((JSONArray) value));
            else array.pushString(value.toString());
        }
        return array;
    }

    public static JSONObject convertMapToJson(ReadableMap map) {
        if (map == null) return null;
        JSONObject json = new JSONObject();
        try {
            ReadableMapKeySetIterator it = map.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                // Each key is read with the getter for the type the bridge reports, and nested
                // maps and arrays recurse.
                switch (map.getType(key)) {
                    case Null: json.put(key, JSONObject.NULL); break;
                    case Boolean: json.put(key, map.getBoolean(key)); break;
                    case Number: json.put(key, map.getDouble(key)); break;
                    case String: json.put(key, map.getString(key)); break;
                    case Map: json.put(key, convertMapToJson(map.getMap(key))); break;
                    case Array: json.put(key, convertArrayToJson(map.getArray(key))); break;
                }
            }
        } catch (JSONException e) {
            // A JSONException from any depth, including one thrown by convertArrayToJson, discards
            // the whole object and returns null.
            return null;
        }
        return json;
    }

    /**
     * Unlike convertMapToJson, this lets a JSONException reach the caller; a nested map that fails
     * inside it is stored as null.
     */
    public static JSONArray convertArrayToJson(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null: json.put(JSONObject.NULL); break;
                case Boolean: json.put(array.getBoolean(i)); break;
                case Number: json.put(array.getDouble(i)); break;
                case String: json.put(array.getString(i)); break;
                case Map: json.put(convertMapToJson(array.getMap(i))); break;
                case Array: json.put(convertArrayToJson(array.getArray(i))); break;
            }
        }
        return json;
    }

    public static HashMap<String, Object> toHashMap(ReadableMap map) {
        // Null-safe wrappers over the bridge's own copies.
        return map == null ? null : map.toHashMap();
    }

    public static ArrayList<Object> toArrayList(ReadableArray array) {
        return array == null ? null : array.toArrayList();
    }

    /** The map read into an object of the class, matching keys to its fields; null for a null map. */
    public static <T> T convertToPOJO(ReadableMap map, Class<T> type) {
        // Goes through a JSON string so that fastjson matches keys to fields and converts each
        // double to the field's type.
        JSONObject json = convertMapToJson(map);
        return json == null ? null : JSON.parseObject(json.toString(), type);
    }
}
