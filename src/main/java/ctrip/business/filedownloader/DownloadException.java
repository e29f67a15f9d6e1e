/*
 * Exception for failed downloads, carrying an integer type code from the constants below plus an
 * optional map of extra fields that DownloadDispatcher adds to its error metric.
 */
package ctrip.business.filedownloader;

import java.util.Collections;
import java.util.Map;

public class DownloadException extends Exception {
    /** 未知异常 **/
    public static final int UNKNOWN = -1;
    /** 任务超时异常 **/
    public static final int TASK_TIME_OUT = 1;
    /** 文件的Md5不匹配异常 **/
    public static final int MD5_ERROR = 0;
    /** 文件创建失败 **/
    public static final int CREATE_FILE_FAILED = 2;
    /** 文件删除失败 **/
    public static final int DELETE_FILE_FAILED = 3;
    /** 文件重命名失败 **/
    public static final int RENAME_FILE_FAILED = 4;
    /** 文件内容写入失败 **/
    public static final int WRITE_DATA_FAILED = 5;
    /** 文件夹创建失败 **/
    public static final int MKDIRS_FAILED = 6;
    /** 网络异常，包括非2xx的http状态、网络不通、网络结束前没接收到所有数据**/
    public static final int HTTP_ERROR = 7;
    /** 配置了只能WIFI情况下下载，目前的网络情况不是WIFI **/
    public static final int WIFI_NOT_CONNECT = 8;
    /** 文件长度异常 **/
    public static final int REMOTE_SIZE_ERROR = 9;

    private Map<String,String> mLogMap;
    private final int mType;

    public DownloadException(int type, Exception e) {
        // Java sets the message to the cause's toString, so getMessage reports the wrapped
        // exception.
        super(e);
        this.mType = type;
    }

    public DownloadException(int type, String msg) {
        super(msg);
        this.mType = type;
    }

    /**
     * Never returns null; an unset map yields an immutable empty map.
     */
    public Map<String, String> getExtraLog() {
        if (mLogMap == null) {
            return Collections.emptyMap();
        } else {
            return mLogMap;
        }
    }

    @Override
    public String getMessage() {
        // Replaced by the string "null" so that log maps never receive a null message.
        String msg = super.getMessage();
        if (msg == null) {
            return "null";
        }
        return msg;
    }

    public int getType() {
        return mType;
    }

    public void setExtraLog(Map<String, String> logMaps) {
        this.mLogMap = logMaps;
    }
}
