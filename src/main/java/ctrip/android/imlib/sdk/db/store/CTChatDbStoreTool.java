/*
 * Gives instance-method access to the CTChatDbStore singleton's helper, sessions, read handler and
 * user id. Each call goes through CTChatDbStore.instance() again, so results follow the latest
 * initDbStore or close.
 */
package ctrip.android.imlib.sdk.db.store;

import android.os.Handler;

import ctrip.android.imlib.sdk.db.dao.DaoSession;

public class CTChatDbStoreTool {

    public CTChatSQLiteOpenHelper getOpenHelper() {
        return CTChatDbStore.instance().getOpenHelper();
    }

    public DaoSession getOpenReadableDb() {
        return CTChatDbStore.instance().openReadableDb();
    }

    public DaoSession getOpenWritableDb() {
        return CTChatDbStore.instance().openWritableDb();
    }

    public Handler getReadDbHandler() {
        return CTChatDbStore.instance().getReadDbHandler();
    }

    public String getUserId() {
        return CTChatDbStore.instance().getLoginUserId();
    }

}
