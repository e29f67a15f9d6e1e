/*
 * Runs a risk check before login. One shared instance, bound to the latest Activity, builds an
 * AES-encrypted request holding device dimensions and screen size, signs it with an MD5 hash,
 * sends it through CheckLoginManager and maps the reply to the caller's listener. A reply with
 * code 0 is parsed, and its risk_level "0" or "1" means success while any other level means
 * failure; every other reply, including null, counts as success. goToCheckLogin with a non-null
 * listener starts a check, and the passed dialog is dismissed when the reply arrives.
 */
package ctrip.android.view.slideviewlib;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.DimensionsModel;
import ctrip.android.view.slideviewlib.model.ExtendParamModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.util.AESEncrypt;
import ctrip.android.view.slideviewlib.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.MD5Util;
import ctrip.android.view.slideviewlib.util.StringUtil;
import ctrip.android.view.slideviewlib.widget.LoginVerifySlideDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLogin {
    public static boolean isTest = true;

    /**
     * Public, mutable labels for slide and click-select verification, so callers can replace the
     * text.
     */
    public static String STRING_SLIDE_TITLE = "滑动校验";

    public static String STRING_SLIDE_FAIL = "校验不成功， 请重滑";

    public static String STRING_SLIDE_SUCCESS = "校验成功!";

    public static String STRING_SLIDE_PROCESS = "请按住滑块，拖动到最右边";

    public static String STRING_SELECT_CLICKABLE_FALSE = "在下图上按顺序点击";

    public static String STRING_SELECT_CLICKABLE_TRUE = "再次点击图标可取消重选";

    public static String STRING_SELECT_REFRESH = "换一换";

    public static String STRING_SELECT_SUBMIT = "提交";


    /**
     * These values are copied into requestModel only during construction, and getMd5Sign reads
     * them from requestModel, so changing them later has no effect on requests.
     */
    public String appid = "YOUR_APP_ID";
    public String business_site = "ct_login_m";
    public String version = "2.2";

    private AESEncrypt aesUtil;
    private CheckLoginManager.CheckLoginRequestModel requestModel;
    private CheckLoginListener checkLoginListener;
    private Activity activity;
    private DialogFragment dialogFragment;

    /**
     * Created by the first getInstance call; nothing in this class resets it.
     */
    private static CheckLogin instance;

    private CheckLogin(Activity activity){
        this.activity = activity;
        initData();
    }

    /**
     * Later calls only swap in the new activity when it differs by equals. The request model is
     * built once, so its screen size and select_height keep the first activity's metrics.
     */
    public static CheckLogin getInstance(Activity activity){
        if(instance == null){
            instance = new CheckLogin(activity);
        }

        if(!instance.activity.equals(activity)){
            instance.activity = activity;
        }
        return instance;
    }

    private void initData() {
        if(aesUtil == null){
            aesUtil = new AESEncrypt(128, 1000,
                    KeyConstants.AES_SALT,
                    KeyConstants.AES_IV,
                    KeyConstants.AES_KEY);
        }

        if(requestModel == null){
            requestModel = new CheckLoginManager.CheckLoginRequestModel();
            requestModel.appid = appid;
            requestModel.business_site = business_site;
            requestModel.version = version;
            requestModel.dimensions = encrypt(new DimensionsModel().toJSONObject().toString());
            
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics ();
            wm.getDefaultDisplay().getMetrics(dm);
            ExtendParamModel extendParam = new ExtendParamModel();
            // 60dp in pixels: at density 3.0 this is 180. Width and height come from the default
            // display's metrics.
            extendParam.select_height = dip2px(60)+"";
            extendParam.resolution_width = dm.widthPixels+"";
            extendParam.resolution_height = dm.heightPixels+"";

            requestModel.extend_param = encrypt(extendParam.toJSONObject().toString());
        }
    }

    /**
     * With verify_msg, captcha_type and token empty, the signature covers only appid,
     * business_site, version, dimensions and extend_param.
     */
    private void sendRiskInspect() {
        requestModel.verify_msg = "";
        requestModel.captcha_type = "";
        requestModel.token = "";
        requestModel.sign = getMd5Sign("", requestModel.dimensions, requestModel.extend_param, "", "");

        CheckLoginManager.getInstance().sendRiskInspect(requestModel, new CheckLoginManager.CheckLoginCallBack() {
            @Override
            public void reqFinish(CheckLoginManager.CheckLoginBaseResponse baseResponse) {
                if(dialogFragment != null){
                    dialogFragment.dismiss();
                }
                if(baseResponse != null && baseResponse.code == 0){
                    VerifySliderResultModel model = JsonUtils.parse(baseResponse.result, VerifySliderResultModel.class);
                    VerifySliderResultRiskInfoModel riskInfo = model.risk_info;
                    if("0".equals(riskInfo.risk_level) || "1".equals(riskInfo.risk_level)){
                        getCheckLoginListener().onSuccess(baseResponse.result);
                    }else{
                        getCheckLoginListener().onFail("");
                    }
                }else if(baseResponse != null && baseResponse.code == 500){
                    getCheckLoginListener().onSuccess("");
                }else{
                    // 其余情况放行
                    getCheckLoginListener().onSuccess("");
                }
            }
        });
    }

    public String decrypt(String strData){
        return aesUtil.decrypt(strData);
    }

    /**
     * Rounds by adding 0.5 before truncating; for example, 60dp at density 2.75 gives 165.5, which
     * becomes 165.
     */
    public int dip2px(float dpValue ) {
        final float scale =  activity.getResources().getDisplayMetrics().density;
        return (int) ( dpValue * scale + 0.5f ) ;
    }

    public String encrypt(String plaintext) {
        return aesUtil.encrypt(plaintext);
    }

    public CheckLoginListener getCheckLoginListener() {
        return checkLoginListener;
    }

    /**
     * Produces a JSON array of {"x","y"} objects, such as [{"x":10,"y":20}] for one point. Null
     * input gives "[]", and a JSON error keeps the points added so far.
     */
    public String getCoordinatesJsonStr(ArrayList<Point> coordinates) {
        JSONArray jsonArray = new JSONArray();
        if(coordinates != null) {
            try {
                for (Point point : coordinates) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("x", point.x);
                    jsonObject.put("y", point.y);
                    jsonArray.put(jsonObject);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * The LinkedHashMap fixes the signed key order: appid, business_site, version, verify_msg,
     * dimensions, extend_param, token, captcha_type. Empty optional keys are omitted, so token
     * precedes captcha_type even though the parameters are ordered the other way. Any exception
     * while hashing yields "".
     */
    public String getMd5Sign(String verify_msg, String dimensions, String extend_param, String captcha_type, String token){
        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<>();
        linkedHashMap.put("appid", requestModel.appid);
        linkedHashMap.put("business_site", requestModel.business_site);
        linkedHashMap.put("version", requestModel.version);
        if(!StringUtil.emptyOrNull(verify_msg)){
            linkedHashMap.put("verify_msg",verify_msg);
        }
        linkedHashMap.put("dimensions", dimensions);
        linkedHashMap.put("extend_param", extend_param);
        if(!StringUtil.emptyOrNull(token)){
            linkedHashMap.put("token", token);
        }
        if(!StringUtil.emptyOrNull(captcha_type)){
            linkedHashMap.put("captcha_type", captcha_type);
        }

        String result = "";
        try {
            result = MD5Util.getMD5(MD5Util.appendString(linkedHashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public CheckLoginManager.CheckLoginRequestModel getRequestModel() {
        return requestModel;
    }

    /**
     * 去验证登录滑块，并设置监听回调函数
     * @param listener
     */
    public void goToCheckLogin(CheckLoginListener listener, DialogFragment dialogFragment){
        // A null listener makes this a no-op: the dialog is not stored and no request is sent.
        if(listener != null){
            this.dialogFragment = dialogFragment;
            this.checkLoginListener = listener;
            sendRiskInspect();
        }
    }

    public void showSliderDialog(){
        LoginVerifySlideDialog slideDialog = new LoginVerifySlideDialog();
        slideDialog.show(activity.getFragmentManager(), "SlideDialog");
    }

    /**
     * onSuccess receives the raw result for a passing code-0 reply and "" in every other success
     * case, while onFail receives "".
     */
    public interface CheckLoginListener{
        void onSuccess(String msg);
        void onCancel();
        void onFail(String msg);
    }
}
