/*
 * Runs one business request synchronously from start to finish and turns the outcome into a
 * BusinessResponseEntity. doService serializes the request bean by its encoding type. It sends the
 * bytes over a pooled keep-alive connection or a fresh short connection, with at most one
 * short-connection retry. It then deserializes a response whose code is 0, notifies the optional
 * static callback, and logs timings and monitor tags. Finally it maps the task state to response
 * state "0", "1" or "2". refreshClientIDIfNeed reuses doService to fetch and store a new client
 * ID, guarded by a class lock and a static flag.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.handle.Serialize;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class Executors {
    /**
     * A specific client ID value that forces a refresh even when the config reports the current ID
     * as new.
     */
    private static final String invalidClientIDOfAndroidM = "32001091610005461113";
    /**
     * A single hook shared by all requests, replaced through setSOTPResponseCallback. While it is
     * null, no notification is made.
     */
    private static SOTPResponseCallback callback;
    private static boolean isRefreshingClientID = false;

    /**
     * The decoder is chosen by encoding type. Protobuf-read types parse into deserializeClass.
     * Json, SotpJson and PBJson ignore deserializeClass and return a plain bean holding the UTF-8
     * body text and the request's real service code. The rest use Serialize.deserialize, with
     * JsonSotp fixed to UTF-8 and others using the response's charset. On any exception the fail
     * type and exception are recorded on the task, and the result may be null.
     */
    private static CtripBusinessBean deserializeResponse(Class deserializeClass, Task task) {
        CtripBusinessBean dataModel = null;
        try {
            BusinessRequestEntity requestEntity = task.getRequestEntity();
            ResponseDataBean responseDataBean = task.getResponseDataBean();
            switch (requestEntity.getCommEncodingType()) {
                case PB:
                case SotpPB:
                case JsonPB:
                    dataModel = (CtripBusinessBean) Serialize.readMessage(responseDataBean.getBodyData(), deserializeClass);
                    break;
                case JsonSotp:
                    dataModel = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyData(), deserializeClass, "UTF-8");
                    break;
                case Json:
                case SotpJson:
                case PBJson:
                    dataModel = new CtripBusinessBean();
                    dataModel.setRealServiceCode(requestEntity.getRequestBean().getRealServiceCode());
                    dataModel.setCharsetName("UTF-8");
                    byte[] aaa = responseDataBean.getBodyData();
                    dataModel.setJsonBody(new String(aaa, "UTF-8"));
                    break;
                case UTF8:
                case Normal:
                    String charsetName = responseDataBean.getCharsetName();
                    dataModel = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyData(), deserializeClass, charsetName);
                    break;
                default:
                    String ccharsetName = responseDataBean.getCharsetName();
                    dataModel = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyData(), deserializeClass, ccharsetName);
                    break;
            }
        } catch (Exception e) {
            task.setFailType(TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
            task.setException(e);
        }
        return dataModel;
    }

    public static BusinessResponseEntity doService(BusinessRequestEntity requestEntity, Class<?> deserializeClass) {

        long dotime_start = System.currentTimeMillis();
        BusinessResponseEntity businessResponseEntity = BusinessResponseEntity.getInstance();
        // A new Task per call carries the request, the timings, the response bytes and the fail
        // state through every later step.
        Task task = new Task(requestEntity);
        task.setStartTime(DateUtil.getCurrentTime());
        long time = System.currentTimeMillis();
        task.buildRequest(serializeRequest(task));
        task.setSerializationTime(System.currentTimeMillis() - time);

        // 走长连接的处理（失败时回退短连接）
        if (task.isSuccess() && !task.isCanceled()) {
            doServiceByKeepAliveConn(task);
        }
        // 结束，赋值
        task.setEndTime(DateUtil.getCurrentTime());
        // The trace ID is the client ID, a "|", and the task serial number. It is built after the
        // exchange and copied onto the response.
        requestEntity.setTraceID(CommConfig.getInstance().getCommConfigSource().getClientID() + "|" + task.getSerialNumberString());
        businessResponseEntity.setTraceId(requestEntity.getTraceID());
        businessResponseEntity.setFailType(task.getFailType());

        long deserializationTime = System.currentTimeMillis();

        if (task.isSuccess() && !task.isCanceled()) {
            // The body is deserialized only when transport succeeded, the task wasn't cancelled
            // and the response code is 0. Otherwise the callback gets false and no response bean
            // is set.
            if (task.getResponseDataBean().getResponseCode() == 0) {
                businessResponseEntity.setResponseBean(deserializeResponse(deserializeClass, task));

                if (callback != null) {
                    callback.onResponse(task, true);
                }
            } else {
                if (callback != null) {
                    callback.onResponse(task, false);
                }
            }
        } else {
            if (callback != null) {
                callback.onResponse(task, false);
            }
        }

        task.setDeserializationTime(System.currentTimeMillis() - deserializationTime);
        // serviceTime is what remains after the measured phases. For example, 500 ms total minus
        // 20 ms serialize, 100 ms connection and 30 ms deserialize gives 350 ms. It is taken
        // before logging, so logging time is not counted.
        task.setServiceTime(System.currentTimeMillis() - dotime_start - task.getSerializationTime() - task.getConnectionTime() - task.getDeserializationTime());

        // 记录请求日志
        logRequest(requestEntity, task, dotime_start);

        // 记录调用日志
        CommLogUtil.writeCommLog(task);

        // 数据处理
        if (task.isCanceled()) {
            // The branches are checked in order: cancellation, then anti-bot, then force update.
            // Each of these gives state "2" and skips handleReturnMsg, so no error code or info is
            // set for them.
            businessResponseEntity.setResponseState("2");
        } else if (task.shouldAntiBot()) {
            CommConfig.getInstance().getCommConfigSource().antiBot();
            businessResponseEntity.setResponseState("2");
        } else if (task.shouldForceUpdate()) {
            CommConfig.getInstance().getCommConfigSource().forceUpdate(task.getResponseDataBean().getErrorInfor());
            businessResponseEntity.setResponseState("2");
        } else {
            handleReturnMsg(businessResponseEntity, task);
        }

        return businessResponseEntity;
    }

    /**
     * The task is registered with KeepAliveManager for the whole exchange and removed at the end.
     * A pooled connection is used only if it exists and is connected. After use it goes back idle
     * on success and is removed otherwise. When there is no connection, or its IP has left the
     * server list, a new short connection is used.
     */
    private static void doServiceByKeepAliveConn(Task task) {
        if (!task.isSuccess()) {
            return;
        }

        KeepAliveManager.getInstance().addTask(task);
        ConnectionPool connectionPool = KeepAliveManager.getInstance().getConnectionPool();
        KeepAliveConnection connection = connectionPool.getIdleConnectionByTask(task);
        if (connection != null && connection.isConnected()) {
            String currentTaskIP = connection.getIP();
            ArrayList<String> allIPs = CommConfig.getInstance().getCommConfigSource().getServerIPList(task.getBusinessCode());
            // A null or empty IP skips the list check, and the connection is kept.
            if (currentTaskIP != null && !currentTaskIP.equalsIgnoreCase("")) {
                if (!allIPs.contains(currentTaskIP)) {
                    connectionPool.returnConnection(connection, ConnectionStatus.idle);
                    connection = null;
                }
            }
        }
        if (connection != null) {
            connection.doServiceWithTask(task);
            task.buildResponse();
            if (task.isSuccess() && !task.isCanceled()) {
                connectionPool.returnConnection(connection, ConnectionStatus.idle);
            } else {
                connectionPool.returnConnection(connection, ConnectionStatus.remove);
            }
            CommLogUtil.d("task_long_connect", task.getIpForLog() + ":" + task.getPortForLog());
        } else {
            new ShortConnection().doServiceWithTask(task);
            task.setResponseFromShortConn(true);
            task.buildResponse();
            CommLogUtil.d("task_short_connect", task.getIpForLog() + ":" + task.getPortForLog());
        }
        // retry
        if (task.shouldRetry()) {
            // At most one retry is made, on a new short connection flagged to use a different
            // host. buildResponse is run again so the task reflects the retry's result.
            task.setNeedRetryDifferentHost(true);
            resendByShortConn(task);
            task.buildResponse();
            CommLogUtil.d("task_short_connect_retry", task.getIpForLog() + ":" + task.getPortForLog());
        }
        KeepAliveManager.getInstance().removeTask(task);
    }

    /**
     * Response code 0 gives state "0" with error code 0. Code 1 gives state "1": error code 10001
     * with the server text when the error info is non-empty, else 90004 with a generated message.
     * Any other code gives 90004. For example, code 1 with info "x" yields state "1", code 10001
     * and info "x".
     */
    private static void handleReturnMsg(BusinessResponseEntity businessResponseEntity, Task task) {
        if (task.isSuccess()) {
            ResponseDataBean responseDataBean = task.getResponseDataBean();
            switch (responseDataBean.getResponseCode()) {
                case 0: // OK 成功
                    businessResponseEntity.setResponseState("0");
                    businessResponseEntity.setErrorCode(0);
                    businessResponseEntity.setErrorInfo("");
                    break;
                case 1: // Exception异常信息
                    businessResponseEntity.setResponseState("1");
                    businessResponseEntity.errorCodeFromServer = ErrorCodeFromServerEnum.getEnumByValue(responseDataBean.getErrorCode());
                    String errorInfo = responseDataBean.getErrorInfor();
                    if (StringUtil.emptyOrNull(errorInfo)) {
                        businessResponseEntity.setErrorCode(90004);
                        businessResponseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(90004, task));
                    } else {
                        businessResponseEntity.setErrorCode(10001);
                        businessResponseEntity.setErrorInfo(errorInfo);
                    }
                    break;
                default:
                    businessResponseEntity.setResponseState("1");
                    businessResponseEntity.setErrorCode(90004);
                    businessResponseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(90004, task));
                    break;
            }
        } else {
            // For a failed task, a SocketTimeoutException is checked before the data error, so a
            // timeout gives 90003 even if the data was also bad. Other failures give 90002.
            businessResponseEntity.setResponseState("1");
            if (task.getException() instanceof SocketTimeoutException) {
                businessResponseEntity.setErrorCode(90003);
                businessResponseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(90003, task));
            } else if (task.isDataError()) {
                businessResponseEntity.setErrorCode(90004);
                businessResponseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(90004, task));
            } else {
                businessResponseEntity.setErrorCode(90002);
                businessResponseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(90002, task));
            }
        }
    }

    private static void logRequest(BusinessRequestEntity requestEntity, Task task, long dotime_start) {
        // Every duration is converted from milliseconds to seconds as a float, so 1500 ms is
        // logged as "1.5". The tags also carry the full cookie map snapshot.
        long time = System.currentTimeMillis() - dotime_start;
        String info = NetworkStateUtil.getNetworkTypeInfo();
        String exception = task.getException() != null ? ExceptionUtil.getExceptionDetailInfor(task.getException()) : "";
        String isUTF8 = CommConfig.getCharsetByRequestEntity(requestEntity).equalsIgnoreCase("UTF-8") ? "1" : "0";
        String gatewayTime = "";
        if (task.getResponseDataBean() != null) {
            gatewayTime = task.getResponseDataBean().getGatewayTime();
        }
        HashMap<String, String> tags = new HashMap<>();
        tags.put("businessCode", task.getBusinessCode());
        tags.put("failTypeCode", task.getFailTypeCode());
        tags.put("exception", exception);
        tags.put("serverIP", task.getIpForLog());
        tags.put("serverPort", task.getPortString());
        tags.put("serialNumber", task.getSerialNumberString());
        tags.put("networkInfo", info);
        tags.put("taskRequestCount", String.valueOf(task.getRequestCount()));
        // This call requires the task to hold a non-null connection by the time logging runs.
        tags.put("connRequestCount", String.valueOf(task.getConnection().getRequestCount()));
        tags.put("totalTime", String.valueOf(((float) time) / 1000.0f));
        tags.put("connTime", String.valueOf(((float) task.getConnectionTime()) / 1000.0f));
        tags.put("serialTime", String.valueOf(((float) task.getSerializationTime()) / 1000.0f));
        tags.put("serviceTime", String.valueOf(((float) task.getServiceTime()) / 1000.0f));
        tags.put("sendTime", String.valueOf(((float) task.getSendTime()) / 1000.0f));
        tags.put("receiveTime", String.valueOf(((float) task.getReceiveTime()) / 1000.0f));
        tags.put("deserialTime", String.valueOf(((float) task.getDeserializationTime()) / 1000.0f));
        tags.put("gatewayTime", gatewayTime);
        tags.put("requestSize", String.valueOf(task.getRequestData() == null ? 0 : task.getRequestData().length));
        tags.put("responseSize", String.valueOf(task.getResponseData() == null ? 0 : task.getResponseData().length));
        tags.put("isShortConn", task.isResponseFromShortConn() ? "1" : "0");
        tags.put("isUTF8", isUTF8);
        tags.put("retried", task.isRetried() ? "1" : "0");
        tags.put("oversea", task.isOverseaSpeedUp() ? "1" : "0");
        tags.put("isCancelled", task.isCanceled() ? "1" : "0");
        tags.put("antiBot", task.shouldAntiBot() ? "1" : "0");
        tags.put("traceID", requestEntity.getTraceID());
        tags.put("log", task.getLog());
        // cookie info
        tags.put("extention", CookieManager.getInstance().getJsonExtentions());
        printTaskLog("task_finish_tag", tags);
        // 记响应监控
        if (task.isCanceled()) {
            CommLogUtil.logMonitor("o_task_cancel", ((float) time) / 1000.0f, tags);
        } else {
            if (task.isSuccess()) {
                CommLogUtil.logMonitor("o_task_success", ((float) time) / 1000.0f, tags);
            } else {
                CommLogUtil.logMonitor("o_task_fail", ((float) time) / 1000.0f, tags);
            }
        }
    }

    /**
     * Runs only outside production. It joins the tags as "key:value | " in HashMap iteration
     * order, which is unordered. The failTypeCode tag must be non-null; "(-200)" is labelled
     * success and anything else fail.
     */
    private static void printTaskLog(String logTag, HashMap<String, String> tags) {
        if (!CommLogUtil.isProductEnv()) {
            StringBuilder tagsStringBuilder = new StringBuilder();
            for (String key : tags.keySet()) {
                tagsStringBuilder.append(key).append(":").append(tags.get(key)).append(" | ");
            }
            if (tags.get("failTypeCode").equalsIgnoreCase("(-200)")) {
                tagsStringBuilder.append("success");
            } else {
                tagsStringBuilder.append("fail");
            }
            CommLogUtil.d(logTag, tagsStringBuilder.toString());
        }
    }

    public static void refreshClientIDIfNeed() {
        String currentClientID = CommConfig.getInstance().getCommConfigSource().getClientID();
        // No refresh is needed when the config marks the ID as new and it isn't the special value
        // above.
        if (CommConfig.getInstance().getCommConfigSource().isCurrentNewClientID() && !currentClientID.equalsIgnoreCase(invalidClientIDOfAndroidM)) {
            return;
        }

        // The unsynchronized check lets callers skip the lock while a refresh is running. The
        // second check under the class lock stops two threads from starting one together. The flag
        // is cleared in finally, so a failed attempt still allows later ones.
        if (!isRefreshingClientID) {
            synchronized (Executors.class) {
                if (!isRefreshingClientID) {
                    isRefreshingClientID = true;

                    boolean requestSuccess = false;
                    String newClientID = "";
                    long time = System.currentTimeMillis();
                    String deviceID = CommConfig.getInstance().getCommConfigSource().getDeviceID();

                    try {
                        // A timestamped token marks this thread's state as active and later as
                        // finish. The request is sent as protobuf over a short connection.
                        String token = "refreshClientID" + System.currentTimeMillis();
                        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
                        ClientIDRequest clientIDRequest = new ClientIDRequest();
                        clientIDRequest.deviceID = deviceID;
                        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
                        requestEntity.setToken(token);
                        requestEntity.setProtocolBuffer(true);
                        requestEntity.setRequestBean(clientIDRequest);
                        requestEntity.setShortConn(true);
                        BusinessResponseEntity result = doService(requestEntity, ClientIDResponse.class);
                        ClientIDResponse response = (ClientIDResponse) result.getResponseBean();
                        // The ID is saved only for state "0" with a non-empty clientID. Otherwise
                        // newClientID stays "" and the fail monitor is logged.
                        if (result.getResponseState().equals("0")) {
                            if (!StringUtil.emptyOrNull(response.clientID)) {
                                newClientID = response.clientID;
                                CommConfig.getInstance().getCommConfigSource().saveClientID(newClientID);
                                requestSuccess = true;
                            }
                        }
                        ThreadStateManager.setThreadState(token, ThreadStateEnum.finish);
                    } catch (Exception e) {
                        String errorInfor = ExceptionUtil.getExceptionDetailInfor(e);
                        CommLogUtil.e("client_id_error_tag", errorInfor);
                        CommLogUtil.logTrace("o_client_id_error", errorInfor);
                    } finally {
                        // The elapsed time is logged in seconds in finally, for both outcomes and
                        // even after an exception.
                        long timeLatency = System.currentTimeMillis();
                        float timeCount = (float) (timeLatency - time) / 1000.0f;
                        HashMap<String, String> tags = new HashMap<>();
                        tags.put("currentClientID", currentClientID);
                        tags.put("newClientID", newClientID);
                        tags.put("deviceID", deviceID);
                        tags.put("bundleId", "NEW_BUNDLE_ID");
                        tags.put("originDeviceId", deviceID);
                        if (requestSuccess) {
                            CommLogUtil.logMonitor("o_clientid_success", timeCount, tags);
                        } else {
                            CommLogUtil.logMonitor("o_clientid_fail", timeCount, tags);
                        }
                        isRefreshingClientID = false;
                    }
                }
            }
        }
    }

    private static void resendByShortConn(Task task) {
        // The task's earlier result is cleared so the retry's outcome is not mixed with it. The
        // task is marked as short-connection and retried for logging.
        task.resetResult();
        new ShortConnection().doServiceWithTask(task);
        task.setResponseFromShortConn(true);
        task.setRetried(true);
    }

    /**
     * PB, PBJson and PBSotp are written as protobuf messages. JsonPB, JsonSotp and Json send the
     * bean's JSON body as UTF-8. The remaining types are serialized with the charset chosen by
     * CommConfig. On any exception SERIALIZE_REQUEST_FAIL is recorded and null is returned.
     */
    private static byte[] serializeRequest(Task task) {
        byte[] request = null;
        try {
            BusinessRequestEntity requestEntity = task.getRequestEntity();
            switch (requestEntity.getCommEncodingType()) {
                case PB:
                case PBJson:
                case PBSotp:
                    request = Serialize.writeMessage(requestEntity.getRequestBean());
                    break;
                case JsonPB:
                case JsonSotp:
                    request = requestEntity.getRequestBean().getJsonBody().getBytes("UTF-8");
                    break;
                case Json:
                    request = requestEntity.getRequestBean().getJsonBody().getBytes("UTF-8");
                    break;
                case UTF8:
                case Normal:
                case SotpPB:
                    String charsetUTF = CommConfig.getCharsetByRequestEntity(requestEntity);
                    request = Serialize.serialize(requestEntity.getRequestBean(), charsetUTF);
                    break;
                default:
                    String charset = CommConfig.getCharsetByRequestEntity(requestEntity);
                    request = Serialize.serialize(requestEntity.getRequestBean(), charset);
                    break;
            }
        } catch (Exception e) {
            task.setFailType(TaskFailEnum.SERIALIZE_REQUEST_FAIL);
            task.setException(e);
        }
        return request;
    }

    /**
     * Replaces any earlier callback for all later requests. Passing null turns notification off.
     */
    public static void setSOTPResponseCallback(SOTPResponseCallback callback) {
        Executors.callback = callback;
    }

    public interface SOTPResponseCallback {
        /**
         * sotp协议响应回调
         *
         * @param task      请求
         * @param isSuccess 请求是否成功
         */
        void onResponse(Task task, boolean isSuccess);
    }
}
