/*
 * Keeps named sync flags as string values in a local table, one row per flag name, through a
 * single shared store instance. insertSyncFlag builds an entity from the name and value and then
 * upserts it. The existing row with that name is looked up on the readable database, and whether
 * one is found decides between update and insert on the writable one. syncFlagForName reads the
 * row back by name, and an empty name is ignored on both paths.
 */
package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.dao.SyncFlagDao;
import ctrip.android.imlib.sdk.db.entity.SyncFlag;

public class CTChatSyncFlagStore extends CTChatDbStoreTool {
    /**
     * Read without the lock in instance(); volatile makes the double-checked creation publish a
     * fully built object.
     */
    private static volatile CTChatSyncFlagStore syncFlagStore = null;

    private void insertSyncFlagWithEntity(SyncFlag sync) {
        if (sync != null) {
            try {
                SyncFlag sf = getOpenReadableDb().getSyncFlagDao().queryBuilder().where(SyncFlagDao.Properties.SyncFlagName.eq(sync.getSyncFlagName())).unique();
                SyncFlagDao dao = getOpenWritableDb().getSyncFlagDao();
                if (sf != null) {
                    // Copying the found row's id onto the new entity makes update overwrite that
                    // row instead of adding a second one with the same name.
                    sync.setId(sf.getId());
                    dao.update(sync);
                } else {
                    dao.insert(sync);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SyncFlag insertionRecordForSyncFlag(String syncFlagName, String value) {
        SyncFlag sync = null;
        if (!TextUtils.isEmpty(syncFlagName)) {
            sync = new SyncFlag();
            sync.setSyncFlagName(syncFlagName);
            sync.setSyncFlagValue(value);
        }
        return sync;
    }

    public static CTChatSyncFlagStore instance() {
        if (syncFlagStore == null) {
            synchronized (CTChatSyncFlagStore.class) {
                if (syncFlagStore == null) {
                    syncFlagStore = new CTChatSyncFlagStore();
                }
            }
        }
        return syncFlagStore;
    }

    public void insertSyncFlag(String syncFlagName, String syncFlagValue) {
        if (!TextUtils.isEmpty(syncFlagName)) {
            insertSyncFlagWithEntity(insertionRecordForSyncFlag(syncFlagName, syncFlagValue));
        }
    }

    public SyncFlag syncFlagForName(String syncFlagName) {
        SyncFlag result = null;
        if (!TextUtils.isEmpty(syncFlagName)) {
            try {
                result = getOpenReadableDb().getSyncFlagDao().queryBuilder().where(SyncFlagDao.Properties.SyncFlagName.eq(syncFlagName)).unique();
                if (result == null) {
                    result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
