// Stand-in for the risk check service of the slide view (ctrip.android.view.slideviewlib: the captcha
// gateway's restapi/infosec/captcha services), served by SoaServer under /restapi/infosec/captcha/ on
// loopback; the app reaches it through its SOA gateway setting. The app's encrypted fields are decrypted
// with this build's settings shared with the app (KeyConstants: PBKDF2WithHmacSHA1, 1000 rounds, to an
// AES-128 key; CBC with the iv), and the request's MD5 sign is checked as CheckLogin.getMd5Sign makes it.
//   risk_inspect_app   a new token; a business site put under check (checkBySlider) gets risk level "1"
//                      with the slider, and the slide target is kept with the token for the client
//                      (its device and screen fields, which it sends with every request); others level "0".
//   verify_slider_app  the decrypted track's last point against the kept target, within a tolerance:
//                      on it, a new token with risk level "0"; off it, code 1 (refused) and the target stays.
// A request that does not decrypt or whose sign is wrong gets code 1.
package stubs.server.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import ctrip.android.view.slideviewlib.KeyConstants;

public class RiskCheckHandler implements HttpHandler {
    public static final String PREFIX = "/restapi/infosec/captcha/";

    /** The login form's side paddings around the slider bar, in dp. */
    private static final int FORM_PADDING_DP = 32;

    private final Set<String> sliderSites = ConcurrentHashMap.newKeySet();
    /** client (device and screen fields) -> its open slider challenge */
    private final Map<String, Challenge> challenges = new ConcurrentHashMap<String, Challenge>();

    private static class Challenge {
        final String token;
        final int targetX;
        final int tolerance;

        Challenge(String token, int targetX, int tolerance) {
            this.token = token;
            this.targetX = targetX;
            this.tolerance = tolerance;
        }
    }

    /** Puts a business site (such as "ct_login_m") under the slider check. */
    public void checkBySlider(String businessSite) {
        sliderSites.add(businessSite);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring(PREFIX.length());
        JSONObject answer;
        try {
            answer = answer(service, JSON.parseObject(new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            answer = refuse("bad request: " + e);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(String service, JSONObject request) throws Exception {
        if (!service.equals("risk_inspect_app") && !service.equals("verify_slider_app")) {
            return null;
        }
        JSONObject extend = JSON.parseObject(decrypt(request.getString("extend_param")));
        decrypt(request.getString("dimensions"));
        String verifyMsg = request.getString("verify_msg");
        JSONObject verify = empty(verifyMsg) ? null : JSON.parseObject(decrypt(verifyMsg));
        if (!sign(request).equals(request.getString("sign"))) {
            return refuse("wrong sign");
        }
        String client = request.getString("dimensions") + "|" + request.getString("extend_param");
        if (service.equals("risk_inspect_app")) {
            String token = UUID.randomUUID().toString();
            if (!sliderSites.contains(request.getString("business_site"))) {
                return pass(token, "0", null);
            }
            // the slider bar spans the login form (the screen less its side paddings); its right end is the
            // target, and a finger on the handle (within select_height, 60dp) is on it
            int selectHeight = Integer.parseInt(extend.getString("select_height"));
            float density = selectHeight / 60f;
            int targetX = Integer.parseInt(extend.getString("resolution_width")) - Math.round(2 * FORM_PADDING_DP * density);
            challenges.put(client, new Challenge(token, targetX, selectHeight));
            return pass(token, "1", "slider");
        }
        Challenge challenge = challenges.get(client);
        if (challenge == null || verify == null) {
            return refuse("no slider challenge");
        }
        JSONArray track = JSON.parseArray(verify.getString("slidingTrack"));
        if (track == null || track.isEmpty()) {
            return refuse("no track");
        }
        int lastX = track.getJSONObject(track.size() - 1).getIntValue("x");
        if (Math.abs(lastX - challenge.targetX) > challenge.tolerance) {
            return refuse("the slide is off the target");
        }
        challenges.remove(client);
        return pass(UUID.randomUUID().toString(), "0", null);
    }

    private static JSONObject pass(String token, String riskLevel, String processType) {
        JSONObject riskInfo = new JSONObject();
        riskInfo.put("risk_level", riskLevel);
        if (processType != null) {
            riskInfo.put("process_type", processType);
        }
        JSONObject result = new JSONObject();
        result.put("token", token);
        result.put("risk_info", riskInfo);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("result", result.toJSONString());
        return answer;
    }

    private static JSONObject refuse(String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("message", message);
        return answer;
    }

    /** The sign as the app makes it: MD5 over the fields present, in its order. */
    private static String sign(JSONObject request) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String name : new String[]{"appid", "business_site", "version", "verify_msg", "dimensions", "extend_param", "token", "captcha_type"}) {
            String value = request.getString(name);
            boolean always = !name.equals("verify_msg") && !name.equals("token") && !name.equals("captcha_type");
            if (always || !empty(value)) {
                text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(value);
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static String decrypt(String base64) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(KeyConstants.AES_KEY.toCharArray(), hex(KeyConstants.AES_SALT), 1000, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(hex(KeyConstants.AES_IV)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
