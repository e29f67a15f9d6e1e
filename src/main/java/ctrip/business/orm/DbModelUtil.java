/*
 * Reads bean values through the ClassInfo column map and writes beans to the table of the same
 * name. Rows are replaced whole, and the id column selects which rows to delete.
 */
package ctrip.business.orm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a bean's values by column and writes beans to their table.
 */
public class DbModelUtil {

    public static Map<String, Object> getPropMap(ClassInfo classInfo, Object bean) throws SqliteException {
        Map<String, Object> props = new LinkedHashMap<>();
        try {
            // Keys follow the ClassInfo field order, and each value is read straight from its
            // field.
            for (FieldInfo f : classInfo.fields.values()) props.put(f.columnName, f.get(bean));
        } catch (IllegalAccessException e) {
            throw new SqliteException(e);
        }
        return props;
    }

    /** The bean's values leaving out nulls and the default zero or false of primitive fields. */
    public static Map<String, Object> getPropMapFilterDefalut(ClassInfo classInfo, Object bean) throws SqliteException {
        Map<String, Object> props = getPropMap(classInfo, bean);
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : props.entrySet()) {
            Object v = e.getValue();
            // Numbers are compared as doubles, so 0, 0L and 0.0 all count as defaults, and so does
            // a boxed field that holds zero.
            if (v == null || (v instanceof Number && ((Number) v).doubleValue() == 0) || Boolean.FALSE.equals(v)) continue;
            result.put(e.getKey(), v);
        }
        return result;
    }

    public static void saveOrUpdate(SQLiteDatabase db, ClassInfo classInfo, Object model) throws SqliteException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> e : getPropMap(classInfo, model).entrySet()) {
            Object v = e.getValue();
            // Nulls become SQL NULL and booleans become 1 or 0. Every other value is stored as its
            // toString text.
            if (v == null) values.putNull(e.getKey());
            else if (v instanceof Boolean) values.put(e.getKey(), (Boolean) v ? 1 : 0);
            else if (v instanceof Number) values.put(e.getKey(), v.toString());
            else values.put(e.getKey(), v.toString());
        }
        // replace inserts the row or, when a unique key conflicts, replaces it. A result of -1
        // signals failure.
        if (db.replace(classInfo.mTableName, null, values) < 0) {
            throw new SqliteException("Could not save into " + classInfo.mTableName);
        }
    }

    public static int delete(SQLiteDatabase db, ClassInfo classInfo, Object model) throws SqliteException {
        FieldInfo id = classInfo.getIdField();
        if (id == null) throw new SqliteException(classInfo.mTableName + " has no id field");
        try {
            // Rows match on the text of the bean's id, so an id of 5 deletes the rows whose id is
            // "5". The return value is the number of rows deleted.
            return db.delete(classInfo.mTableName, "id = ?", new String[]{String.valueOf(id.get(model))});
        } catch (IllegalAccessException e) {
            throw new SqliteException(e);
        }
    }
}
