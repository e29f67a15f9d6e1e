/*
 * Holds the parameters of a liveness check as mutable properties, each defaulting to an empty
 * string or zero, so an instance can be built empty and filled in later.
 */
package ctrip.android.pay.facekit

/**
 * As a data class, equals, hashCode, toString and copy cover all eleven properties; skipVerify is
 * kept as a String rather than a Boolean.
 */
data class LivenessModel(
    /**
     * 授权 token
     */
    var token: String = "",
    /**
     * 控制来源渠道
     */
    var source: String = "",
    /**
     * 支付产品码
     */
    var productNo: String = "",
    /**
     * 控制接入方
     */
    var tppCode: String = "",
    /**
     * 所处环节
     */
    var step: String = "",
    /**
     * 是否跳过活体检测
     */
    var skipVerify: String = "",
    /**
     * 透传字段
     */
    var ext: String = "",
    /**
     * 订单号
     */
    var orderID: Long = 0L,
    /**
     * 授权流程号
     */
    var requestID: String = "",

    /**
     * 支付系统的客户端businessType
     */
    var businessType: Int = 0,

    /**
     * 客户端类型
     */
    var platform: String = ""
)
