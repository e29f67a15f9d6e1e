/*
 * Keeps shared state for QR-code payment in a companion object: a card-type-to-resource map, a
 * payment-success text and a list of scan-code models. Each public property reads or writes a
 * private backing store unless a patch handles the call. On the unpatched path, the map and list
 * are returned as the same mutable instances, so any caller that changes them changes what every
 * later caller sees.
 */
package ctrip.android.pay.qrcode.util

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.foundation.server.model.ScanCodeInfoModel
import ctrip.foundation.FoundationContextHolder

class QRData {
    companion object {
        private val cardTypeId2ResourceIdStore = HashMap<String, String>()
        private var paySuccessInfoStore: String = ""
        private val scanCodeListStore = ArrayList<ScanCodeInfoModel>()

        init {
            // Fills the map store in place, once, when the companion is first initialized, using
            // the application context.
            CardIconUtil.initCardType2ResourceMapping(cardTypeId2ResourceIdStore, FoundationContextHolder.getApplication())
        }

        // Each accessor first defers to a hotfix patch when one is registered for it.
        @Suppress("UNCHECKED_CAST")
        val cardTypeId2ResourceIdMap: HashMap<String, String>
            get() {
                if (ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 1) != null) {
                    return ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 1)
                        .accessFunc(1, arrayOf<Any>(), this) as HashMap<String, String>
                }
                return cardTypeId2ResourceIdStore
            }

        var paySuccessInfo: String
            get() {
                if (ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 2) != null) {
                    return ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 2)
                        .accessFunc(2, arrayOf<Any>(), this) as String
                }
                return paySuccessInfoStore
            }
            set(value) {
                // A patched setter returns without updating the store, so the unpatched getter
                // keeps returning the earlier value.
                if (ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 3) != null) {
                    ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 3)
                        .accessFunc(3, arrayOf<Any>(value), this)
                    return
                }
                paySuccessInfoStore = value
            }

        @Suppress("UNCHECKED_CAST")
        val scanCodeList: ArrayList<ScanCodeInfoModel>
            get() {
                if (ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 4) != null) {
                    return ASMUtils.getInterface("fc5b2cde16b338a77fb55350d7720f57", 4)
                        .accessFunc(4, arrayOf<Any>(), this) as ArrayList<ScanCodeInfoModel>
                }
                // Starts empty, and nothing in this class adds entries to it.
                return scanCodeListStore
            }
    }
}
