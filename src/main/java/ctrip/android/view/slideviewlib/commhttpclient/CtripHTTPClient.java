/*
 * Sends asynchronous GET and POST requests (query parameters, JSON, form fields or raw bytes) and
 * synchronous JSON POSTs through an OkHttpClient that each instance creates and limits to
 * HTTP/1.1. Every asynchronous call builds a Request tagged from its URL path, enqueues it with a
 * wrapped callback and returns that tag at once. The wrapper arms a delayed message on one static
 * looper thread that all instances share. Whichever comes first, the timeout message or OkHttp's
 * own callback, is passed to the caller and the other is dropped, so the caller is notified at
 * most once per request.
 */
package ctrip.android.view.slideviewlib.commhttpclient;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Http请求客户端
 * 通过okhttp实现请求功能
 */
public class CtripHTTPClient {
    /**
     * Created per instance in the constructor; setReadTimeout, setConnectTimeout and
     * SOAHTTPHelper's SSL setting change this object itself, so the change stays for later
     * requests made through the same instance.
     */
    private OkHttpClient okClient = null;

    /**
     * 请求的默认超时时间
     */
    private static final int kDefaultTimeout = 30 * 1000;
    /**
     * 请求时设置可接受的最小超时时间
     */
    private static final int kMinTimeout     = 5 * 1000;
    /**
     * 请求时设置可接受的最大超时时间
     */
    private static final int kMaxTimeout     = kDefaultTimeout * 4;

    /**
     * A single shared instance: the timeout message delivers exactly this object, and onFailure
     * recognizes a timeout by equals against it, which for an exception is identity, so it must
     * not be replaced by a new exception per request.
     */
    private static final IOException  timeoutException = new IOException("网络请求超时,超过设定timeout(-110)");
    /**
     * Started by the first constructor call and not stopped in this class; its looper runs the
     * delayed timeout messages of every client instance.
     */
    private static final CtripHTTPThread sharedThread = new CtripHTTPThread("CtripHTTPClient");

    /**
     * 接口请求数据为json格式, 故使用此Content Type
     */
    private static final MediaType MediaType_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Private; instances come from getNewClient.
     */
    private CtripHTTPClient() {
        okClient = new OkHttpClient();
        // 默认使用 1.1
        List<Protocol> protocols = Arrays.asList(Protocol.HTTP_1_1);
        okClient.setProtocols(protocols);

        // A thread can be started only while NEW, so constructors after the first skip the start;
        // if two constructions both see NEW, the second start throws IllegalThreadStateException,
        // which is caught and printed.
        if (sharedThread.getState() == Thread.State.NEW) {
            try {
                sharedThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 格式化timeout
     * 如果不在指定范围内, 使用默认值
     * 只对异步的方法负责
     *
     * @return 在合法区间内的timeout<br>
     * 不在区间内时, timeout=kDefaultTimeout
     */
    private int formatTimeout(int timeout) {
        // Accepts 5000 to 120000 ms inclusive; for example 3000 and 200000 both become 30000,
        // while 60000 is kept.
        if (timeout < kMinTimeout || timeout > kMaxTimeout) {
            return kDefaultTimeout;
        }
        return timeout;
    }

    /**
     * 获取CtripHTTPClient实例
     *
     * @return 拥有单独HTTP连接池实例的、有效的CtripHTTPClient对象
     */
    public static CtripHTTPClient getNewClient() {
        // Each call yields its own OkHttpClient object, so timeout and SSL settings changed on one
        // instance do not reach another; only the static timer thread is shared.
        return new CtripHTTPClient();
    }

    /**
     * 从请求URL中获取唯一性标识，提供标识是请求返回时，判断回调参数是否是自己需要的结果
     *
     * @param url 请求URL
     * @return 请求标识
     */
    private String getRequestTagByURL(String url) {
        String shortUrl = "--";

        if (StringUtil.emptyOrNull(url) == false) {
            shortUrl = Uri.parse(url).buildUpon().build().getPath();
        }

        // Request TAG：URL + timestamp
        return "RequestTag:" + shortUrl + ":"
             + System.currentTimeMillis();
    }

    /**
     * Releases the body of a response that will not reach the caller; exceptions thrown by close
     * are only printed.
     */
    private static void closeResponse(Response response) {
        if (response != null && response.body() != null) {
            try {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new handler is made per request on the shared looper; when its delayed message fires, it
     * reports this handler's request as a timeout to the callback carried in msg.obj.
     */
    private static class OkHandler extends Handler {
        public Request request;
        OkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            CallbackWithTimeout callbackWithTimeout = (CallbackWithTimeout) msg.obj;
            callbackWithTimeout.onFailure(request, timeoutException);
        }
    }

    /**
     * No-op base type so that handleMessage can cast msg.obj to one type; the anonymous subclass
     * in wrapCallbackWithTimeout does the work and reads timedOut.
     */
    private static class CallbackWithTimeout implements CtripHTTPCallback {
        protected boolean timedOut = false;
        @Override public void onFailure(Request request, IOException e) {

        }

        @Override public void onResponse(Response response) {

        }
    }

    /**
     * 封装timeout
     *
     * @return 带有超时处理功能的Callback
     */
    private CallbackWithTimeout wrapCallbackWithTimeout(final Call call, final Request request, final CtripHTTPCallback callback, int timeout) {
        // Returns null only for a null call or request, which the callers in this class never
        // pass, since both come from builders and newCall.
        if (call == null || request == null) {
            return null;
        }

        long requestTime = System.currentTimeMillis();

        // 超时处理
        final OkHandler handler = new OkHandler(sharedThread.getLooper());
        handler.request = request;
        Message msg = Message.obtain();
        msg.what = 0;
        timeout = formatTimeout(timeout);
        // The timer starts before the call is enqueued, so it covers queueing, connecting and
        // reading together; a timeout of 3000 is first replaced by 30000.
        handler.sendMessageDelayed(msg, timeout);
        CallbackWithTimeout callbackWithTimeout = new CallbackWithTimeout() {
            // Set on the first outcome so that a later timeout or a late OkHttp callback is
            // ignored; both methods are synchronized because the timer thread and OkHttp's
            // callback thread can call them at the same time.
            private boolean finished = false;

            @Override public synchronized void onFailure(Request request, IOException e) {
                // removeMessages matches what 0 together with obj equal to this callback, the
                // object stored in msg.obj, so only this request's pending timeout is cancelled.
                handler.removeMessages(0, this);
                if (!call.isCanceled() && timedOut == false && finished == false) {
                    finished = true;
                    // Only the shared timeoutException marks a timeout; once timedOut is true, a
                    // late response is closed in onResponse instead of being delivered.
                    if (timeoutException.equals(e)) {
                        timedOut = true;
                    }
                    if (callback != null) {
                        callback.onFailure(request, e);
                    }
                }
            }

            @Override public synchronized void onResponse(Response response) {
                handler.removeMessages(0, this);
                if (!call.isCanceled() && timedOut == false && finished == false) {
                    finished = true;
                    // A non-2xx or null response is closed and reported as a failure with a null
                    // exception, so callbacks must accept null there; a successful response is
                    // passed on with its body open, and the callback then owns closing it.
                    if (response != null && response.isSuccessful()) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    } else {
                        closeResponse(response);
                        if (callback != null) {
                            callback.onFailure(request, null);
                        }
                    }
                } else {
                    // Responses arriving after a timeout, after an earlier outcome or on a
                    // cancelled call are closed here so their connection is released.
                    closeResponse(response);
                }
            }
        };
        // The timeout message carries this callback; both handleMessage and removeMessages(0,
        // this) depend on it.
        msg.obj = callbackWithTimeout;

        return callbackWithTimeout;
    }

    /**
     * 异步GET
     *
     * @param url             接口URL
     * @param parameterList   请求参数
     * @param responseHandler 回调
     * @return GET请求的唯一性标识RequestTag
     */
    public String asyncGet(String url, Map<String, Object> parameterList,
                           CtripHTTPCallback responseHandler) {
        return asyncGet(url, parameterList, responseHandler, kDefaultTimeout);
    }

    /**
     * 异步GET<br>
     * 把Object值的Map转成String值的Map<br>
     * 请求参数value值为null的append为""
     *
     * @param url             接口URL
     * @param parameterList   请求参数
     * @param responseHandler 回调
     * @param timeout         超时时间
     * @return GET请求的唯一性标识RequestTag
     */
    public String asyncGet(String url, Map<String, Object> parameterList,
                           CtripHTTPCallback responseHandler, int timeout) {
        // Null values become "" and others use toString, so the key is kept with an empty value
        // instead of being dropped; for example {page=2, q=null} gives page=2 and q= in HashMap
        // iteration order.
        Map<String, String> appendList = new HashMap<>();
        if (parameterList != null && parameterList.isEmpty() == false) {
            //将 Obejct 对象 Map 转成 String 对象 Map
            for (String key : parameterList.keySet()) {
                Object value = parameterList.get(key);
                appendList.put(key, value == null ? "" : value.toString());
            }
        }
        return asyncGetWithTimeout(url,
                appendList, responseHandler, timeout);
    }

    /**
     * 带超时时间(ms)参数的GET接口
     *
     * @param url             接口URL
     * @param appendList      请求参数
     * @param responseHandler 回调
     * @param timeout         超时时间(ms)
     * @return GET请求的唯一性标识RequestTag
     */
    public String asyncGetWithTimeout(String url, Map<String, String> appendList,
                                      CtripHTTPCallback responseHandler,
                                      int timeout) {
        return asyncGetWithTimeout(url, appendList, responseHandler, timeout, null);
    }

    /**
     * 带超时时间(ms)参数的GET接口
     *
     * @param url             接口URL
     * @param appendList      请求参数
     * @param responseHandler 回调
     * @param timeout         超时时间(ms)
     * @return GET请求的唯一性标识RequestTag
     */
    public String asyncGetWithTimeout(String url, Map<String, String> appendList,
                                      CtripHTTPCallback responseHandler,
                                      int timeout,
                                      Map<String, String> headerMap) {
        // 接口URL +  参数(append)
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        // Uri.Builder percent-encodes each key and value and appends them after any query already
        // present in url.
        if (appendList != null) {
            for (Map.Entry<String, String> map : appendList.entrySet()) {
                String key = map.getKey();
                String value = map.getValue();
                uriBuilder.appendQueryParameter(key, value);
            }
        }
        String getUrl = uriBuilder.build().toString();

        // The tag is taken from the finished URL but keeps only its path, so the query added above
        // does not change it.
        String requestTag = getRequestTagByURL(getUrl);

        // Build Request
        Request.Builder requestBuilder = new Request.Builder()
                .url(getUrl)
                .get()
                .tag(requestTag);

        // addHeader keeps any earlier value for the same name instead of replacing it.
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                requestBuilder.addHeader(key, headerMap.get(key));
            }
        }

        Request request = requestBuilder.build();

        // Request Call
        Call call = okClient.newCall(request);

        // enqueue returns at once; the outcome arrives on OkHttp's callback thread or, for a
        // timeout, on the shared timer thread.
        call.enqueue(wrapCallbackWithTimeout(call, request, responseHandler, timeout));

        // 返回请求的唯一性标识
        return requestTag;
    }

    /**
     * 异步POST
     *
     * @param url             接口URL
     * @param jsonData        post参数(json string format)
     * @param responseHandler 回调
     * @return POST请求的唯一性标识RequestTag
     */
    public String asyncPost(String url, String jsonData, CtripHTTPCallback responseHandler) {
        // Uses the 30000 ms default timeout.
        return asyncPostWithTimeout(url, jsonData, responseHandler, kDefaultTimeout);
    }

    /**
     * 异步POST
     *
     * @param url             接口URL
     * @param parameterList   post参数
     * @param responseHandler 回调
     * @param timeout         超时时间
     * @return POST请求的唯一性标识RequestTag
     */
    public String asyncPost(String url, Map<String, Object> parameterList, CtripHTTPCallback responseHandler, int timeout) {
        // The whole map is serialized to one JSON string and sent as the body with the JSON media
        // type.
        String jsonStr = JsonUtils.toJson(parameterList);
        return asyncPostWithTimeout(url, jsonStr, responseHandler, timeout);
    }

    /**
     * 使用媒体流post数据，可以上传图片等文件流
     * @param url 接口URL
     * @param contentDataType mediaType参数
     * @param contentData byte数组参数
     * @param offset 开始传递的byte开始位置
     * @param maxNum 最多传递byte数量
     * @param additionHeader 用来做扩展，附加的header
     * @param responseHandler 回调
     * @param timeout 超时时间
     * @return POST请求的唯一性标识RequestTag
     */
    public String asyncPostWithMediaContent(String url, MediaType contentDataType,
                                            byte[] contentData, int offset, int maxNum,
                                            HashMap<String, String> additionHeader,
                                            CtripHTTPCallback responseHandler, int timeout) {
        // offset and maxNum select a slice of contentData as the body; the timeout is passed
        // through formatTimeout like the other asynchronous methods.
        RequestBody body = RequestBody.create(contentDataType, contentData, offset, maxNum);
        String requestTag = getRequestTagByURL(url);

        Request request = new Request.Builder().url(url).tag(requestTag).post(body).build();

        // Each header rebuilds the request through newBuilder, which keeps the URL, tag and body
        // and adds the header without replacing earlier ones.
        if (additionHeader != null)
            for (Map.Entry<String, String> e : additionHeader.entrySet()) {
                Request.Builder newBuilder = request.newBuilder();
                newBuilder.addHeader(e.getKey(), e.getValue());
                request = newBuilder.build();
            }

        // Request Call
        Call call = okClient.newCall(request);
        call.enqueue(wrapCallbackWithTimeout(call, request, responseHandler, timeout));

        return requestTag;
    }

    /**
     * asyncPost，带超时时间参数（ms）
     *
     * @param url             接口URL
     * @param jsonData        post参数(json string format)
     * @param responseHandler 回调
     * @param timeout         超时时间
     * @return POST请求的唯一性标识RequestTag
     */
    public String asyncPostWithTimeout(String url, String jsonData, CtripHTTPCallback responseHandler, int timeout) {
        return asyncPostWithTimeout(url, jsonData, responseHandler, timeout, null);
    }


    /**
     * asyncPost，带超时时间参数（ms）
     *
     * @param url             接口URL
     * @param jsonData        post参数(json string format)
     * @param responseHandler 回调
     * @param timeout         超时时间
     * @return POST请求的唯一性标识RequestTag
     */
    public String asyncPostWithTimeout(String url, String jsonData, CtripHTTPCallback responseHandler,
                                       int timeout, Map<String, String> headerMap) {
        // Parameter, Body, param to json string, content type is json
        String requestTag = getRequestTagByURL(url);

        Request.Builder builder = new Request.Builder().url(url).tag(requestTag);

        // The body type defaults to JSON; a header named Content-Type, matched without regard to
        // case, replaces the body with one of that media type, and the header itself is also
        // added.
        RequestBody body = RequestBody.create(MediaType_JSON, jsonData);

        // 添加用户自定义的http header内容
        if (headerMap != null) {
            for (String headerKey : headerMap.keySet()) {
                if (StringUtil.equalsIgnoreCase("Content-Type", headerKey)) {
                    body = RequestBody.create(MediaType.parse(headerMap.get(headerKey)), jsonData);
                }

                builder.addHeader(headerKey, headerMap.get(headerKey));
            }
        }
        Request request = builder.post(body).build();

        // Raises this client's read timeout to 120000 ms, the largest value formatTimeout accepts,
        // so OkHttp's own read limit stays above it; the setting remains for later requests on
        // this instance.
        okClient.setReadTimeout(kMaxTimeout, TimeUnit.MILLISECONDS);

        // Request call
        Call call = okClient.newCall(request);

        call.enqueue(wrapCallbackWithTimeout(call, request, responseHandler, timeout));

        return requestTag;
    }

    /**
     * asyncPost，带超时时间参数（ms）
     *
     * @param url             接口URL
     * @param data            表单参数
     * @param responseHandler 回调
     * @param timeout         超时时间
     * @return POST请求的唯一性标识RequestTag
     */
    public String asyncPostWithTimeout(String url, HashMap<String, String> data,
                                       CtripHTTPCallback responseHandler, int timeout) {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        // A null map sends an empty form body; entries are form-url-encoded in the map's iteration
        // order.
        if (data != null) {
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        RequestBody body = formBuilder.build();
        String requestTag = getRequestTagByURL(url);
        Request request = new Request.Builder().url(url).tag(requestTag).post(body).build();

        Call call = okClient.newCall(request);
        call.enqueue(wrapCallbackWithTimeout(call, request, responseHandler, timeout));

        return requestTag;
    }

    /**
     * 获取OkHttpClient
     *
     * @return okHttpClient 含有自定义配置
     */
    public OkHttpClient getOkHttpClient() {
        // Returns the live instance, so settings changed through it, such as the SSL socket
        // factory set by SOAHTTPHelper, apply to every later request of this client.
        return okClient;
    }

    /**
     * 同步POST
     *
     * @param url             接口URL
     * @param jsonData        json string format
     * @return POST请求的结果
     */
    public Response syncPost(String url, String jsonData) {
        // Uses the 30000 ms default timeout.
        return syncPostWithTimeout(url, jsonData, kDefaultTimeout);
    }

    /**
     * sync post，带超时时间参数（ms）
     *
     * @param url             接口URL
     * @param jsonData        post参数(json string format)
     * @param timeout         超时时间
     * @return POST请求的结果
     */
    public Response syncPostWithTimeout(String url, String jsonData, int timeout) {
        // Json format data no need 'params=' flag
        RequestBody body = RequestBody.create(MediaType_JSON, jsonData);

        // Runs on the calling thread and blocks until the response arrives; unlike the
        // asynchronous methods it sets no tag and does not pass the timeout through formatTimeout.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Only the connect timeout is set, on the shared client, so it stays for later calls on
        // this instance.
        okClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);

        Response response = null;
        try {
            // Any HTTP status is returned, including non-2xx ones, and an IOException gives null;
            // the caller owns closing a non-null response.
            response = okClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

}
