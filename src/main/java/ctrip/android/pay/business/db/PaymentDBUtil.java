/*
 * Bridges the payment SQLite database and the card and payment screens: it reads version rows,
 * localized texts, merchant IDs and card-type rows, and writes server sync lists into the card,
 * text, country and ID-card tables. Every database call goes through getPayDB, which configures
 * the payment DB on demand, and runs a named statement with a map of bind values. Sync writes run
 * in one transaction per call, with the stored version key bumped at the end of the same
 * transaction, so the new version is reached only after every row statement has run. Card helpers
 * merge server CreditCardModel objects with DB rows into view models, then dedupe, filter by allow
 * lists or status bits, sort and group them. Failed card reads and failed debit-card syncs call
 * dbExceptionHandler, which resets the stored version and asks PaymentDatabaseHandler to upgrade
 * the database.
 */
package ctrip.android.pay.business.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.db.DBToolsUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.DataInformationModel;
import ctrip.android.pay.foundation.server.model.PayBaseDataSyncModel;
import ctrip.android.pay.foundation.server.model.PaySubBaseDataModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.CreditCardTransUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.TextItemModel;
import ctrip.business.handle.PriceType;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.SqliteException;
import ctrip.business.ubt.CtripActionLogUtil;
import ct.feedback.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取数据表基础数据工具类
 */
public class PaymentDBUtil {

    /**
     * Version key under which the debit card table's version is stored; updateDebitCardData writes
     * it through updateTableVersionByKey, and getTableVersionByKey can read it back.
     */
    public static String KEY_DEBITCARD_VERSION_NAME = "DebitCardVersion";

    /**
     * Version key for the extended data (texts, countries, ID cards) written by updateExtendData.
     */
    public static String KEY_EXTEND_DATA_VERSION_NAME = "ExtendDataVersion";


    /**
     * 查询单个版本
     *
     * @param versionKey
     * @return
     */
    public static String getTableVersionByKey(String versionKey) {
        // When ASMUtils returns a handler for this class key and method index, the call is handed
        // to it with the arguments boxed in an Object array, and its result is returned without
        // running the body. Each method below repeats this check with its own index; the anonymous
        // and nested classes use their own key with index 1 and pass this as the receiver.
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 1) != null) {
            return (String) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 1).accessFunc(1, new Object[]{versionKey}, null);
        }
        // Default returned when the DB is missing, no row matches or the query throws; the
        // exception is only printed, so callers cannot tell a failure from a stored value.
        String tableVersion = "999999999";
        Map<String, Object> map = new HashMap<>();
        map.put("versionKey", versionKey);
        try {
            DB payDb = getPayDB();
            if (payDb == null) {
                return tableVersion;
            }

            // Only the first row's TableVersion is used and extra rows are ignored; if that row
            // lacks the column, HashMap.get yields null and null is returned in place of the
            // default.
            ArrayList<HashMap> rsArray = payDb.selectListByBindsParams("getTableVersionByVersionkey", HashMap.class, map);
            if (rsArray != null && rsArray.size() > 0) {
                tableVersion = (String) rsArray.get(0).get("TableVersion");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableVersion;
    }

    /**
     * Returns null, not an empty list, when no DB instance is available; unlike
     * getTableVersionByKey, a SqliteException reaches the caller.
     */
    public static ArrayList<HashMap> getAllIncrementTableVersions() throws SqliteException {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 2) != null) {
            return (ArrayList<HashMap>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 2).accessFunc(2, new Object[0], null);
        }
        ArrayList<HashMap> rs = null;

        DB payDb = getPayDB();
        if (payDb != null) {
            rs = payDb.selectListByBindsParams("getAllTableVersion", HashMap.class, null);
        }

        return rs;
    }


    /**
     * 根据key获取字符串列表
     *
     * @param key
     * @param language
     * @return
     */
    public static ArrayList<TextItemModel> getAllTexts(String key, int language) throws SqliteException {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 3) != null) {
            return (ArrayList<TextItemModel>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 3).accessFunc(3, new Object[]{key, new Integer(language)}, null);
        }
        // Stays null when the DB is missing, so callers must check for null as well as for an
        // empty list.
        ArrayList<TextItemModel> result = null;
        Map<String, Object> map = new HashMap<>();
        // The key is bound as a prefix pattern from formatKey, so rows whose key only starts with
        // the given key can also come back; getStringFromDBByKey then picks the exact match.
        map.put("key", formatKey(key));
        map.put("language", language);

        DB payDB = getPayDB();
        if (payDB != null) {
            result = payDB.selectListByBindsParams("getAllTexts", TextItemModel.class, map);
        }

        return result;
    }

    /**
     * Appends the SQL LIKE wildcard, so "Pay" becomes "Pay%"; a null or empty key becomes a bare
     * "%", which matches every key in the chosen language.
     */
    private static String formatKey(String key) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 4) != null) {
            return (String) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 4).accessFunc(4, new Object[]{key}, null);
        }
        if (TextUtils.isEmpty(key)) {
            return "%";
        }
        return key + "%";
    }


    /**
     * 更新银行卡
     *
     * @param itemList
     * @param newVersion
     */
    public static void updateDebitCardData(final ArrayList<PayBaseDataSyncModel> itemList, final int newVersion) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 5) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 5).accessFunc(5, new Object[]{itemList, new Integer(newVersion)}, null);
            return;
        }
        // Without a DB instance nothing is written, not even the version, so the next sync still
        // sees the old version.
        final DB payDB = getPayDB();
        if (payDB == null) return;

        // A null or empty list still moves the stored version to newVersion, in its own
        // transaction through undateDBVersion, so the server's "no changes" answer is recorded.
        if (itemList == null) {
            undateDBVersion(payDB, KEY_DEBITCARD_VERSION_NAME, newVersion);
            return;
        }

        if (itemList.size() == 0) {
            undateDBVersion(payDB, KEY_DEBITCARD_VERSION_NAME, newVersion);
            return;
        }
        // All row statements and the version update share the SQLiteDatabase handed in by
        // doInOneTx; an exception from any statement leaves doInTx before the version line is
        // reached and surfaces in the catch below.
        DB.IDoInTx txAction = new DB.IDoInTx() {

            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                if (ASMUtils.getInterface("4cb45776f1a30fce01f514477fb63a34", 1) != null) {
                    ASMUtils.getInterface("4cb45776f1a30fce01f514477fb63a34", 1).accessFunc(1, new Object[]{db}, this);
                    return;
                }
                for (PayBaseDataSyncModel payBaseDataSyncModel : itemList) {
                    // Only items whose dataFor has every bit of 11 (binary 1011) set are written;
                    // for example 15 passes, while 9 and 3 are skipped without any statement.
                    if ((payBaseDataSyncModel.baseDataActionInfoModel.dataFor & 11) != 11)
                        continue;
                    // The map keys are the bind names used by the named insert, update and delete
                    // statements, so renaming a key here must match those statements.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("itemKey", payBaseDataSyncModel.itemKey);
                    map.put("itemID", payBaseDataSyncModel.itemID);
                    map.put("itemCode", payBaseDataSyncModel.itemCode);
                    map.put("itemName", payBaseDataSyncModel.itemName);
                    map.put("itemShortName", payBaseDataSyncModel.itemShortName);
                    map.put("itemNameEN", payBaseDataSyncModel.itemNameEN);
                    map.put("itemNamePY", payBaseDataSyncModel.itemNamePY);
                    map.put("itemNameJP", payBaseDataSyncModel.itemNameJP);
                    map.put("itemFirstLetterEN", payBaseDataSyncModel.itemFirstLetterEN);
                    map.put("itemFirstLetterPY", payBaseDataSyncModel.itemFirstLetterPY);
                    map.put("categoryBitMap", payBaseDataSyncModel.baseDataActionInfoModel.categoryBitMap);
                    map.put("dataSort", payBaseDataSyncModel.baseDataActionInfoModel.dataSort);

                    // Sub-items are matched to the four SubID columns by name, ignoring case;
                    // other names are ignored, a repeated name keeps the last code, and a column
                    // with no sub-item gets no bind value.
                    for (PaySubBaseDataModel paySubBaseDataModel : payBaseDataSyncModel.subBaseDataList) {
                        if ("CCD".equalsIgnoreCase(paySubBaseDataModel.subItemName)) {
                            map.put("SubID_CCD", paySubBaseDataModel.subItemCode);
                        } else if ("CCY".equalsIgnoreCase(paySubBaseDataModel.subItemName)) {
                            map.put("SubID_CCY", paySubBaseDataModel.subItemCode);
                        } else if ("DC".equalsIgnoreCase(paySubBaseDataModel.subItemName)) {
                            map.put("SubID_DC", paySubBaseDataModel.subItemCode);
                        } else if ("ALI".equalsIgnoreCase(paySubBaseDataModel.subItemName)) {
                            map.put("SubID_ALI", paySubBaseDataModel.subItemCode);
                        }
                    }
                    LogUtil.d("cardUpdate", "change start; operateType=" + payBaseDataSyncModel.baseDataActionInfoModel.operateType.getValue()
                            + "; itemKey:" + payBaseDataSyncModel.itemKey + "; itemCode:" + payBaseDataSyncModel.itemCode + "; itemName:" + payBaseDataSyncModel.itemName);
                    // The bind map is Base64-encoded with NO_WRAP so the whole parameter set
                    // travels as one single-line trace field; getBytes uses the platform default
                    // charset.
                    String mapStr = Base64.encodeToString(map.toString().getBytes(), Base64.NO_WRAP);
                    PayLogTraceUtil.logTrace("o_pay_db_update_card_data_start",
                            Pair.create("operateType", "" + payBaseDataSyncModel.baseDataActionInfoModel.operateType.getValue()),
                            Pair.create("params", mapStr));
                    // Operate type 4 runs the update statement, 1 the insert and 2 the delete; any
                    // other value runs nothing, yet the success log and trace below are still
                    // emitted.
                    if (payBaseDataSyncModel.baseDataActionInfoModel.operateType.getValue() == 4) {
                        payDB.excuteBySqlAndMapNoTx(db, "updatePayDebitCardData", map);
                    } else if (payBaseDataSyncModel.baseDataActionInfoModel.operateType.getValue() == 1) {
                        payDB.excuteBySqlAndMapNoTx(db, "insertPayDebitCardData", map);
                    } else if (payBaseDataSyncModel.baseDataActionInfoModel.operateType.getValue() == 2) {
                        payDB.excuteBySqlAndMapNoTx(db, "deletePayDebitCardData", map);
                    }
                    LogUtil.d("cardUpdate", "change end success");
                    PayLogTraceUtil.logTrace("o_pay_db_update_card_data_success");
                }
                // 更新版本号
                updateListVersionByKeyNoTX(db, KEY_DEBITCARD_VERSION_NAME, newVersion + "");
            }
        };
        // Runs the whole batch and version update as one transaction through the DB helper.
        try {
            payDB.doInOneTx(txAction);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed batch resets the database through dbExceptionHandler before the failure
            // trace is sent.
            dbExceptionHandler();
            // A null exception message is replaced by an empty string so getBytes and the Base64
            // step cannot fail.
            String msg = e.getMessage();
            if (msg == null)
                msg = "";
            msg = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            PayLogTraceUtil.logTrace("o_pay_db_update_card_data_error",
                    Pair.create("exception", e.getClass().getCanonicalName()),
                    Pair.create("msg", msg));
        }
    }

    /**
     * tableName is passed on as the version key, not a table name. This wraps a lone version
     * update in its own transaction for callers that have no row changes.
     */
    private static void undateDBVersion(DB payDB, String tableName, int newVersion) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 6) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 6).accessFunc(6, new Object[]{payDB, tableName, new Integer(newVersion)}, null);
            return;
        }
        DB.IDoInTx txAction = new DB.IDoInTx() {

            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                if (ASMUtils.getInterface("3d421c897897a938f7544eb021331b75", 1) != null) {
                    ASMUtils.getInterface("3d421c897897a938f7544eb021331b75", 1).accessFunc(1, new Object[]{db}, this);
                    return;
                }
                // newVersion + "" turns the int into the string stored as TableVersion; for
                // example 120 becomes "120".
                updateListVersionByKeyNoTX(db, tableName, newVersion + "");
                PayLogTraceUtil.logTrace("o_pay_db_update_version_doInTx");
            }
        };

        try {
            payDB.doInOneTx(txAction);
        } catch (Exception e) {
            // Unlike a failed card batch, a failed version-only update is logged and traced but
            // does not call dbExceptionHandler.
            e.printStackTrace();
            String msg = e.getMessage();
            if (msg == null)
                msg = "";
            msg = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            PayLogTraceUtil.logTrace("o_pay_db_update_version_error",
                    Pair.create("exception", e.getClass().getCanonicalName()),
                    Pair.create("msg", msg));
        }
    }


    /**
     * 更新扩展数据
     *
     * @param itemList
     * @param newVersion
     */
    public static void updateExtendData(final ArrayList<DataInformationModel> itemList, final int newVersion) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 7) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 7).accessFunc(7, new Object[]{itemList, new Integer(newVersion)}, null);
            return;
        }
        final DB payDB = getPayDB();
        if (payDB == null) return;

        // As with debit cards, a null or empty list only records newVersion.
        if (itemList == null) {
            undateDBVersion(payDB, KEY_EXTEND_DATA_VERSION_NAME, newVersion);
            return;
        }

        if (itemList.size() == 0) {
            undateDBVersion(payDB, KEY_EXTEND_DATA_VERSION_NAME, newVersion);
            return;
        }

        // Sorting by numeric version applies older changes before newer ones, so a later delete or
        // replace of the same row wins; the sort reorders the caller's list in place.
        Collections.sort(itemList, new ExtendDataComparator());

        DB.IDoInTx txAction = new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase db) throws SqliteException {
                if (ASMUtils.getInterface("a656cb2bbc532b41f6bb3942f5f68be0", 1) != null) {
                    ASMUtils.getInterface("a656cb2bbc532b41f6bb3942f5f68be0", 1).accessFunc(1, new Object[]{db}, this);
                    return;
                }
                for (DataInformationModel dataInformationModel : itemList) {
                    // Routing: text rows need dataType 1 and language 1, country rows need
                    // dataType 2 and subDataType 1, ID-card rows need dataType 3 only; every other
                    // combination is skipped.
                    if (dataInformationModel.dataType == 1 && dataInformationModel.language == 1) {
                        //文字信息表刷新
                        dealTextData(db, dataInformationModel);
                    } else if (dataInformationModel.dataType == 2 && dataInformationModel.subDataType == 1) {
                        //国家表刷新
                        dealCountryData(db, dataInformationModel);
                    } else if (dataInformationModel.dataType == 3) {
                        //证件表刷新
                        dealIdCardData(db, dataInformationModel);
                    }
                }
                // 更新版本号
                updateListVersionByKeyNoTX(db, KEY_EXTEND_DATA_VERSION_NAME, String.valueOf(newVersion));
            }
        };

        // A failure here is only printed: no dbExceptionHandler call and no trace, and the version
        // update inside the transaction is not reached.
        try {
            payDB.doInOneTx(txAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders DataInformationModel items by their version string read as an int, so "3" sorts
     * before "12", which a plain string compare would reverse.
     */
    private static class ExtendDataComparator implements Comparator<DataInformationModel> {
        @Override
        public int compare(DataInformationModel dataInformationModel, DataInformationModel t1) {
            if (ASMUtils.getInterface("e214c22884db3dc79b43d909c6e328fe", 1) != null) {
                return (int) ASMUtils.getInterface("e214c22884db3dc79b43d909c6e328fe", 1).accessFunc(1, new Object[]{dataInformationModel, t1}, this);
            }
            int version1 = StringUtil.toInt(dataInformationModel.version);
            int version2 = StringUtil.toInt(t1.version);
            // Explicit comparisons instead of subtraction keep very large or very negative
            // versions from overflowing the result; equal versions return 0, and Collections.sort
            // is stable, so such items keep their list order.
            if (version1 > version2) {
                return 1;
            } else if (version1 < version2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 处理国家地区表数据
     *
     * @param db
     * @param dataInformationModel
     * @throws SqliteException
     */
    private static void dealCountryData(SQLiteDatabase db, DataInformationModel dataInformationModel) throws SqliteException {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 8) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 8).accessFunc(8, new Object[]{db, dataInformationModel}, null);
            return;
        }
        // Only languages 1 and 9 reach the country table; any other language returns before a
        // statement runs.
        if (dataInformationModel.language != 1 && dataInformationModel.language != 9) {
            //只刷新语言为1或9的数据
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", dataInformationModel.key);
        // relationID is bound as the country ID and content as the country name, together with the
        // row key and language.
        map.put("countryID", dataInformationModel.relationID);
        map.put("language", dataInformationModel.language);
        map.put("countryName", dataInformationModel.content);

        operationDB(db, dataInformationModel.operationType, "deleteCountryData", "insertCountryData", map);
    }

    /**
     * 处理文字信息表数据
     *
     * @param db
     * @param dataInformationModel
     * @throws SqliteException
     */
    private static void dealTextData(SQLiteDatabase db, DataInformationModel dataInformationModel) throws SqliteException {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 9) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 9).accessFunc(9, new Object[]{db, dataInformationModel}, null);
            return;
        }
        // Languages other than 1 are dropped here as well as by the caller's routing check.
        if (dataInformationModel.language != 1) {
            //只刷新语言为1的数据
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // For text rows relationID becomes the text key and content its value, so one row per key
        // and language is replaced or removed.
        map.put("key", dataInformationModel.relationID);
        map.put("value", dataInformationModel.content);
        map.put("language", dataInformationModel.language);
        operationDB(db, dataInformationModel.operationType, "deleteTextData", "insertTextData", map);
    }

    /**
     * 处理证件表数据
     *
     * @param db
     * @param dataInformationModel
     * @throws SqliteException
     */
    private static void dealIdCardData(SQLiteDatabase db, DataInformationModel dataInformationModel) throws SqliteException {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 10) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 10).accessFunc(10, new Object[]{db, dataInformationModel}, null);
            return;
        }
        // The ID-card path has no language filter; every language sent by the server is written.
        HashMap<String, Object> map = new HashMap<>();

        map.put("itemKey", dataInformationModel.key);
        // extend supplies the item ID, subContent the display name and sort the ordering column.
        map.put("itemID", dataInformationModel.extend);
        map.put("itemName", dataInformationModel.subContent);
        map.put("language", dataInformationModel.language);
        map.put("dataSort", dataInformationModel.sort);

        operationDB(db, dataInformationModel.operationType, "deleteIdCardData", "insertIdCardData", map);
    }

    /**
     * operateType为1时先delete再insert
     * operateType为2时只delete
     *
     * @param db
     * @param operateType
     * @param deleteSqlName
     * @param insertSqlName
     * @param map
     */
    private static void operationDB(SQLiteDatabase db, int operateType, String deleteSqlName, String insertSqlName, HashMap<String, Object> map) throws SqliteException {
        // Type 1 runs delete then insert on the same bind map, so an existing row is replaced
        // rather than duplicated; type 2 only deletes, and any other type writes nothing.
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 11) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 11).accessFunc(11, new Object[]{db, new Integer(operateType), deleteSqlName, insertSqlName, map}, null);
            return;
        }
        // A null database, a null map or an empty map is silently ignored, and no exception is
        // raised.
        if (db == null || map == null || map.isEmpty()) return;
        // The DB helper supplies statement execution only; the statements run on the caller's
        // SQLiteDatabase so they join its open transaction.
        DB payDB = getPayDB();
        if (payDB == null) return;
        if (operateType == 1) {
            if (!StringUtil.isEmpty(deleteSqlName)) {
                payDB.excuteBySqlAndMapNoTx(db, deleteSqlName, map);
            }
            if (!StringUtil.isEmpty(insertSqlName)) {
                payDB.excuteBySqlAndMapNoTx(db, insertSqlName, map);
            }
        } else if (operateType == 2) {
            if (!StringUtil.isEmpty(deleteSqlName)) {
                payDB.excuteBySqlAndMapNoTx(db, deleteSqlName, map);
            }
        }
    }

    /**
     * 事务中更新版本号
     *
     * @param db
     * @param versionKey
     * @param tableVersion
     * @throws SqliteException
     */
    public static void updateListVersionByKeyNoTX(SQLiteDatabase db, String versionKey, String tableVersion) throws SqliteException {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 12) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 12).accessFunc(12, new Object[]{db, versionKey, tableVersion}, null);
            return;
        }
        // Public but meant to run inside a doInOneTx callback, because it executes on the given db
        // without opening a transaction of its own.
        DB payDB = getPayDB();
        if (payDB == null) return;
        Map<String, Object> map = new HashMap<>();
        // An empty or null tableVersion is left out of the map, so the statement receives no
        // TableVersion bind value.
        if (!StringUtil.emptyOrNull(tableVersion))
            map.put("TableVersion", tableVersion);
        map.put("versionKey", versionKey);
        payDB.excuteBySqlAndMapNoTx(db, "updateTableVersionByKey", map);
        PayLogTraceUtil.logTrace("o_pay_db_update_version");
    }


    /**
     * 获取分类后的卡列表
     *
     * @param cardList
     * @param isFromOrder
     * @param currentTripPrice
     * @return
     */
    public static HashMap<String, ArrayList<CardTableModel>> getCardInfoMap(ArrayList<CreditCardModel> cardList, boolean isFromOrder, PriceType currentTripPrice) {

        // Builds buckets of card rows keyed by the uppercase first pinyin letter, plus a "-1"
        // bucket for rows with CategoryBitmap 1.
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 13) != null) {
            return (HashMap<String, ArrayList<CardTableModel>>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 13).accessFunc(13, new Object[]{cardList, new Byte(isFromOrder ? (byte) 1 : (byte) 0), currentTripPrice}, null);
        }
        HashMap<String, ArrayList<CardTableModel>> cardInfoMap = new HashMap<>();
        ArrayList<Integer> allUsedDCList = new ArrayList<>();
        ArrayList<CardTableModel> list = new ArrayList<>();
        // The "-1" bucket is created up front so putDataToMap can always add to it and callers
        // always find the key, even when it is empty.
        cardInfoMap.put("-1", new ArrayList<>());
        HashSet<Integer> tempSet = new HashSet<>();
        if (cardList != null && cardList.size() > 0) {
            for (CreditCardModel creditCardModel : cardList) {
                //去重
                if (tempSet.contains(creditCardModel.cardTypeID)) {
                    continue;
                } else {
                    tempSet.add(creditCardModel.cardTypeID);
                }
                if (creditCardModel.cardTypeCategory.getValue() == PaymentCardTypeCategoryEnum.DC.getValue()) {
                    allUsedDCList.add(creditCardModel.cardTypeID);
                }
                // Each DB row for the card is copied into a CardTableModel together with the
                // server model's fields through transFatherToChildClassFor3, so one server card
                // can yield several entries.
                ArrayList<CardTableModel> addCardInfoFromDB = addCardInfoFromDB(creditCardModel);
                for (CardTableModel cardTableModel : addCardInfoFromDB) {
                    //数据转移
                    CardTableModel creditcardFromDB = CreditCardTransUtil.<CardTableModel, CreditCardModel>transFatherToChildClassFor3(cardTableModel, creditCardModel, false, isFromOrder);
                    //明确标记不能使用、单笔超限的，不展示
                    if (isFromOrder && ((creditCardModel.cardStatusMap & 0x800) == 0x800 ||
                            (creditCardModel.maxPayLimitAmount.priceValue != 0 && currentTripPrice.priceValue > creditCardModel.maxPayLimitAmount.priceValue))) {
                        continue;
                    }
                    list.add(creditcardFromDB);
                }
            }
        }
        // Sorting before bucketing means every bucket keeps SortByDataSort order, because
        // putDataToMap only appends.
        Collections.sort(list, new SortByDataSort());
        for (CardTableModel cardTableModel : list) {
            putDataToMap(cardInfoMap, cardTableModel);
        }
        return cardInfoMap;
    }

    /**
     * Returns a clone of the first successful merge of a DB row with the server model, so callers
     * can change it without touching the converted object; null when there is no DB row or no
     * merge succeeds.
     */
    public static CardTableModel getCardTableModelsFromDB(CreditCardModel creditCardModel, boolean isPaymentProcess) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 14) != null) {
            return (CardTableModel) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 14).accessFunc(14, new Object[]{creditCardModel, new Byte(isPaymentProcess ? (byte) 1 : (byte) 0)}, null);
        }
        ArrayList<CardTableModel> dbCardList = addCardInfoFromDB(creditCardModel);
        if (dbCardList != null && dbCardList.size() > 0) {
            for (CardTableModel cardTableModelFromDB : dbCardList) {
                CardTableModel creditcardFromDB = CreditCardTransUtil.<CardTableModel, CreditCardModel>transFatherToChildClassFor3(cardTableModelFromDB, creditCardModel, false, isPaymentProcess);
                if (creditcardFromDB != null) {
                    return creditcardFromDB.clone();
                }
            }
        }
        return null;
    }

    /**
     * Keeps only items whose paymentWayID is in the allow list, removing the others in place
     * through the iterator. A null or empty allow list leaves the list untouched rather than
     * emptying it.
     */
    public static void filterWithWhiteList(ArrayList<? extends CreditCardViewItemModel> list, ArrayList<String> payTypeIdAllowList) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 15) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 15).accessFunc(15, new Object[]{list, payTypeIdAllowList}, null);
            return;
        }
        if (payTypeIdAllowList != null && payTypeIdAllowList.size() > 0 && list != null && list.size() > 0) {
            for (Iterator<? extends CreditCardViewItemModel> it = list.iterator(); it.hasNext(); ) {
                CreditCardViewItemModel next = it.next();
                if (!payTypeIdAllowList.contains(next.paymentWayID)) {
                    it.remove();
                }
            }
        }
    }

    public static void filterWithWhiteList(HashMap<String, ArrayList<CardTableModel>> cardInfoMap, ArrayList<String> payTypeIdAllowList) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 16) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 16).accessFunc(16, new Object[]{cardInfoMap, payTypeIdAllowList}, null);
            return;
        }
        if (payTypeIdAllowList != null && payTypeIdAllowList.size() > 0 && cardInfoMap != null && cardInfoMap.size() > 0) {
            // Filters each bucket in place; buckets may end up empty but their keys stay in the
            // map.
            for (String ChartKey : cardInfoMap.keySet()) {
                if (ChartKey != null) {
                    ArrayList<CardTableModel> itemList = cardInfoMap.get(ChartKey);
                    if (itemList != null) {
                        for (Iterator<CardTableModel> it = itemList.iterator(); it.hasNext(); ) {
                            CardTableModel next = it.next();
                            if (!payTypeIdAllowList.contains(next.paymentWayID)) {
                                it.remove();
                            }
                        }
                        // Putting the same list back under an existing key is not a structural
                        // change to the HashMap, so the keySet iteration above carries on without
                        // error.
                        cardInfoMap.put(ChartKey, itemList);
                    }
                }
            }
        }
    }

    /**
     * 根据银行类型Id列表 获取卡BankName
     *
     * @param ids
     * @return
     */
    public static ArrayList<CardTableModel> getCardNameByCardIDList(List<Integer> ids) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 17) != null) {
            return (ArrayList<CardTableModel>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 17).accessFunc(17, new Object[]{ids}, null);
        }

        // Starts as an empty list, so a missing DB or an exception during the query both return
        // empty.
        ArrayList<CardTableModel> result = new ArrayList<>();
        try {
            DB payDB = getPayDB();
            if (payDB != null) {
                String IDListSql;
                Map<String, Object> map = new HashMap<>();
                if (ids != null && ids.size() > 0) {
                    // Turns the ID list into one bind string: [12, 34] prints as "[12, 34]", the
                    // brackets are cut to "12, 34", commas become "','" giving "12',' 34", and
                    // removing spaces leaves "12','34".
                    IDListSql = ids.toString();
                    IDListSql = IDListSql.substring(1, IDListSql.length() - 1);
                    IDListSql = IDListSql.replaceAll(",", "','");
                    IDListSql = IDListSql.replaceAll(" ", "");
                    map.put("CardIDList", IDListSql);
                }
                // With a null or empty ID list the map stays empty and the query runs without a
                // CardIDList value.
                result = payDB.selectListByBindsParams("getBankNameByCardTypeID", CardTableModel.class, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void putDataToMap(HashMap<String, ArrayList<CardTableModel>> cardInfoMap, CardTableModel cardTableModel) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 18) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 18).accessFunc(18, new Object[]{cardInfoMap, cardTableModel}, null);
            return;
        }
        // Bucket key is the uppercased first pinyin letter, for example "z" goes to "Z".
        String key = cardTableModel.ItemFirstLetterPY.toUpperCase();

        // CategoryBitmap 1 always goes to the "-1" bucket regardless of the letter.
        if (cardTableModel.CategoryBitmap == 1) {
            cardInfoMap.get("-1").add(cardTableModel);
        } else if (cardInfoMap.get(key) != null && cardInfoMap.get(key).size() > 0) {
            cardInfoMap.get(key).add(cardTableModel);
        } else {
            ArrayList<CardTableModel> list = new ArrayList<>();
            list.add(cardTableModel);
            cardInfoMap.put(key, list);
        }
    }

    /**
     * check 商户号
     *
     * @param busiType
     * @param isDebit
     * @return
     */
    public static String getMerchantId(int busiType, boolean isDebit) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 19) != null) {
            return (String) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 19).accessFunc(19, new Object[]{new Integer(busiType), new Byte(isDebit ? (byte) 1 : (byte) 0)}, null);
        }
        ArrayList<HashMap> allValue = null;
        // Default merchant ID returned when the DB is missing, the query fails or no row matches.
        String id = "0";
        DB payDB = getPayDB();
        // The business type is tagged with "-Q" for debit and "-S" otherwise; for example type 5
        // with isDebit true is looked up as "5-Q".
        final String busiTypeIn = "" + busiType + ((isDebit) ? "-Q" : "-S");
        if (payDB == null)
            return id;
        try {
            // Loads every merchant row and matches in Java rather than binding the business type
            // into the query.
            allValue = payDB.selectListByBindsParams("getAllMerchantId", HashMap.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allValue != null && !allValue.isEmpty()) {
            for (HashMap item : allValue) {
                String itemBusiTypeIn = (String) item.get("BusinessType");
                // The first row whose BusinessType equals the tag exactly wins; its MerchantId is
                // returned as stored, so it can be null if that column is absent.
                if (!TextUtils.isEmpty(itemBusiTypeIn) && itemBusiTypeIn.equals(busiTypeIn)) {
                    return (String) item.get("MerchantId");
                }
            }
        }
        return id;
    }

    /**
     * 根据Key从DB取字符串
     *
     * @param key
     * @return
     */
    public static String getStringFromDBByKey(String key) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 20) != null) {
            return (String) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 20).accessFunc(20, new Object[]{key}, null);
        }
        // Empty string, not null, is returned when no row has exactly this key or the read fails.
        String strValue = "";
        ArrayList<TextItemModel> dbTextItems = null;
        try {
            // Reads language 1 only; the query matches by prefix, so the loop below must pick the
            // row whose Key equals the request, for example "A" may also return "AB".
            dbTextItems = getAllTexts(key, 1);
        } catch (Exception e) {
            PayLogUtil.logException(e, null);
            // A read failure resets the database, then is written to both the action trace and the
            // payment file log.
            dbExceptionHandler();
            CtripActionLogUtil.logTrace("o_pay_db_getAllTexts", "Exception " + e.getMessage());
            PayFileLogUtilKt.payFileWritePaymentLog("PaymentDBUtil.getAllTexts() exception:" + e.getMessage());
            e.printStackTrace();
        }
        if (dbTextItems != null && dbTextItems.size() > 0) {
            for (TextItemModel theTextItemModel : dbTextItems) {
                if (key.equals(theTextItemModel.Key)) {
                    strValue = theTextItemModel.Value;
                    break;
                }
            }
        }
        return strValue;
    }

    private static ArrayList<CardTableModel> getAllAliDebitCard(ArrayList<Integer> dcCardIDList) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 21) != null) {
            return (ArrayList<CardTableModel>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 21).accessFunc(21, new Object[]{dcCardIDList}, null);
        }

        // Initialised empty so a missing DB or a failed query returns an empty list.
        ArrayList<CardTableModel> result = new ArrayList<>();
        try {
            DB payDB = getPayDB();
            if (payDB != null) {
                String IDListSql;
                Map<String, Object> map = new HashMap<>();
                if (dcCardIDList != null && dcCardIDList.size() > 0) {
                    IDListSql = dcCardIDList.toString();
                    // IDs are inlined into a where clause; for example [3, 7] gives "SubID_DC not
                    // in (3, 7) and SubID_ALI != 0". With no IDs only the SubID_ALI condition is
                    // used.
                    IDListSql = IDListSql.substring(1, IDListSql.length() - 1);
                    map.put("whereQuery", "SubID_DC not in (" + IDListSql + ") and SubID_ALI != 0");
                } else {
                    map.put("whereQuery", "SubID_ALI != 0");
                }
                result = payDB.selectListByBindsParams("getAllAliDebitCard", CardTableModel.class, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds view models for cards the user has used, keeping input order; null entries and cards
     * without bit 1 of cardStatusMap are skipped.
     */
    public static ArrayList<CreditCardViewItemModel> getCardInfoListForUsedCard(ArrayList<CreditCardModel> usedCardList, boolean isFromOrder, PriceType currentTripPrice) {

        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 22) != null) {
            return (ArrayList<CreditCardViewItemModel>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 22).accessFunc(22, new Object[]{usedCardList, new Byte(isFromOrder ? (byte) 1 : (byte) 0), currentTripPrice}, null);
        }
        ArrayList<CreditCardViewItemModel> cardInfoViewList = new ArrayList<>();
        if (usedCardList != null && usedCardList.size() > 0) {
            //循环已用卡
            for (CreditCardModel used : usedCardList) {
                if (used == null) {
                    continue;
                }
                if ((used.cardStatusMap & 1) == 1) {
                    //塞入view/mode
                    CreditCardViewItemModel cardInfoView = CreditCardTransUtil.<CreditCardViewItemModel, CreditCardModel>transFatherToChildClassFor3(new CreditCardViewItemModel(), used, true, isFromOrder);
                    if (cardInfoView != null) {
                        // The server limit is copied onto the view model because the order filter
                        // below reads it from there.
                        cardInfoView.maxPayLimitAmount = used.maxPayLimitAmount;
                        ArrayList<CardTableModel> cardInfoFromDB = addCardInfoFromDB(used);
                        // A card with no DB row is dropped, because its name comes only from the
                        // DB.
                        if (cardInfoFromDB != null && cardInfoFromDB.size() > 0) {
                            // For a positive subCardTypeID, the sub-card's name from the DB
                            // replaces the first row's name, but only when that lookup returns a
                            // non-empty name.
                            if (used.subCardTypeID > 0) {
                                List<Integer> ids = new ArrayList<>(1);
                                ids.add(used.subCardTypeID);
                                ArrayList<CardTableModel> tempList = getCardNameByCardIDList(ids);
                                // 子卡逻辑：用subCardTypeId查询DB,获取db中的Name
                                if (tempList != null && tempList.size() > 0
                                        && !TextUtils.isEmpty(tempList.get(0).ItemName)) {  // 查到的卡名称有可能为空
                                    cardInfoFromDB.get(0).ItemName = tempList.get(0).ItemName;
                                }
                            }
                            // The first DB row's name, possibly replaced by the sub-card name,
                            // becomes both the original and the display name.
                            cardInfoView.cardTypeNameOrgin = cardInfoFromDB.get(0).ItemName;
                            cardInfoView.cardTypeName = cardInfoView.cardTypeNameOrgin;
                            //请求停用、超单笔限额的不展示
                            if (isFromOrder && (cardInfoView.isCardSwitch
                                    || (cardInfoView.maxPayLimitAmount.priceValue != 0 && currentTripPrice.priceValue > cardInfoView.maxPayLimitAmount.priceValue))) {
                                continue;
                            }
                            cardInfoViewList.add(cardInfoView);
                        }
                    }
                }
            }
        }
        return cardInfoViewList;
    }

    public static CreditCardViewItemModel getCardViewModelFromResponseModel(CreditCardModel creditCardModel, boolean isFromOrder) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 23) != null) {
            return (CreditCardViewItemModel) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 23).accessFunc(23, new Object[]{creditCardModel, new Byte(isFromOrder ? (byte) 1 : (byte) 0)}, null);
        }
        // Same merge as the used-card list but without the status, limit or switch filtering, for
        // turning a single server card into a view model.
        CreditCardViewItemModel cardInfoView = CreditCardTransUtil.<CreditCardViewItemModel, CreditCardModel>transFatherToChildClassFor3(new CreditCardViewItemModel(), creditCardModel, true, isFromOrder);
        if (cardInfoView != null) {
            ArrayList<CardTableModel> cardInfoFromDB = addCardInfoFromDB(creditCardModel);
            if (cardInfoFromDB != null && cardInfoFromDB.size() > 0) {
                // Without a DB row the name stays whatever the transfer set, and cardTypeName is
                // still copied from it.
                cardInfoView.cardTypeNameOrgin = cardInfoFromDB.get(0).ItemName;
            }
            cardInfoView.cardTypeName = cardInfoView.cardTypeNameOrgin;
        }
        return cardInfoView;
    }


    /**
     * 从DB中补全卡信息 通过类型和ID
     */
    private static ArrayList<CardTableModel> addCardInfoFromDB(CreditCardModel card) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 24) != null) {
            return (ArrayList<CardTableModel>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 24).accessFunc(24, new Object[]{card}, null);
        }

        // Starts empty, so a null card or missing DB returns an empty list; with the final check
        // this method never returns null.
        ArrayList<CardTableModel> cardInfoFromDB = new ArrayList<>();
        DB payDB = getPayDB();

        if (card != null && payDB != null) {
            PayLogTraceUtil.logTrace("o_pay_select_card_from_db", Pair.create("ctg", card.cardTypeCategory + ""), Pair.create("cid", card.cardTypeID + ""));
            String dbQueryName = "";
            Map<String, Object> map = new HashMap<>();
            // Status bit 0x2 or 0x200 switches the lookup to ItemCode with cardTypeID as the
            // value, ignoring the card category.
            if ((card.cardStatusMap & 0x2) == 0x2
                    || (card.cardStatusMap & 0x200) == 0x200) {
                //按ItemCode查询
                dbQueryName = "getForeignNameByItemCode";
                map.put("ItemCode", card.cardTypeID);

            } else {

                if (card.cardTypeCategory != null) {

                    // CCD, CCY and DC map to their own SubID columns; any other category falls to
                    // the default branch and is looked up by SubID_ALI.
                    switch (card.cardTypeCategory) {

                        case CCD:
                            dbQueryName = "getCDDNameByCardTypeID";
                            map.put("SubID_CCD", card.cardTypeID);
                            break;
                        case CCY:
                            dbQueryName = "getCDYNameByCardTypeID";
                            map.put("SubID_CCY", card.cardTypeID);
                            break;
                        case DC:
                            dbQueryName = "getDCNameByCardTypeID";
                            map.put("SubID_DC", card.cardTypeID);
                            break;
                        default:
                            dbQueryName = "getALINameByCardTypeID";
                            map.put("SubID_ALI", card.cardTypeID);
                            break;
                    }
                }
            }

            try {
                // A null category leaves both the statement name empty and the map empty before
                // this select runs.
                cardInfoFromDB = payDB.selectListByBindsParams(dbQueryName, CardTableModel.class, map);
            } catch (Exception e) {
                // A failed select resets the database and traces the Base64-encoded message; the
                // list stays empty.
                dbExceptionHandler();
                String msg = e.getMessage();
                if (msg == null)
                    msg = "";
                byte[] msgBytes = msg.getBytes();
                msg = Base64.encodeToString(msgBytes, Base64.NO_WRAP);
                PayLogTraceUtil.logTrace("o_pay_select_card_from_db_failure",
                        Pair.create("exception", e.getClass().getCanonicalName()),
                        Pair.create("msg", msg));
            }
        }
        PayLogTraceUtil.logTrace("o_pay_select_card_from_db_result", Pair.create("resultIsNull", (cardInfoFromDB == null) + ""));
        // A null result from the select is turned into an empty list so callers can iterate
        // without null checks.
        return cardInfoFromDB == null ? new ArrayList<>() : cardInfoFromDB;
    }


    /**
     * 信用卡支付 卡关联
     *
     * @param curDicAllCardList
     * @param input
     * @return
     */
    public static ArrayList<CardTableModel> getAssioateCardForCredit(ArrayList<CardTableModel> curDicAllCardList, String input) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 25) != null) {
            return (ArrayList<CardTableModel>) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 25).accessFunc(25, new Object[]{curDicAllCardList, input}, null);
        }
        //支持名称、拼音、简拼匹配
        ArrayList<CardTableModel> assioateBankList = new ArrayList<>();
        // Returns a new list of matching rows in input order; null rows and a null or empty source
        // list give an empty result.
        if (curDicAllCardList != null && curDicAllCardList.size() > 0) {
            for (CardTableModel bankDataViewModel : curDicAllCardList) {
                if (bankDataViewModel != null) {
                    if (isKeywordAssioateResult(input, bankDataViewModel)) {
                        assioateBankList.add(bankDataViewModel);
                    }
                }
            }
        }
        return assioateBankList;
    }

    private static boolean isKeywordAssioateResult(String input, CardTableModel bankDataViewModel) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 26) != null) {
            return (boolean) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 26).accessFunc(26, new Object[]{input, bankDataViewModel}, null);
        }
        if (bankDataViewModel != null) {
            // Matches if the name contains the input (case-sensitive) or the full or short pinyin
            // starts with it ignoring case; for example "ab" matches a pinyin of "Abc". An empty
            // input matches every row, since contains("") is true.
            if (bankDataViewModel.ItemName.contains(input)) {
                return true;
            } else if (bankDataViewModel.ItemNamePY.toUpperCase().startsWith(input.toUpperCase())) {
                return true;
            } else if (bankDataViewModel.ItemNameJP.toUpperCase().startsWith(input.toUpperCase())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 比较 2个卡是否相同
     */
    public static boolean is2CardTheSameCard(CreditCardViewItemModel selectedCreditCard, CreditCardViewItemModel cardInfoViewModelFromResponseModel) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 27) != null) {
            return (boolean) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 27).accessFunc(27, new Object[]{selectedCreditCard, cardInfoViewModelFromResponseModel}, null);
        }
        // Two view cards are equal only if both are non-null, card numbers match ignoring case,
        // and cardTypeMain, cardTypeId and cardInfoId are all equal.
        if (selectedCreditCard != null && cardInfoViewModelFromResponseModel != null && selectedCreditCard.getCardNum().equalsIgnoreCase(cardInfoViewModelFromResponseModel.getCardNum())
                && selectedCreditCard.cardTypeMain == cardInfoViewModelFromResponseModel.cardTypeMain
                && selectedCreditCard.cardTypeId == cardInfoViewModelFromResponseModel.cardTypeId
                && selectedCreditCard.cardInfoId == cardInfoViewModelFromResponseModel.cardInfoId) {

            return true;
        }
        return false;
    }

    /**
     * 比较 2个卡是否相同？
     *
     * @return
     */
    public static boolean is2CardTheSameCard(BindCardInformationModel card1, BindCardInformationModel card2) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 28) != null) {
            return (boolean) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 28).accessFunc(28, new Object[]{card1, card2}, null);
        }
        // For bound-card models only the card number (ignoring case), cardType and cardInfoId are
        // compared.
        if (card1 != null && card2 != null && card1.cardNumber.equalsIgnoreCase(card2.cardNumber)
                && card1.cardType == card2.cardType
                && card1.cardInfoId == card2.cardInfoId) {

            return true;
        }
        return false;
    }


    /**
     * 判断DB文件是否存在
     *
     * @param dbFileName
     * @return
     */
    public static boolean isDBExist(String dbFileName) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 29) != null) {
            return (boolean) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 29).accessFunc(29, new Object[]{dbFileName}, null);
        }
        File banktype = null;
        // From API 16 the path comes from the application's getDatabasePath; older versions build
        // it under DBToolsUtil.DB_PATH.
        if (DeviceInfoUtil.getSDKVersionInt() >= 16) {
            banktype = FoundationContextHolder.getApplication().getDatabasePath(dbFileName);
        } else {
            banktype = new File(DBToolsUtil.DB_PATH + File.separator + dbFileName);
        }
        if (banktype != null && banktype.exists()) {
            return true;
        }
        return false;
    }


    public static String getBankCardName(int curCard) {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 30) != null) {
            return (String) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 30).accessFunc(30, new Object[]{new Integer(curCard)}, null);
        }
        // IDs of zero or below return an empty string without a query.
        if (curCard <= 0) {
            return "";
        }

        List<Integer> ids = Arrays.asList(curCard);
        ArrayList<CardTableModel> cardName = getCardNameByCardIDList(ids);
        if (cardName != null && cardName.size() > 0) {
            // The first row's ItemName is returned as stored, so it can be null if the column is
            // empty.
            return cardName.get(0).ItemName;
        } else {
            return "";
        }
    }

    public static DB getPayDB() {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 31) != null) {
            return (DB) ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 31).accessFunc(31, new Object[0], null);
        }

        // Reuses the registered payment DB; if none exists it configures one and asks once more.
        DB payDB = DbManage.getInstance(DbManage.DBType.DB_Payment);
        if (payDB == null) {
            //DB 实例不存在时 重新配置后再获取一遍
            DbManage.configDB(DbManage.DBType.DB_Payment, "ctrip_payment.db");
            payDB = DbManage.getInstance(DbManage.DBType.DB_Payment);
        }
        // A still-missing DB is only traced; every caller in this class checks for null before
        // using the result.
        if (payDB == null) {
            CtripActionLogUtil.logTrace("o_pay_db_null", "pay DB is null ");
        }
        return payDB;
    }


    public static void dbExceptionHandler() {
        if (ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 32) != null) {
            ASMUtils.getInterface("12b352eb768931bd76f7d342c39e0051", 32).accessFunc(32, new Object[0], null);
            return;
        }
        // Called after failed card reads, failed text reads and failed debit-card syncs: it clears
        // the stored DB version through clearDBVersinFromSP and then runs upgradeDatabase with the
        // application, in that order. Nothing happens when no handler instance exists.
        PaymentDatabaseHandler dbHandler = PaymentDatabaseHandler.getInstance();
        if (dbHandler != null) {
            dbHandler.clearDBVersinFromSP();
            dbHandler.upgradeDatabase(CtripPayInit.INSTANCE.getApplication());
        }
    }
}
