/*
 * Holds stand-alone helpers for the payment module that share no state. They cover AB experiment
 * versions, OS level checks, runtime permission checks with test-environment logging, whole-text
 * styling, login state and cookie writing. Login state comes from two separate sources: a Bus call
 * for guest login and CommonHolder.USER_ID for member login.
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.permission.PermissionUtils
import ctrip.android.bus.Bus
import ctrip.android.common.CommonHolder
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.service.abtest.CtripABTestingManager
import ctrip.business.comm.CookieManager
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

fun getABTestVersion(expCode:String): String{
    // A blank code, including "" or whitespace, returns "" without asking the AB manager.
    if(expCode.isNullOrBlank()){
        return ""
    }else{
        val testResult = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode,null)
        // A version is returned only when a result exists and its state is true. Every other case
        // falls through to the same "" as a blank code.
        if( testResult != null && testResult.state){
            return testResult.expVersion
        }
    }
    return ""
}

/**
 * Android6.0（API 23）及以上
 */
fun isGreaterThanOrEqualToAndroidM(): Boolean{
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

/**
 * 4.2Build.VERSION_CODES.JELLY_BEAN_MR1 = 17
 * 4.4 KITKAT = 19; 5.0 LOLLIPOP = 21; 5.1 LOLLIPOP_MR1 = 22
 * 6.0 M = 23
 * SDK_INT = 22
 */
fun isEqualToAndroidLOLLIPOP_MR1(): Boolean{
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
}

fun hasPermission(context: Context, permission: String): Boolean {
    var flag = false
    try {
        // Any exception thrown during the check leaves flag false, so a failed check reads as not
        // granted.
        flag = PermissionUtils.hasSelfPermissions(context, permission)
    } catch (localException: Exception) {
        localException.printStackTrace()
    }

    // Only in the test environment, a debug message is built from string resources: a with/without
    // prefix, a label from the first matching substring, then a permission suffix. Permissions
    // matching none of the four substrings get no label, e.g. a READ_PHONE_STATE permission
    // matches "PHONE".
    if(Env.isTestEnv()) {
        val sb = StringBuffer()
        if (flag) {
            sb.append(context.getString(R.string.pay_test_with))
        } else {
            sb.append(context.getString(R.string.pay_test_without))
        }
        if (permission.contains("CAMERA")) {
            sb.append(context.getString(R.string.pay_test_camera))
        } else if (permission.contains("RECEIVE_SMS")) {
            sb.append(context.getString(R.string.pay_test_receive_sms))
        } else if (permission.contains("READ_SMS")) {
            sb.append(context.getString(R.string.pay_test_read_sms))
        } else if (permission.contains("PHONE")) {
            sb.append(context.getString(R.string.pay_test_state))
        }
        sb.append(context.getString(R.string.pay_test_permission))
        LogUtil.d("PayUtils", sb.toString())
    }
    return flag
}

//以下是AB测试的一些版本判断工具
fun isSpecificVersionForCard(abTest:String?,specificVersion :String?):Boolean{
    // Anything other than exactly "A" or "B", including null, counts as "A". For example, ("C",
    // "A") gives true and (null, "B") gives false.
    val currentABVersion = if (abTest.isNullOrBlank() || (abTest != "A" && abTest != "B")) {
        "A"
    } else abTest
    return currentABVersion == specificVersion
}

fun getSpannable(context: Context?, text: String?, styleResId: Int?): Spannable {
    // Null or blank text returns an empty spannable. A missing context or style does the same, in
    // the else branch below.
    if (text.isNullOrBlank()) return SpannableString("")
    if (context != null && styleResId != null) {
        val sp = SpannableString(text)
        val span = TextAppearanceSpan(context, styleResId)
        // The span runs from 0 to text.length, so the style covers the whole string.
        sp.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sp
    } else {
        return SpannableString("")
    }
}

/**
 * true:游客登录
 */
fun isNonMemberLogin(): Boolean{
    // A Bus result that is not a Boolean, including null, is treated as false, meaning not a guest
    // login.
    return Bus.callData(CtripPayInit.application, "login/isNonMemberLogin") as? Boolean ?: false
}

/**
 * true:会员登录
 */
fun isMemberLogin(): Boolean{
    // Member login depends only on a non-empty USER_ID and is not checked against
    // isNonMemberLogin.
    return StringUtil.isNotEmpty(CommonHolder.USER_ID)
}

/**
 * 为域"31"、"32"设置cookie
 */
fun setCookie(key: String, value: String) {
    // A null or empty key skips the call entirely; the value is passed through unchanged.
    if (!StringUtil.emptyOrNull(key)) {
        var domainList: MutableList<String> = ArrayList()
        domainList.add("31")
        domainList.add("32")
        CookieManager.getInstance().setCookieForDomainList(key, value, domainList)
    }
}
