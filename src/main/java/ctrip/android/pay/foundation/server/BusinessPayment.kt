package ctrip.android.pay.foundation.server

import com.ctrip.ct.corpfoundation.sotp.SOTPBusinessHandler
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean

/**
 * The pay module's service handler (Bus "payment/ExecCommand"): sends a pay request to the server
 * and answers its response.
 */
object BusinessPayment {
    fun execCommand(requestEntity: BusinessRequestEntity?): BusinessResponseEntity? {
        if (requestEntity == null) return null
        return SOTPBusinessHandler.sendServer(requestEntity, requestEntity.responseClass ?: CtripBusinessBean::class.java)
    }
}
