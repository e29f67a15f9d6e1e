/*
 * Lists the call result codes from 0 to 12. SUCCESS is 0, and the other codes name specific
 * failures. fromValue maps a code to its constant and never returns null. getValue gives back the
 * code stored in the constant.
 */
package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * 呼叫错误码
 * 
 */
public enum ClientResultCode {
	SUCCESS(0), // 成功

	// 其他错误
	INVALID_CALLID(1), // 非法callid
	DEVICE_UNREADY(2), // 设备未就绪(SDK初始化失败)
	FUNCTION_TIMEOUT(3), // 调用超时
	CALL_STATE_ERROR(4), // 呼叫状态不对
	EXCEPTION(5),// 异常
	PARAM_ERROR(6),// 参数错误
	LINK_NOT_UP(7),// 用户未上线

	// 失败错误码
	ILLEGAL_OPERATION(8),// 无权限
	AUDIO_INIT_FAILED(9),// 音频初始化失败
	SERVICE_UNAVAILABLE(10),// 服务不可用
	IP_SERVICE_TIMEOUT(11),// 返回服务超时，服务器已收到本次未取消的Invite
	OTHER_FAILED(12);// 其他错误码

	/**
	 * Each constant's code equals its declared position, so codes run from 0 to 12 with no gaps.
	 */
	final int nativeInt;

	private ClientResultCode(int value) {
		this.nativeInt = value;
	}

	public static ClientResultCode fromValue(int value) {
		ClientResultCode errCode;
		switch (value) {
		case 0:
			errCode = SUCCESS;
			break;
		case 1:
			errCode = INVALID_CALLID;
			break;
		case 2:
			errCode = DEVICE_UNREADY;
			break;
		case 3:
			errCode = FUNCTION_TIMEOUT;
			break;
		case 4:
			errCode = CALL_STATE_ERROR;
			break;
		case 5:
			errCode = EXCEPTION;
			break;
		case 6:
			errCode = PARAM_ERROR;
			break;
		case 7:
			errCode = LINK_NOT_UP;
			break;
		case 8:
			errCode = ILLEGAL_OPERATION;
			break;
		case 9:
			errCode = AUDIO_INIT_FAILED;
			break;
		case 10:
			errCode = SERVICE_UNAVAILABLE;
			break;
		case 11:
			errCode = IP_SERVICE_TIMEOUT;
			break;
		case 12:
			errCode = OTHER_FAILED;
			break;
		// An unknown code maps to OTHER_FAILED, the same result as 12. So fromValue(99).getValue()
		// returns 12, not 99, and the original code is lost on a round trip.
		default:
			errCode = OTHER_FAILED;
			break;
		}

		return errCode;
	}

	public int getValue() {
		return nativeInt;
	}
}
