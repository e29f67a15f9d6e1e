/*
 * Reads and writes the h5_history table of the common database through DbManage. Deletes and saves
 * go through executeSqlWithBooleanResult, which runs one statement inside doInOneTx and turns any
 * exception into false. Reads use queryBySql and wrap each row map in a PackageModel. String
 * values are passed through StringUtil.escapeSql before they are spliced into the SQL text.
 */
package ctrip.android.pkg;

import android.database.sqlite.SQLiteDatabase;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageDBUtil {


    /**
     * 删除历史记录
     *
     * @return 是否成功
     */
    public static boolean deleteH5History() {

        String sql = "delete from h5_history;";
        return executeSqlWithBooleanResult(sql);
    }

    /**
     * Null or empty SQL returns false without touching the database. True means the transaction
     * callback finished without throwing.
     */
    private static boolean executeSqlWithBooleanResult(final String sql) {
        if (!StringUtil.emptyOrNull(sql)) {
            try {
                DB.IDoInTx doDBTx = new DB.IDoInTx() {
                    @Override
                    public void doInTx(SQLiteDatabase db) {
                        DbManage.getInstance(DbManage.DBType.DB_Common).excuteBySql(db, sql);
                    }
                };
                DbManage.getInstance(DbManage.DBType.DB_Common).doInOneTx(doDBTx);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;

    }

    /**
     * 返回所有历史包更新信息
     *
     * @return 历史包model列表
     */
    public static ArrayList<PackageModel> getAllDownloadedHistoryModelList() {
        // Never returns null: a failed query or no rows gives an empty list.
        ArrayList<PackageModel> arrayList = new ArrayList<PackageModel>();
        String sql1 = "select pkgURL,productName, pkgType, pkgId from h5_history";
        try {
            ArrayList<HashMap<String, String>> listResult = DbManage.getInstance(DbManage.DBType.DB_Common).queryBySql(sql1);
            if (listResult != null) {
                for (HashMap<String, String> resultItem : listResult) {
                    PackageModel packageModel = new PackageModel(resultItem);
                    arrayList.add(packageModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 返回product最新的下载包历史记录
     *
     * @param nameCode h5包对应的产品名称
     * @return 包信息
     */
    public static PackageModel getLastDownloadPackageModelForProduct(String nameCode) {
        if (StringUtil.emptyOrNull(nameCode)) {
            return null;
        }
        // The query has no ORDER BY, so the method returns the first row in whatever order the
        // database yields it.
        String sql1 = "select pkgURL,pkgId,pkgType from h5_history where productName='" + StringUtil.escapeSql(nameCode) + "'";
        ArrayList<HashMap<String, String>> listResult = null;
        try {
            listResult = DbManage.getInstance(DbManage.DBType.DB_Common).queryBySql(sql1);
            if (listResult != null && listResult.size() > 0) {
                PackageModel packageModel = new PackageModel(listResult.iterator().next());
                // Set from the argument because the query does not select productName.
                packageModel.productCode = nameCode;

                return packageModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存下载过的H5包的model
     *
     * @param model 包的model
     * @return 是否更新成功
     */
    public static boolean saveDownloadedHybridPackageModel(PackageModel model) {
        if (model == null) {
            return false;
        }

        // Java string concatenation turns a null productCode or pkgURL into the text 'null';
        // packageType and getPkgId are inserted without escaping.
        String sql = "replace into h5_history(productName, pkgURL, pkgType, pkgId) values(" + "'" + escapeValue(model.productCode) + "'," + "'" + escapeValue(model.pkgURL) + "','" + model.packageType + "','" + model.getPkgId() + "'" + ")";

        return executeSqlWithBooleanResult(sql);
    }

    // 转义SQL字符串值，null保持不变
    private static String escapeValue(String value) {
        // Null passes through unchanged, so escapeSql is never called with null.
        return value == null ? null : StringUtil.escapeSql(value);
    }
}
