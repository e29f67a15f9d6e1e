/*
 * Holds one process-wide handle to the chat SQLite database, plus a background thread for reads.
 * initDbStore must run first. It closes any earlier helper, records the context and user id,
 * builds a new open helper through upgradeDatabase and replaces the read HandlerThread.
 * openReadableDb and openWritableDb then wrap the helper's database in a new greenDAO session on
 * each call, and they throw if no helper exists. close releases the helper and clears the recorded
 * login state, but the read thread keeps running.
 */
package ctrip.android.imlib.sdk.db.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.db.dao.DaoMaster;
import ctrip.android.imlib.sdk.db.dao.DaoSession;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.manager.IMLoginManager;

import org.greenrobot.greendao.query.QueryBuilder;

public class CTChatDbStore {

    /**
     * Volatile, so the double-checked locking in instance() cannot publish a partly built object.
     */
    private static volatile CTChatDbStore dbStore = null;
    private IMLogger logger = IMLogger.getLogger(CTChatDbStore.class);
    private CTChatSQLiteOpenHelper openHelper;
    private Context context = null;
    /**
     * An empty string means no user is set up; close puts it back to empty.
     */
    private String loginUserId = "";

    private HandlerThread readDbThread;
    private Handler readDbHandler;

    private CTChatDbStore() {
    }

    public static CTChatDbStore instance() {
        if (dbStore == null) {
            synchronized (CTChatDbStore.class) {
                if (dbStore == null) {
                    dbStore = new CTChatDbStore();
                }
            }
        }
        return dbStore;
    }

    /**
     * A null helper means initDbStore has not run, or close has cleared it since, so this logs and
     * throws instead of letting a session be built.
     */
    private void isInitOk() {
        if (openHelper == null) {
            logger.e("CTChatDbStore#isInit not success or start,cause by openHelper is null");
            throw new RuntimeException("CTChatDbStore#isInit not success or start,cause by openHelper is null");
        }
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            context = null;
            loginUserId = "";
        }
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public CTChatSQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public Handler getReadDbHandler() {
        return readDbHandler;
    }

    public synchronized void initDbStore(Context context, String userId) {
        logger.i("DB init & loginUserId:" + userId);
        if (context == null || userId.isEmpty()) {
            throw new RuntimeException("#CTChatDbStore# initDbStore exception : login userid is null !");
        }
        // Closing first releases any earlier helper and resets context and loginUserId, so after a
        // previous init the check below sees cleared fields and rebuilds.
        close();
        if (this.context != context || this.loginUserId != userId) {
            this.context = context;
            this.loginUserId = userId;

            upgradeDatabase();
            // read thread
            if (readDbThread != null) {
                // quitSafely lets messages already due on the old looper finish before it stops; a
                // new thread and handler then take its place.
                readDbThread.quitSafely();
            }
            readDbThread = new HandlerThread("CTChatDbStoreThread");
            readDbThread.start();
            readDbHandler = new Handler(readDbThread.getLooper());
        }
    }

    public synchronized DaoSession openReadableDb() {
        isInitOk();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        // The static QueryBuilder flags are only ever switched on here and never back off, so they
        // then apply to every later query.
        if (IMSDK.getSDKOptions().enableLog) {
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        }
        return daoSession;
    }

    public synchronized DaoSession openWritableDb() {
        isInitOk();
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        DaoSession session = new DaoMaster(sqLiteDatabase).newSession();
        if (IMSDK.getSDKOptions().enableLog) {
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        }
        return session;
    }

    public void upgradeDatabase() {
        logger.i("upgradeDatabase in...");
        String uid = null;
        IMLoginInfo loginInfo = IMLoginManager.instance().currentLoginInfo();
        if (loginInfo != null) {
            uid = loginInfo.getUidForDB();
        }
        // The file name comes from the current login info, not from the userId passed to
        // initDbStore. With no login info, uid stays null and the name becomes CTChat2_null.db.
        openHelper = new CTChatSQLiteOpenHelper(IMSDK.getContext(), "CTChat2_" + uid + ".db", null);
        logger.i("upgradeDatabase out... & openHelper = " + openHelper);
    }
    
}
