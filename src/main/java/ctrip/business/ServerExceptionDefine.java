package ctrip.business;

import ctrip.business.comm.Task;

/**
 * The text shown for the comm layer's own error codes: 90002 network failure, 90003 timeout,
 * 90004 bad data. The task's fail code is appended.
 */
public class ServerExceptionDefine {
    public static final int NETWORK_FAIL = 90002;
    public static final int TIMEOUT = 90003;
    public static final int DATA_ERROR = 90004;

    public static String getExceptionMsg(int errorCode) {
        switch (errorCode) {
            case NETWORK_FAIL:
                return "网络不给力，请稍候重试";
            case TIMEOUT:
                return "网络连接超时，请稍候重试";
            case DATA_ERROR:
                return "数据加载失败，请稍候重试";
            default:
                return "系统繁忙，请稍候重试";
        }
    }

    public static String getErrorMessageWithFailTask(int errorCode, Task task) {
        String code = task == null ? "" : task.getFailTypeCode();
        return getExceptionMsg(errorCode) + (code == null ? "" : code);
    }
}
