package ctrip.business.filedownloader;

import java.io.IOException;

/**
 * Desc: HTTP请求相关中的异常
 */
public class HttpException extends DownloadException {

    /**
     * 构造方法，入参对应{@link #getType()}和{@link #getMessage()}
     *
     * @param type
     *      http请求错误的的异常信息或者http返回码，建议使用不重复的数字
     * @param message
     *      错误信息
     */
    public HttpException(int type, String message) {
        super(type, message);
    }

    /**
     * Network I/O failures get type 7, which RetryPolicy retries. Only type -1 is rethrown at
     * once.
     */
    public HttpException(IOException e){
        super(7, e);
    }
}
