/*
 * Keeps ctrip_common.db in step with a copy bundled as the raw resource ctrip_common.
 * upgradeDatabase reads a flag in the "CommonDB" shared preferences, keyed by the app's inner
 * version code. While that flag is missing or true, the bundled file is copied over the on-disk
 * one and the flag is then set to false, so the copy happens once per version. A failed copy
 * deletes the partial file and leaves the flag true, so the next upgradeDatabase call retries.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.basebusiness.R;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonDataBaseHandler extends DatabaseHandler {
    public static final String GET_COMMON_DB_HANDLER = "common/db/getDatabaseHandler";
    public static final String KCommonDBName = "ctrip_common.db";

    public CommonDataBaseHandler(DbManage.DBType type, String fileName) {
        super(type, fileName);
    }

    /**
     * Uses the same path rule as writeCommonDB: the app's database path on API 16 and above,
     * otherwise a file under DBToolsUtil.DB_PATH.
     */
    private void deleteCommonDB() {
        File db_file;
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            db_file = FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
        } else {
            db_file = new File(new StringBuilder(DBToolsUtil.DB_PATH).append("/ctrip_common.db").toString());
        }
        if (db_file != null && db_file.exists()) {
            db_file.delete();
        }
    }

    /**
     * Only IOException is caught; any other exception from the copy propagates, and the flag is
     * not saved.
     */
    private boolean initCommonDB() {
        boolean result = true;
        try {
            writeCommonDB();
            saveStatus();
        } catch (IOException e) {
            e.printStackTrace();
            deleteCommonDB();
            result = false;
        }
        return result;
    }

    /**
     * Defaults to true, so a version with no stored flag needs a copy.
     */
    private boolean isNeedDBCopy() {
        return FoundationContextHolder.getApplication().getSharedPreferences("CommonDB", Context.MODE_PRIVATE).getBoolean("CommonDBCopy_" + AppInfoConfig.getAppInnerVersionCode(), true);
    }

    private void saveStatus() {
        SharedPreferences preferences = FoundationContextHolder.getApplication().getSharedPreferences("CommonDB", Context.MODE_PRIVATE);
        String key = "CommonDBCopy_" + AppInfoConfig.getAppInnerVersionCode();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        // commit writes synchronously, so the flag is stored before upgradeDatabase returns.
        editor.commit();
    }

    private void writeCommonDB() throws IOException {
        File db_file;
        BufferedInputStream buf = null;
        FileOutputStream fs = null;
        if (DeviceUtil.getSDKVersionInt() >= 16) {
            db_file = FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
        } else {
            db_file = new File(new StringBuilder(DBToolsUtil.DB_PATH).append("/ctrip_common.db").toString());
        }
        if (db_file != null && db_file.exists()) {
            db_file.delete();
        }
        if (db_file != null && !db_file.exists()) {
            // The DB_Common instance is closed before its file is replaced.
            DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Common).close();
            try {
                InputStream raw = FoundationContextHolder.getApplication().getResources().openRawResource(R.raw.ctrip_common);
                buf = new BufferedInputStream(raw);
                fs = new FileOutputStream(db_file);
                // Copies in 8 KB chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = buf.read(buffer)) != -1) {
                    fs.write(buffer, 0, len);
                }
            } finally {
                if (buf != null) {
                    buf.close();
                }
                if (fs != null) {
                    fs.close();
                }
            }
        }
    }

    @Override
    public boolean cleanDatabaseCache(Context context) {
        return super.cleanDatabaseCache(context);
    }

    @Override
    public boolean upgradeDatabase(Context context) {
        if (isNeedDBCopy()) {
            return initCommonDB();
        }
        return true;
    }
}
