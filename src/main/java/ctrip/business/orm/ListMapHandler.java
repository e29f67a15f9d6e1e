/*
 * Turns a query cursor into a list of rows, each row a map from column name to that column's text,
 * and closes the cursor when done.
 */
package ctrip.business.orm;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads each row as a map of column name to the column's text.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListMapHandler implements ResultSetHandler<ArrayList> {
    @Override
    public ArrayList handleFromCursor(Cursor cursor, Class<?> clazz, ClassInfo classInfo) {
        ArrayList rows = new ArrayList();
        // A null cursor yields an empty list.
        if (cursor == null) return rows;
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // SQL NULL stays null in the map, and any other value is read as text.
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed even when reading throws, so this handler owns the cursor it
            // receives.
            cursor.close();
        }
        return rows;
    }
}
