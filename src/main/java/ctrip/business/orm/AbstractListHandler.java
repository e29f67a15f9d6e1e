/*
 * Turns every row of a cursor into one object through the subclass's mapRow and collects them in
 * order. handleFromCursor owns the cursor: it walks it once from the first row, then closes it
 * whether mapping succeeds or fails. Subclasses supply only per-row mapping and must not move or
 * close the cursor themselves.
 */
package ctrip.business.orm;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 集合

 *

 * @param <T>
 */
public abstract class AbstractListHandler<T> implements ResultSetHandler<ArrayList<T>> {

    private static final String TAG = "AbstractListHandler";

    /**
     * 游标转化成对应的对象

     *

     * @param cursor   游标
     * @param clss     对应的对象
     * @param classInfo 对象注解信息
     * @return
     */
    abstract protected T mapRow(Cursor cursor, Class<?> clss, ClassInfo classInfo) throws SqliteException;

    @Override
    public ArrayList<T> handleFromCursor(Cursor cursor, Class<?> clazz, ClassInfo mClassInfo) throws SqliteException {
        ArrayList<T> rows = new ArrayList<T>();
        // A null cursor yields an empty list, never null.
        if (cursor == null) {
            return rows;
        }
        try {
            cursor.moveToFirst();
            int count = cursor.getCount();
            // The loop ends once moveToNext steps past the last row, where position equals count;
            // with 3 rows it maps positions 0, 1 and 2, then stops at 3.
            while (cursor.getPosition() != count) {
            	rows.add(mapRow(cursor, clazz, mClassInfo));
                cursor.moveToNext();
            }
        } catch (SqliteException e) {
            e.printStackTrace();
            // Only SqliteException is caught and rewrapped here; other exceptions from mapRow
            // propagate unchanged.
            throw new SqliteException(e);
        } finally {
            // Closing in finally means the caller gets a closed cursor back on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
