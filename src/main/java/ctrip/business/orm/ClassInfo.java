package ctrip.business.orm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a bean class maps to a table: the table is named after the class, each instance field is a
 * column of the same name, and the field "id" is the key.
 */
public class ClassInfo {
    public String mTableName;
    final Map<String, FieldInfo> fields = new LinkedHashMap<>();

    public ClassInfo(Class<?> clazz) {
        mTableName = clazz.getSimpleName();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                if (!fields.containsKey(f.getName())) fields.put(f.getName(), new FieldInfo(f));
            }
        }
    }

    public FieldInfo getIdField() {
        return fields.get("id");
    }

    FieldInfo getField(String columnName) {
        return fields.get(columnName);
    }
}
