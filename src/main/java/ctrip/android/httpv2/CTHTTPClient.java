/*
 * Sends each request on a pooled background thread through one shared OkHttp client and hands the
 * parsed body or an error to the callback. sendRequest adds the request to the running set before
 * queuing it. execute builds a RequestDetail, reports the start to the event manager, then makes
 * up to 1 + maxRetryCount attempts and returns on the first 2xx answer. Success and failure both
 * report to the event manager and leave the running set. Either way the callback is skipped once
 * cancelRequest has flagged the request.
 */
package ctrip.android.httpv2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client: sends a request on a background thread over HTTP (OkHttp), retrying
 * as configured, answers the callback with the body (bytes for a byte[] request, text
 * otherwise) and reports each finished request to the event manager.
 */
public class CTHTTPClient {

    /**
     * The channel a request went over; RequestDetail defaults to HTTP and execute never sets it
     * otherwise.
     */
    public enum PipeType {
        HTTP, SOTP
    }

    /** Whether an answer may come from the cache. */
    public static class CacheConfig {
        public boolean enableCache;

        public CacheConfig(boolean enableCache) {
            this.enableCache = enableCache;
        }
    }

    /**
     * Extra attempts after the first one; execute treats a negative count as zero and ignores this
     * when the request disables retry.
     */
    public static class RetryConfig {
        public int maxRetryCount;
    }

    /** A cached answer. */
    public static class CacheResponse {
        public byte[] body;
        public long cachedTime;
    }

    /** How a request went, as the event manager logs it. */
    public static class RequestDetail {
        public String url;
        public CTHTTPRequest.HTTPMethod method = CTHTTPRequest.HTTPMethod.GET;
        public PipeType pipeType = PipeType.HTTP;
        /**
         * Empty rather than null, so a POST without a body still sends a zero-length JSON body.
         */
        public byte[] bodyBytes = new byte[0];
        public Map<String, String> extLogInfo;
        public String from;
        public boolean fromCache;
        public boolean fromDisk;
        public boolean fromOnRoad;
        public boolean isPreload;
        public boolean disableRetry;
        public long startTime;
        /**
         * execute fills only url, method, isPreload, disableRetry, startTime and bodyBytes; the
         * timing and cache fields keep their defaults.
         */
        public long serializeStartTime;
        public long serializeEndTime;
        public long deserializeStartTime;
        public long deserializeEndTime;
    }

    /**
     * Created eagerly when the class loads, so every caller shares one executor, running set and
     * event manager.
     */
    private static final CTHTTPClient INSTANCE = new CTHTTPClient();
    // the framework's client: it points the debug.hosts names at their stand-ins
    private final OkHttpClient okHttpClient = ctrip.android.http.CtripHTTPClientV2.getInstance().getOkHttpClient();
    /**
     * Idle threads are reused and new ones are made when all are busy, so requests run in parallel
     * with no queue limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A concurrent set, because sendRequest, the worker threads and cancelRequest touch it from
     * different threads.
     */
    private final java.util.Set<CTHTTPRequest<?>> running = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final CTHTTPEventManager eventManager = new CTHTTPEventManager();

    public static CTHTTPClient getInstance() {
        return INSTANCE;
    }

    public CTHTTPEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Cancels the tagged requests not yet answered: their callbacks are not told. The request
     * itself runs on.
     */
    public void cancelRequest(String tag) {
        // A null tag matches nothing and returns early instead of throwing in equals.
        if (tag == null) {
            return;
        }
        for (CTHTTPRequest<?> request : running) {
            // Requests with no tag never match here.
            if (tag.equals(request.tag)) {
                // The flag is volatile, so the worker thread sees it at its callback check even if
                // the request is mid-flight.
                request.canceled = true;
            }
        }
    }

    public <T> void sendRequest(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback) {
        // Added before the task is queued, so a cancel issued right after sendRequest still finds
        // it.
        running.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(CTHTTPRequest<T> request, CTHTTPCallback<T> callback) {
        RequestDetail detail = new RequestDetail();
        detail.url = request.url;
        detail.method = request.method;
        detail.isPreload = request.isPreload;
        detail.disableRetry = request.disableRetry;
        detail.startTime = System.currentTimeMillis();
        if (request.body != null) detail.bodyBytes = request.body;
        eventManager.performRequestStart(request);

        // Example: maxRetryCount 2 gives 3 attempts; no retry config, disableRetry, or a count of
        // -1 gives 1.
        int attempts = 1;
        if (!request.disableRetry && request.retryConfig != null) attempts += Math.max(0, request.retryConfig.maxRetryCount);
        // Stays -1 when no attempt got an HTTP answer, and that value is passed on in the error.
        int statusCode = -1;
        Exception failure = null;
        for (int i = 0; i < attempts; i++) {
            try {
                Request.Builder builder = new Request.Builder().url(request.url);
                if (request.method == CTHTTPRequest.HTTPMethod.POST) {
                    // Only POST gets a body; any other method leaves the builder at its default
                    // GET.
                    builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), detail.bodyBytes));
                }
                // A derived client per attempt keeps the base client's setup but uses the
                // request's timeout (15000 ms by default) for both connect and read.
                OkHttpClient client = okHttpClient.newBuilder().connectTimeout(request.timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(request.timeout, TimeUnit.MILLISECONDS).build();
                // try-with-resources closes each attempt's response before the next attempt or
                // return.
                try (Response response = client.newCall(builder.build()).execute()) {
                    statusCode = response.code();
                    // The whole body is read into memory; a missing body becomes an empty array.
                    byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                    if (response.isSuccessful()) {
                        CTHTTPResponse<T> result = new CTHTTPResponse<>();
                        result.statusCode = statusCode;
                        result.headers = new HashMap<>();
                        // header(name) keeps only the last value of a repeated header, so each
                        // name maps to one value.
                        for (String name : response.headers().names()) result.headers.put(name, response.header(name));
                        if (request.responseClass != null) {
                            // A parse error throws inside the attempt, is caught below and counts
                            // as a failed attempt.
                            result.responseBean = com.alibaba.fastjson.JSON.parseObject(new String(body, StandardCharsets.UTF_8), request.responseClass);
                        } else {
                            result.responseBean = (T) (isBytesRequest(request) ? body : new String(body, StandardCharsets.UTF_8));
                        }
                        result.request = request;
                        // The event manager is told before the callback runs.
                        eventManager.performRequestFinish(detail, true, statusCode, result, null, null);
                        running.remove(request);
                        if (callback != null && !request.canceled) callback.onResponse(result);
                        return;
                    }
                    // A non-2xx answer is recorded as the failure and the loop moves to the next
                    // attempt; only the last attempt's failure is reported.
                    failure = new IOException("HTTP " + statusCode);
                }
            } catch (Exception e) {
                // Network and parse exceptions alike end this attempt; the loop tries again while
                // attempts remain.
                failure = e;
            }
        }
        // Built from the last status seen and the last failure.
        CTHTTPError<T> error = new CTHTTPError<>(statusCode, new CTHTTPException(statusCode, failure == null ? null : failure.getMessage(), failure));
        eventManager.performRequestFinish(detail, false, statusCode, null, error, null);
        running.remove(request);
        if (callback != null && !request.canceled) callback.onError(error);
    }

    /** A request made as CTHTTPRequest<byte[]> (by its anonymous subclass or the caller's type) wants the raw bytes. */
    private static boolean isBytesRequest(CTHTTPRequest<?> request) {
        // The type argument is read from the runtime class's generic superclass.
        java.lang.reflect.Type type = request.getClass().getGenericSuperclass();
        return !(type instanceof java.lang.reflect.ParameterizedType)
                || byte[].class.equals(((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0]);
    }
}
