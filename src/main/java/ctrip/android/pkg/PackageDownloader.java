/*
 * Downloads hybrid web packages and tracks which products have a download in flight.
 * startDownloadHybridPackagesV2 puts each model not already downloading into downloadingListV2 and
 * issues an async GET with a 15-second timeout. A failed request is retried once after three
 * seconds and then reported as Download_File. A response is saved through PackageInstallManager,
 * logged and reported. Each result reaches a wrapper listener through the main-looper handler; it
 * removes the model from the list and forwards the result to any callback attached by
 * addDownloadCallback. The public methods do nothing when called off the main thread.
 */
package ctrip.android.pkg;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class PackageDownloader {

  /**
   * Products currently downloading. Entries are added by startDownloadHybridPackagesV2 and removed
   * by its wrapper listener when a result arrives; matching is by productName, ignoring case.
   */
  private ArrayList<PackageModel> downloadingListV2 = new ArrayList<>();
  private static PackageDownloader instance = null;
  /**
   * Main-looper handler; listener calls and the delayed retry are posted here.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());

  // hold the instance
  public static PackageDownloader getInstance() {
    // Lazily creates the one shared downloader; the second null check inside the lock stops two
    // threads that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (PackageDownloader.class) {
        if (instance == null) {
          instance = new PackageDownloader();
        }
      }
    }
    return instance;
  }

  /**
   * Replaces the callback on the in-flight model whose productName matches ignoring case. It does
   * nothing for null or empty input, off the main thread, or when no such download is running.
   */
  public void addDownloadCallback(String productName, PackageDownloadListener downloadCallback) {
    if (downloadCallback == null || StringUtil.emptyOrNull(productName)) {
      return;
    }

    if (!ThreadUtils.isMainThread()) {
      return;
    }

    PackageModel packageModel = null;
    for (PackageModel model : downloadingListV2) {
      if (productName.equalsIgnoreCase(model.productName)) {
        packageModel = model;
        break;
      }
    }
    if (packageModel != null) {
      packageModel.downloadCallback = downloadCallback;
    }
  }

  public boolean isInDownloadingForProduct(String productName) {
    if (StringUtil.emptyOrNull(productName)) {
      return false;
    }
    // Off the main thread this answers false even while the product is downloading.
    if (!ThreadUtils.isMainThread()) {
      return false;
    }

    ArrayList<PackageModel> downloadingList = downloadingListV2;

    boolean isExist = false;
    // Scans the whole list; the result is true if any entry matches, ignoring case.
    for(PackageModel model : downloadingList){
      isExist = productName.equalsIgnoreCase(model.productName)? true:isExist;
    }

    return isExist;
  }

  /**
   * Retry rule: on the first failure downloadRetryTimes is 0, so the download runs again after
   * 3000 ms with the count raised to 1. On the next failure 1 >= 1, so the failure is logged and
   * reported and the listener gets a Download_File error. At most two attempts are made.
   */
  private static void handleDownloadFailedV2(final PackageModel model, final PackageDownloadListener listener) {
    if (model != null) {
      if (model.downloadRetryTimes >= 1) {
        long currentTimeStamp = System.currentTimeMillis();
        // Elapsed time since the first attempt, so it includes the retry delay; a start at 1000 ms
        // and a failure at 19500 ms give 18.5 s.
        float intervalInSeconds = (currentTimeStamp - model.startDownloadTimestamp) / 1000f;
        PackageLogUtil.logDownloadMetrics("o_h5_download_failed", intervalInSeconds, model, PackageError.Download_File);
        PackageStatusReportRequest.reportPackageStatus(model, PackageError.Download_File);

        if (listener != null) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              Error error = new Error(PackageError.Download_File.code, PackageError.Download_File.description);
              listener.onPackageDownloadCallback(model, error);
              return;
            }
          });
        }
      } else {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            model.downloadRetryTimes++;
            internalDownloadHybridPackagesV2(model, listener);
            return;
          }
        }, 3000L);
      }
    }
  }

  /**
   * Saves the response body as the package, logs and reports the outcome, then posts the callback:
   * a null error for PackageError.None, otherwise an Error built from the returned code and
   * description.
   */
  private static void handleDownloadResponseV2(final Response response, final PackageModel model, final PackageDownloadListener listener) {
    if (model != null && response != null) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          final PackageError packageError = PackageInstallManager.saveDownloadedPackageV2(model, response);
          long currentTimeStamp = System.currentTimeMillis();
          float intervalInSeconds = (currentTimeStamp - model.startDownloadTimestamp) / 1000f;

          PackageLogUtil.logDownloadMetrics("o_h5_download_success", intervalInSeconds, model, packageError);
          PackageStatusReportRequest.reportPackageStatus(model, packageError);
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (packageError == PackageError.None) {
                listener.onPackageDownloadCallback(model, null);
                return;
              } else {
                Error error = new Error(packageError.code, packageError.description);
                listener.onPackageDownloadCallback(model, error);
                return;
              }
            }
          });
        }
      }).run();
    }
  }

  private static void internalDownloadHybridPackagesV2(final PackageModel model, final PackageDownloadListener listener) {
    if (model != null) {
      // TODO 如果要下载的文件不存在才下载
      if (!Env.isProductEnv()) {
      }
      PackageLogUtil.xlgLog("开始下载[" + model.productName + "],URL:" + model.pkgURL);
      // Set only on the first attempt, so a retry keeps the original start time for the
      // elapsed-time metrics.
      if (model.startDownloadTimestamp == 0) {
        model.startDownloadTimestamp = System.currentTimeMillis();
      }
      HashMap<String, String> startDownloadMetrics = new HashMap<String, String>();
      startDownloadMetrics.put("url", model.pkgURL);
      startDownloadMetrics.put("productName", model.productName);
      LogUtil.logMetrics("o_h5_start_download_pkg", 1,
          startDownloadMetrics);
      // Failures go to the retry handler and responses go to the save path; 15000 is the timeout
      // passed to the client.
      CtripHTTPClientV2.getInstance().asyncGetWithTimeout(model.pkgURL, null, new CtripHTTPCallbackV2() {
        @Override
        public void onFailure(CtripHttpFailure failure) {
          handleDownloadFailedV2(model, listener);
        }

        @Override
        public void onResponse(CtripHttpResponse response) {
          handleDownloadResponseV2(response.getResponse(), model, listener);
        }
      }, 15000);
    }
  }

  public void startDownloadHybridPackagesV2(ArrayList<PackageModel> downloadList) {
    if (downloadList == null || downloadList.size() == 0) {
      return;
    }
    //检测是否可以下载
    if (!ThreadUtils.isMainThread()) {
      return;
    }

    PackageLogUtil.xlgLog("总共有" + downloadList.size() + "个增量文件需要下载");
    // 需要下载的列表
    for (PackageModel packageModel : downloadList) {
      // Models are added to the list before the next check, so a product repeated within
      // downloadList is also fetched only once.
      if (isInDownloadingForProduct(packageModel.productName)) {
        continue;
      }
      downloadingListV2.add(packageModel);
      internalDownloadHybridPackagesV2(packageModel, new PackageDownloadListener() {
        @Override
        public void onPackageDownloadCallback(PackageModel model, Error error) {
          LogUtil.e("Finished Download....%@", model.productName);
          // The same model object passed in is handed back here, so this removal frees the product
          // for a later download.
          downloadingListV2.remove(model);
          // isDownloadedFromServer is set only when a callback has been attached; without one the
          // result is dropped after removal.
          if (packageModel.downloadCallback != null) {
            packageModel.isDownloadedFromServer = true;
            packageModel.downloadCallback.onPackageDownloadCallback(model, error);
          }
        }
      });
    }
  }
}
