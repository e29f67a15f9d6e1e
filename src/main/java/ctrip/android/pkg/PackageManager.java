/*
 * Keeps a static cache of the package models the server last reported, keyed by product code, and
 * passes server package lists to PackageDownloader for download. At app start the full list is
 * requested, cached, filtered and ordered, and the request repeats every 300000 ms through
 * delayTaskRunnable. A per-product download posts a timeout runnable on the main handler that
 * races the download callback. Membership in g_downloadingProductList decides which of the two
 * reaches the caller's listener, and the loser does nothing. The forced path compares the cached
 * model with the last download recorded by PackageDBUtil to skip packages that are already
 * installed.
 */
package ctrip.android.pkg;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PackageManager {
    /**
     * Packages with a priority below this value are kept by the app-start filter, which uses the
     * same 10 as a literal.
     */
    public static final int kMaxMustDownloadPriporty = 10;
    /**
     * Product code that filterDownloadList drops on ARM devices.
     */
    public static final String SO_X86_REACTNATIVE_PACKAGE = "so_x86_reactnative";
    /**
     * Set when the first failed app-start request schedules its retry. The shown code never resets
     * it, so later failures log zero packages instead of retrying again.
     */
    private static boolean retryWhenFirstLoadErrorFlag = false;
    /**
     * Filled by saveResponsePackageListToCacheDict under each model's productCode. A later
     * response with the same code replaces the earlier model.
     */
    private static HashMap<String, PackageModel> g_ResponsePackagesDict = new HashMap();
    /**
     * Products whose timed download has not yet reported. A product requested twice is added
     * twice, and each remove drops only one entry.
     */
    private static ArrayList<String> g_downloadingProductList = new ArrayList();
    /**
     * This calls requestAndDownloadH5PackageListForAppStart, which reschedules the runnable, so
     * the full request repeats every 300000 ms.
     */
    private static Runnable delayTaskRunnable = new Runnable() {
        @Override
        public void run() {
            PackageManager.requestAndDownloadH5PackageListForAppStart();
            LogUtil.logMetrics("o_h5_delay_update_packages", 1, null);
        }
    };

    /**
     * There are three paths. With ignoreProductInstallCheck and a cached model, the cached model
     * is re-queued unless the DB's last download has the same URL and the work dir exists. Without
     * forcing, an existing work dir answers (null, null) with no network call. Otherwise the
     * server is asked for this product.
     */
    private static void downloadNewestPackageForProduct(final String productName, boolean ignoreProductInstallCheck, final PackageDownloadListener listener) {
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        final PackageModel currentModel = g_ResponsePackagesDict.get(productName);
        if (ignoreProductInstallCheck && currentModel != null) {
            // Cleared before deciding, so the flag describes only the outcome of this call.
            currentModel.isDownloadedFromServer = false;
            PackageModel dbModel = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
            boolean isInnerPkgDownloaded = PackageUtil.isExistWorkDirForProduct(productName);
            if (dbModel != null && dbModel.pkgURL != null && dbModel.pkgURL.equalsIgnoreCase(currentModel.pkgURL) && isInnerPkgDownloaded) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(currentModel, null);
                    return;
                }
                return;
            }
            // The listener travels on the model so that PackageDownloader can report back for this
            // particular package.
            currentModel.downloadCallback = listener;
            ArrayList<PackageModel> modelList = new ArrayList<>();
            modelList.add(currentModel);
            // Passing true skips re-caching, because this model already came from the cache.
            handleResponsePackageListForBusiness(modelList, true);
        } else if (PackageUtil.isExistWorkDirForProduct(productName)) {
            if (listener != null) {
                listener.onPackageDownloadCallback(null, null);
            }
        } else {
            PackageListRequest.internalSendNewestRequestWithPackages(productName, new PackageRequestListener() {
                @Override
                public void onPackageRequestCallback(ArrayList<PackageModel> list, Error error) {
                    // When the request fails or returns nothing, the in-app full package is the
                    // fallback. Only when that is missing does the listener get error -10018.
                    if (error != null || list == null || list.size() <= 0) {
                        PackageModel currentPkg = PackageUtil.getinAppFullPackageModelForProduct(productName);
                        if (currentPkg == null) {
                            Error e = new Error(-10018, "Package-Request-Error");
                            if (listener != null) {
                                listener.onPackageDownloadCallback(null, e);
                                return;
                            }
                            return;
                        }
                        ArrayList<PackageModel> modelList2 = new ArrayList<>();
                        currentPkg.downloadCallback = listener;
                        modelList2.add(currentPkg);
                        // True keeps the in-app model out of g_ResponsePackagesDict, so the server
                        // cache is not overwritten.
                        PackageManager.handleResponsePackageListForBusiness(modelList2, true);
                        return;
                    }
                    // Only the first returned model is used.
                    PackageModel responseModel = list.get(0);
                    responseModel.downloadCallback = listener;
                    ArrayList<PackageModel> modelList = new ArrayList<>();
                    modelList.add(responseModel);
                    // False caches the response and logs it, so
                    // hasCachedResponsePackageModelFroProductName can see it later.
                    PackageManager.handleResponsePackageListForBusiness(modelList, false);
                }
            });
        }
    }

    /**
     * A timeout of -1 means the interval is derived: 5000 ms if the product is installed,
     * otherwise 15000 ms. The timeout runnable and the completion callback both run on the main
     * handler, so they never interleave, and the first to find the product in the list removes it
     * and calls the listener.
     */
    public static void downloadNewestPackageWithTimeoutForProduct(final String productName, final boolean forceLoad, int timeout, final PackageDownloadListener listener) {
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        final int timeoutInterval = timeout == -1 ? getTimeoutIntervalForProduct(productName) : timeout;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // If completion already removed the product, the timeout fires silently.
                if (PackageManager.g_downloadingProductList.contains(productName)) {
                    ThreadUtils.getMainHandler().removeCallbacks(this);
                    PackageManager.g_downloadingProductList.remove(productName);
                    Error timeoutError = new Error(-401, "Package_Request_Timeout", "请求最新包超时");
                    if (listener != null) {
                        listener.onPackageDownloadCallback(null, timeoutError);
                    }
                }
            }
        };
        // Added before the timeout is posted, so the runnable always finds it unless completion
        // ran first.
        g_downloadingProductList.add(productName);
        ThreadUtils.getMainHandler().postDelayed(runnable, timeoutInterval);
        // A download that is already running for this product gets an extra callback instead of a
        // second download. Its errors are rewrapped as -201 and keep the original desc.
        if (PackageDownloader.getInstance().isInDownloadingForProduct(productName)) {
            PackageDownloader.getInstance().addDownloadCallback(productName, new PackageDownloadListener() {
                @Override
                public void onPackageDownloadCallback(final PackageModel pkg, final Error error) {
                    // Posting to the main handler serializes the list check against the timeout
                    // runnable.
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Error errorObj = error;
                            if (error != null) {
                                errorObj = new Error(-201, "增量文件下载失败", error.desc);
                            }
                            if (PackageManager.g_downloadingProductList.contains(productName)) {
                                PackageManager.g_downloadingProductList.remove(productName);
                                ThreadUtils.getMainHandler().removeCallbacks(runnable);
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(pkg, errorObj);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            downloadNewestPackageForProduct(productName, forceLoad, new PackageDownloadListener() {
                @Override
                public void onPackageDownloadCallback(final PackageModel pkg, final Error error) {
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Error errorObj = null;
                            if (error != null) {
                                // A domain of NO_NEW_HYBRID_PACKAGE becomes -301. Any other error
                                // passes through unchanged.
                                if ("NO_NEW_HYBRID_PACKAGE".equalsIgnoreCase(error.domain)) {
                                    errorObj = new Error(-301, "增量包地址请求失败");
                                } else {
                                    errorObj = error;
                                }
                            }
                            // A callback that arrives after the timeout finds the product gone and
                            // is dropped, so the listener is called at most once per entry.
                            if (PackageManager.g_downloadingProductList.contains(productName)) {
                                ThreadUtils.getMainHandler().removeCallbacks(runnable);
                                PackageManager.g_downloadingProductList.remove(productName);
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(pkg, errorObj);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Passes -1 so the timeout comes from getTimeoutIntervalForProduct.
     */
    public static void downloadNewestPackageWithTimeoutForProduct(String productName, boolean forceLoad, PackageDownloadListener listener) {
        downloadNewestPackageWithTimeoutForProduct(productName, forceLoad, -1, listener);
    }

    // Hotfix and Bundle packages come first (ascending data version), then the rest (descending data version).
    private static ArrayList<PackageModel> filterDownloadList(ArrayList<PackageModel> list) {
        if (list == null) {
            return null;
        }
        // Plugin packages are always dropped, and the x86 React Native package is dropped on ARM.
        // The constant goes first in each equalsIgnoreCase, so a null type or code is simply not
        // matched.
        boolean isARMCpu = DeviceUtil.isARMCPU(FoundationContextHolder.context);
        ArrayList<PackageModel> normalList = new ArrayList<>();
        ArrayList<PackageModel> bundleList = new ArrayList<>();
        for (PackageModel model : list) {
            if ((isARMCpu && SO_X86_REACTNATIVE_PACKAGE.equalsIgnoreCase(model.productCode)) || "Plugin".equalsIgnoreCase(model.packageType)) {
                continue;
            }
            if ("Hotfix".equalsIgnoreCase(model.packageType) || PackageModel.pkgType_Bundle.equalsIgnoreCase(model.packageType)) {
                bundleList.add(model);
            } else {
                normalList.add(model);
            }
        }
        // For example, normal versions 3, 7, 5 become 7, 5, 3 and bundle versions 4, 2 become 2,
        // 4, giving the final order 2, 4, 7, 5, 3.
        if (normalList.size() > 1) {
            Collections.sort(normalList, new Comparator<PackageModel>() {
                public int compare(PackageModel o1, PackageModel o2) {
                    // Explicit comparisons avoid the int overflow that subtracting versions could
                    // cause.
                    return o1.dataVersion > o2.dataVersion ? -1 : o1.dataVersion == o2.dataVersion ? 0 : 1;
                }
            });
        }
        if (bundleList.size() > 1) {
            Collections.sort(bundleList, new Comparator<PackageModel>() {
                public int compare(PackageModel o1, PackageModel o2) {
                    return o1.dataVersion > o2.dataVersion ? 1 : o1.dataVersion == o2.dataVersion ? 0 : -1;
                }
            });
        }
        // bundleList is reused as the result, so hotfix and bundle packages precede all others.
        bundleList.addAll(normalList);
        return bundleList;
    }

    /**
     * Keeps hotfix and bundle packages, anything with priority below 10, and common packages. A
     * normal product with the JSON default priority of 100 is left out of the app-start download.
     */
    private static ArrayList<PackageModel> filterDownloadListForMaxRequestCountV3(ArrayList<PackageModel> list) {
        if (list == null || list.size() == 0) {
            return list;
        }
        ArrayList<PackageModel> finalList = new ArrayList<>();
        for (PackageModel model : list) {
            if ("Hotfix".equalsIgnoreCase(model.packageType) || PackageModel.pkgType_Bundle.equalsIgnoreCase(model.packageType) || model.priorityLeve < 10 || PackageInstallManager.isCommonPackageForProductName(model.productName)) {
                finalList.add(model);
            }
        }
        return finalList;
    }

    /**
     * An empty name gets 5000 ms. Otherwise the timeout is 5 s when a work dir exists and 15 s
     * when the package must be fetched from scratch.
     */
    private static int getTimeoutIntervalForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return 5000;
        }
        boolean hasPackage = PackageUtil.isExistWorkDirForProduct(productName);
        return (hasPackage ? 5 : 15) * 1000;
    }

    private static void handleResponsePackageListForAppStartV3(ArrayList<PackageModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The whole response is cached before filtering, so packages skipped here can still be
        // found by packageModelFromServerResponse and by the forced per-product path.
        saveResponsePackageListToCacheDict(list);
        ArrayList<PackageModel> filteredList = filterDownloadList(list);
        ArrayList<PackageModel> filteredList2 = filterDownloadListForMaxRequestCountV3(filteredList);
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(filteredList2);
    }

    private static void handleResponsePackageListForBusiness(ArrayList<PackageModel> list, boolean isInnerPackage) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Inner packages skip caching and logging, so in-app fallback models never replace server
        // data.
        if (!isInnerPackage) {
            saveResponsePackageListToCacheDict(list);
            // The full list is logged only outside production or when xlg logging is enabled.
            if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                PackageLogUtil.xlgLog("[For Business]请求到最新增量" + list.size() + "条, list=" + list.toString());
            }
        }
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(list);
    }

    /**
     * True when a cached server model exists and either no download is recorded or its URL
     * differs, ignoring case. A cached model with a null URL yields false.
     */
    public static boolean hasCachedResponsePackageModelFroProductName(String productName) {
        PackageModel model = g_ResponsePackagesDict.get(productName);
        if (model != null) {
            PackageModel modelLast = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
            if (modelLast == null) {
                return true;
            }
            if (model.pkgURL != null && !model.pkgURL.equalsIgnoreCase(modelLast.pkgURL)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Reads only the in-memory cache, with no network call. Returns null when the name is empty or
     * was never reported.
     */
    public static PackageModel packageModelFromServerResponse(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        return g_ResponsePackagesDict.get(productName);
    }

    /**
     * Each call restarts the 300000 ms timer before requesting. An empty result with no error, a
     * desc of NO_NEW_HYBRID_PACKAGE, or a retry already used just logs zero packages. Any other
     * error retries once after 5000 ms.
     */
    public static synchronized void requestAndDownloadH5PackageListForAppStart() {
        schedulePackageListRequestLoop();
        PackageListRequest.internalSendNewestRequestWithPackages(null, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> list, Error error) {
                if (list != null && list.size() > 0) {
                    PackageManager.handleResponsePackageListForAppStartV3(list);
                } else if (error == null || StringUtil.equalsIgnoreCase(error.desc, "NO_NEW_HYBRID_PACKAGE") || PackageManager.retryWhenFirstLoadErrorFlag) {
                    PackageLogUtil.xlgLog("开始下载增量--总共0条");
                } else {
                    // The same anonymous listener is reused for the retry. The flag is now true,
                    // so a second failure ends in the logging branch.
                    final PackageRequestListener thisListener = this;
                    PackageManager.retryWhenFirstLoadErrorFlag = true;
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PackageLogUtil.xlgLog("重新获取全部增量");
                            PackageListRequest.internalSendNewestRequestWithPackages(null, thisListener);
                        }
                    }, 5000L);
                }
            }
        });
    }

    /**
     * Forwards the raw server result unchanged. For an empty name no request is made and the
     * listener is never called.
     */
    public static synchronized void requestNewestPackageForProduct(final String productName, final PackageRequestListener listener) {
        if (!StringUtil.emptyOrNull(productName)) {
            PackageListRequest.internalSendNewestRequestWithPackages(productName, new PackageRequestListener() {
                @Override
                public void onPackageRequestCallback(ArrayList<PackageModel> list, Error error) {
                    if (listener != null) {
                        listener.onPackageRequestCallback(list, error);
                    }
                }
            });
        }
    }

    private static synchronized void saveResponsePackageListToCacheDict(ArrayList<PackageModel> list) {
        if (list != null && list.size() != 0) {
            for (PackageModel model : list) {
                // A model with a null productCode is stored under the null key, which HashMap
                // permits.
                g_ResponsePackagesDict.put(model.productCode, model);
            }
        }
    }

    private static void schedulePackageListRequestLoop() {
        try {
            // Removing first keeps at most one pending loop runnable, however often this is
            // called.
            ThreadUtils.getMainHandler().removeCallbacks(delayTaskRunnable);
            ThreadUtils.getMainHandler().postDelayed(delayTaskRunnable, 300000L);
        } catch (Exception e) {
            LogUtil.d("error when schedulePackageListRequestLoop", e);
        }
    }
}
