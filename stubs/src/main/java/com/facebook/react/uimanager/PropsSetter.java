// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): calls
// the @ReactProp setters of a view manager or a shadow node for the properties JS sent.
package com.facebook.react.uimanager;

import android.graphics.Color;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

final class PropsSetter {
    private PropsSetter() {
    }

    /** target is the manager (setter takes view and value) or the shadow node (setter takes value). */
    static void apply(Object target, Object view, ReadableMap props) {
        if (props == null) return;
        ReadableMapKeySetIterator it = props.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            // Setters are found by scanning every public method for each key, and only @ReactProp
            // is honoured; React Native also applies @ReactPropGroup setters.
            for (Method m : target.getClass().getMethods()) {
                ReactProp prop = m.getAnnotation(ReactProp.class);
                int valueIndex = view == null ? 0 : 1;
                if (prop == null || !prop.name().equals(key) || m.getParameterTypes().length != valueIndex + 1) continue;
                Object value = convert(prop, m.getParameterTypes()[valueIndex], props, key);
                try {
                    if (view == null) m.invoke(target, value);
                    else m.invoke(target, view, value);
                } catch (Exception e) {
                    throw new RuntimeException("Error while updating property '" + key + "' of " + target.getClass().getSimpleName(), e);
                }
            }
        }
    }

    private static Object convert(ReactProp prop, Class<?> type, ReadableMap props, String key) {
        boolean isNull = props.isNull(key);
        if (type == Dynamic.class) return DynamicFromMap.create(props, key);
        if (type == boolean.class || type == Boolean.class) return isNull ? (type == Boolean.class ? null : prop.defaultBoolean()) : props.getBoolean(key);
        if (type == int.class || type == Integer.class) {
            if (isNull) return type == Integer.class ? null : prop.defaultInt();
            // Color strings are parsed here, whereas React Native's converter takes no strings
            // because JS turns colors into numbers first.
            if ("Color".equals(prop.customType()) && props.getType(key) == com.facebook.react.bridge.ReadableType.String) {
                return Color.parseColor(props.getString(key));
            }
            return (int) props.getDouble(key);
        }
        if (type == float.class || type == Float.class) return isNull ? (type == Float.class ? null : prop.defaultFloat()) : (float) props.getDouble(key);
        if (type == double.class || type == Double.class) return isNull ? (type == Double.class ? null : prop.defaultDouble()) : props.getDouble(key);
        if (type == String.class) return isNull ? null : props.getString(key);
        if (type == ReadableMap.class) return isNull ? null : props.getMap(key);
        if (type == ReadableArray.class) return isNull ? null : props.getArray(key);
        throw new IllegalArgumentException("Unsupported property type " + type + " for " + key);
    }
}
