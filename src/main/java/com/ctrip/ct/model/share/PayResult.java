/*
 * Splits a payment result string into its keyed parts, of which only the status has a getter.
 */
package com.ctrip.ct.model.share;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split
 * into its parts.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Null or empty input leaves every field null; otherwise each ';'-separated part is matched by
     * its leading key, and resultStatus is tested before result because it also starts with
     * "result".
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Takes the text between "key={" and the part's last "}", so "memo={ok}" gives "ok" and
     * "memo={}" gives an empty string; a missing prefix or closing brace gives null.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        int end = part.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return part.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
