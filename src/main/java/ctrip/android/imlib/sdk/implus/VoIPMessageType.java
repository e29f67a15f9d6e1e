/*
 * Maps call status codes, carried as strings, to call outcomes, and supplies the text shown for
 * each outcome to the caller and to the receiver. Each constant fixes its texts, whether the call
 * can be redialed, whether a duration is appended, and its code. getTypeFromCode resolves codes
 * 101 through 108, while getCustomType resolves only 104, 107 and 108, the three constants with
 * custom text. Both return UNKNOWN for anything else, unparsable input included.
 */
package ctrip.android.imlib.sdk.implus;

import android.text.TextUtils;

public enum VoIPMessageType {
    /**
     * Constructor order is caller text, receiver text, canRedial, showDuration, code, caller
     * custom text, receiver custom text. So the third argument is canRedial, even though
     * showDuration is declared first below.
     */
    CANCEL("已取消", "对方已取消",true, false, "101","",""), // 已取消/呼叫被终止
    INTERRUPT("通话中断", "通话中断", true, true, "102","",""), //通话中断/通话切断（接听后）
    FINISH("通话时长", "通话时长", true, true, "103","",""), // 呼叫成功（接听后）
    RECEIVER_LOGOUT("已取消", "对方已取消", true, false, "104","", "对方曾尝试与你语音通话，但没有成功接通"), // 对方登出
    RECEIVER_BUSY("对方忙线中", "对方已取消",true, false, "105","",""), // 对方繁忙
    RECEIVER_REJECT("对方已拒绝", "已拒绝", true, false, "106","",""), // 对方拒绝接听
    RECEIVER_NO_ECHO("对方未接听", "对方已取消", true, false, "107","", "对方曾尝试与你语音通话，但没有成功接通"), // 对方未接听
    INTERRUPT_BY_OTHER_APP("通话中断", "通话中断", true, true, "108","通话被其他应用中断","对方通话被其他应用中断"), // 对方通话被其他应用中断
    UNKNOWN("","", false, false, "201","",""),;

    /**
     * 主叫显示文案
     */
    String callerText;

    /**
     * 被叫显示文案
     */
    String receiverText;

    /**
     * 组装文本时是否需要加上时长
     */
    boolean showDuration;

    /**
     * 是否能重新拨打
     */
    boolean canRedial;

    /**
     * 状态码
     */
    String statusCode;

    /**
     * api方式调用主叫文本
     */
    String callerCustomText;

    /**
     * api方式调用被叫文本
     */
    String receiverCustomText;

    /**
     * A null or non-numeric code makes parseInt throw, which leaves state at 201 and the result
     * UNKNOWN. For example "107" gives RECEIVER_NO_ECHO, but "103" gives UNKNOWN here while
     * getTypeFromCode gives FINISH.
     */
    public static VoIPMessageType getCustomType(String statusCode) {
        int state = 201;
        try {
            state = Integer.parseInt(statusCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        VoIPMessageType type = UNKNOWN;
        switch (state) {
            case 104:
                type = RECEIVER_LOGOUT;
                break;
            case 107:
                type = RECEIVER_NO_ECHO;
                break;
            case 108:
                type = INTERRUPT_BY_OTHER_APP;
                break;
        }
        return type;
    }

    public static VoIPMessageType getTypeFromCode(String statusCode) {
        int state = 201;
        try {
            state = Integer.parseInt(statusCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        VoIPMessageType type = UNKNOWN;
        switch (state) {
            case 101:
                type = CANCEL;
                break;
            case 102:
                type = INTERRUPT;
                break;
            case 103:
                type = FINISH;
                break;
            case 104:
                type = RECEIVER_LOGOUT;
                break;
            case 105:
                type = RECEIVER_BUSY;
                break;
            case 106:
                type = RECEIVER_REJECT;
                break;
            case 107:
                type = RECEIVER_NO_ECHO;
                break;
            case 108:
                type = INTERRUPT_BY_OTHER_APP;
                break;
        }
        return type;
    }

    VoIPMessageType(String callerText, String receiverText, boolean canRedial, boolean showDuration, String statusCode, String callerCustomText, String receiverCustomText) {
        this.callerText = callerText;
        this.receiverText = receiverText;
        this.canRedial = canRedial;
        this.showDuration = showDuration;
        this.statusCode = statusCode;
        this.callerCustomText = callerCustomText;
        this.receiverCustomText = receiverCustomText;
    }

    public boolean canRedial() {
        return canRedial;
    }

    /**
     * Returns the custom text for the side asked for; constants without one return an empty string
     * rather than null.
     */
    public String getCustomText(boolean isCaller)
    {
        String defaultText;
        if(isCaller) {
            defaultText = callerCustomText;
        } else {
            defaultText = receiverCustomText;
        }
        return defaultText;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Appends a space and the duration only for types with showDuration set. FINISH for the caller
     * with duration "5:02" yields its caller text, a space and 5:02, while CANCEL ignores the
     * duration. A null or empty duration adds nothing.
     */
    public String getText(boolean isCaller, String duration) {
        String text;
        if (isCaller) {
            text = callerText;
        } else {
            text = receiverText;
        }
        if (showDuration && !TextUtils.isEmpty(duration)) {
            text = text + " " + duration;
        }
        return text;
    }
}
