/*
 * Compares the server's bank-card and extended-data versions against the versions stored in the
 * local increment tables and hands each matching pair to HandleIncrementDataManager as integers.
 * It also builds a short service version from the app version and converts bank info models into
 * sync models with sub-items. Read or parse failures are logged and swallowed, so a failure ends
 * only that step and nothing is thrown to the caller.
 */
package ctrip.android.pay.business.increment

import android.text.TextUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum
import ctrip.android.pay.foundation.server.model.BaseBankInfoModel
import ctrip.android.pay.foundation.server.model.PayBaseDataSyncModel
import ctrip.android.pay.foundation.server.model.PaySubBaseDataModel
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.PayLogUtil
import ct.feedback.business.config.CtripConfig
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.StringUtil

object HandleIncrementData {

    /**
     * 处理增量数据的入口，按本地各增量表的版本分别处理
     * @param bankDataVersion 存款卡数据的服务端版本
     * @param dataVersion 扩展数据的服务端版本
     */
    fun handleIncrementData(bankDataVersion: String, dataVersion: String) {
        val list: ArrayList<HashMap<*, *>>

        // If reading the local versions fails, the database error handler runs and the method
        // returns before any table is processed.
        try {
            list = PaymentDBUtil.getAllIncrementTableVersions()
        } catch (exception: Exception) {
            PayLogUtil.logException(exception, null)
            PaymentDBUtil.dbExceptionHandler()
            CtripActionLogUtil.logTrace("o_pay_db_getAllIncrementTableVersions", "Exception " + exception.message)
            payFileWritePaymentLog("PaymentDBUtil.getAllIncrementTableVersions() exception:" + exception.message)
            exception.printStackTrace()
            return
        }

        // An empty list means there are no local table versions to compare, so nothing is handed
        // on.
        if (CommonUtil.isListEmpty(list)) return

        for (map in list) {
            // Each row must hold non-null String values under "TableName" and "TableVersion",
            // because these casts throw otherwise and nothing here catches that.
            val tableName = map["TableName"] as String
            val tableVersion = map["TableVersion"] as String

            // Rows with any other table name are skipped, and a blank server version skips its
            // table, so only tables the server sent a version for are processed.
            when {
                PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME == tableName -> {
                    if (!StringUtil.emptyOrNull(bankDataVersion)) {
                        bankDataIncrement(bankDataVersion, tableVersion)
                    }
                }
                PaymentDBUtil.KEY_EXTEND_DATA_VERSION_NAME == tableName -> {
                    if (!StringUtil.emptyOrNull(dataVersion)) {
                        extendDataIncrement(dataVersion, tableVersion)
                    }
                }
            }
        }
    }

    /**
     * 扩展数据增量处理
     */
    private fun extendDataIncrement(serverVersion: String, localVersion: String) {
        val manager = HandleIncrementDataManager()
        // Both versions must be non-empty decimal integers, for example "12" and "10" become 12
        // and 10. A NumberFormatException is written to the payment log and swallowed, so the
        // other table still runs.
        if (!TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(localVersion)) {
            try {
                manager.handleExtendData(Integer.parseInt(serverVersion), Integer.parseInt(localVersion))
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                payFileWritePaymentLog("31000102下发的dataVersion是$serverVersion $localVersion 解析成int类型异常：" + e.message)
            }
        }
    }

    /**
     * 存款卡增量处理
     */
    private fun bankDataIncrement(serverVersion: String, localVersion: String) {
        val manager = HandleIncrementDataManager()
        // Follows the same rules as the extended-data path, but calls handleBankData.
        if (!TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(localVersion)) {
            try {
                manager.handleBankData(Integer.parseInt(serverVersion), Integer.parseInt(localVersion))
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                payFileWritePaymentLog("31000102下发的bankDataVersion是$serverVersion $localVersion" + "解析成int类型异常：" + e.message)
            }
        }
    }

    /**
     * 由应用版本号的首段生成服务版本号，如 812.xxx -> 8.12；解析失败时返回原版本号
     */
    fun getServiceVersionForBankData(): String? {
        var ver: String?
        ver = CtripConfig.VERSION
        try {
            if (!StringUtil.emptyOrNull(ver)) {
                // Worked example: for VERSION "812.3" the split gives ["812", "3"] and the first
                // segment is "812". With no dot there is only one segment, so the version is
                // returned unchanged.
                val result = ver!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (result.size >= 2) {
                    val firstStr = result[0]
                    // Everything except the last two digits becomes the major part, "8". If the
                    // first segment has fewer than two characters, substring throws before ver is
                    // reassigned, and the original version is returned.
                    ver = firstStr.substring(0, firstStr.length - 2)
                    var length = firstStr.substring(firstStr.length - 2, firstStr.length)
                    // The last two digits form the minor part with one leading zero dropped, so
                    // "812" gives "8.12" and "805" gives "8.5".
                    if (length[0] == '0') length = length.substring(1, length.length)
                    ver += ".$length"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ver
    }

    /**
     * 存款卡数据转换为增量同步数据结构
     * @param bankList 存款卡数据列表
     * @param dataType 数据类型
     */

    fun convertDebitIncrementData(bankList: ArrayList<BaseBankInfoModel>, dataType: Int): ArrayList<PayBaseDataSyncModel> {

        val baseSyncModelList = ArrayList<PayBaseDataSyncModel>()
        // Produces one sync model per bank in input order, and an empty bankList gives an empty
        // result.
        bankList.forEach { bankInfoModel ->

            val baseSyncModel = PayBaseDataSyncModel()
            // dataFor is the caller's dataType, while the sort, version and category bitmap come
            // from each bank model.
            baseSyncModel.baseDataActionInfoModel.dataSort = bankInfoModel.dataSort.toString()
            baseSyncModel.baseDataActionInfoModel.dataFor = dataType
            baseSyncModel.baseDataActionInfoModel.dataVersion = bankInfoModel.dataVersion
            baseSyncModel.baseDataActionInfoModel.categoryBitMap = bankInfoModel.categoryBitMap
            baseSyncModel.baseDataActionInfoModel.operateType =
                    getOperateTypeEnumByValue(bankInfoModel.operateType)


            baseSyncModel.itemKey = bankInfoModel.bankKey
            baseSyncModel.itemID = bankInfoModel.bankID
            baseSyncModel.itemCode = bankInfoModel.bankCode
            baseSyncModel.itemName = bankInfoModel.bankName
            baseSyncModel.itemShortName = bankInfoModel.bankShortName
            baseSyncModel.itemNamePY = bankInfoModel.bankPinyin
            baseSyncModel.itemFirstLetterPY = bankInfoModel.bankPYInitial
            baseSyncModel.itemNameJP = bankInfoModel.bankShortPY

            // Null sub-entries are skipped. The sub-data ID, credit-card bank ID and channel code
            // are stored as the sub-item's ID, code and name.
            bankInfoModel.subDataList.forEach {
                if (it != null) {
                    val subItem = PaySubBaseDataModel()
                    subItem.subItemID = it.subDataID
                    subItem.subItemCode = it.creditCardBankID
                    subItem.subItemName = it.channelCode
                    baseSyncModel.subBaseDataList.add(subItem)
                }
            }

            baseSyncModelList.add(baseSyncModel)
        }

        return baseSyncModelList
    }

    /*************************************************************** PRIVATE *******************************************************************/

    /**
     * 得到操作类型
     */
    private fun getOperateTypeEnumByValue(operateType: Int) = when (operateType) {
        // Values not listed here, including 3 and negative numbers, map to NULL just like 0.
        0 -> BasicOperateTypeEnum.NULL
        1 -> BasicOperateTypeEnum.Add
        2 -> BasicOperateTypeEnum.Delete
        4 -> BasicOperateTypeEnum.Update
        5 -> BasicOperateTypeEnum.Check
        6 -> BasicOperateTypeEnum.ReAdd
        7 -> BasicOperateTypeEnum.ReUpdate
        else -> BasicOperateTypeEnum.NULL
    }

}
