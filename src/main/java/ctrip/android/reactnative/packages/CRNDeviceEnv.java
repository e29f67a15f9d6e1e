/*
 * Gives JavaScript a "Device" module whose constants describe the phone. They include brand and
 * model, OS API level, screen size, identifiers, root and tablet flags, and the status bar height
 * in density-independent units.
 */
package ctrip.android.reactnative.packages;

import android.os.Build;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import ctrip.android.reactnative.CRNConfig;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class CRNDeviceEnv extends ReactContextBaseJavaModule {
    public CRNDeviceEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Device";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Joins the build brand and the device model with an underscore.
        constants.put("deviceType", android.os.Build.BRAND + "_" + DeviceUtil.getDeviceModel());
        constants.put("deviceBrand", DeviceUtil.getDeviceBrand());
        constants.put("deviceManufacturer", android.os.Build.MANUFACTURER);
        // Sends the numeric API level, so API 29 becomes "Android_29".
        constants.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
        DisplayMetrics metrics = getReactApplicationContext().getResources().getDisplayMetrics();
        // widthPixels and heightPixels are raw physical pixels, not divided by density.
        constants.put("screenWidth", metrics.widthPixels);
        constants.put("screenHeight", metrics.heightPixels);
        constants.put("isJailBreak", DeviceUtil.isRoot());
        constants.put("imei", DeviceUtil.getTelePhoneIMEI());
        constants.put("imsi", DeviceUtil.getTelePhoneIMSI());
        constants.put("deviceInfo", CRNConfig.getContextConfig().getDeviceInfo());
        constants.put("isPad", DeviceUtil.isTablet());
        int statusBarHeight = DeviceUtil.getStatusBarHeight(getReactApplicationContext());
        float density = metrics.density;
        // Converts pixels to dp; for example, 72 px at density 3.0 gives 24. The guard avoids
        // dividing by zero, and a non-positive height is passed through unchanged.
        if(statusBarHeight > 0 && density > 0){
            statusBarHeight = (int)(statusBarHeight / density);
        }
        constants.put("statusHeight", statusBarHeight);
        return constants;
    }
}
