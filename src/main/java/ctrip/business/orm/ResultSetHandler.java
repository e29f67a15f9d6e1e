package ctrip.business.orm;

import android.database.Cursor;

/**
 * Turns the rows of a query into a result.
 */
public interface ResultSetHandler<T> {
    T handleFromCursor(Cursor cursor, Class<?> clazz, ClassInfo classInfo) throws SqliteException;
}
