/*
 * Lists operator presence states, each with a localized label and an indicator drawable, and
 * parses status codes from text into those states.
 */
package ctrip.android.imkit.viewmodel;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.Utils;

public enum ChatOPStatus {

    // 在线
    ONLINE(R.string.imkit_op_status_online, R.drawable.imkit_chat_list_op_status_online),
    // 忙碌
    BUSY(R.string.imkit_op_status_busy, R.drawable.imkit_chat_list_op_status_busy),
    // 空闲
    FREE(R.string.imkit_op_status_online, R.drawable.imkit_chat_list_op_status_online),
    // 离开
    LEAVE(R.string.imkit_op_status_leave, R.drawable.imkit_chat_list_op_status_leave),
    // 离开电脑（电脑端显示为离开）
    STEPOUT(R.string.imkit_op_status_leave, R.drawable.imkit_chat_list_op_status_leave),
    // 离线
    OFFLINE(R.string.imkit_op_status_offline, R.drawable.imkit_chat_list_op_status_offline);


    private String status;
    private int resID;

    /**
     * The label is resolved once, when the enum class loads. FREE reuses the online label and
     * icon, and STEPOUT reuses the leave ones.
     */
    ChatOPStatus(@StringRes int nameResID, @DrawableRes int resID) {
        this.status = Utils.getStringRes(null, nameResID);
        this.resID = resID;
    }

    /**
     * Compares the code with the constant names ignoring case, so "busy" gives BUSY. ONLINE has no
     * branch of its own: "online", null, empty and unrecognized codes all reach the ONLINE
     * fallback.
     */
    public static ChatOPStatus getOPStatusByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return ONLINE;
        } else if (code.equalsIgnoreCase(BUSY.name())) {
            return BUSY;
        } else if (code.equalsIgnoreCase(FREE.name())) {
            return FREE;
        } else if (code.equalsIgnoreCase(LEAVE.name())) {
            return LEAVE;
        } else  if (code.equalsIgnoreCase(STEPOUT.name())) {
            return STEPOUT;
        } else if (code.equalsIgnoreCase(OFFLINE.name())) {
            return OFFLINE;
        } else {
            return ONLINE;
        }
    }

    public int getResID() {
        return resID;
    }

    public String getStatus() {
        return status;
    }
}
