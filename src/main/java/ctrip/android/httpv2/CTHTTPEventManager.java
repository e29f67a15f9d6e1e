/*
 * Sends the stages of an HTTP request to registered listeners and, when a request finishes, builds
 * a metrics record from its outcome. Most perform methods send their arguments to the listener
 * method of the same name, and run that loop inside wrapException or wrapExceptionWhenLogOpen, so
 * a listener exception is logged instead of reaching the caller. Listeners are held per instance
 * in a copy-on-write list. One static proxy listener is shared by all instances and sees only the
 * finish stage. Nearly every method first asks ASMUtils for a dispatcher under a fixed key and
 * index; if one is returned, it gets the arguments and the method returns without running its own
 * body. performRequestFinish merges extra log entries into one map, passes it to the listeners,
 * then passes it to logHTTPRequestMetrics, which adds cache, header, timing and error fields
 * before handing it to SOAHTTPUtil.
 */
package ctrip.android.httpv2;

import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;
import com.hotfix.patchdispatcher.IChangeDispatcher;

import ctrip.android.http.SOAHTTPUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CTHTTPEventManager {

    /**
     * Log tag for every LogUtil.e call in this class, including those made from the nested
     * Runnables.
     */
    private final String TAG = "CTHTTPClient";
    /**
     * Static, so one value is shared by every manager instance; set through
     * setCheckNeedProxyListener and read only in performRequestFinish.
     */
    private static CTHTTPEventListener sNeedProxyListener;

    /**
     * Every method here has an empty default body apart from the dispatcher check, so a subclass
     * overrides only the stages it cares about. The class is abstract but declares no abstract
     * methods.
     */
    public static abstract class CTHTTPEventListener {
        public void performRequestStart(CTHTTPRequest request) {
            // When ASMUtils returns a dispatcher for this key and index, the call and its
            // arguments go to it and the default body is skipped; the same pattern opens the other
            // methods.
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 1) != null) {
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 1).accessFunc(1, new Object[]{request}, this);
                return;
            }
        }

        public void performRequestStartExecute(CTHTTPRequest request) {
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 2) != null) {
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 2).accessFunc(2, new Object[]{request}, this);
                return;
            }
        }

        public void performRequestSerialize(CTHTTPClient.RequestDetail requestDetail) {
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 3) != null) {
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 3).accessFunc(3, new Object[]{requestDetail}, this);
                return;
            }
        }

        public void performRequestSuccess(CTHTTPClient.RequestDetail requestDetail, boolean success, int statusCode, String responseSource, byte[] body) {
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 4) != null) {
                // Primitive arguments are boxed for the dispatcher's Object array: the boolean
                // becomes a Byte of 1 or 0 and the int becomes an Integer.
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 4).accessFunc(4, new Object[]{requestDetail, Byte.valueOf((byte) (success ? 1 : 0)), Integer.valueOf(statusCode), responseSource, body}, this);
                return;
            }
        }

        public void performRequestError(CTHTTPClient.RequestDetail requestDetail, Throwable throwable) {
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 5) != null) {
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 5).accessFunc(5, new Object[]{requestDetail, throwable}, this);
                return;
            }
        }

        public void performResponseDeserializeEnd(CTHTTPClient.RequestDetail requestDetail, Object result, CTSOAReponseBean soaReponseBean) {
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 6) != null) {
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 6).accessFunc(6, new Object[]{requestDetail, result, soaReponseBean}, this);
                return;
            }
        }

        public void performRequestFinish(CTHTTPClient.RequestDetail requestDetail, boolean success, int statusCode, CTHTTPResponse ctHTTPResponse, CTHTTPError ctHTTPError, Map<String, String> logMap) {
            if (ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 7) != null) {
                ASMUtils.getInterface("fb611329c7cc82d229ae1a2e62102566", 7).accessFunc(7, new Object[]{requestDetail, Byte.valueOf((byte) (success ? 1 : 0)), Integer.valueOf(statusCode), ctHTTPResponse, ctHTTPError, logMap}, this);
                return;
            }
        }
    }

    /**
     * A copy-on-write list lets each dispatch loop iterate over a snapshot. A listener added or
     * removed during a callback does not change the loop in progress and does not cause a
     * ConcurrentModificationException. The list also accepts null entries, which is why every loop
     * checks for null.
     */
    private List<CTHTTPEventListener> eventList = new CopyOnWriteArrayList<>();

    public CTHTTPEventManager() {
    }

    public void addCTHTTPEventListener(CTHTTPEventListener eventListener) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 1) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 1).accessFunc(1, new Object[]{eventListener}, this);
            return;
        }
        // Duplicates are not rejected: adding the same listener twice makes it receive every event
        // twice.
        eventList.add(eventListener);
    }

    public void removeCTHTTPEventListener(CTHTTPEventListener eventListener) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 2) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 2).accessFunc(2, new Object[]{eventListener}, this);
            return;
        }
        // List.remove(Object) removes only the first equal entry, so a listener added twice needs
        // two removals.
        eventList.remove(eventListener);
    }

    public void performRequestStart(final CTHTTPRequest request) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 3) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 3).accessFunc(3, new Object[]{request}, this);
            return;
        }
        // An exception thrown by any listener ends this loop early, so later listeners miss the
        // event; wrapException only logs it.
        wrapException("performRequestStart", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("19142e641cb4764a828c235046e528ea", 1) != null) {
                    ASMUtils.getInterface("19142e641cb4764a828c235046e528ea", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // The start log line runs only when toast logging is enabled, and it runs before
                // the listeners are called.
                runIfToastLogEnabled(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("592c1c98058a0e0f93aeae471e90fb26", 1) != null) {
                            ASMUtils.getInterface("592c1c98058a0e0f93aeae471e90fb26", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        LogUtil.e(TAG, "HTTP start: url:" + request.url);
                    }
                });
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestStart(request);
                    }
                }
            }
        });
    }

    public void performRequestStartExecute(final CTHTTPRequest request) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 4) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 4).accessFunc(4, new Object[]{request}, this);
            return;
        }
        wrapException("performRequestStartExecute", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("4f1e88fc5de3235cc40ddfd25e772eb1", 1) != null) {
                    ASMUtils.getInterface("4f1e88fc5de3235cc40ddfd25e772eb1", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // No log line here; this stage only forwards the request to each non-null
                // listener.
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestStartExecute(request);
                    }
                }
            }
        });

    }

    public void performRequestSerialize(final CTHTTPClient.RequestDetail requestDetail) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 5) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 5).accessFunc(5, new Object[]{requestDetail}, this);
            return;
        }
        wrapException("performRequestStart", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("8229053f6f33588378993a578746d67e", 1) != null) {
                    ASMUtils.getInterface("8229053f6f33588378993a578746d67e", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                runIfToastLogEnabled(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("0a4eb5c0d7cba93037c14a3056e19a02", 1) != null) {
                            ASMUtils.getInterface("0a4eb5c0d7cba93037c14a3056e19a02", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        // The body bytes are decoded with the platform default charset for the log
                        // line only; the listeners receive the original requestDetail.
                        LogUtil.e(TAG, "HTTP Serialize OK: url:" + requestDetail.url + " requestBody:" + new String(requestDetail.bodyBytes));
                    }
                });
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestSerialize(requestDetail);
                    }
                }
            }
        });
    }

    public void performCacheFetched(CTHTTPClient.RequestDetail requestDetail, CTHTTPClient.CacheResponse cacheResponse) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 7) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 7).accessFunc(7, new Object[]{requestDetail, cacheResponse}, this);
            return;
        }
    }

    public void performCancelRequest(final String url) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 6) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 6).accessFunc(6, new Object[]{url}, this);
            return;
        }
        // A cancel is only logged when toast logging is on; no listener is notified of it.
        wrapException("performCancelRequest", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("e4dc5ce19294d60ec0e404934213f26a", 1) != null) {
                    ASMUtils.getInterface("e4dc5ce19294d60ec0e404934213f26a", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                runIfToastLogEnabled(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("b96e0a6291c0842cda44d1994a4c394b", 1) != null) {
                            ASMUtils.getInterface("b96e0a6291c0842cda44d1994a4c394b", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        LogUtil.e(TAG, "HTTP cancel: url:" + url);
                    }
                });
            }
        });

    }

    public void performRequestSuccess(final CTHTTPClient.RequestDetail requestDetail, final boolean isSuccess, final int statusCode, final String responseSource, final byte[] orgResult) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 8) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 8).accessFunc(8, new Object[]{requestDetail, Byte.valueOf((byte) (isSuccess ? 1 : 0)), Integer.valueOf(statusCode), responseSource, orgResult}, this);
            return;
        }
        wrapException("performRequestSuccess", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("1b5e22dc7df8cca62fd9ca9267c5e390", 1) != null) {
                    ASMUtils.getInterface("1b5e22dc7df8cca62fd9ca9267c5e390", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // The raw response bytes and their source string go to each listener unchanged,
                // before any deserialization stage.
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestSuccess(requestDetail, isSuccess, statusCode, responseSource, orgResult);
                    }
                }
            }
        });
    }

    public void performRequestError(final CTHTTPClient.RequestDetail requestDetail, final Throwable throwable) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 9) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 9).accessFunc(9, new Object[]{requestDetail, throwable}, this);
            return;
        }
        //开启xlg日志才输出日志
        wrapExceptionWhenLogOpen("performRequestError", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("0b48db67a541b46c2ccec1e1acface72", 1) != null) {
                    ASMUtils.getInterface("0b48db67a541b46c2ccec1e1acface72", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                // Besides the log output, the listener dispatch itself sits behind the xlg check,
                // so when xlg logging is off no listener ever receives the error.
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestError(requestDetail, throwable);
                    }
                }
            }
        });
    }

    public void performResponseDeserializeEnd(final CTHTTPClient.RequestDetail requestDetail, final Object result, final CTSOAReponseBean soaReponseBean) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 10) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 10).accessFunc(10, new Object[]{requestDetail, result, soaReponseBean}, this);
            return;
        }
        // Like the error stage, deserialize-end events reach listeners only while
        // LogUtil.xlgEnabled() returns true.
        wrapExceptionWhenLogOpen("performRequestError", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("66910b285b92a08a772e75fa1216e998", 1) != null) {
                    ASMUtils.getInterface("66910b285b92a08a772e75fa1216e998", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performResponseDeserializeEnd(requestDetail, result, soaReponseBean);
                    }
                }
            }
        });
    }

    public void performRequestFinish(final CTHTTPClient.RequestDetail requestDetail, final boolean isSuccess, final int statusCode, final CTHTTPResponse ctHTTPResponse, final CTHTTPError ctHTTPError, final Map<String, String> logMap) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 11) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 11).accessFunc(11, new Object[]{requestDetail, Byte.valueOf((byte) (isSuccess ? 1 : 0)), Integer.valueOf(statusCode), ctHTTPResponse, ctHTTPError, logMap}, this);
            return;
        }

        // The proxy listener runs first and directly, outside both log gates and wrapException.
        // Its exceptions are caught and dropped, so the regular listeners and the metrics still
        // run.
        if (sNeedProxyListener != null) {
            try {
                sNeedProxyListener.performRequestFinish(requestDetail, isSuccess, statusCode, ctHTTPResponse, ctHTTPError, logMap);
            } catch (Exception e) {

            }
        }

        wrapException("performRequestFinish", new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("1abe77c1a4efab46655534aac0ed6809", 1) != null) {
                    ASMUtils.getInterface("1abe77c1a4efab46655534aac0ed6809", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                runIfToastLogEnabled(new Runnable() {
                    @Override
                    public void run() {
                        if (ASMUtils.getInterface("48c6a9f3d23206b320e917995da43bdf", 1) != null) {
                            ASMUtils.getInterface("48c6a9f3d23206b320e917995da43bdf", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        if (isSuccess) {
                            LogUtil.e(TAG, "HTTP Success: url:" + requestDetail.url + ", OnLoad:" + requestDetail.fromOnRoad + ", fromCache:" + requestDetail.fromCache + ", fromDisk:" + requestDetail.fromDisk + ", cachedTime:" + ctHTTPResponse.cachedTime + ", saveCacheTimestamp:" + ctHTTPResponse.saveCacheTimestamp + ", SOTP:" + (requestDetail.pipeType == CTHTTPClient.PipeType.SOTP) + ", body:" + new String(requestDetail.bodyBytes));
                        } else {
                            // When ctHTTPError or its exception is null, the line prints "EMPTY
                            // EXCEPTION" instead of dereferencing it.
                            LogUtil.e(TAG, "HTTP Error: url: " + requestDetail.url + ", throwable:" + (ctHTTPError == null ? "EMPTY EXCEPTION" : "statusCode:" + ctHTTPError.statusCode + "," + (ctHTTPError.exception == null ? "EMPTY EXCEPTION" : ctHTTPError.exception.getMessage())));
                        }
                    }
                });
                // A non-null logMap is the caller's own map and is changed in place. ExtLogInfo
                // entries overwrite keys that are already present; for example, logMap {"a":"1"}
                // with extLogInfo {"a":"2"} leaves "a" as "2".
                Map<String, String> logs = logMap;
                if (logs == null) {
                    logs = new HashMap<>();
                }
                if (requestDetail.extLogInfo != null) {
                    logs.putAll(requestDetail.extLogInfo);
                }
                // Each listener receives the same map instance that logHTTPRequestMetrics fills
                // afterwards, so a listener that keeps the reference later sees the metric keys as
                // well.
                for (CTHTTPEventListener listener : eventList) {
                    if (listener != null) {
                        listener.performRequestFinish(requestDetail, isSuccess, statusCode, ctHTTPResponse, ctHTTPError, logs);
                    }
                }
                // Metrics are recorded after all listeners return and inside the same
                // wrapException, so an exception from a listener also skips this call.
                logHTTPRequestMetrics(requestDetail, ctHTTPResponse, statusCode, ctHTTPError, logs, requestDetail.startTime);
            }
        });
    }

    /**
     * Catches Exception but not Error. The method label is put into the log message so the failing
     * stage can be identified.
     */
    private void wrapException(String method, Runnable runnable) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 12) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 12).accessFunc(12, new Object[]{method, runnable}, this);
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error when " + method + "," + e.getMessage());
        }
    }

    /**
     * The xlg check is inside the try, so when it is off the runnable is skipped completely and
     * nothing is logged.
     */
    private void wrapExceptionWhenLogOpen(String method, Runnable runnable) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 13) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 13).accessFunc(13, new Object[]{method, runnable}, this);
            return;
        }
        try {
            if (LogUtil.xlgEnabled()) {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error when " + method + "," + e.getMessage());
        }
    }

    /**
     * Public and static, so it can be called without a manager instance; here it gets
     * requestDetail.startTime. requestDetail must be non-null because its url, method, pipe type
     * and timing fields are read without checks. The dispatcher receives null as its target
     * because there is no instance.
     */
    public static void logHTTPRequestMetrics(CTHTTPClient.RequestDetail requestDetail, CTHTTPResponse ctHTTPResponse, int statusCode, CTHTTPError ctHTTPError, Map<String, String> logs, long startTime) {
        IChangeDispatcher dispatcher = ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 14);
        if (dispatcher != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 14).accessFunc(14, new Object[]{requestDetail, ctHTTPResponse, Integer.valueOf(statusCode), ctHTTPError, logs, Long.valueOf(startTime)}, null);
            return;
        }
        // A map created here is reachable afterwards only through metricModel.extInfo.
        if (logs == null) {
            logs = new HashMap<>();
        }
        // Defaults to "0" even when ctHTTPResponse is null, and is overwritten with "1" only for
        // cached responses.
        logs.put("isFromCache", "0");
        if (ctHTTPResponse != null) {
            if (ctHTTPResponse.fromCache) {
                logs.put("isFromCache", "1");
                logs.put("cacheFromLocation", ctHTTPResponse.isCacheFromDisk ? "Disk" : "Memory");
            }
            if (ctHTTPResponse.fromOnRoad) {
                logs.put("isFromOnRoad", "1");
            }

            // A value of -1 means no cached time and leaves the key out; otherwise the value is
            // divided by 1000, so 2500 becomes "2.5".
            if (ctHTTPResponse.cachedTime != -1) {
                logs.put("cachedTime", String.valueOf(ctHTTPResponse.cachedTime / 1000f));
            }
            // Zero or negative codes are logged as "Unknown"; for example, statusCode 0 gives
            // "Unknown" here while httpStatus below still holds "0".
            if (statusCode > 0) {
                logs.put("statusCode", String.valueOf(statusCode));
            } else {
                logs.put("statusCode", "Unknown");
            }
            if (ctHTTPResponse.headers != null) {
                // Each header is looked up by its exact name first and then in lower case. For
                // example, "RootMessageId" falls back to "rootmessageid". "x-service-call" is
                // looked up only once.
                String traceID = ctHTTPResponse.headers.get("CLOGGING_TRACE_ID");
                if (TextUtils.isEmpty(traceID)) {
                    traceID = ctHTTPResponse.headers.get("CLOGGING_TRACE_ID".toLowerCase());
                }
                String rootMessageId = ctHTTPResponse.headers.get("RootMessageId");
                if (TextUtils.isEmpty(rootMessageId)) {
                    rootMessageId = ctHTTPResponse.headers.get("RootMessageId".toLowerCase());
                }
                String gatewayTime = ctHTTPResponse.headers.get("x-service-call");
                // These three keys are written even when the header was missing, in which case the
                // stored value is null.
                logs.put("CLOGGING_TRACE_ID", traceID);
                logs.put("RootMessageId", rootMessageId);
                logs.put("gatewayTime", gatewayTime);

                // isSOA is written only as "true" when at least one of the three header values is
                // non-empty; otherwise the key is absent.
                if (!StringUtil.emptyOrNull(traceID) || !StringUtil.emptyOrNull(rootMessageId) || !StringUtil.emptyOrNull(gatewayTime)) {
                    logs.put("isSOA", "true");
                }

            }
        }
        // Starts as the raw status code and is replaced only on the TCP error path below.
        String httpStatus = String.valueOf(statusCode);
        String errorCode = "";
        String errorMessage = "";
        if (ctHTTPError != null && ctHTTPError.exception != null) {
            // -9002: response ack failure over TCP
            if (ctHTTPError.exception.errorCode != -9002) {
                // When the code is -9002, errorCode stays empty, so the success metric is built
                // even though an error object exists.
                logs.put("repsonseAckFailure", "false");
                if (CTHTTPException.isTCPError(ctHTTPError.exception)) {
                    // For TCP errors the code, message and HTTP status all come from the exception
                    // itself, and its httpStatusCode string replaces the numeric status passed in.
                    CTHTTPOverTcpException tcpErr = (CTHTTPOverTcpException) ctHTTPError.exception;
                    errorCode = tcpErr.tcpErrorCode;
                    errorMessage = tcpErr.getMessage();
                    httpStatus = tcpErr.httpStatusCode;
                } else {
                    errorMessage = ctHTTPError.exception.getMessage();
                    if (TextUtils.isEmpty(errorMessage)) {
                        // Gives a failure record a non-empty message even when the exception
                        // carries none.
                        errorMessage = "fail-with-no-message";
                    }
                    // The numeric code becomes text, for example -1 becomes "-1", so this path
                    // always leads to the fail branch.
                    errorCode = ctHTTPError.exception.errorCode + "";
                }
            } else {
                logs.put("repsonseAckFailure", "true");
            }
        }
        // Timestamp differences are divided by 1000; for example, start 1200 and end 1500 give
        // "0.3".
        float deserTime = (requestDetail.deserializeEndTime - requestDetail.deserializeStartTime) / 1000f;
        logs.put("deserialTime", deserTime + "");
        float seralizeTime = (requestDetail.serializeEndTime - requestDetail.serializeStartTime) / 1000f;
        logs.put("serializeTime", seralizeTime + "");
        logs.put("isPreload", requestDetail.isPreload ? "1" : "0");
        CTHTTPMetricModel metricModel;
        // errorCode is empty when there is no error, when the exception is null, when the code is
        // -9002, or when a TCP error has an empty or null tcpErrorCode. Every other case builds a
        // failure record.
        if (TextUtils.isEmpty(errorCode)) {
            metricModel = CTHTTPMetricModel.success(requestDetail.url, requestDetail.method.name(), ctHTTPResponse != null ? ctHTTPResponse.headers : null, httpStatus, -1, -1, requestDetail.pipeType == CTHTTPClient.PipeType.SOTP, startTime);
        } else {
            metricModel = CTHTTPMetricModel.fail(requestDetail.url, requestDetail.method.name(), ctHTTPResponse != null ? ctHTTPResponse.headers : null, httpStatus, -1, -1, errorCode, errorMessage, requestDetail.pipeType == CTHTTPClient.PipeType.SOTP, startTime);
        }
        metricModel.fromCode = requestDetail.from;
        // extInfo holds the same map that was passed in and filled here, not a copy.
        metricModel.extInfo = logs;
        // needRetry is the inverse of the request's disableRetry flag.
        metricModel.needRetry = !requestDetail.disableRetry;
        SOAHTTPUtil.logHTTPMetrics(metricModel);

    }

    /**
     * Static and package-private; gates the verbose log lines so they are built only when
     * LogUtil.toastLgEnable() returns true.
     */
    static void runIfToastLogEnabled(Runnable runnable) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 15) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 15).accessFunc(15, new Object[]{runnable}, null);
            return;
        }
        if (LogUtil.toastLgEnable()) {
            runnable.run();
        }
    }

    /**
     * Replaces any previous proxy for all instances; passing null clears it, and
     * performRequestFinish then skips the proxy call.
     */
    public static void setCheckNeedProxyListener(CTHTTPEventListener listener) {
        if (ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 16) != null) {
            ASMUtils.getInterface("56580fd47baebf0da0f06a00d9db7535", 16).accessFunc(16, new Object[]{listener}, null);
            return;
        }
        sNeedProxyListener = listener;
    }
}
