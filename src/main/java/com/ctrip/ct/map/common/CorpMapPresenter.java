package com.ctrip.ct.map.common;

import com.ctrip.ct.map.model.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

/**
 * Map lookups of the app's map pages: the address of a point (reverse geocoding, asked of the
 * geocoding web service in BD-09 points; its answer is {"status":0,"result":{...}}).
 */
public class CorpMapPresenter {
    /** The reverse geocoding service; a setting, pointed at the stand-in on this machine in runs and tests. */
    public static String REVERSE_GEOCODE_URL = "https://api.map.baidu.com/reverse_geocoding/v3/";

    public interface GetReverseGeoCodeCallback {
        void onGetReverseGeoCodeResult(boolean success, CtripMapLatLng location, ReverseGeoCodeResult result);
    }

    /** The callback gets the point asked for (as BD-09) and its address, or false and null. */
    public void reverseGeoCode(CtripMapLatLng latLng, final GetReverseGeoCodeCallback callback) {
        if (latLng == null) {
            if (callback != null) {
                callback.onGetReverseGeoCodeResult(false, null, null);
            }
            return;
        }
        final CtripMapLatLng bd09 = new CtripMapLatLng(latLng.getCoordinateType(), latLng.getLatitude(), latLng.getLongitude());
        if (bd09.getCoordinateType() != GeoType.BD09) {
            bd09.convertBD02LatLng();
        }
        String url = REVERSE_GEOCODE_URL + "?output=json&coordtype=bd09ll&extensions_poi=1&location="
                + bd09.getLatitude() + "," + bd09.getLongitude();
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ReverseGeoCodeResult result = null;
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.optInt("status", -1) == 0 && json.optJSONObject("result") != null) {
                        result = new Gson().fromJson(json.getJSONObject("result").toString(), ReverseGeoCodeResult.class);
                    }
                } catch (Exception e) {
                    result = null;
                }
                if (callback != null) {
                    callback.onGetReverseGeoCodeResult(result != null, bd09, result);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onGetReverseGeoCodeResult(false, bd09, null);
                }
            }
        });
    }
}
