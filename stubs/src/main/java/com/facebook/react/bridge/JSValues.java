// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the
// conversions shared by the map and array stand-ins; JS numbers are kept as doubles.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class JSValues {
    private JSValues() {
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof ReadableMap) return ReadableType.Map;
        if (value instanceof ReadableArray) return ReadableType.Array;
        throw new IllegalArgumentException("Not a JS value: " + value.getClass().getName());
    }

    /** Turns Java maps, lists, arrays and numbers into the values JS would hand over. */
    @SuppressWarnings("unchecked")
    static Object fromJava(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        // Every Number becomes a Double, so an int 3 is kept as 3.0.
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Character) return value.toString();
        if (value instanceof Map) return Arguments.makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return Arguments.makeNativeArray((List<Object>) value);
        if (value instanceof Object[]) return Arguments.makeNativeArray(java.util.Arrays.asList((Object[]) value));
        if (value instanceof Enum) return ((Enum<?>) value).name();
        return value.toString();
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    /**
     * A null read as String, ReadableMap or ReadableArray gives null; a null read as Boolean or
     * Double, or as any other type, throws UnexpectedNativeTypeException naming its JS type as
     * Null.
     */
    static <T> T cast(Object value, Class<T> type, String name) {
        if (value == null && type != Boolean.class && type != Double.class) {
            if (type == String.class || type == ReadableMap.class || type == ReadableArray.class) return null;
        }
        if (!type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " cannot be cast from "
                    + typeOf(value) + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    static void json(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            quote(sb, (String) value);
        } else if (value instanceof Double) {
            double d = (Double) value;
            // Whole numbers under 1e15 in size print without a fraction, so 3.0 is written as 3,
            // while 2.5 and NaN keep Double's own text.
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) sb.append((long) d);
            else sb.append(d);
        } else if (value instanceof ReadableNativeMap) {
            ((ReadableNativeMap) value).appendJson(sb);
        } else if (value instanceof ReadableNativeArray) {
            ((ReadableNativeArray) value).appendJson(sb);
        } else {
            sb.append(value);
        }
    }

    static HashMap<String, Object> toHashMap(Map<String, Object> values) {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) map.put(e.getKey(), toJava(e.getValue()));
        return map;
    }

    static ArrayList<Object> toArrayList(List<Object> values) {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : values) list.add(toJava(v));
        return list;
    }

    static ReadableMapKeySetIterator iterator(final Iterator<String> keys) {
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }
}
