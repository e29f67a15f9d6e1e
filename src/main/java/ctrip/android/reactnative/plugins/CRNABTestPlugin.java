/*
 * Serves the ABTesting plugin's getABTestingInfo call. It reads an experiment code and statistics
 * metadata from the JS map, asks CtripABTestingManager for the matching result model, and reports
 * back through the plugin callback. A found model is copied field by field into a map with
 * capitalized keys and passed along with a success map; when there is no model, a failure map with
 * the message "no model" is sent instead.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.crn.utils.ReactNativeJson;

import java.util.Map;

public class CRNABTestPlugin implements CRNPlugin {

    /**
     * Filled from the JS parameter map by convertToPOJO.
     */
    public static class ABTestParams {
        public String expCode;
        public Map<String, Object> statisticsMeta;
    }

    @CRNPluginMethod("getABTestingInfo")
    public void getABTestingInfo(Activity activity, String methodName, ReadableMap param,
                                 Callback callback) {

        ABTestParams params = ReactNativeJson.convertToPOJO(param, ABTestParams.class);

        CtripABTestingManager.CtripABTestResultModel resultModel =
                CtripABTestingManager.getInstance().getABTestResultModelByExpCode(params.expCode, params.statisticsMeta);

        if (resultModel != null) {
            WritableNativeMap resultMap = new WritableNativeMap();
            resultMap.putString("ExpCode", resultModel.expCode);
            resultMap.putString("BeginTime", resultModel.beginTime);
            resultMap.putString("EndTime", resultModel.endTime);
            resultMap.putString("ExpVersion", resultModel.expVersion);
            resultMap.putString("ExpDefaultVersion", resultModel.expDefaultVersion);
            resultMap.putBoolean("State", resultModel.state);
            // attrs is JSON and is turned into a nested bridge map.
            resultMap.putMap("Attrs", ReactNativeJson.convertJsonToMap(resultModel.attrs));
            resultMap.putString("ExpResult", resultModel.expResult);
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildSuccessMap("getABTestingInfo"), resultMap);
        } else {
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildFailedMap("getABTestingInfo", "no model"));
        }
    }

    @Override
    public String getPluginName() {
        return "ABTesting";
    }

}
