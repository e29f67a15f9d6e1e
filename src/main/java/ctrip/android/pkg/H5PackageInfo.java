/*
 * Holds one hybrid product's package versions, read once in the constructor from PackageUtil. The
 * built-in version comes from the in-app package id. The in-use version falls back to the built-in
 * one when not positive, and the requested version is the newest known package id or else the
 * built-in one. With a null or empty name, every field keeps its default: null, 0 or false.
 */
package ctrip.android.pkg;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.StringUtil;

public class H5PackageInfo {
    /**
     * hybrid ID
     */
    private String productName;

    /**
     * 打包ID版本号
     */
    private int inAppPackageVersion;

    /**
     * 在使用的ID版本号
     */
    private int inUsePackageVersion;

    /**
     * 最新的可用版本ID(找不到最新包时，值为打包的ID版本)
     */
    private int requestPackageVersion;

    /**
     * True when either the in-app or the in-use id parses to a positive number.
     */
    private boolean isPackageExist;

    public H5PackageInfo(String registName) {
        if (registName != null && registName.length() > 0) {
            boolean has_app_ver = false;
            int inAppVersion = StringUtil.toInt(PackageUtil.inAppFullPkgIdForProduct(registName));
            // A parsed value of 0 or below counts as no built-in package.
            if (inAppVersion > 0) {
                has_app_ver = true;
            }
            int inUseVersion = StringUtil.toInt(PackageUtil.inUsePkgIdForProduct(registName));
            if (inUseVersion > 0) {
                has_app_ver = true;
            } else {
                // Example: in-app 12 and in-use 0 leave inUsePackageVersion at 12.
                inUseVersion = inAppVersion;
            }
            this.isPackageExist = has_app_ver;

            this.productName = registName;
            this.inUsePackageVersion = inUseVersion;
            this.inAppPackageVersion = inAppVersion;

            // Uses productName, which must be assigned first.
            PackageModel requestModel = PackageUtil.getNewestPackageModelForProduct(productName);
            if (requestModel != null) {
                requestPackageVersion = StringUtil.toInt(requestModel.packageID);
            } else {
                // 没有最新包时，取打包的版本
                requestPackageVersion = inAppVersion;
            }
        }
    }

    /**
     * APP版本打包时内置的版本
     */
    public int getInAppPackageVersion() {
        return inAppPackageVersion;
    }

    /**
     * APP沙盒内使用的版本
     */
    public int getInUsePackageVersion() {
        return inUsePackageVersion;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 检查时请求返回的最新版本
     */
    public int getRequestPackageVersion() {
        return requestPackageVersion;
    }

    public boolean isPackageExist() {
        return isPackageExist;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("【");
        // Prefixes the product with the current network environment name, e.g. "【<env>-name】".
        sb.append(Env.getNetworkEnvType().getName()).append("-");
        sb.append(productName).append("】");
        sb.append("打包版本:").append(inAppPackageVersion);
        sb.append(", 正在使用版本:").append(inUsePackageVersion);
        return sb.toString();
    }
}
