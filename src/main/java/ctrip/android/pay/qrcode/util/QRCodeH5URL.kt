/*
 * Holds the absolute addresses of the wallet H5 pages used by the QR-code payment flow. The host
 * prefix is chosen from Env once, when the object is initialized: the production host in
 * production, otherwise one of two test hosts depending on Env.isBaolei(). Each page address is
 * that prefix plus a fixed path. Every getter returns its stored string unless ASMUtils supplies a
 * handler for its index; in that case the handler's String is returned, with the object passed as
 * the last argument.
 */
package ctrip.android.pay.qrcode.util

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.env.Env

object QRCodeH5URL {
    private const val BAO_LEI = "https://10.8.198.11"
    private const val FAT = "https://secure.fat18.qa.nt.example"
    private const val FAT_2 = "https://secure.java.fat103.qa.nt.example"
    private const val PRO = "https://secure.example"
    /**
     * Evaluated once at object initialization, so a later environment change in the same process
     * does not alter any address below. Outside production, isBaolei true picks BAO_LEI and false
     * picks FAT.
     */
    private val URL_PREFIX = if (Env.isProductEnv()) PRO else (if (Env.isBaolei()) BAO_LEI else FAT)
    /**
     * Alternative prefix that ignores isBaolei: the production host in production, otherwise
     * FAT_2.
     */
    private val URL_PREFIX_2 = if(Env.isProductEnv()) PRO else FAT_2;

    /**
     * Each field is concatenated from URL_PREFIX at initialization and keeps its one-time choice.
     * Getter indices 1 to 7 follow declaration order, and a handler may return a string different
     * from the stored field.
     */
    val RE_BIND_CARD_URL = URL_PREFIX + "/webapp/wallet/qrcodebindcard"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 1) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 1)
                    .accessFunc(1, arrayOf<Any?>(), this) as String
            }
            return field
        }

    val OPEN_OR_BIND_QRCODE_URL = URL_PREFIX + "/webapp/wallet/qrcodebindcardlist"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 2) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 2)
                    .accessFunc(2, arrayOf<Any?>(), this) as String
            }
            return field
        }

    val PAY_SUCCESS_URL = URL_PREFIX + "/webapp/wallet/qrcodepayresult"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 3) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 3)
                    .accessFunc(3, arrayOf<Any?>(), this) as String
            }
            return field
        }

    val TRAD_RECORD_URL = URL_PREFIX + "/webapp/wallet/qrcodetraderecord"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 4) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 4)
                    .accessFunc(4, arrayOf<Any?>(), this) as String
            }
            return field
        }

    //通用外域快捷支付外域开通流程指引：
    val BIND_INSTRUCTIONS_URL = URL_PREFIX + "/webapp/wallet/jrsdkdirection"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 5) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 5)
                    .accessFunc(5, arrayOf<Any?>(), this) as String
            }
            return field
        }

    // 绑卡前的协议
    val URL_OPEN_QR_CODE_AGREEMENT = URL_PREFIX + "/webapp/wallet/cardprotocol"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 6) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 6)
                    .accessFunc(6, arrayOf<Any?>(), this) as String
            }
            return field
        }

    // 绑卡
    val URL_OPEN_QR_CODE = URL_PREFIX + "/webapp/wallet/qrcodeguide"
        get() {
            if (ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 7) != null) {
                return ASMUtils.getInterface("f2232ea70f71dcc7066425bf9620eb9c", 7)
                    .accessFunc(7, arrayOf<Any?>(), this) as String
            }
            return field
        }

    /**
     * A compile-time constant with no getter and no environment prefix, so it is the same in every
     * environment and is inlined at each call site.
     */
    const val SHORTCUTURL = "https://pages.example/Finance/201907/Shortcut/index.html?navBarStyle=white";
}
