/*
 * Ties a bean field to the column that shares its name. ClassInfo builds these, DbModelUtil reads
 * values through get, and ListBeanHandler fills beans through setFromCursor.
 */
package ctrip.business.orm;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * One field of a bean that maps to the column of the same name.
 */
public class FieldInfo {
    public final Field field;
    public final String columnName;

    FieldInfo(Field field) {
        this.field = field;
        this.columnName = field.getName();
        // Access is switched on here so that private fields can be read and set.
        field.setAccessible(true);
    }

    Object get(Object bean) throws IllegalAccessException {
        return field.get(bean);
    }

    void setFromCursor(Object bean, Cursor cursor, int column) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Booleans read any nonzero integer as true. A field type not listed here keeps its
        // current value.
        if (type == int.class || type == Integer.class) field.set(bean, cursor.getInt(column));
        else if (type == long.class || type == Long.class) field.set(bean, cursor.getLong(column));
        else if (type == double.class || type == Double.class) field.set(bean, cursor.getDouble(column));
        else if (type == float.class || type == Float.class) field.set(bean, cursor.getFloat(column));
        else if (type == boolean.class || type == Boolean.class) field.set(bean, cursor.getInt(column) != 0);
        else if (type == String.class) field.set(bean, cursor.getString(column));
    }
}
