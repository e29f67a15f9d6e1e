/*
 * Receives messages through the LoggingDelegate interface, writes each one to the local log, and
 * forwards it, with any stack trace appended, to CRNLogClient at info, warning or error level.
 * Error calls also go to CRNErrorHandler, and verbose calls go to its verbose handler. The
 * incoming tag is used only by the e methods.
 */
package ctrip.android.reactnative.tools;

import android.util.Log;

import com.facebook.common.logging.LoggingDelegate;

import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.foundation.util.LogUtil;

public class CRNLoggingDelegate implements LoggingDelegate  {

    /**
     * 传入不定参数,返回字符串
     * @param msg
     * @return
     */
    private String getPrintInfo(String... msg){
        // Appends a space after each part, so (a, b) gives "a b " and a null element gives "null
        // "; a null array gives an empty string.
        StringBuffer msgBuffer =new StringBuffer();
        if (msg==null) {
            return msgBuffer.toString();
        }
        for (int i = 0; i < msg.length; i++) {
            msgBuffer.append(msg[i]);
            msgBuffer.append(" ");
        }
        LogUtil.d("getPrintInfo:"+msgBuffer.toString());
        return msgBuffer.toString();
    }

    /**
     * 若传入throwable,则返回堆栈信息
     * @param throwable
     * @param msg
     * @return
     */
    private String getPrintInfo(Throwable throwable,String... msg){
        // With a throwable, the joined message and the Log.getStackTraceString output are joined
        // again, so the result ends with the trace and a space.
        if (throwable == null) {
            return getPrintInfo(msg);
        }else{
            return getPrintInfo(getPrintInfo(msg),Log.getStackTraceString(throwable));
        }
    }


    private void printInfoWithThrowable(Throwable throwable, String... msg){
        // Creates the shared client if needed; the static call below would do the same.
        CRNLogClient.instance();
        CRNLogClient.log(getPrintInfo(throwable,msg));
    }

    private void printErrorWithThrowable(Throwable throwable,String... msg){
        CRNLogClient.instance();
        CRNLogClient.logError(getPrintInfo(throwable,msg));
    }

    private void printWarnWithThrowable(Throwable throwable,String... msg){
        CRNLogClient.instance();
        CRNLogClient.logWarning(getPrintInfo(throwable,msg));
    }

    private String TAG_INFO = "RNLogInfo";
    private String TAG_WARNING="RNLogWarn";
    private String TAG_ERROR = "RNLogError";

    @Override
    public void d(String tag, String msg) {
        LogUtil.d(TAG_INFO,msg);
        printInfoWithThrowable(null,msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        LogUtil.d(TAG_INFO,tr);
        printInfoWithThrowable(tr,msg);
    }

    @Override
    public void e(String tag, String msg) {
        // An error goes to three places: the platform log under the caller's tag, CRNErrorHandler,
        // and the remote log at error level.
        Log.e(tag, TAG_ERROR + ": " + msg);
        CRNErrorHandler.handleFBLogError(tag,getPrintInfo(msg));
        printErrorWithThrowable(null,msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, TAG_ERROR, tr);
        CRNErrorHandler.handleFBLogError(tag,getPrintInfo(tr,msg));
        printErrorWithThrowable(tr,msg);
    }

    @Override
    public int getMinimumLoggingLevel() {
        return Log.VERBOSE;
    }

    @Override
    public void i(String tag, String msg) {
        LogUtil.d(TAG_INFO, msg);
        printInfoWithThrowable(null,msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        LogUtil.d(TAG_INFO, tr);
        printInfoWithThrowable(tr,msg);
    }

    @Override
    public boolean isLoggable(int level) {
        return LogUtil.xlgEnabled();
    }

    @Override
    public void log(int priority, String tag, String msg) {
        LogUtil.d(TAG_INFO,msg);
        printInfoWithThrowable(null,msg);
    }

    @Override
    public void setMinimumLoggingLevel(int level) {
    }

    @Override
    public void v(String tag, String msg) {
        LogUtil.v(TAG_INFO,msg);
        // The verbose message also goes to CRNErrorHandler without any throwable.
        CRNErrorHandler.handleFBLogVerbose(msg);
        printInfoWithThrowable(null,msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        LogUtil.v(TAG_INFO,tr);
        CRNErrorHandler.handleFBLogVerbose(msg);
        printInfoWithThrowable(tr,msg);
    }

    @Override
    public void w(String tag, String msg) {
        LogUtil.d(TAG_WARNING, msg);
        printWarnWithThrowable(null,msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        LogUtil.d(TAG_WARNING, tr);
        printWarnWithThrowable(tr,msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        LogUtil.d(TAG_WARNING, msg);
        printInfoWithThrowable(null,msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        LogUtil.d(TAG_WARNING, tr);
        printInfoWithThrowable(tr,msg);
    }
}
