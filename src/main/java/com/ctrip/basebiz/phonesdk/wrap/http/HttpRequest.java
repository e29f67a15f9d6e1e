/*
 * Process-wide HTTP helper that sends GET requests with parameters appended to the query string
 * and POST requests with a JSON body. The Sync methods run on the calling thread; the Async
 * methods run on a background executor and hand the result to a callback. Map overloads first turn
 * the map into a query string or JSON text, then delegate to the String overloads. Every path ends
 * in doGet or doPost, which turn URL and I/O errors into an HttpResponse with status -1 and the
 * exception attached, instead of throwing.
 */
package com.ctrip.basebiz.phonesdk.wrap.http;

import android.text.TextUtils;

import com.ctrip.basebiz.phonesdk.wrap.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpRequest {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static HttpRequest request = null;
    /**
     * Runs every async request; built once through CommonUtils.createThreadPool(1), so all async
     * GETs and POSTs share this one executor.
     */
    private Executor executor;

    private HttpRequest(){
        executor = CommonUtils.createThreadPool(1);
    }

    /**
     * The unlocked test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    public static HttpRequest getInstance() {
        if (request == null) {
            synchronized (HttpRequest.class) {
                if (request == null) {
                    request = new HttpRequest();
                }
            }
        }
        return request;
    }

    private String mapAppendUrl(String currentUrl, Map<String, Object> map) {
        if (null != map) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                // String.valueOf turns a null value into the text "null", which is then sent as
                // the parameter value.
                String value = String.valueOf(map.get(key));
                if(currentUrl.contains("?")) {
                    currentUrl += "&" + encodeParam(key) + "=" + encodeParam(value);
                } else {
                    currentUrl += "?" + encodeParam(key) + "=" + encodeParam(value);
                }
            }
        }
        return currentUrl;
    }

    /**
     * Form-encodes with UTF-8, so a space becomes "+" and reserved characters become %XX. If the
     * encoding is unavailable, the raw text is returned instead.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * A null map gives "{}". If JSONObject.put throws, the loop stops and the JSON built from the
     * entries added so far is returned.
     */
    private String mapToJsonObject(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        if (null != map) {
            try {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    jsonObject.put(key, map.get(key));
                }
            } catch (Exception e) {
            }
        }
        return jsonObject.toString();
    }

    /**
     * Queues the GET and returns at once. The callback runs on the executor's thread, not the
     * caller's, and a null callback simply drops the response.
     */
    public void doGetAsync(final String sUrl, final HttpResponseCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse httpResponse = doGet(sUrl);
                if (callBack != null) {
                    callBack.onResponse(httpResponse);
                }
            }
        });
    }

    /**
     * Builds the full URL on the calling thread, then queues it like the plain overload.
     */
    public void doGetAsync(final String sUrl, Map<String, Object> params, final HttpResponseCallBack callBack) {
        doGetAsync(mapAppendUrl(sUrl, params), callBack);
    }

    public HttpResponse doGetSync(String sUrl) {
        return doGet(sUrl);
    }

    public HttpResponse doGetSync(String sUrl, Map<String, Object> params) {
        return doGetSync(mapAppendUrl(sUrl, params));
    }

    /**
     * Same pattern as doGetAsync, for a POST with a ready-made body string.
     */
    public void doPostAsync(final String sUrlPath, final String requestBody,
                            final HttpResponseCallBack callBack) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                HttpResponse httpResponse = doPost(sUrlPath, requestBody);
                if (callBack != null) {
                    callBack.onResponse(httpResponse);
                }
            }
        });
    }

    /**
     * The map becomes JSON text before queuing; a null map sends "{}".
     */
    public void doPostAsync(final String sUrlPath, Map<String, Object> requestBodyMap,
                            final HttpResponseCallBack callBack) {
        doPostAsync(sUrlPath, mapToJsonObject(requestBodyMap), callBack);
    }

    public HttpResponse doPostSync(final String sUrlPath, final String requestBody) {
        return doPost(sUrlPath, requestBody);
    }

    public HttpResponse doPostSync(final String sUrlPath, final Map<String, Object> requestBodyMap) {
        return doPostSync(sUrlPath, mapToJsonObject(requestBodyMap));
    }

    /**
     * Sends a GET with 5000 ms connect and read timeouts and caching off, and reads the body only
     * when the status is 200. Any other status is returned with no body. MalformedURLException and
     * IOException become status -1 with the exception kept, and the connection is disconnected in
     * finally on every path.
     */
    private HttpResponse doGet(String sUrlPath) {
        HttpResponse responseBody = new HttpResponse();
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader rd = null;
        try {
            URL url = new URL(sUrlPath);
            // Both branches end in the same HttpURLConnection with no HTTPS-specific setting.
            // HTTPS therefore uses whatever default socket factory and hostname verifier
            // HttpsURLConnection holds at that moment, such as the one trustAllHosts installs.
            if("https".equals(url.getProtocol().toLowerCase())) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.connect();
            int nStatus = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == nStatus) {
                is = conn.getInputStream();
                rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                StringBuffer response = new StringBuffer();
                // readLine strips line terminators, so a multi-line body comes back with its lines
                // run together.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();
                is.close();
                responseBody.setResultBody(response.toString());
            }
            // Set outside the 200 branch so callers get the real HTTP code even when no body was
            // read.
            responseBody.setStatus(nStatus);
        } catch (MalformedURLException e) {
            // -1 is not an HTTP status, so callers can tell a local failure from a server reply.
            responseBody.setStatus(-1);
            responseBody.setException(e);
        } catch (IOException e) {
            responseBody.setStatus(-1);
            responseBody.setException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseBody;
    }

    /**
     * POST counterpart of doGet. It rejects a null or empty URL or body up front with status -1;
     * otherwise it sends the body as UTF-8 JSON with a 5000 ms connect and 8000 ms read timeout.
     * Status and body handling match doGet, except that any Exception is caught and turned into
     * status -1, not only URL and I/O ones.
     */
    private HttpResponse doPost(String sUrlPath, String content) {
        HttpResponse httpResponse = new HttpResponse();
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader rd = null;
        if (!TextUtils.isEmpty(sUrlPath) && !TextUtils.isEmpty(content)) {
            try {
                URL url = new URL(sUrlPath);
                if ("https".equals(url.getProtocol().toLowerCase())) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                    conn = httpsConn;
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(8000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // getOutputStream only works on a connection whose doOutput flag was set first.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-type","application/json");
                conn.connect();
                OutputStream os = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(os);
                dos.write(content.getBytes("UTF-8"));
                dos.flush();
                dos.close();
                // Read after the body stream is flushed and closed, so the whole request has been
                // written before the reply is awaited.
                int nStatus = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == nStatus) {
                    is = conn.getInputStream();
                    rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    StringBuffer oResponse = new StringBuffer();
                    while ((line = rd.readLine()) != null) {
                        oResponse.append(line);
                    }
                    rd.close();
                    is.close();
                    httpResponse.setResultBody(oResponse.toString());
                }
                httpResponse.setStatus(nStatus);
            } catch (MalformedURLException e) {
                httpResponse.setStatus(-1);
                httpResponse.setException(e);
            } catch (IOException e) {
                httpResponse.setStatus(-1);
                httpResponse.setException(e);
            } catch (Exception e) {
                httpResponse.setStatus(-1);
                httpResponse.setException(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            // Checked before any connection is opened. The "{}" produced from a null map is not
            // empty, so it passes this check and is sent.
            httpResponse.setStatus(-1);
            httpResponse.setException(new IllegalAccessException("params is null"));
        }
        return httpResponse;
    }

    /**
     * Captures the platform's default hostname verifier once, when the class loads.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates each hostname check to the captured platform verifier, so it accepts exactly the
     * hosts that verifier accepts.
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /**
     * Makes a TLS context with null key and trust managers, which makes SSLContext fall back to
     * its default managers. Its socket factory becomes the default for all later
     * HttpsURLConnections. A failure is only printed, and the previous default stays in place.
     */
    public static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
