/*
 * Builds addresses for H5 wallet pages and hands them to CtripH5Manager to open. openUrl is the
 * shared builder and openOrBindQRCode calls it with a fixed target. go2SetPassword and jump2H5Page
 * build their own URLs. Every function first asks ASMUtils for a handler keyed by this file's
 * constant and its own index. When one exists, it receives the arguments, with each Boolean packed
 * as byte 1 or 0, and its result replaces the body below.
 */
package ctrip.android.pay.qrcode.util

import android.content.Context

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.h5.url.H5PayURL
import ctrip.android.view.h5.CtripH5Manager

/**
 * Returns false without opening anything for a null context or a blank url; otherwise returns the
 * CtripH5Manager.openUrl result. The query always starts with '?' and keeps a fixed order: source,
 * optional from, optional paymchid, isHideNavBar, then params concatenated as given with no
 * separator added. Example: url "/a", hasFrom true, hasPaymchid false and params "" give
 * "/a?source=11&from=backtolastpage&isHideNavBar=YES".
 */
fun openUrl(
        context: Context?,
        url: String,
        params: String = "",
        hasPaymchid: Boolean = false,
        hasFrom: Boolean = true
): Boolean {
    if (ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 1) != null) {
        return ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 1)
            .accessFunc(
                1,
                arrayOf(context, url, params,
                    if (hasPaymchid) 1.toByte() else 0.toByte(),
                    if (hasFrom) 1.toByte() else 0.toByte()),
                null
            ) as Boolean
    }
    if (null == context || url.isBlank()) {
        return false
    }
    val urlSb = StringBuilder()
    urlSb.append("?source=").append("11")
    if (hasFrom) {
        urlSb.append("&from=backtolastpage")
    }
    if (hasPaymchid) {
        urlSb.append("&paymchid=").append("9916")
    }
    urlSb.append("&isHideNavBar=YES")
    if (params.isNotBlank()) {
        urlSb.append(params)
    }
    val h5Url = url + urlSb.toString()
    // The last two arguments are fixed at true and false here, whereas jump2H5Page passes its
    // isHideNativeBar in that last slot.
    return CtripH5Manager.openUrl(context, h5Url, "", true, false)
}

/**
 * Does nothing for a null context. The target comes from H5PayURL.makeUrl given the enum
 * constant's ordinal, so it depends on that constant's position. The query is a fixed literal, and
 * goToH5Container is used, so no result is reported.
 */
fun go2SetPassword(context: Context?) {
    /**
     * 跳转 H5 设置 qrcodepsw
     */
    if (ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 2) != null) {
        ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 2)
            .accessFunc(2, arrayOf(context), null)
        return
    }
    if (context != null) {
        val h5setPasswordUrl =
            H5PayURL.makeUrl(H5PayURL.eH5PayURLType.H5PayURLType_QRCode_Set_Password.ordinal) + "?source=11&qrpsd=1&from=backtolastpage"
        CtripH5Manager.goToH5Container(context, h5setPasswordUrl, null)
    }
}

/**
 * Returns false for a null context; otherwise delegates to openUrl with the open-or-bind address
 * from QRCodeH5URL, no extra params, paymchid added and the default from=backtolastpage kept.
 */
fun openOrBindQRCode(context: Context?): Boolean {
    /**
     * 开通码支付
     */
    if (ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 3) != null) {
        return ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 3)
            .accessFunc(3, arrayOf(context), null) as Boolean
    }
    if (null == context) {
        return false
    }
    return openUrl(context, QRCodeH5URL.OPEN_OR_BIND_QRCODE_URL, "", hasPaymchid =  true)
}

/**
 * 跳转H5活动页面
 * @param context
 * @param url
 * @param params  参数，为空则不添加？符号
 * @param isHideNativeBar 是否隐藏原生bar
 */
fun jump2H5Page(context: Context?, url: String?, params: List<Pair<String, String>>? = null,
                isHideNativeBar:Boolean = true) {
    if (ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 4) != null) {
        ASMUtils.getInterface("0b5a5436a3014c41d4a82f5511efe5c1", 4)
            .accessFunc(4, arrayOf(context, url, params,
                if (isHideNativeBar) 1.toByte() else 0.toByte()), null)
        return
    }
    // A null context or a null or blank url leaves the page unopened, and no result is reported to
    // the caller.
    if(context == null || url.isNullOrBlank()) return
    val builder = StringBuilder(url)
    // '?' is added only when CommonUtil.isListEmpty reports entries. Example:
    // [("a","1"),("b","2")] turns "/p" into "/p?a=1&b=2".
    if(!CommonUtil.isListEmpty(params)) {
        builder.append("?")
    }
    params?.forEachIndexed { index, pair ->
        builder.append(pair.first).append("=").append(pair.second)
        // '&' goes between pairs only, never after the last one; keys and values are appended
        // exactly as given.
        if(index != params.size - 1) {
            builder.append("&")
        }
    }
    CtripH5Manager.openUrl(context,
            builder.toString(),
            "", true,
            isHideNativeBar)
}
