/*
 * Buffers key-usage records in memory, persists them to a local SQLite database in batches, and
 * keeps the time of the last upload. A single-thread executor runs every task that touches the
 * memory set or the usage table, one at a time in submission order; count and modelsForCount block
 * on their task's result. Each operation first waits on a latch until setUp has opened the
 * database and loaded the send statistic, so work submitted earlier is held until then.
 */
package com.ctrip.ibu.localization.shark.usage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ctrip.ibu.localization.dbcore.DatabaseMonitor;
import com.ctrip.ibu.localization.shark.dao.usage.SenderStatistic;
import com.ctrip.ibu.localization.shark.dao.usage.SharkUsage;
import com.ctrip.ibu.localization.shark.dao.usage.SharkUsageDao;
import com.ctrip.ibu.localization.shark.dao.usage.UsageDaoMaster;
import com.ctrip.ibu.localization.shark.dao.usage.UsageDaoSession;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UsageDataSet {
    private static final String SHARK_USAGE_DB = "SharkUsage.db";

    /**
     * Touched only inside tasks run on singleService's one thread, so the plain HashSet needs no
     * lock.
     */
    private final Set<SharkUsage> mMemoryCachedQueue = new HashSet<>();
    private UsageDaoSession mDaoSession;

    /**
     * Released by setUp; operations await it before using mDaoSession or senderStatistic.
     */
    private CountDownLatch mIsInited;

    private final ExecutorService singleService = Executors.newSingleThreadExecutor();

    private SenderStatistic senderStatistic;

    /**
     * The memory set is written out when it exceeds 50 entries, so the 51st distinct record
     * triggers one transaction for all 51.
     */
    private static final int DB_TRANSACTION_OFFSET = 50;

    private static class InstanceHolder {
        static UsageDataSet sInstance = new UsageDataSet();
    }

    private UsageDataSet()
    {
        mIsInited = new CountDownLatch(1);
    }

    public static UsageDataSet getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Opening the database and loading the statistic are each skipped when already done, so
     * repeated calls only count down an open latch. On an empty statistic table get(0) throws and
     * a fresh SenderStatistic is used; it is stored only by refreshSendedTimestamp.
     */
    public void setUp(Context context) {
        if(null == mDaoSession) {
            UsageDaoMaster.DevOpenHelper helper = new UsageDaoMaster.DevOpenHelper(context, SHARK_USAGE_DB, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            mDaoSession = new UsageDaoMaster(db).newSession();
        }

        if (null == senderStatistic) {
            try {
                senderStatistic = mDaoSession.getSenderStatisticDao().queryBuilder().list().get(0);
            } catch (Exception e) {
                senderStatistic = new SenderStatistic();
            }
        }
        mIsInited.countDown();
    }

    public void add(final SharkUsage usage) {
        singleService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsInited.await();

                    usage.setIsRecentlySended(false);
                    mMemoryCachedQueue.add(usage);
                    if (mMemoryCachedQueue.size() > DB_TRANSACTION_OFFSET) {
                        SharkUsageDao usageDao = mDaoSession.getSharkUsageDao();
                        DatabaseMonitor monitor = DatabaseMonitor.createTransactionPerformanceMonitor("i18n.shark.performance.sharkUsageAdd", mMemoryCachedQueue.size());
                        monitor.transactionBegin();
                        usageDao.insertOrReplaceInTx(mMemoryCachedQueue);
                        monitor.transactionEnd();
                        // Cleared only after the transaction returns, so an exception from
                        // insertOrReplaceInTx leaves the records buffered.
                        mMemoryCachedQueue.clear();
                    }
                } catch (InterruptedException e) {
                    Log.e("ibu.i18n.usage", e.getMessage());
                }
            }
        });
    }

    /**
     * Pending total is buffered records plus stored rows still marked unsent. On interruption or
     * task failure the result is 0.
     */
    public long count() {
        long count = 0L;
        try {
            Future<Long> future = singleService.submit(new Callable<Long>() {
                @Override
                public Long call() {
                    Long count = 0L;
                    try {
                        mIsInited.await();

                        count = (long) mMemoryCachedQueue.size();

                        count += mDaoSession.getSharkUsageDao().queryBuilder()
                                .where(SharkUsageDao.Properties.IsRecentlySended.eq(false))
                                .buildCount()
                                .count();
                        return count;
                    } catch (InterruptedException e) {
                        Log.e("ibu.i18n.usage", e.getMessage());
                    }
                    return count;
                }
            });
            count = future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("ibu.i18n.usage", e.getMessage());
        }
        return count;
    }

    /**
     * Runs asynchronously. It marks each given record sent and upserts them in one transaction, so
     * stored rows remain but drop out of count and modelsForCount. It then removes them from the
     * memory set.
     */
    public void flush(final Set<SharkUsage> usages) {
        singleService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsInited.await();
                    for (SharkUsage usage : usages) {
                        usage.setIsRecentlySended(true);
                    }

                    DatabaseMonitor monitor = DatabaseMonitor.createTransactionPerformanceMonitor("SharkUsageClear", usages.size());
                    monitor.transactionBegin();
                    mDaoSession.getSharkUsageDao().insertOrReplaceInTx(usages);
                    monitor.transactionEnd();
                    mMemoryCachedQueue.removeAll(usages);
                } catch (InterruptedException e) {
                    Log.e("ibu.i18n.usage", e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the executor. It is synchronized with
     * refreshSendedTimestamp so the statistic is not read mid-update, and returns 0 if
     * interrupted.
     */
    public synchronized long getLatestSendTimeStamp() {
        try {
            mIsInited.await();
            return senderStatistic.getLastSendTimeStamp();
        } catch (InterruptedException ignore) {
        }
        return 0L;
    }

    /**
     * The limit applies only to stored rows, and all buffered records are added on top: 40
     * buffered with limit 300 can yield 340. A failed or interrupted wait returns an empty set.
     */
    public Set<SharkUsage> modelsForCount(final int count) {
        Set<SharkUsage> usageList = new HashSet<>();

        try {
            Future<Set<SharkUsage>> future = singleService.submit(new Callable<Set<SharkUsage>>() {
                @Override
                public Set<SharkUsage> call() {
                    Set<SharkUsage> usageList = new HashSet<>();
                    try {
                        mIsInited.await();

                        usageList.addAll(mMemoryCachedQueue);
                        List<SharkUsage> snapshot = mDaoSession.getSharkUsageDao().queryBuilder()
                                .where(SharkUsageDao.Properties.IsRecentlySended.eq(false))
                                .limit(count)
                                .build()
                                .list();
                        usageList.addAll(snapshot);
                    } catch (InterruptedException e) {
                        Log.e("ibu.i18n.usage", e.getMessage());
                    }
                    return usageList;
                }
            });
            usageList.addAll(future.get());
        } catch (InterruptedException | ExecutionException e) {
            Log.e("ibu.i18n.usage", e.getMessage());
            usageList.clear();
        }
        return  usageList;
    }

    /**
     * Updates the statistic and upserts it on the caller's thread, outside the executor.
     */
    public synchronized void refreshSendedTimestamp(long tmpTimeStamp) {
        try {
            mIsInited.await();
            senderStatistic.setLastSendTimeStamp(tmpTimeStamp);
            mDaoSession.getSenderStatisticDao().insertOrReplace(senderStatistic);
        } catch (InterruptedException e) {
            Log.e("ibu.i18n.usage", e.getMessage());
        }
    }
}
