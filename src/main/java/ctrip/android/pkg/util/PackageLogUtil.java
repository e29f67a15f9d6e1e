/*
 * Builds key-value payloads for package-download and hybrid-page metrics and sends them through
 * LogUtil.logMetrics. When LogUtil reports it enabled, it also appends timestamped lines to a
 * private h5 log file. Page metrics start from a common map derived from the URL (relative path,
 * plus installed and built-in package ids for file URLs), and caller extras are merged over it. It
 * also converts network error codes into reporting codes and shows a toast when the packaged
 * environment disagrees with the current service environment.
 */
package ctrip.android.pkg.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PackageLogUtil {

    /**
     * Event tags passed as the tag argument of the metric methods below.
     */
    public static final String kH5MergeResultTag = "o_h5_merget_ret";
    public static final String kH5PackageEmptyTag = "o_h5_package_empty";
    public static final String kH5PackageListSuccessTag = "o_h5_package_list_success";
    public static final String kH5PackageListFailedTag = "o_h5_package_list_failed";
    public static final String kH5DownloadSuccessTag = "o_h5_download_success";
    public static final String kH5DownloadFailedTag = "o_h5_download_failed";
    public static final String kH5InstallSuccessTag = "o_h5_install_success";
    public static final String kH5InstallFailedTag = "o_h5_install_failed";
    public static final String kH5BundleInstallTag = "o_h5_bundle_install";
    public static final String kH5HotfixInstallTag = "o_h5_hotfix_install";
    public static final String kH5DelayUpdateTag = "o_h5_delay_update_packages";
    public static final String kH5LogStartLoad = "o_hy_start_load";
    public static final String kH5LogLoadFailed = "o_hy_load_failed";
    public static final String kH5LogReceiveSSLError = "o_hy_receive_ssl_error";
    public static final String kH5LogLoadSuccess = "o_hy_load_success";
    public static final String kH5LogNotShowWhenBack = "o_hy_not_show_when_back";

    /**
     * Returns null for an empty URL; otherwise the map always has absoluteURL. Only URLs starting
     * with "file" get productName and the two package ids, all keyed on the sandbox name from
     * relativeURLForLog, which can be an empty string.
     */
    private static HashMap<String, String> commonInfoForH5Log(String url) {
        HashMap<String, String> info = null;
        if (!StringUtil.emptyOrNull(url)) {
            HashMap<String, String> extroInfo = new HashMap<String, String>();
            String relativePath = relativeURLForLog(url);
            if (!StringUtil.emptyOrNull(relativePath)) {
                extroInfo.put("relativeURL", relativePath);
            }
            if (url.startsWith("file")) {
                String installed = PackageUtil
                        .inUsePkgIdForProduct(relativePath);
                if (!StringUtil.emptyOrNull(installed)) {
                    extroInfo.put("inUsePkgId", installed);
                }
                String builtIn = PackageUtil
                        .inAppFullPkgIdForProduct(relativePath);
                if (!StringUtil.emptyOrNull(builtIn)) {
                    extroInfo.put("inAppPkgId", builtIn);
                }
                extroInfo.put("productName", relativePath);
            }
            extroInfo.put("absoluteURL", url);
            info = extroInfo;
        }
        return info;
    }

    // 将网络请求的错误码转换为上报用的错误码，未知错误码原样返回
    public static int formatNetworkErrorCode(int networkServiceErrorCode) {
        // For example, -7 becomes -801, while -3, which has no case, is returned as -3.
        switch (networkServiceErrorCode) {
            case -1:
                return -1201;
            case -2:
                return -1202;
            case -4:
                return -1204;
            case -6:
                return -1205;
            case -7:
                return -801;
            case -8:
                return -1206;
            case -9:
                return -1207;
            case -10:
                return -1203;
            case -11:
                return -1208;
            case -12:
                return -1210;
            case -13:
                return -301;
            case -14:
                return -302;
            case -15:
                return -1209;
            case -101:
                return -101;
            default:
                return networkServiceErrorCode;
        }
    }

    public static void logDownloadMetrics(String tag, double metrics,
                                          PackageModel packageModel, PackageError error) {
        if (StringUtil.emptyOrNull(tag) || packageModel == null) {
            return;
        }
        // This is a raw map, and pkgName, pkgURL and pkgID are copied without checks, so they may
        // be null.
        HashMap pkgInfo = new HashMap();
        pkgInfo.put("pkgName", packageModel.productCode);
        String hybridPkgName = packageModel.productCode;
        if (StringUtil.emptyOrNull(hybridPkgName)) {
            hybridPkgName = "Unknown";
        }
        if (!hybridPkgName.startsWith("http")) {
            // 在线http地址不记录hybridPkgName
            pkgInfo.put("hybridPkgName", hybridPkgName);
        }
        pkgInfo.put("pkgURL", packageModel.pkgURL);
        pkgInfo.put("pkgID", packageModel.packageID);
        // Error fields are added only for a non-null error other than PackageError.None, and the
        // code is sent as a string.
        if (PackageError.None != error && error != null) {
            pkgInfo.put("error", error.description);
            pkgInfo.put("errorCode", "" + error.code);
        }
        // Also writes the event to the h5 file when that logging is enabled.
        xlgLog("UBT记录：[" + packageModel.productCode + "], 事件：" + tag);
        LogUtil.logMetrics(tag, metrics, pkgInfo);
    }


    public static void logH5MetricsForURL(String url, String tag, Number metrics,
                                          Map<String, String> extraInfo) {
        if (StringUtil.emptyOrNull(url) || StringUtil.emptyOrNull(tag)) {
            return;
        }

        // construct the log info
        HashMap<String, String> info = commonInfoForH5Log(url);
        // Only an empty URL yields null, and that is ruled out above, but this fallback keeps the
        // merge below from failing.
        if (info == null) {
            info = new HashMap<String, String>();
        }
        if (extraInfo != null) {
            // Caller entries are put after the derived ones, so a key such as absoluteURL in
            // extraInfo overrides the computed value.
            for (String key : extraInfo.keySet()) {
                info.put(key, extraInfo.get(key));
            }
        }
        LogUtil.logMetrics(tag, metrics, info);
    }

    private static String relativeURLForLog(String url) {
        if (StringUtil.emptyOrNull(url)) {
            return null;
        }
        String relativePath = null;
        if (url.toLowerCase().startsWith("file://")) {
            relativePath = PackageFilePath.getSandboxNameByPageURL(url);
        } else {
            Uri uri = Uri.parse(url);
            relativePath = uri.getScheme() + "://" + uri.getHost()
                    + uri.getPath();
        }
        // A non-empty URL never yields null here: a missing sandbox name becomes an empty string.
        if (relativePath == null) {
            relativePath = "";
        }
        return relativePath;
    }

    public static void showPackageDownloadEnvErrorIfNeed() {
        String packageEnv = PackageUtil.getInAppPackageEnv();
        // 打包增量的环境需与当前SOA服务环境一致
        boolean isEnvRight = ((Env.isBaolei() || Env.isProductEnv()) && "Product".equalsIgnoreCase(packageEnv))
                || (Env.isFAT() && "FAT".equalsIgnoreCase(packageEnv))
                || (Env.isUAT() && "UAT".equalsIgnoreCase(packageEnv));
        if (!isEnvRight) {
            // A Toast must be shown from the UI thread, so posting here lets callers on any thread
            // use this method.
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String envName = "生产";
                    // Bastion is checked first; if no flag matches, the label stays at the
                    // production one.
                    if (Env.isBaolei()) {
                        envName = "堡垒";
                    } else if (Env.isUAT()) {
                        envName = "UAT";
                    } else if (Env.isFAT()) {
                        envName = "FAT";
                    }
                    String msg = "错误：无法更新增量! 打包增量【" + packageEnv
                            + "】和SOA服务【" + envName + "】环境不一致！";
                    Toast.makeText(FoundationContextHolder.context, msg,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    // h5日志文件路径
    public static final String h5LogPath = FoundationContextHolder.context
            .getDir("logds", Context.MODE_PRIVATE).getAbsolutePath()
            + "/h5.txt";

    /**
     * 往h5日志文件写一行带时间的日志
     *
     * @param log
     */
    public static void xlgLog(String log) {
        if (LogUtil.xlgEnabled()) {
            // Calendar.MONTH is zero-based, hence month + 1, and Calendar.HOUR is the 12-hour
            // field, so 14:05:09 on March 7 is written as 03-07 02:05:09.
            Calendar mCal = Calendar.getInstance();
            int day = mCal.get(Calendar.DAY_OF_MONTH);
            int month = mCal.get(Calendar.MONTH);
            int h = mCal.get(Calendar.HOUR);
            int m = mCal.get(Calendar.MINUTE);
            int s = mCal.get(Calendar.SECOND);
            String time = String.format("%02d-%02d %02d:%02d:%02d", month + 1,
                    day, h, m, s);
            log = time + " " + log;
            // The line is appended, not overwritten, and the same text is then echoed to the error
            // log.
            FileUtil.writeToFile(log, h5LogPath, true);
            LogUtil.e("PackageInstallLog", log);
        }
    }
}
