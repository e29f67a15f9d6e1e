/*
 * Copies a prebuilt SQLite file from the app assets into the database directory when no file
 * exists there or when the stored version is older than the bundled one. transfer asks
 * isShouldTransfer, runs transferDb and reports the outcome and the elapsed time through the
 * configured log. Because transferDb records the new version only after a copy succeeds, a failed
 * copy leaves the old version in place, and the next call tries again. A stored version newer than
 * the bundled one is kept, not replaced.
 */
package com.ctrip.ibu.localization.shark.dbtrasfer;

import android.content.Context;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.dbcore.DBHelper;
import com.ctrip.ibu.localization.util.LocalizationFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * dbfile 迁移
 */
public class I18nDBTransfer {
    /**
     * A missing file means copy. With a file present, the stored version decides: stored 3 and
     * bundled 5 copies, 5 and 5 skips, and 7 and 5 skips and traces both versions.
     */
    private static boolean isShouldTransfer(Context context,
                                            String dbName,
                                            int latestDbVersion) {
        File file = context.getDatabasePath(dbName);

        boolean shouldTransfer = true;

        // 检测 sqlite 文件是否存在 同时存在不用迁移
        if (file != null && file.exists()) {
            int currentDbVersion = DBVersionConfig.getCurrentDBVersion(context);

            if (currentDbVersion >= latestDbVersion) {
                shouldTransfer = false;
                if (currentDbVersion > latestDbVersion) {
                    //不允许降级
                    Log.e("SharkDB",
                        String.format("can not do downgrade for db: %s ,current version: %d , new version(from dbconfig): %d",
                            dbName, currentDbVersion,
                            latestDbVersion));
                    Map<String, Object> map = new HashMap<>();
                    map.put("currentVersion", currentDbVersion);
                    map.put("newVersionVersion", latestDbVersion);
                    Shark.getConfiguration().getLog().trace("i18n.db.transfer.check", map);
                }
            } else {
                shouldTransfer = true;
            }
        }

        return shouldTransfer;
    }

    /**
     * Returns true both when a copy ran and when none was needed, and false only when transferDb
     * throws SQLiteTransferException; other runtime exceptions propagate. The finally block traces
     * the duration and whether a copy happened on every path, including those.
     */
    public static boolean transfer(Context context,
                                   String dbName,
                                   int latestDbVersion) {
        boolean isUpdated = false;
        Map<String, Object> map = new HashMap<>();
        long startTime = System.nanoTime();
        try {
            if (isShouldTransfer(context, dbName, latestDbVersion)) {
                transferDb(context, dbName, latestDbVersion);
                isUpdated = true;
                Log.d("SharkDB", String.format("transferDb [%s] success", dbName));
            } else {
                isUpdated = false;
                Log.d("SharkDB", String.format("no need to transferDb: [%s]", dbName));
            }
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("transfer.db.status", "success");
            Shark.getConfiguration().getLog().trace("i18n.db.transfer.result", resultMap);
            return true;
        } catch (SQLiteTransferException e) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("transfer.db.status", "fail");
            Shark.getConfiguration().getLog().trace("i18n.db.transfer.result", resultMap);
            Log.e("SharkDB", String.format("[Unexpected Error] checkShouldTransfer for db: [%s]", dbName), e);
            return false;
        } finally {
            // Integer division turns nanoseconds into whole milliseconds, e.g. 2,700,000 ns gives
            // 2.
            map.put("mills", (System.nanoTime() - startTime) / 1000 / 1000);
            map.put("isUpdated", isUpdated );
            Shark.getConfiguration().getLog().trace("ibu.l10n.db.migration.result", map);
        }
    }

    /**
     * 迁移db
     */
    private static void transferDb(Context context,
                                   String dbName,
                                   int latestDbVersion) throws SQLiteTransferException {
        // A false result from ensureDatabaseDir ends the copy before any asset is opened, and
        // transfer reports it as a failed transfer.
        if (!DBHelper.ensureDatabaseDir(context, dbName)) {
            throw new SQLiteTransferException("[Unexpected Error] transferDb ensureDatabaseDir failed");
        }

        ReadableByteChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        try {
            String assertPath = DbAssetHelper.getDbAssetsPath(dbName);
            Log.d("SharkDB", "assertPath:" + assertPath);

            final File outputFile = context.getDatabasePath(dbName);
            Log.d("SharkDB", "databasePath:" + outputFile.toString());

            // From here the stream is owned by sourceChannel; closing that channel in finally also
            // closes the stream.
            InputStream inputStream = context.getAssets().open(assertPath);
            sourceChannel = Channels.newChannel(inputStream);
            //拷贝
            destinationChannel = new FileOutputStream(outputFile).getChannel();
            // Writes from position 0 of the output file, which FileOutputStream has already
            // truncated, so no bytes of an older database remain beyond the copied length.
            destinationChannel.transferFrom(sourceChannel, 0, inputStream.available());

            Map<String, Object> map = new HashMap<>();
            map.put("size", outputFile.length());
            Shark.getConfiguration().getLog().trace("i18n.db.transfer", map);
            Log.d("Localization_DB", String.format("output file size :%d", outputFile.length()));

            // The version is recorded here, or after the fallback copy below when that runs
            // instead and succeeds.
            DBVersionConfig.setCurrentDBVersion(context, latestDbVersion);
        } catch (Throwable e) {
            //缺省文件等
            try {
                // Any failure in the channel copy lands here, including errors that are not
                // IOException, and is retried with a second copy routine on a freshly opened asset
                // stream. Only an IOException from this retry becomes SQLiteTransferException.
                LocalizationFileUtil.copyDBToFileSystem(context, context.getAssets().open(DbAssetHelper.getDbAssetsPath(dbName)), dbName);
                DBVersionConfig.setCurrentDBVersion(context, latestDbVersion);
            } catch (IOException copyError) {
                throw new SQLiteTransferException("[Unexpected Error] transferDb io", copyError);
            }
        } finally {
            // Close failures are logged and swallowed so they cannot replace the result or the
            // exception of the copy above.
            try {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (destinationChannel != null) {
                    destinationChannel.close();
                }
            } catch (IOException ignore) {
                Log.e("SharkDB", ignore.getMessage(), ignore);
            }
        }
    }
}
