/*
 * Carries one package's metadata from the package list: ids, product name and code, type, URL,
 * signature, size and priority. It can be built from server JSON, from a string map, or field by
 * field. Both ids are written together by setPkgId, and productCode starts as a copy of
 * productName. The getters prefer the hybrid id and the product code when they are non-empty.
 */
package ctrip.android.pkg;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageModel {
    public int dataVersion;
    public PackageDownloadListener downloadCallback;
    public int downloadRetryTimes;
    public String hybridPackageInfoID;
    public int increFlag;
    public boolean isDownloadedFromServer;
    public Boolean isForce;
    public String localFileName;
    public String packageID;
    public int productId;
    public long startDownloadTimestamp;
    public String productName;
    public String productCode;
    public String packageType;
    public String signCode;
    public String pkgURL;
    public String requestPkgID;
    public String description;
    public int size;
    public int priorityLeve;
    public static final String pkgType_Hotfix = "Hotfix";
    public static final String pkgType_Bundle = "Bundle";
    public static final String pkgType_Hybrid = "Hybrid";
    public static final String pkgType_ReactNative = "ReactNative";
    public static final String pkgType_Plugin = "Plugin";
    public static final String pkgType_Custom = "CustomPublish";

    /**
     * Falls back to packageID when hybridPackageInfoID is null or empty. The two differ only if
     * the fields are assigned directly.
     */
    public String getPkgId() {
        return !StringUtil.emptyOrNull(this.hybridPackageInfoID) ? this.hybridPackageInfoID : this.packageID;
    }

    public void setPkgId(String pkgId) {
        this.packageID = pkgId;
        this.hybridPackageInfoID = pkgId;
    }

    public String getProductName() {
        return !StringUtil.emptyOrNull(this.productCode) ? this.productCode : this.productName;
    }

    /**
     * Returns "" for a missing key or a JSONException, so the JSON constructor never stores null
     * from this helper.
     */
    private static String getString(JSONObject object, String name) {
        if (object.has(name)) {
            try {
                return object.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public PackageModel(JSONObject object) {
        this.productName = getString(object, "pkgName");
        setPkgId(getString(object, "pkgId"));
        this.packageType = getString(object, "pkgType");
        this.pkgURL = getString(object, "pkgURL");
        this.signCode = getString(object, "signature");
        this.productCode = this.productName;
        // A missing priority defaults to 100, which is above the app-start threshold of 10. Such a
        // package is deferred unless it is a hotfix, a bundle or a common package.
        this.size = StringUtil.toInt(getString(object, "pkgSize"));
        this.priorityLeve = StringUtil.toInt(getString(object, "priority"), 100);
        this.description = getString(object, "pkgDescription");
    }

    /**
     * Missing map keys yield null fields here. size and priorityLeve stay 0, and a priority of 0
     * is below 10, so the app-start filter keeps the package.
     */
    public PackageModel(HashMap<String, String> itemDict) {
        try {
            this.productName = itemDict.get("productName");
            this.productCode = this.productName;
            this.packageType = itemDict.get("pkgType");
            this.signCode = itemDict.get("signature");
            this.pkgURL = itemDict.get("pkgURL");
            setPkgId(itemDict.get("pkgId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PackageModel() {
    }

    public String toString() {
        return "[" + this.productName + "]:" + getPkgId() + ", URL:" + this.pkgURL;
    }

    /**
     * org.json's put with a null value removes the key, so a null URL or type is left out of the
     * log entry rather than written as null.
     */
    public JSONObject toLogMetaInfo() {
        JSONObject dict = new JSONObject();
        try {
            dict.put("pkgId", getPkgId());
            dict.put("pkgURL", this.pkgURL);
            dict.put("pkgType", this.packageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dict;
    }
}
