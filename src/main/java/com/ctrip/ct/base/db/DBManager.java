package com.ctrip.ct.base.db;

import android.content.Context;

import ctrip.android.basebusiness.db.CommonDataBaseHandler;
import ctrip.business.orm.DbManage;

/**
 * The app's databases at start: the bundled common database (ctrip_common.db) is copied in once
 * per app version.
 */
public class DBManager {

    public static boolean doDatabaseUpgrade(Context context) {
        return new CommonDataBaseHandler(DbManage.DBType.DB_Common, CommonDataBaseHandler.KCommonDBName).upgradeDatabase(context);
    }
}
