/*
 * Builds the newest-package query and handles its reply. The private constructor collects product
 * names with their in-use package ids into pkgList, and getPath names the service endpoint.
 * internalSendNewestRequestWithPackages sends the request and turns the fastjson answer into
 * PackageModel objects, each stamped with the package id in use when the reply arrives.
 */
package ctrip.android.pkg;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

/**
 * Asks the package service for the newest packages: for one product, or (productName null) for
 * every product the app holds, each sent with the package id in use. The listener is called on
 * the main thread with the packages newer than those, or with an error; an answer with no
 * package is the error NO_NEW_HYBRID_PACKAGE.
 */
public class PackageListRequest extends BaseHTTPRequest {
    /**
     * Sent as the domain of an Error with code 0 when the answer lists no package, so listeners
     * can tell "nothing new" apart from a failure, which uses code -1.
     */
    public static final String NO_NEW_HYBRID_PACKAGE = "NO_NEW_HYBRID_PACKAGE";

    private String platform = "android";
    private String appVersion;
    private String env;
    private String productName;
    /**
     * Holds one map per product, with the keys pkgName and pkgId.
     */
    private List<Map<String, String>> pkgList = new ArrayList<>();

    private PackageListRequest(String productName) {
        appVersion = AppInfoConfig.getAppInnerVersionCode();
        env = Env.getNetworkEnvType().getName();
        // A LinkedHashSet drops a product that is both built in and downloaded, and keeps
        // first-seen order. Example: built-in {a, b} plus downloaded {b, c} gives a, b, c.
        Set<String> products = new LinkedHashSet<>();
        // productName stays null in the all-products case.
        if (!StringUtil.emptyOrNull(productName)) {
            this.productName = productName;
            products.add(productName);
        } else {
            products.addAll(PackageUtil.inAppPackageInfoDict().keySet());
            for (PackageModel model : PackageUtil.getDownloadedFullPackageModels()) {
                products.add(model.productName);
            }
        }
        for (String product : products) {
            Map<String, String> item = new HashMap<>();
            item.put("pkgName", product);
            String inUse = PackageUtil.inUsePkgIdForProduct(product);
            // An empty or null in-use id is sent as "0".
            item.put("pkgId", StringUtil.emptyOrNull(inUse) ? "0" : inUse);
            pkgList.add(item);
        }
    }

    @Override
    public String getPath() {
        return "12538/getNewestPackageList.json";
    }

    public static void internalSendNewestRequestWithPackages(String productName, final PackageRequestListener listener) {
        final PackageListRequest request = new PackageListRequest(productName);
        SOAHTTPHelperV2.getInstance().sendRequest(request, com.alibaba.fastjson.JSONObject.class,
                new SOAHTTPHelperV2.HttpCallback<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        // Without a listener the reply is ignored entirely.
                        if (listener == null) return;
                        try {
                            com.alibaba.fastjson.JSONObject status = response.getJSONObject("ResponseStatus");
                            // A missing ResponseStatus, or an Ack other than Success (case
                            // ignored), is reported as an error even though the HTTP call
                            // succeeded.
                            if (status == null || !"Success".equalsIgnoreCase(status.getString("Ack"))) {
                                listener.onPackageRequestCallback(null, new Error(-1, "Package-Request-Error", "Ack failed"));
                                return;
                            }
                            // A missing pkgList counts as empty. The fastjson array is serialized
                            // and reparsed as an org.json array so that PackageModel can be built
                            // from org.json objects.
                            JSONArray array = new JSONArray(JSON.toJSONString(response.getJSONArray("pkgList") == null
                                    ? new com.alibaba.fastjson.JSONArray() : response.getJSONArray("pkgList")));
                            ArrayList<PackageModel> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                PackageModel model = new PackageModel(item);
                                // The in-use id is read again here rather than taken from what
                                // pkgList sent.
                                model.requestPkgID = PackageUtil.inUsePkgIdForProduct(model.productName);
                                list.add(model);
                            }
                            // An empty list still comes with Error(0, NO_NEW_HYBRID_PACKAGE); a
                            // non-empty list comes with a null error.
                            listener.onPackageRequestCallback(list, list.isEmpty() ? new Error(0, NO_NEW_HYBRID_PACKAGE) : null);
                        } catch (Exception e) {
                            // Any exception while parsing, such as a pkgList entry that is not an
                            // object, reports code -1 with the exception message, or "null" when
                            // it has none.
                            listener.onPackageRequestCallback(null, new Error(-1, "Package-Request-Error", String.valueOf(e.getMessage())));
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception e) {
                        // A transport failure uses the same code and domain as a parse failure, so
                        // listeners cannot tell the two apart by code.
                        if (listener != null) {
                            listener.onPackageRequestCallback(null, new Error(-1, "Package-Request-Error", String.valueOf(e.getMessage())));
                        }
                    }
                });
    }
}
