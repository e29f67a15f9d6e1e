/*
 * Reports the status of one package to a monitoring service, with an error code unless the status
 * is PackageError.None. The constructor gathers environment, app versions and package identity
 * into one map. It wraps the map in a single-element list, serializes it to JSON, encodes the
 * bytes with EncodeUtil, and Base64s the result into body. reportPackageStatus sends the report
 * with a 3000 ms timeout and only logs the outcome.
 */
package ctrip.android.pkg;

import android.util.Base64;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageStatusReportRequest extends BaseHTTPRequest {
    private String body;

    private PackageStatusReportRequest(PackageModel model, PackageError packageError) {
        try {
            Map<String, Object> params = new HashMap<>();
            // The env key is omitted when none of the three environments match.
            if (Env.isProductEnv()) {
                params.put("env", "prod");
            } else if (Env.isFAT()) {
                params.put("env", "fat");
            } else if (Env.isUAT()) {
                params.put("env", "uat");
            }
            params.put("appDislayVersion", ctrip.android.basebusiness.env.Package.appDislayVersion(FoundationContextHolder.context));
            params.put("packageVersion", AppInfoConfig.getAppInnerVersionCode());
            params.put("pkgId", model.getPkgId());
            params.put("packageType", model.packageType);
            params.put("productCode", model.productCode);
            params.put("platform", "android");
            // errorCode is sent only for real errors.
            if (packageError != PackageError.None) {
                params.put("errorCode", packageError.code);
            }
            List<Map<String, Object>> callPkgBody = new ArrayList<>();
            callPkgBody.add(params);
            // Base64 flag 2 is NO_WRAP, so the body has no line breaks.
            this.body = Base64.encodeToString(EncodeUtil.Encode(JSON.toJSONString(callPkgBody).getBytes()), 2);
        } catch (Exception e) {
            e.printStackTrace();
            // If building fails, body holds the exception message instead of encoded data.
            this.body = e.getLocalizedMessage();
        }
        setTimeout(3000);
    }

    /**
     * Nothing is returned to the caller. The success and failure callbacks only write debug logs.
     */
    public static void reportPackageStatus(PackageModel model, PackageError packageError) {
        PackageStatusReportRequest request = new PackageStatusReportRequest(model, packageError);
        SOAHTTPHelperV2.getInstance().sendRequest(request, null, new SOAHTTPHelperV2.HttpCallback<BaseHTTPResponse>() {
            public void onSuccess(BaseHTTPResponse response) {
                LogUtil.d("dxxx2", "ffff");
            }

            public void onFailed(BaseHTTPRequest request2, Exception e) {
                LogUtil.d("dxxx2", "eeee");
            }
        });
    }

    /**
     * Relative service path this report is sent to.
     */
    public String getPath() {
        return "11600/monitorDownload.json";
    }
}
