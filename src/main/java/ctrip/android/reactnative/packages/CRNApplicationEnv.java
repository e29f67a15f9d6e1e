/*
 * Supplies app and environment facts to JavaScript as constants of a React Native module named
 * "Application". These include version codes, package name, client ID, file paths and the current
 * network environment.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CRNApplicationEnv extends ReactContextBaseJavaModule {
    public CRNApplicationEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The JavaScript side reaches this module under this name.
        return "Application";
    }

    /**
     * The checks run in this order, so FAT wins over UAT and UAT over Baolei. Both the final else
     * and any exception from the checks leave "prd".
     */
    private static String getEnv(){
        String appEnv = "prd";
        try{
            if (Env.isFAT()) {
                appEnv = "fat";
            } else if (Env.isUAT()) {
                appEnv = "uat";
            } else if (Env.isBaolei()) {
                appEnv = "battle";
            } else {
                appEnv = "prd";
            }
        }catch(Exception e){
            LogUtil.e("error when convertJsonToMap", e);
        }
        return appEnv;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("version", AppInfoConfig.getAppVersionName());
        constants.put("internalVersion", AppInfoConfig.getAppInnerVersionCode());
        constants.put("appId", getReactApplicationContext().getPackageName());
        constants.put("systemCode", AppInfoConfig.getSystemCode());
        constants.put("sandboxPath", CRNConfig.getContextConfig().getApplication().getFilesDir().getAbsolutePath());
        constants.put("webappPath", PackageUtil.webappWorkDir.getAbsolutePath());
        constants.put("clientID", ClientID.getClientID());
        constants.put("env", getEnv());
        constants.put("subEnv", CRNConfig.getContextConfig().getSubEnv());
        // Uses the original environment type, not getEnv(), so this can be true while env reads
        // "prd".
        constants.put("isTestPackage",Env.getOriginalEnvType()!=Env.eNetworkEnvType.PRD);
        return constants;
    }
}
