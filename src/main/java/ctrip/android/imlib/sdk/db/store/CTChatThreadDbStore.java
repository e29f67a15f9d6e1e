/*
 * Maps thread records between the IMThreadInfo model and a Thread table keyed by the ThreadID
 * column, through a lazily created shared instance. Writes go through insertionRecordForThread,
 * which copies the model fields into an entity, and then insertThreadWithEntity, which looks up an
 * existing row by ThreadID and either updates it in place or inserts a new one. Reads query by
 * ThreadID or fetch every row, and each entity is turned back into a model with threadWithEntity.
 * Database errors are printed and swallowed, so callers get null or an unchanged table rather than
 * an exception.
 */
package ctrip.android.imlib.sdk.db.store;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.dao.ThreadDao;
import ctrip.android.imlib.sdk.db.entity.Thread;
import ctrip.android.imlib.sdk.model.IMThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class CTChatThreadDbStore extends CTChatDbStoreTool {
    private static CTChatThreadDbStore threadDbStore = null;

    private void insertThreadWithEntity(Thread thread) {
        if (thread != null) {
            try {
                // unique() returns null when no row has this ThreadID; several matching rows make
                // it throw, which lands in the catch and skips the write.
                Thread ct = getOpenReadableDb().getThreadDao().queryBuilder().where(ThreadDao.Properties.ThreadID.eq(thread.getThreadID())).unique();
                ThreadDao dao = getOpenWritableDb().getThreadDao();
                if (ct != null) {
                    thread.setId(ct.getId());
                    dao.update(thread);
                } else {
                    dao.insert(thread);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the model has no thread id, so insertThreadWithEntity then does nothing.
     * The entity's own id is left unset so that the upsert can fill it in.
     */
    private Thread insertionRecordForThread(IMThreadInfo threadInfo) {
        Thread thread = null;
        if (!TextUtils.isEmpty(threadInfo.getThreadId())) {
            thread = new Thread();
            thread.setThreadID(threadInfo.getThreadId());
            thread.setSubject(threadInfo.getSubject());
            thread.setNativeLink(threadInfo.getNativeLink());
            thread.setHybirdLink(threadInfo.getHybridLink());
            thread.setH5Link(threadInfo.getH5Link());
            thread.setExtend(threadInfo.getExtend());
        }
        return thread;
    }

    public static CTChatThreadDbStore instance() {
        if (threadDbStore == null) {
            synchronized (CTChatThreadDbStore.class) {
                if (threadDbStore == null) {
                    threadDbStore = new CTChatThreadDbStore();
                }
            }
        }
        return threadDbStore;
    }

    private IMThreadInfo threadWithEntity(Thread thread) {
        IMThreadInfo result = null;
        if (thread != null) {
            result = new IMThreadInfo();
            result.setThreadId(thread.getThreadID());
            result.setSubject(thread.getSubject());
            result.setNativeLink(thread.getNativeLink());
            result.setHybridLink(thread.getHybirdLink());
            result.setH5Link(thread.getH5Link());
            result.setExtend(thread.getExtend());
        }
        return result;
    }

    /**
     * Returns null if the query fails; otherwise the list holds one converted model per stored
     * row, in the order the query returns them.
     */
    public List<IMThreadInfo> allThreads() {
        List<IMThreadInfo> list = null;
        try {
            List<Thread> threadList = getOpenReadableDb().getThreadDao().queryBuilder().list();
            if (threadList != null) {
                list = new ArrayList();
                int size = threadList.size();
                int i = 0;
                while (i < size) {
                    IMThreadInfo threadInfo = threadWithEntity(threadList.get(i));
                    if (threadInfo != null) {
                        list.add(threadInfo);
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean containThread(IMThreadInfo threadInfo) {
        // True only when a row with this model's thread id can be read back; an empty id or a
        // failed query also gives false.
        return threadInfo != null && threadForId(threadInfo.getThreadId()) != null;
    }

    public void deleteAllThreads() {
        try {
            getOpenWritableDb().getThreadDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteThreadForId(String threadId) {
        if (!TextUtils.isEmpty(threadId)) {
            try {
                // Deletes by ThreadID with one bulk statement, without removing matching entities
                // from the DAO's identity scope.
                getOpenWritableDb().getThreadDao().queryBuilder().where(ThreadDao.Properties.ThreadID.eq(threadId)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void insertThread(IMThreadInfo threadInfo) {
        if (!TextUtils.isEmpty(threadInfo.getThreadId())) {
            insertThreadWithEntity(insertionRecordForThread(threadInfo));
        }
    }

    /**
     * Each element goes through the same per-row upsert, so a thread id that appears twice ends as
     * one row holding the later element's fields. Elements with an empty id are skipped.
     */
    public void insertThreads(List<IMThreadInfo> threadlist) {
        if (threadlist != null && threadlist.size() != 0) {
            int size = threadlist.size();
            for (int i = 0; i < size; i++) {
                insertThreadWithEntity(insertionRecordForThread(threadlist.get(i)));
            }
        }
    }

    public IMThreadInfo threadForId(String threadId) {
        IMThreadInfo threadInfo = null;
        if (!TextUtils.isEmpty(threadId)) {
            try {
                Thread thread = getOpenReadableDb().getThreadDao().queryBuilder().where(ThreadDao.Properties.ThreadID.eq(threadId)).unique();
                if (thread != null) {
                    threadInfo = threadWithEntity(thread);
                } else {
                    threadInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return threadInfo;
    }

    /**
     * Looks up each id in turn with threadForId and adds whatever it returns at the same position;
     * a null list gives null.
     */
    public List<IMThreadInfo> threadForIds(List<String> threadIds) {
        if (threadIds == null) {
            return null;
        }
        List<IMThreadInfo> result = new ArrayList();
        int size = threadIds.size();
        for (int i = 0; i < size; i++) {
            IMThreadInfo threadInfo = threadForId(threadIds.get(i));
            if (result == null) {
                return null;
            }
            result.add(threadInfo);
        }
        return result;
    }
}
