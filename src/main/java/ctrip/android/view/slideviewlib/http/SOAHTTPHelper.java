/*
 * Sends typed BaseHTTPRequest objects through one shared CtripHTTPClient and turns replies into
 * BaseHTTPResponse subclasses. sendRequest builds a response handler, resolves the URL and
 * dispatches the request as GET or POST. The handler decodes the body in the request's encoding
 * into the given class and checks its Ack. Both success and failure reach the caller through
 * ThreadUtils.runOnUiThread unless already on the main looper.
 */
package ctrip.android.view.slideviewlib.http;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.view.slideviewlib.commhttpclient.CtripHTTPCallback;
import ctrip.android.view.slideviewlib.commhttpclient.CtripHTTPClient;
import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.StringUtil;
import ctrip.android.view.slideviewlib.util.ThreadUtils;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class SOAHTTPHelper {

    /**
     * onFailed receives the original request and the cause, which can be an IOException, a null
     * exception for a non-2xx status, a parse error or a SOAACKException when Ack is "Failure".
     */
    public interface HttpCallback<T> {
        void onFailed(BaseHTTPRequest request, Exception e);

        void onSuccess(T response);
    }

    private static final String HTTPS_PREFIX = "https://";

    private static final String HTTP_PREFIX = "http://";

    private static final String URL_FAT_PREFIX = "m.fat.qa.example/restapi/soa2/";
    private static final String URL_UAT_PREFIX = "m.uat.qa.example/restapi/soa2/";
    private static final String URL_PRO_PREFIX_HTTPS = "sec-m.service.example/restapi/soa2/";
    private static final String URL_PRO_PREFIX       = "m.service.example/restapi/soa2/";
    /**
     * The singleton uses one client for all requests, so the SSL socket factory setting made in
     * configClient stays on it for later requests.
     */
    private CtripHTTPClient httpClient;

    X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * For plain-HTTP requests the client's SSL socket factory is set to null; HTTPS requests leave
     * whatever is currently set.
     */
    private void configClient(BaseHTTPRequest request) {
        if (!request.isHttps()) {
            httpClient.getOkHttpClient().setSslSocketFactory(null);
        }
    }

    private SOAHTTPHelper() {

        httpClient = CtripHTTPClient.getNewClient();
    }

    private  <T extends BaseHTTPRequest, V extends BaseHTTPResponse> void doRequest(final T request,
                                                                                    final Class<V> classType,
                                                                                    final HttpCallback<V> callback) {


        //定义请求回调
        CtripHTTPCallback responseHandler = new CtripHTTPCallback() {
            @Override
            public void onFailure(Request httpRequest, IOException e) {
                invokeFailedCallback(callback, request, e);
            }


            @Override
            public void onResponse(Response response) {
                if (callback != null) {
                    try {
                        // parseResponse reads the whole body; any exception thrown by reading,
                        // parsing or the Ack check is reported through onFailed.
                        V result = parseResponse(response);
                        if (isAckFailed(result)) {
                            invokeFailedCallback(callback, request, new SOAACKException("soa http ACK is failed"));
                        } else {
                            invokeSuccessCallback(callback, result);
                        }
                    } catch (Exception e) {
                        invokeFailedCallback(callback, request, e);
                    }
                }
            }

            private V parseResponse(Response response) throws IOException {
                // The body bytes are decoded with the charset named by request.getEncoding before
                // JSON parsing into classType.
                return JsonUtils.parse(new String(response.body().bytes(),request.getEncoding()), classType);
            }
        };

        // The URL is resolved before configClient changes the shared client for this request.
        String url = generateUrl(request);

        configClient(request);
        //执行请求
        switch (request.getMethod()) {
            case POST:


                httpClient.asyncPost(url, request.getParams(), responseHandler, request.getTimeout());
                break;
            case GET:

                httpClient.asyncGet(url, request.getParams(), responseHandler, request.getTimeout());
                break;
        }

    }

    private String generateUrl(BaseHTTPRequest request) {



        String url = request.getUrl();
        // An explicit request URL is used unchanged; otherwise the scheme and production host
        // follow isHttps and getPath is appended, so an HTTPS request gets HTTPS_PREFIX, then
        // URL_PRO_PREFIX_HTTPS, then its path.
        if (StringUtil.emptyOrNull(url)) {
            StringBuilder urlBuilder = new StringBuilder();
            boolean https = request.isHttps();

                //Production环境
                urlBuilder.append(https ? HTTPS_PREFIX : HTTP_PREFIX)
                        .append(https ? URL_PRO_PREFIX_HTTPS : URL_PRO_PREFIX);



            urlBuilder.append(request.getPath());
            url = urlBuilder.toString();
        }
        // the captcha services sit behind the app's SOA gateway: a gateway set for this build takes their host's place
        return ctrip.android.http.SOAHTTPHelperV2.onConfiguredGateway(url);
    }

    private static SOAHTTPHelper instance;

    /**
     * Created on the first call and reused after that.
     */
    public static SOAHTTPHelper getInstance() {
        if (instance == null) {
            instance = new SOAHTTPHelper();

        }
        return instance;
    }

    private <T> void invokeFailedCallback(final HttpCallback<T> callback, final BaseHTTPRequest request, final Exception exception) {
        if (callback != null) {
            // On the main looper the callback runs directly; from any other thread it is handed to
            // ThreadUtils.runOnUiThread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        callback.onFailed(request, exception);
                    }
                });
            } else {
                callback.onFailed(request, exception);
            }
        }
    }

    private <T> void invokeSuccessCallback(final HttpCallback<T> callback, final T result) {
        if (callback != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        callback.onSuccess(result);
                    }
                });
            } else {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * A missing ResponseStatus counts as success; only an Ack equal to "Failure" by
     * StringUtil.equals fails.
     */
    private boolean isAckFailed(BaseHTTPResponse response) {
        return response.ResponseStatus != null
                && StringUtil.equals(response.ResponseStatus.Ack, "Failure");
    }

    public <T extends BaseHTTPRequest, V extends BaseHTTPResponse> void sendRequest(
            final T request, final Class<V> classType, final HttpCallback<V> callback) {
        try {
            // A null request is reported through onFailed with a NullPointerException instead of
            // being thrown; exceptions thrown while building or enqueuing the request are reported
            // the same way.
            if (request == null) {
                invokeFailedCallback(callback, request, new NullPointerException("request is null!"));
            } else {
                doRequest(request, classType, callback);
            }
        } catch (Exception e) {
            invokeFailedCallback(callback, request, e);
        }
    }
}
