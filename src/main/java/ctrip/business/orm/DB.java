package ctrip.business.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类

 *

 */
public class DB {
    /**
     * TAG
     */
    private static final String TAG = "DbManage";

    /**
     * 用于数据缓存的池，防止重复解析注解信息
     */
    private static Map<Class<?>, ClassInfo> mapSqlModel = new HashMap<Class<?>, ClassInfo>();

    private static Context context;

    private DBHelper dbHelper = null;


    public DB(Context context, DbManage.DBType dbType) {
        this.context = context;
        String DBFileName = DbManage.getDBFileNameMap().get(dbType);
        dbHelper = DBHelper.getInstant(context, DBFileName);
    }

    public DB(Context context, String DBFileName) {
        this.context = context;
        dbHelper = DBHelper.getInstant(context, DBFileName);
    }

    /**
     * 拼对应的对象，主要是设此对象的主键值

     *

     * @param clazz
     * @param id
     * @param <T>
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private <T> T createBeanSetId(Class<T> clazz, long id) throws IllegalAccessException, InstantiationException {
        T t = clazz.newInstance();
        ClassInfo classInfo = getClassInfo(clazz);
        FieldInfo idField = classInfo.getIdField();
        idField.field.setAccessible(true);
        idField.field.setLong(t, id);
        return t;
    }

    /**
     * 根据匹配响应的类进行保存数据的操作
     *
     * @param <T>
     * @param cursor
     * @param clazz
     * @param classInfo
     * @param handle
     * @return
     */
    private <T> T loadResultSetByHandle(Cursor cursor, Class<?> clazz, ClassInfo classInfo,
                                        ResultSetHandler<T> handle) throws SqliteException {
        if (null == cursor) {
            throw new SqliteException("参数cursor为null");
        }
        if (!(handle instanceof ListMapHandler) && null == classInfo) {
            throw new SqliteException("参数tableInfo为null");
        }
        return handle.handleFromCursor(cursor, clazz, classInfo);
    }

    /**
     * 选择语句

     *
     * @param sql
     * @param selectionArgs 占位值，已进行样式处理
     * @return
     */
    private Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }


    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 根据sql语句和绑定参数进行查询数据库中相应的行数

     *

     * @param sqlName
     * @param bindsParams sql语句中的绑定参数
     * @return
     */
    public int countByBindsParams(String sqlName, Map<String, Object> bindsParams) throws SqliteException {

        List<Count> list = (List<Count>) selectListByBindsParams(sqlName, Count.class, bindsParams);
        if (null != list && !list.isEmpty()) {
            return list.get(0).count;
        } else {
            return 0;
        }
    }

    /**
     * 事务删除
     *
     * @param model
     * @return void
     */
    public void deleteInTx(final Object model) throws SqliteException {
        doInOneTx(new IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                deleteNoTx(db, model);
            }
        });
    }

    /**
     * 非事务删除，需要db传入自己的事务
     *
     * @param db
     * @param model
     * @return int
     */
    public int deleteNoTx(SQLiteDatabase db, Object model) throws SqliteException {
        if (model == null) {
            LogUtil.d(TAG, "the model or id is null");
            throw new SqliteException("输入参数model为null");
        }
        ClassInfo classInfo = getClassInfo(model.getClass());

        return DbModelUtil.delete(db, classInfo, model);
    }

    /**
     * 在一个事务中批量执行操作
     *
     * @param iDoInTx
     * @return void
     */
    public synchronized void doInOneTx(IDoInTx iDoInTx) throws SqliteException {
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        db.beginTransaction();
        try {
            iDoInTx.doInTx(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new SqliteException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**

     * 执行数据库事务

     */
    public interface IDoInTx {
        /**

         * 在事务中批量执行的代码，请将批量操作写在此方法里.

         * <p>

         * 该方法中抛出的异常会抛到doInOneTx方法的调用者

         * @param db
         * @return void
         */
        public void doInTx(SQLiteDatabase db) throws SqliteException;
    }

    /**
     * 非事务执行sql语句
     *
     * @param sql
     */
    public boolean excuteBySql(SQLiteDatabase db, String sql) {
        if (sql == null || sql.length() == 0 || db == null) {
            LogUtil.d(TAG, "the bind params is null or empty");
            return false;
        }
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 事务执行sql语句，参数以JavaBean的形式
     *
     * @return boolean
     */
    public boolean excuteBySqlAndBeanInTx(final String sqlName, final Object bean) throws SqliteException {

        doInOneTx(new IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                excuteBySqlAndBeanNoTx(db, sqlName, bean);
            }
        });
        return true;
    }

    /**
     * 非事务执行sql语句，参数以JavaBean的形式,需要db传入自己的事务

     *
     * @param db
     * @param sqlName
     * @param bean
     * @return boolean
     * @throws
     */
    public boolean excuteBySqlAndBeanNoTx(SQLiteDatabase db, String sqlName, Object bean) throws SqliteException {
        if (bean == null) {
            LogUtil.d(TAG, "the bean is null ");
        }
        String sqlString = SqlStatmentUtils.getSqlByName(context, sqlName);
        sqlString = SqlStatmentUtils.replaceSelectionArgsFromSql(sqlString, DbModelUtil
                .getPropMap(getClassInfo(bean.getClass()), bean));
        db.execSQL(sqlString); // 执行sql语句
        return true;
    }

    /**
     * 事务执行sql语句，,参数以map的形式

     *
     * @param sqlName
     * @param params
     * @return boolean
     * @throws
     */
    public boolean excuteBySqlAndMapInTx(final String sqlName, final Map<String, Object> params) throws SqliteException {
        doInOneTx(new IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                excuteBySqlAndMapNoTx(db, sqlName, params);
            }
        });
        return true;
    }

    /**
     * 非事务执行sql语句，,参数以map的形式

     *
     * @param db
     * @param sqlName
     * @param params
     * @return boolean
     * @throws
     */
    public boolean excuteBySqlAndMapNoTx(SQLiteDatabase db, String sqlName, Map<String, Object> params) throws SqliteException {
        String sqlString = SqlStatmentUtils.getSqlByName(context, sqlName);
        db.execSQL(SqlStatmentUtils.replaceSelectionArgsFromSql(sqlString, params)); // 执行sql语句
        return true;
    }

    /**
     * 根据对询的id构造model，向数据库中查询

     *
     * @param clss
     * @param id
     * @param <T>
     * @return
     * @throws SqliteException
     */
    public <T> T getBeanById(Class<T> clss, long id) throws SqliteException {

        try {
            T result = createBeanSetId(clss, id);
            List<T> list = (List<T>) selectListByBean(result);
            if (list.size() > 0) {
                return list.get(0);
            } else {
                throw new SqliteException("此id[" + id + "]没有查询到结果");
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new SqliteException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new SqliteException(e);
        }
    }

    /**
     * 根据主键值的集合，构造并查询主键值为集合中对应的行 <br/>
     * 1)需要用到在sql语句中使用id IN(?)查询；<br/>
     * 2)查询语句请写在xml文件中，这里只放占位符”?“（占位符只可以放一个，多了查不出来数据）；<br/>
     * 3)请将要查询的主键集合放到sqlValues中。
     *
     * @param sqlName
     * @param
     * @return
     * @throws SqliteException
     * @throws
     */
    public <T> T getBeanByIds(String sqlName, Class<T> clss, Map<String, Object> sqlValues) throws SqliteException {
        try {
            List<T> list;
            list = (List<T>) selectListByBindsParams(sqlName, clss, sqlValues);
            if (list.size() > 0) {
                return list.get(0);
            } else {
                throw new SqliteException("此ids集合[" + sqlValues.toString() + "]没有查询到结果");
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new SqliteException(e);
        }
    }

    public ClassInfo getClassInfo(Class<?> clss) {
        synchronized (mapSqlModel) {
            ClassInfo classInfo = mapSqlModel.get(clss);
            if (classInfo == null) {
                classInfo = new ClassInfo(clss);
                mapSqlModel.put(clss, classInfo);
            }
            return classInfo;
        }
    }

    /**
     * sql语句中的参数以？的样式书写，且已经做了参数代入，可执行sql语句进行查询
     *
     * @param sql
     * @return
     */
    public <T> ArrayList<T> queryBySql(String sql) throws SqliteException {
        if (sql == null || sql.length() == 0) {
            LogUtil.d(TAG, "the bind params is null or empty");
            throw new SqliteException("sql or classType is null");
        }
        Cursor cursor = rawQuery(dbHelper.getReadableDatabase(), sql, null);
        return loadResultSetByHandle(cursor, new ArrayList<T>().getClass(), null, new ListMapHandler());
    }

    /**
     * 事务插入或更新
     *
     * @param
     * @return void
     */
    public void saveInTx(Object model) throws SqliteException {
        final Object tempModel = model;
        doInOneTx(new IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                saveNoTx(db, tempModel);
            }
        });
    }

    /**
     * 非事务插入或更新，需要db传入自己的事务
     *
     * @param db
     * @param model
     * @return void
     */
    public void saveNoTx(SQLiteDatabase db, Object model) throws SqliteException {
        DbModelUtil.saveOrUpdate(db, getClassInfo(model.getClass()), model);
    }

    /**
     * 选择所有数据库表中数据
     *
     * @param classType
     * @return
     */
    public <T> ArrayList<T> selectAll(Class<T> classType) throws SqliteException {
        // 获取可读数据库，并对参数进行封装
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 获取此类(classType)的会话和表名
        ClassInfo classInfo = getClassInfo(classType);
        if (TextUtils.isEmpty(classInfo.mTableName)) {
            throw new SqliteException("此类(" + classType.getName() + ")对应的表名为空！");
        }

        // 做条件查询
        String sql = "select * from " + classInfo.mTableName;
        Cursor cursor = rawQuery(db, sql, null);

        // 根据需要的查询类型进行转换成对应的类型
        return loadResultSetByHandle(cursor, classType, classInfo, new ListBeanHandler<T>());
    }

    /**
     * <b>根据JavaBean进行查询。</b>
     * <p/>
     * 如果JavaBean是通过反射获取的Java内置的基本类型数据类型，则将其值的空隙用'%'代替，并以“like”方式查询(JavaBean的值想要模糊查询，请将相应的值设置为空)；
     * 如果JavaBean是通过反射获取的非Java内置的基本数据类型数据类型，则按照对象从数据库中取一个值；<br/>
     * <p/>
     *
     * @param model
     * @return
     */
    public <T> ArrayList<T> selectListByBean(T model) throws SqliteException {
        Class clss;
        if (model == null) {
            LogUtil.d(TAG, "the bean is null");
            throw new SqliteException("参数bean为null");
        } else {
            clss = model.getClass();
        }
        // 获取可读数据库，并对参数进行封装
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 获取此类(classType)的会话和表名
        ClassInfo classInfo = getClassInfo(clss);
        if (TextUtils.isEmpty(classInfo.mTableName)) {
            throw new SqliteException("此类(" + clss.getName() + ")对应的表名为空！");
        }

        // 将不是null的值的属性值名称和prop放到List中
        Map props = DbModelUtil.getPropMapFilterDefalut(classInfo, model);

        // 做条件查询
        StringBuffer sqlBuufer = new StringBuffer("select * from " + classInfo.mTableName);

        // 添加where语句
        String sql = SqlStatmentUtils.appendWhereStatment(sqlBuufer, props);
        Cursor cursor = rawQuery(db, sql, null);

        // 根据需要的查询类型进行转换成对应的类型
        return loadResultSetByHandle(cursor, clss, classInfo, new ListBeanHandler<T>());
    }

    /**
     * sql生成的业务模式请使用此方法查询，如查询﻿城市/接口 等代表的表数据库
     *
     * @param sqlName
     * @param bindsParams
     * @return
     */
    public <T> ArrayList<T> selectListByBindsParams(String sqlName, Class<T> classType, Map<String, Object> bindsParams) throws SqliteException {
        // 获取可读数据库，并对参数进行封装
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 获取xml配置的sql语句
        String sqlString = SqlStatmentUtils.getSqlByName(context, sqlName);
        // 替换为sqlString
        if (bindsParams != null && !bindsParams.isEmpty()) {
            sqlString = SqlStatmentUtils.replaceSelectionArgsFromSql(sqlString, bindsParams);
        }
        // 做条件查询
        Cursor cursor = rawQuery(db, sqlString, null);
        // 根据需要的查询类型进行转换成对应的类型
        return ReflectionUtils.isSubclassOf(classType, AbstractMap.class) ? loadResultSetByHandle(cursor, classType,
                null, new ListMapHandler()) : loadResultSetByHandle(cursor, classType, getClassInfo(classType),
                new ListBeanHandler<T>());
    }

    /**
     * sql生成的业务模式请使用此方法查询，如查询﻿城市/接口 等代表的表数据库
     *
     * @param classType
     * @param bindsParams
     * @param sqlString
     * @return
     */
    public <T> ArrayList<T> selectListByBindsParamsWithSqlString(Class<T> classType, Map<String, Object> bindsParams, String sqlString) throws SqliteException {
        // 获取可读数据库，并对参数进行封装
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 替换为sqlString
        if (bindsParams != null && !bindsParams.isEmpty()) {
            sqlString = SqlStatmentUtils.replaceSelectionArgsFromSql(sqlString, bindsParams);
        }
        // 做条件查询
        Cursor cursor = rawQuery(db, sqlString, null);
        // 根据需要的查询类型进行转换成对应的类型
        return ReflectionUtils.isSubclassOf(classType, AbstractMap.class) ? loadResultSetByHandle(cursor, classType,
                null, new ListMapHandler()) : loadResultSetByHandle(cursor, classType, getClassInfo(classType),
                new ListBeanHandler<T>());
    }

    /**
     * sql生成的业务模式请使用此方法查询，如查询﻿城市/接口 等代表的表数据库 bean封装选择语句和参数
     *
     * @param sqlName
     * @param bean
     * @return
     */
    public <T> ArrayList<T> selectListBySqlAndBean(String sqlName, Class<T> classType, Object bean)
            throws SqliteException {
        if (bean == null) {
            LogUtil.d(TAG, "the bean is null");
            throw new SqliteException("参数bean为null");
        }
        return selectListByBindsParams(sqlName, classType, DbModelUtil.getPropMap(getClassInfo(bean.getClass()), bean));
    }

    /**
     * sql生成的业务模式请使用此方法查询，如查询﻿城市/接口 等代表的表数据库 bean封装选择语句和参数
     *
     * @param classType
     * @param bean
     * @return
     */
    public <T> ArrayList<T> selectListBySqlAndBeanWithSqlString(Class<T> classType, Object bean, String sqlString)
            throws SqliteException {
        if (bean == null) {
            LogUtil.d(TAG, "the bean is null");
            throw new SqliteException("参数bean为null");
        }
        return selectListByBindsParamsWithSqlString(classType, DbModelUtil.getPropMap(getClassInfo(bean.getClass()), bean), sqlString);
    }

    /**
     * 事务修改
     *
     * @return void
     */
    public void updateInTx(Object model) throws SqliteException {
        final Object tempModel = model;
        doInOneTx(new IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                updateNoTx(db, tempModel);
            }
        });
    }

    /**
     * 非事务修改，需要db传入自己的事务

     *
     * @param db
     * @param model
     * @return void
     */
    public void updateNoTx(SQLiteDatabase db, Object model) throws SqliteException {
        DbModelUtil.saveOrUpdate(db, getClassInfo(model.getClass()), model);
    }
}
