package ctrip.android.pay.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.business.orm.DbManage;

/**
 * The payment database (ctrip_payment.db): banks, cards, texts and their data versions. The app
 * ships it in its assets; it is copied into the app's databases when the pay version it was copied
 * for is not this pay's version.
 */
public class PaymentDatabaseHandler extends DatabaseHandler {
    private static final String DB_NAME = "ctrip_payment.db";
    private static final String SP_NAME = "ctrip_payment_db";
    private static final String KEY_DB_VERSION = "payment_db_version";
    private static PaymentDatabaseHandler instance;

    private PaymentDatabaseHandler() {
        super(DbManage.DBType.DB_Payment, DB_NAME);
    }

    public static synchronized PaymentDatabaseHandler getInstance() {
        if (instance == null) {
            instance = new PaymentDatabaseHandler();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Forgets the version the database was copied for, so the next upgrade copies it again. */
    public void clearDBVersinFromSP() {
        prefs(CtripPayInit.INSTANCE.getApplication()).edit().remove(KEY_DB_VERSION).apply();
    }

    /** Copies the shipped database when missing or copied for another pay version; true when it is in place. */
    @Override
    public boolean upgradeDatabase(Context context) {
        String version = CtripPayInit.INSTANCE.getINNER_VERSION();
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists() && version.equals(prefs(context).getString(KEY_DB_VERSION, null))) {
            return true;
        }
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        InputStream asset;
        try {
            asset = context.getAssets().open(DB_NAME);
        } catch (IOException e) {
            // nothing was written: the database copied before stays in place
            return dbFile.exists();
        }
        try (InputStream in = asset; OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            dbFile.delete();
            return false;
        }
        prefs(context).edit().putString(KEY_DB_VERSION, version).apply();
        return true;
    }
}
