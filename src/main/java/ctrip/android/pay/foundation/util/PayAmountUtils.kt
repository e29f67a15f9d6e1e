/*
 * Converts payment amounts between yuan (strings or BigDecimal) and fen (Long) by scaling by 100,
 * and formats fen for display. BigDecimal does all the scaling, so a double appears only when the
 * display string is built.
 */
package ctrip.android.pay.foundation.util

import android.text.TextUtils

import ctrip.android.pay.foundation.R

import java.math.BigDecimal

/**
 * 将字符串的值*100，返回Long
 */
fun formatY2F(amount: String?): Long {
    // Null or "" gives 0. Otherwise the text is parsed exactly and any fraction of a fen is
    // dropped by toLong, e.g. "1.239" becomes 123.9, then 123.
    return if (TextUtils.isEmpty(amount)) 0L else BigDecimal(amount!!).multiply(BigDecimal(100)).toLong()
}

/**
 * 将Long转成LongString，最大到小数点两位，如123->1.23
 *
 * 不到2位自动补零，负数返回空字符串
 */
fun Long.toDecimalString():String{
    if(this < 0){
        return ""
    }else{
        // Dividing by 100.0 and formatting to two places pads short values, e.g. 5 gives "0.05"
        // and 123 gives "1.23".
        return String.format("%1$.2f", this/100.0)
    }
}

/**
 * 将Long转成LongString，最大到小数点两位，如123->1.23，带RMB符号，"¥1.23"
 */
fun Long.toDecimalStringWithRMB():String{
    return getString(R.string.pay_rmb) + toDecimalString()
}

/**
 * 精确乘法，相乘前转成BigDecimal类型，任一参数为空时返回0
 */
fun multiplyDeep(num1: String?, num2: String?):BigDecimal{
    if(num1.isNullOrBlank() || num2.isNullOrBlank()){
        return BigDecimal(0)
    }else{
        val n1:BigDecimal = BigDecimal(num1)
        val n2:BigDecimal = BigDecimal(num2)
        return n1.multiply(n2)
    }
}

/**
 * 分转元，如123->1.23，为空或负数时返回0
 */
fun formatF2Y(amount:Long?):BigDecimal{
    if(amount != null && amount >= 0){
        // Dividing a whole number by 100 always ends in a finite decimal, so no rounding mode is
        // needed, e.g. 123 gives 1.23.
        var amountDecimal = BigDecimal.valueOf(amount).divide(BigDecimal(100))
        return amountDecimal
    }else{
        return BigDecimal(0)
    }
}

/**
 * 元转分，为空时返回0
 */
fun formatY2F(amount:BigDecimal?): Long {
    if(amount == null){
        return 0L
    }else{
        return amount.multiply(100.toBigDecimal()).toLong()
    }
}
