/*
 * Sends POST requests to four captcha endpoints through SOAHTTPHelper and reports each outcome to
 * a CheckLoginCallBack. The caller fills one CheckLoginRequestModel, and each send method wraps it
 * in its own request class. That class copies only the fields its endpoint takes, uses the shared
 * 30-second timeout and picks its URL from CheckLogin.isTest at send time. On success the parsed
 * CheckLoginBaseResponse goes to reqFinish; on failure reqFinish gets null, so callers must treat
 * a null response as a failed call.
 */
package ctrip.android.view.slideviewlib.manager;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.http.BaseHTTPRequest;
import ctrip.android.view.slideviewlib.http.BaseHTTPResponse;
import ctrip.android.view.slideviewlib.http.SOAHTTPHelper;

public class CheckLoginManager {

    /**
     * Created lazily by getInstance. The manager keeps no per-call state, so the same object
     * serves every send method.
     */
    private static CheckLoginManager instance = null;
    /**
     * Timeout in milliseconds, 30 * 1000 = 30000. Each of the four request constructors passes it
     * to setTimeout.
     */
    private static final int mTimeOut = 30 * 1000;

    /**
     * Private so that the only way to get an instance is through getInstance.
     */
    private CheckLoginManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CheckLoginManager getInstance() {
        if (instance == null) {
            instance = new CheckLoginManager();
        }
        return instance;
    }

    /**
     * Builds a RefreshTextRequest from the model and hands it to SOAHTTPHelper. The result comes
     * only through callback, never as a return value.
     */
    public void sendRefreshText(CheckLoginRequestModel model, final CheckLoginCallBack callback) {
        RefreshTextRequest request = new RefreshTextRequest(model);
        SOAHTTPHelper.getInstance().sendRequest(request, CheckLoginBaseResponse.class, new SOAHTTPHelper.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse t) {
                // A null callback is allowed; the response is then simply dropped.
                if (callback != null)
                    callback.reqFinish(t);
            }

            @Override
            public void onFailed(BaseHTTPRequest httpRequest, Exception e) {
                // The exception is discarded, and reqFinish(null) is the only failure signal, so
                // the callback cannot tell one kind of failure from another.
                if (callback != null)
                    callback.reqFinish(null);
            }
        });
    }

    /**
     * Same flow as sendRefreshText, but the request also carries verify_msg.
     */
    public void sendVerifyText(CheckLoginRequestModel model, final CheckLoginCallBack callback) {
        VerifyTextRequest request = new VerifyTextRequest(model);
        SOAHTTPHelper.getInstance().sendRequest(request, CheckLoginBaseResponse.class, new SOAHTTPHelper.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse t) {
                if (callback != null)
                    callback.reqFinish(t);
            }

            @Override
            public void onFailed(BaseHTTPRequest httpRequest, Exception e) {
                if (callback != null)
                    callback.reqFinish(null);
            }
        });
    }

    /**
     * Same flow, but the request drops captcha_type, token and verify_msg.
     */
    public void sendRiskInspect(CheckLoginRequestModel model, final CheckLoginCallBack callback) {
        RiskInspectRequest request = new RiskInspectRequest(model);
        SOAHTTPHelper.getInstance().sendRequest(request, CheckLoginBaseResponse.class, new SOAHTTPHelper.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse t) {
                if (callback != null)
                    callback.reqFinish(t);
            }

            @Override
            public void onFailed(BaseHTTPRequest httpRequest, Exception e) {
                if (callback != null)
                    callback.reqFinish(null);
            }
        });
    }

    /**
     * Same flow, but the request carries verify_msg in place of captcha_type and token.
     */
    public void sendVerifySlider(CheckLoginRequestModel model, final CheckLoginCallBack callback) {
        VerifySliderRequest request = new VerifySliderRequest(model);
        SOAHTTPHelper.getInstance().sendRequest(request, CheckLoginBaseResponse.class, new SOAHTTPHelper.HttpCallback<CheckLoginBaseResponse>() {
            @Override
            public void onSuccess(CheckLoginBaseResponse t) {
                if (callback != null)
                    callback.reqFinish(t);
            }

            @Override
            public void onFailed(BaseHTTPRequest httpRequest, Exception e) {
                if (callback != null)
                    callback.reqFinish(null);
            }
        });
    }

    /**
     * One input shape shared by all four requests. Every field starts as an empty string rather
     * than null, so a copied field is null only if the caller set it so. Only VerifyTextRequest
     * and VerifySliderRequest read verify_msg, and only RefreshTextRequest and VerifyTextRequest
     * read captcha_type and token.
     */
    public static class CheckLoginRequestModel {
        public String appid = "";
        public String business_site = "";
        public String version = "";
        public String dimensions = "";
        public String extend_param = "";
        public String verify_msg = "";
        public String captcha_type = "";
        public String token = "";
        public String sign = "";
    }

    /**
     * Carries eight of the model's nine fields, all but verify_msg.
     */
    public static class RefreshTextRequest extends BaseHTTPRequest {

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;

        public String captcha_type;
        public String token;
        public String sign;

        public RefreshTextRequest(CheckLoginRequestModel model) {
            // Configures the base request before the fields are copied, with the shared mTimeOut
            // of 30000 ms; all four request constructors start with these two calls.
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            this.appid = model.appid;
            this.business_site = model.business_site;
            this.version = model.version;
            this.dimensions = model.dimensions;
            this.extend_param = model.extend_param;
            this.captcha_type = model.captcha_type;
            this.token = model.token;
            this.sign = model.sign;
        }

        @Override
        public Method getMethod() {
            return Method.POST;
        }

        @Override
        public String getPath() {
            // Returns null because getUrl below returns the full address; the other three request
            // classes do the same.
            return null;
        }

        @Override
        public String getUrl() {
            // CheckLogin.isTest is read each time getUrl is called, not fixed when the request
            // object is built.
            if (CheckLogin.isTest) {
                return "https://gateway.uat.example/restapi/infosec/captcha/refresh_text_app";
            } else {
                return "https://m.app.example/restapi/infosec/captcha/refresh_text_app";
            }
        }
    }

    /**
     * Carries the five shared fields plus sign, with no captcha_type, token or verify_msg.
     */
    public static class RiskInspectRequest extends BaseHTTPRequest {

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;

        public String sign;

        public RiskInspectRequest(CheckLoginRequestModel model) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            this.appid = model.appid;
            this.business_site = model.business_site;
            this.version = model.version;
            this.dimensions = model.dimensions;
            this.extend_param = model.extend_param;
            this.sign = model.sign;
        }

        @Override
        public Method getMethod() {
            return Method.POST;
        }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public String getUrl() {
            if (CheckLogin.isTest) {
                return "https://gateway.uat.example/restapi/infosec/captcha/risk_inspect_app";
            } else {
                return "https://m.app.example/restapi/infosec/captcha/risk_inspect_app";
            }
        }
    }

    /**
     * The only request that copies all nine model fields.
     */
    public static class VerifyTextRequest extends BaseHTTPRequest {

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;

        public String captcha_type;
        public String token;
        public String sign;

        public String verify_msg;

        public VerifyTextRequest(CheckLoginRequestModel model) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            this.appid = model.appid;
            this.business_site = model.business_site;
            this.version = model.version;
            this.dimensions = model.dimensions;
            this.extend_param = model.extend_param;
            this.verify_msg = model.verify_msg;
            this.captcha_type = model.captcha_type;
            this.token = model.token;
            this.sign = model.sign;
        }

        @Override
        public Method getMethod() {
            return Method.POST;
        }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public String getUrl() {
            if (CheckLogin.isTest) {
                return "https://gateway.uat.example/restapi/infosec/captcha/verify_text_app";
            } else {
                return "https://m.app.example/restapi/infosec/captcha/verify_text_app";
            }
        }
    }

    /**
     * Carries the five shared fields plus verify_msg and sign, without captcha_type or token.
     */
    public static class VerifySliderRequest extends BaseHTTPRequest {

        public String appid;
        public String business_site;
        public String version;
        public String dimensions;
        public String extend_param;

        public String verify_msg;
        public String sign;

        public VerifySliderRequest(CheckLoginRequestModel model) {
            this.setHttps(false);
            this.setTimeout(mTimeOut);
            this.appid = model.appid;
            this.business_site = model.business_site;
            this.version = model.version;
            this.dimensions = model.dimensions;
            this.extend_param = model.extend_param;
            this.verify_msg = model.verify_msg;
            this.sign = model.sign;
        }

        @Override
        public Method getMethod() {
            return Method.POST;
        }

        @Override
        public String getPath() {
            return null;
        }

        @Override
        public String getUrl() {
            if (CheckLogin.isTest) {
                return "https://gateway.uat.example/restapi/infosec/captcha/verify_slider_app";
            } else {
                return "https://m.app.example/restapi/infosec/captcha/verify_slider_app";
            }
        }
    }

    /**
     * All four sendRequest calls ask SOAHTTPHelper for this same type, so every callback receives
     * the same shape.
     */
    public static class CheckLoginBaseResponse extends BaseHTTPResponse {
        public int code;
        public String message;
        public String result;
    }

    /**
     * Receives the response on success or null on failure. Callers must check for null before
     * reading code, message or result.
     */
    public interface CheckLoginCallBack {
        void reqFinish(CheckLoginBaseResponse response);
    }
}
