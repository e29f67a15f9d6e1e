package ctrip.android.pay.foundation.viewmodel;

/**
 * isGoingExpired reports a near expiry only while the operation is CHECK.
 */
public enum PayCardOperateEnum {
    ADD, // 新增
    CHECK, // 检查
    UPDATE, // 更新
    UPDATEPHONE, // 更新手机号
    REBIND_CARD // 重新绑卡
}
