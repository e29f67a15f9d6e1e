/*
 * Turns a bank-data reply into a Handler message for the caller. The bank list is sorted,
 * converted with the request's data type, and the converted size decides the outcome. A non-empty
 * result stores the count in LoadCacheBean and sends what 16; an empty result or a failure sends
 * 1. With a null handler the count is still stored but no message goes out.
 */
package ctrip.android.pay.business.server

import android.os.Handler
import android.os.Message

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.pagedata.LoadCacheBean
import ctrip.android.pay.business.db.SortByDataVersion
import ctrip.android.pay.business.increment.HandleIncrementData
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient

import java.util.Collections

class SendGetBankDataSearchHandlerCallBack(private val handler: Handler?,private val request: BankDataSearchRequest) : PaySOTPCallback<BankDataSearchResponse> {

    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("d5a012026558eab90fe82d88a56f52f5", 1) != null) {
            ASMUtils.getInterface("d5a012026558eab90fe82d88a56f52f5", 1).accessFunc(1, arrayOf(error), this)
            return
        }
        handler?.sendEmptyMessage(1)
    }

    override fun onSucceed(response: BankDataSearchResponse) {
        if (ASMUtils.getInterface("d5a012026558eab90fe82d88a56f52f5", 2) != null) {
            ASMUtils.getInterface("d5a012026558eab90fe82d88a56f52f5", 2).accessFunc(2, arrayOf(response), this)
            return
        }
//        배열排序
        Collections.sort(response.bankList, SortByDataVersion())
        val list = HandleIncrementData.convertDebitIncrementData(response.bankList, request.dataType)
        // 有数据时通知成功(16)，否则通知失败(1)
        if (list.size>0)
        {
            // Example: three converted entries set depositCardCount to 3 before the message is
            // sent.
            LoadCacheBean.getInstance().depositCardCount = list.size
            if (handler!=null) {
                val message = Message.obtain()
                message.what = 16
                handler.sendMessage(message)
            }
        }else{
            handler?.sendEmptyMessage(1)
        }
    }
}
