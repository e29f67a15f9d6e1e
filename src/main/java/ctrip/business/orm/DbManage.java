/*
 * Static registry that hands out one cached DB per DBType. setContext or the first
 * getInstance(Context, DBType) stores the application context; configDB maps a type to a file
 * name; newInstance builds a DB from that name and caches it. getInstance reuses the cached DB,
 * creating one on first use. All state is static and shared across callers.
 */
package ctrip.business.orm;

import android.content.Context;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库常用操作类
 *
 */
public class DbManage {

  /**
   * 数据库版本
   */
  private static final String VER = "1.0.0";

  /**
   * 数据库句柄
   */
  private static Map<DBType, DB> dbHandlerMap = new HashMap<DBType, DB>();

  /**
   * Filled by configDB and read by newInstance and by DB's type-based constructor.
   */
  private static Map<DBType, String> dbFileMap = new HashMap<DBType, String>();

  /**
   * 此项目的应用上下文
   */
  private static Context context;

  public enum DBType {
    ctripTrainInfo,
    ctripHotelInfo,
    DB_Hotel,//hotel data
    DB_Hotel_Business,//hotel business data
    DB_Flight,
    DB_Train,
    DB_Destination,
    DB_Schedule,
    DB_Payment,
    DB_Common
  }

  /**
   * 关闭所有的数据库
   */
  public static synchronized void closeAllDB() {

    // Closed DB objects stay in the map, so later getInstance calls return them.
    for (DBType dbType : dbHandlerMap.keySet()) {
      DB db = dbHandlerMap.get(dbType);
      if (db != null) {
        db.close();
      }
    }
  }

  public synchronized static void configDB(DBType dbType, String DBFilename) {
    // A null or empty name is ignored, keeping any earlier mapping.
    if (DBFilename != null && DBFilename.length() > 0) {
      dbFileMap.put(dbType, DBFilename);
    }
  }

  public static Map<DBType, String> getDBFileNameMap() {
    return dbFileMap;
  }

  public static Map<DBType, DB> getDBHandlerMap() {
    return dbHandlerMap;
  }


  public synchronized static DB getInstance(Context context, DBType dbType) {
    // Only the first context given here is kept; later ones are ignored.
    if (DbManage.context == null) {
      DbManage.context = context.getApplicationContext();
    }

    DB db = dbHandlerMap.get(dbType);
    if (db == null) {
      try {
        db = DbManage.newInstance(dbType);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
    // Returns null if creating the DB threw.
    return db;
  }

  /**
   * 获取数据库操作类
   *
   * @return
   */
  public synchronized static DB getInstance(DBType dbType) {
    if (context == null) {
      try {
        // Without a stored context, this logs a stack trace and returns null instead of throwing.
        throw new Exception("Need to call setContext(Context) before using this API.");
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return getInstance(context, dbType);
  }

  public static String getVersion() {
    return VER;
  }


  public synchronized static DB newInstance(DBType dbType) {
    DB db = null;
    try {
      String DBFilename = dbFileMap.get(dbType);
      // Only DB_Common gets a default file name; other unconfigured types pass a null name on.
      if (StringUtil.isEmpty(DBFilename) && dbType.equals(DBType.DB_Common)) {
        DBFilename = "ctrip_common.db";
      }
      db = new DB(context, DBFilename);
      // Replaces any cached DB for this type.
      dbHandlerMap.put(dbType, db);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return db;
  }

  /**
   * 为此项目设置一个应用上下文，必须设置上下文才能对数据库进行操作
   *
   * @param context
   */
  public synchronized static void setContext(Context context) {
    // Both branches assign, so the most recent call always wins.
    if (DbManage.context == null) {
      DbManage.context = context.getApplicationContext();
    } else {
      DbManage.context = context.getApplicationContext();
    }
  }

}
