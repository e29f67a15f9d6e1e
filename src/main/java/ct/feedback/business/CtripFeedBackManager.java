/*
 * Gathers device, page and location details into a feedback record and posts it as JSON, and
 * uploads a screenshot file after recompressing it in place. Callers get the shared instance from
 * getInstance, fill the user-entered fields of a FeedBackRequestModel and pass it to sendFeedBack,
 * which overwrites the device and page fields before sending. Both network calls run through OkGo
 * and report back only through the listener or callback they were given. sendFeedBack also starts
 * location updates, but it uses whatever location CorpConfig already holds at that moment.
 */
package ct.feedback.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.map.location.BaiduLocationManager;
import com.ctrip.ct.map.location.MBDLocationListener;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.ui.fragment.EasyRideFragment;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.ImageUtils;
import com.ctrip.ct.util.ROMUtils;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the lazily created shared instance.
 */
public class CtripFeedBackManager {

    /**
     * Receives the outcome of sendFeedBack: onSuccess when the HTTP call succeeds, onFailed when
     * OkGo reports an error.
     */
    public interface FeedBackListener {
        public void onSuccess();

        public void onFailed();
    }

    public static class FeedBackRequestModel {
        @SerializedName("OSName")
        public String OSName = "";
        @SerializedName("OSVersion")
        public String OSVersion = "";
        @SerializedName("ClientID")
        public String ClientID = "";
        @SerializedName("ClientVersion")
        public String ClientVersion = "";
        @SerializedName("Email")
        public String Email = "";
        @SerializedName("FeedbackID")
        public String FeedbackID = "";
        @SerializedName("ImageUrl")
        public String ImageUrl = "";
        @SerializedName("MobilePhone")
        public String MobilePhone = "";
        @SerializedName("PageID")
        public String PageID = "";
        @SerializedName("Remark")
        public String Remark = "";
        @SerializedName("SourceID")
        public String SourceID = "";
        @SerializedName("SubmitFrom")
        public String SubmitFrom = "";
        @SerializedName("SystemCode")
        public String SystemCode = "32";
        @SerializedName("UserID")
        public String UserID = "";
        @SerializedName("token")
        public String token = "";
        @SerializedName("sToken")
        public String sToken = "";

        @SerializedName("Latitude")
        public String Latitude = "";
        @SerializedName("Longitude")
        public String Longitude = "";
        @SerializedName("LocationType")
        public String LocationType = "";
        @SerializedName("CityId")
        public String CityId = "";
        @SerializedName("CityName")
        public String CityName = "";
        /**
         * Stays "WebView" unless sendFeedBack detects an IM page, the hotel location screen or the
         * easy-ride fragment.
         */
        @SerializedName("SiteType")
        public String SiteType = "WebView";
        @SerializedName("Language")
        public String Language = Config.CURRENT_LANGUAGE;
        @SerializedName("ClientIP")
        public String ClientIP = "";
        @SerializedName("UserAgent")
        public String UserAgent = "";
        @SerializedName("URL")
        public String URL = "";
        @SerializedName("WirelessType")
        public String WirelessType = "";
        @SerializedName("WebViewVersion")
        public String WebViewVersion = "";
        @SerializedName("MobilePhoneDateTime")
        public String MobilePhoneDateTime = "";
        @SerializedName("Question")
        public String Question = "";
    }

    private static CtripFeedBackManager feedBackManager = null;

    /**
     * Creates the instance at most once: the null check is repeated inside the class lock so two
     * threads arriving together cannot both construct it.
     */
    public static CtripFeedBackManager getInstance() {
        if (null == feedBackManager) {
            synchronized (CtripFeedBackManager.class) {
                if (null == feedBackManager) {
                    feedBackManager = new CtripFeedBackManager();
                    return feedBackManager;
                }
            }
        }
        return feedBackManager;
    }


    private byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 压缩图片 -> quality压缩比
     */
    private void qualityCompress(File f) {
        // If decoding fails the file is left untouched; otherwise its contents are replaced by the
        // re-encoded bitmap.
        Bitmap bitmap = ImageUtils.getBitmap(f.getAbsolutePath(), 2);
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                // Opening the stream on the same file truncates it, so the bitmap must be fully
                // decoded before this point.
                fos = new FileOutputStream(f);
                fos.write(ImageUtils.bmpToByteArray(bitmap, false));
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 提交反馈信息
     */
    public void sendFeedBack(FeedBackRequestModel requestModel, final FeedBackListener listener) throws JSONException {
        // Location updates are started here, but nothing below waits for them; the coordinates
        // come from CorpConfig.bdLocation as it stands right now.
        BaiduLocationManager.getInstance().setMBDLocationListener(new MBDLocationListener());
        BaiduLocationManager.getInstance().start();
        requestModel.OSName = ROMUtils.getInstance().getRomInfo();
        requestModel.OSVersion = DeviceUtils.getReleaseVersion();
        requestModel.ClientID = CorpConfig.PUSH_TOKEN;
        requestModel.ClientVersion = DeviceUtils.getVersionName(CorpConfig.appContext);
        requestModel.ClientIP = DeviceUtils.getIPAddress();
        requestModel.UserAgent = AppUtils.getCommonUA();
        requestModel.MobilePhoneDateTime = ConvertUtils.toDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Activity actvity = CorpActivityNavigator.getInstance().currentActivity();
        // Chooses SiteType in priority order: IM page first, then the hotel location screen, then
        // the current web fragment; if none matches, the default "WebView" is kept.
        if (CorpConfig.isIMPage) {
            requestModel.SiteType = "IM";
        } else if (actvity instanceof HotelLocationActivity) {
            requestModel.SiteType = "Location";
        } else {
            BaseCorpActivity curActivity = CorpEngine.currentWebActivity();
            if (null != curActivity) {
                Fragment curFragment = CorpEngine.getInstance().currentView();
                // A web fragment keeps SiteType "WebView" and records its URL, falling back to
                // CorpConfig.loadingUrl when no web view component is available.
                if (curFragment instanceof WebViewComponent) {
                    WebViewComponent component = CorpEngine.getInstance().currentWebView();
                    if (null != component) {
                        requestModel.URL = component.getUrl();
                    } else {
                        requestModel.URL = CorpConfig.loadingUrl;
                    }
                } else if (curFragment instanceof EasyRideFragment) {
                    requestModel.SiteType = "EasyRide";
                }
            }
        }
        requestModel.WirelessType = DeviceUtils.getNetWorkType();
        requestModel.WebViewVersion = CorpConfig.webViewVersion;
        JSONObject obj = null;
        double latitude = 0d, longitude = 0d;
        String locationType = "中国";

        try {
            // Serializes the model and reparses it so its fields can be copied into a plain
            // JSONObject; if parsing fails, obj stays null and the copy below stops at its first
            // step.
            obj = new JSONObject(JsonUtils.toJson(requestModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Copies each key with a String cast, which holds because every model field is a
            // String; any exception ends the copy silently and keeps whatever keys were already
            // written.
            Iterator<?> keys = obj.keys();

            while (keys.hasNext()) {
                String key = keys.next() + "";
                jsonObject.put(key, (String) obj.get(key));
            }
        } catch (Exception e) {
        }

        // Without a location fix the values stay at 0 and the fixed default country string, so the
        // body then carries "Latitude": "0.0" and "Longitude": "0.0".
        if (CorpConfig.bdLocation != null) {
            latitude = CorpConfig.bdLocation.getLatitude();
            longitude = CorpConfig.bdLocation.getLongitude();
            locationType = CorpConfig.bdLocation.getCountry();
        }
        // These keys overwrite the empty Latitude, Longitude and LocationType copied from the
        // model.
        jsonObject.put("Latitude", latitude + "");
        jsonObject.put("Longitude", longitude + "");
        jsonObject.put("LocationType", locationType);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        OkGo.<String>post(HttpUtils.apiToAbsLocationWithoutDir("AppSwitch/Feedback/Submit"))
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        listener.onFailed();
                    }
                });
    }

    /**
     * An empty name or a missing file fails at once through callback.onError with an empty
     * Response, and no request is sent.
     */
    public void sendScreenShotImage(String fileName, int width, int height, String extension, StringCallback callback) {
        if (TextUtils.isEmpty(fileName)) {
            callback.onError(new Response<String>());
            return;
        }
        File f = new File(fileName);
        if (!f.exists()) {
            callback.onError(new Response<String>());
            return;
        }
        //压缩图片
        qualityCompress(f);
        OkGo.<String>post(HttpUtils.apiToAbsLocationWithoutDir("/mtrip/Memo/UploadImage"))
                .params("width", width)
                .params("height", height)
                .params("extension", extension)
                .params("file", f)
                .execute(callback);
    }
}
