/*
 * Processes a bank-data reply without a Handler. The list is sorted by SortByDataVersion,
 * converted for the request's data type, and stored through PaymentDBUtil with the server version
 * given at construction. The cached deposit card count in LoadCacheBean is refreshed only when the
 * converted list is non-empty. Failures are not acted on beyond the patch check.
 */
package ctrip.android.pay.business.server

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.pagedata.LoadCacheBean
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.db.SortByDataVersion
import ctrip.android.pay.business.increment.HandleIncrementData
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient

import java.util.Collections

class SendGetBankDataSearchSubThreadCallBack(private val request: BankDataSearchRequest,private val serverVersion:Int) : PaySOTPCallback<BankDataSearchResponse> {

    override fun onSucceed(response: BankDataSearchResponse) {
        if (ASMUtils.getInterface("0a4def4286ba370f4908d19c681a2328", 1) != null) {
            ASMUtils.getInterface("0a4def4286ba370f4908d19c681a2328", 1).accessFunc(1, arrayOf(response), this)
            return
        }
//        배열排序
        Collections.sort(response.bankList, SortByDataVersion())
        val list = HandleIncrementData.convertDebitIncrementData(response.bankList, request.dataType)
        // The store call runs even for an empty list, while the count update below is skipped, so
        // an empty reply leaves the previous depositCardCount in place.
        PaymentDBUtil.updateDebitCardData(list, serverVersion)
        if (list.size > 0) {
            LoadCacheBean.getInstance().depositCardCount = list.size
        }
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("0a4def4286ba370f4908d19c681a2328", 2) != null) {
            ASMUtils.getInterface("0a4def4286ba370f4908d19c681a2328", 2).accessFunc(2, arrayOf(error), this)
            return
        }
    }
}
