// Stand-in for the app's static resource proxy service (SOA 18088/json/getAppStaticResourceProxy, which
// HttpServiceProxyClient.sendProxySOTPRequest calls through SOAHTTPHelperV2), served by SoaServer on loopback.
// For each item of "dataRequest" ({url, ispost, body, head, bodyMediaType}) it fetches the url itself
// (loopback hosts only: any other host is answered resultCode 502) and answers, in "result", the item's
// resultCode, resultHead (one value per header; the Set-Cookie values as a JSON array under "SetCookieList")
// and resultBody (the body in Base64, as the client decodes it), with succeed true.
package stubs.server.framework;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class ResourceProxyHandler {
    public static final String PATH = "18088/json/getAppStaticResourceProxy";

    public JSONObject answer(JSONObject body) {
        JSONArray result = new JSONArray();
        JSONArray items = body.getJSONArray("dataRequest");
        for (int i = 0; items != null && i < items.size(); i++) {
            result.add(fetch(items.getJSONObject(i)));
        }
        JSONObject answer = new JSONObject();
        JSONObject status = new JSONObject();
        status.put("Ack", "Success");
        answer.put("ResponseStatus", status);
        answer.put("succeed", true);
        answer.put("result", result);
        return answer;
    }

    private static JSONObject fetch(JSONObject item) {
        JSONObject data = new JSONObject();
        JSONObject resultHead = new JSONObject();
        data.put("resultHead", resultHead);
        try {
            URL url = new URL(item.getString("url"));
            if (!InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
                data.put("resultCode", 502);
                return data;
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            JSONObject head = item.getJSONObject("head");
            if (head != null) {
                for (Map.Entry<String, Object> e : head.entrySet()) {
                    conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            String sent = item.getString("body");
            if (item.getBooleanValue("ispost")) {
                conn.setRequestMethod("POST");
                if (item.getString("bodyMediaType") != null) conn.setRequestProperty("Content-Type", item.getString("bodyMediaType"));
                conn.setDoOutput(true);
                conn.getOutputStream().write((sent == null ? "" : sent).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() == null || e.getValue().isEmpty()) continue;
                if (e.getKey().equalsIgnoreCase("Set-Cookie")) {
                    resultHead.put("SetCookieList", new JSONArray((List) e.getValue()).toJSONString());
                } else {
                    resultHead.put(e.getKey(), e.getValue().get(0));
                }
            }
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            data.put("resultCode", code);
            data.put("resultBody", Base64.getEncoder().encodeToString(in == null ? new byte[0] : readBytes(in)));
        } catch (IOException e) {
            data.put("resultCode", 502);
        }
        return data;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
