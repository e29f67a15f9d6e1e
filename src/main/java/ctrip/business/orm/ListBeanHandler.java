package ctrip.business.orm;

import android.database.Cursor;

/**
 * Reads each row into a new bean, setting the fields whose names match the columns.
 */
public class ListBeanHandler<T> extends AbstractListHandler<T> {
    @Override
    @SuppressWarnings("unchecked")
    protected T mapRow(Cursor cursor, Class<?> clss, ClassInfo classInfo) throws SqliteException {
        try {
            T bean = (T) clss.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                FieldInfo fieldInfo = classInfo.getField(cursor.getColumnName(i));
                if (fieldInfo != null && !cursor.isNull(i)) fieldInfo.setFromCursor(bean, cursor, i);
            }
            return bean;
        } catch (Exception e) {
            throw new SqliteException(e);
        }
    }
}
