/*
 * Locates, names and versions the hybrid web modules that ship in the APK assets or arrive as
 * downloads. Full packages are stored in a per-app-version download directory as name-pkgId.zip
 * and incremental ones as productName.zip. Unpacked modules live under a work directory, each with
 * a _xmcd_version.cfg JSON file that writePackageInfo writes and getInUsePackageIfo reads back.
 * Asset data (pkgs.json, the archive listing of assets/webapp, env.config) is parsed lazily into
 * static caches on first use. Several lookups try sources in a fixed order: the server response
 * before pkgs.json, and the download directory before the APK assets.
 */
package ctrip.android.pkg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.PackageRequestListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid 的模块化加载 辅助工具类
 *
 */
public class PackageUtil {

    /**
     * Archive suffixes are stripped from file names before splitting; packagePathInApkAssetsDir
     * builds bundled asset paths with .7z, while the download-path helpers use .zip.
     */
    private static final String kZipPkgFileSuffix = ".zip";
    private static final String k7zPkgFileSuffix = ".7z";

    //h5 版本 sharedPreference 的 key
    public static final String kH5PreferenceKey = "h5_version_key";

    /**
     * JSON version file placed in each unpacked module directory; isExistWorkDirForProduct treats
     * it as present only when it is larger than 10 bytes.
     */
    public static final String MCD_VERSION_FILE_NAME = "_xmcd_version.cfg";
    public static final String kWebAppCacheDirName = "wb_cache";

    /**
     * Separates name and package id in full-package file names; the parsers accept only names that
     * split into exactly two parts, so any name containing this tag twice is ignored.
     */
    public static final String kFullPkgFileNameSplitTag = "-";

    /**
     * Suffix for a module's renamed backup directory, giving productName-bak under the work
     * directory.
     */
    public static final String kBackdNewPackageSplitTag = "-" + "bak";

    public static final String webappDirNameInAPK = "webapp";   // APK构建时，打包到 根目录 assets 下的 webapp 文件夹
    public static final String webappDownloadDirPrefix = "wbDownload";
    public static final String webappWorkDirNamePrefix = "ctripwebapp";

    /**
     * Both directory names append the inner app version code, so each app version gets its own
     * download and work directories.
     */
    public static final String webAppDownloadDirName = webappDownloadDirPrefix
            + "_" + AppInfoConfig.getAppInnerVersionCode();
    public static final String webappWorkDirName = webappWorkDirNamePrefix
            + "_" + AppInfoConfig.getAppInnerVersionCode();

    /**
     * 模块用zip包下载到此目录, 全量包名字为 productCode-pkgId.zip, 增量包名字是 productName.zip。
     * 不可以手动删除此目录下文件，可能还在使用
     */
    public static final File webAppDownloadDir = FoundationContextHolder.context.getDir(webAppDownloadDirName, Context.MODE_PRIVATE);

    /**
     * zip 包解压后存放到此目录,悬挂的模块目录 重命名, 格式为 productName-bak
     * 不可以手动删除此目录下文件，可能还在使用
     */
    public static final File webappWorkDir = FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE);


    /**
     * 调试模式下使用 sdCard/webapp 文件夹下HTML开发
     */
    public static boolean kIs_Debug_Local = false;

    /**
     * pkgs.json 中所有的包模型
     */
    private static HashMap<String, PackageModel> g_inAppPackageInfoDict = new HashMap<>();

    /**
     * assets下 webApp 目录里面所有的包模型
     */
    private static HashMap<String, PackageModel> g_inAppPackageFileDict = new HashMap<>();

    /**
     * inApp包的环境
     */
    private static String g_inAppPackageEnv = null;

    /**
     * 清除 Download 目录下 productName 的全量包文件
     * @param productName
     */
    static public void cleanOldVersionFullPackage(String productName) {
        // An empty name would reduce the prefix to the bare split tag, so it is rejected first.
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        // listFiles yields null when the directory is missing or unreadable; nothing is deleted in
        // that case.
        File[] files = webAppDownloadDir.listFiles();
        if (files == null) {
            return;
        }
        // Matching on the name plus the split tag deletes every full package of this product, e.g.
        // hotel-12.zip and hotel-15.zip, but leaves hotelx-3.zip and the incremental hotel.zip
        // untouched.
        String perfixName = productName + kFullPkgFileNameSplitTag;
        for (File file : files) {
            if (file.getName().startsWith(perfixName)) {
                FileUtil.delFile(file.getAbsolutePath());
            }
        }
    }

    /**
     * 获取Download目录下所有的全量包模型
     *
     * @return
     */
    public static ArrayList<PackageModel> getDownloadedFullPackageModels() {
        // Scans the download directory and keeps one model per product, the one with the highest
        // numeric id; incremental files such as hotel.zip split into a single part and are
        // skipped.
        File[] files = webAppDownloadDir.listFiles();  //返回此抽象路径名表示的目录中的文件和目录的名称字符串数组。
        HashMap<String, PackageModel> packageModelHashMap = new HashMap<>(); //productName:packageModel
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                fileName = fileName.replace(kZipPkgFileSuffix, "");
                String[] strArr = fileName.split(kFullPkgFileNameSplitTag);
                if (strArr != null && strArr.length == 2) {
                    String productName = strArr[0];
                    String pkgID = strArr[1];
                    PackageModel packageModel = new PackageModel();
                    packageModel.setPkgId(pkgID);
                    packageModel.productName = productName;
                    PackageModel pm = packageModelHashMap.get(productName);
                    if (pm == null) {
                        packageModelHashMap.put(productName, packageModel);
                    } else {
                        // Ids compare as integers, so between hotel-9.zip and hotel-12.zip the 12
                        // wins, where a string comparison would pick 9.
                        if (StringUtil.toInt(pm.packageID) < StringUtil.toInt(packageModel.packageID)) {
                            packageModelHashMap.put(productName, packageModel);
                        }
                    }
                }
            }
        }
        // The list follows HashMap iteration order and is not sorted.
        return new ArrayList(packageModelHashMap.values());
    }


    /**
     * 返回assets文件夹下 文件内容
     *
     * @param fileNameInAssets assets下的位置，带目录
     * @return
     */
    private static String getFileContentFromAPK(String fileNameInAssets) {
        // Reads an asset as text, joining its lines without line breaks; returns null for an empty
        // name and an empty string when the asset cannot be opened or read.
        if (StringUtil.emptyOrNull(fileNameInAssets)) {
            return null;
        }
        AssetManager am = FoundationContextHolder.context.getAssets();
        String contentString = "";
        try {
            InputStream is = am.open(fileNameInAssets);
            InputStreamReader isr = new InputStreamReader(is);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            contentString = new String(sb.toString());
            is.close();
            isr.close();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentString;
    }

    /**
     * 获取WebApp目录地址, 本地调试模式
     *
     * @return
     */
    public static String getHybridModleFolderPath() {
        String folderPath;
        if (kIs_Debug_Local) {
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            folderPath = "file://" + sdDir.getPath() + "/webapp/";
        } else {
            File dir = FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE);
            folderPath = "file://" + dir.getAbsolutePath() + File.separator;
        }
        return folderPath;

    }

    /**
     * 获取模块的 沙盒目录, 即 workDir 下的 productName/ 目录
     *
     * @return
     */
    public static String getHybridModuleDirectoryPath(String productName) {
        String moduleURL = getHybridModuleURL(productName);
        if (!TextUtils.isEmpty(moduleURL) && moduleURL.startsWith("file://")) {
            moduleURL = moduleURL.substring("file://".length());
        }
        return moduleURL;
    }

    /**
     * 返回当前模块存放 productName, 在线 http(s) URL 原样返回
     *
     * @return
     */
    public static String getHybridModuleNameByURL(String url) {
        String moduleName = null;
        // Empty input yields null, an online http(s) URL is used unchanged as the module name, and
        // anything else is mapped to its sandbox name by PackageFilePath.
        if (StringUtil.emptyOrNull(url)) {
        } else if (CtripURLUtil.isOnlineHTTPURL(url)) {
            moduleName = url;
        } else {
            moduleName = PackageFilePath.getSandboxNameByPageURL(url);
        }
        return moduleName;
    }

    public static String getHybridModuleURL(String productName) {
        String folderPath = getHybridModleFolderPath();
        // With an empty product name the root module folder URL is returned; otherwise the result
        // ends in productName plus a separator, and callers append file names directly after it.
        if (!TextUtils.isEmpty(productName)) {
            folderPath += productName + File.separator;
        }
        return folderPath;
    }

    /**
     * 获取WebApp在沙盒中 workDir
     *
     * @return
     */
    public static String getHybridWebappAbsolutePath() {
        String workDirAbsolutePath;
        if (kIs_Debug_Local) {
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            workDirAbsolutePath = sdDir.getPath() + "/" + webappDirNameInAPK + "/";
        } else {
            workDirAbsolutePath = FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        }
        return workDirAbsolutePath;
    }

    /**
     * 返回inApp包模块环境
     *
     * @return
     */
    public static String getInAppPackageEnv() {
        // Loaded only once, because the value is never null after the first call; an empty or
        // unreadable env.config falls back to PRD.
        if (PackageUtil.g_inAppPackageEnv == null) {
            String path = "webapp/env.config";
            PackageUtil.g_inAppPackageEnv = getFileContentFromAPK(path);
            if (StringUtil.emptyOrNull(PackageUtil.g_inAppPackageEnv)) {
                PackageUtil.g_inAppPackageEnv = "PRD";
            }
        }
        return PackageUtil.g_inAppPackageEnv;
    }


    /**
     * 获取 assets 的 webapp 目录下压缩包文件的包模型信息
     *
     * @return
     */
    static public ArrayList<PackageModel> getInAppPackagesVersionConfigV2() {
        // Exposes the cached asset-archive listing as a list in HashMap order.
        HashMap<String, PackageModel> packageInfoDict = readInAppPackageFileInfoIfNeed();
        return new ArrayList(packageInfoDict.values());
    }

    /**
     * 获取当前使用模块的模型信息，没有则为空.
     *
     * @param productName
     * @return
     */
    public static PackageModel getInUsePackageIfo(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        PackageModel packageModel = null;
        // 默认的用户下载下来的zip包解压之后
        String workpackageDirPath = getHybridModuleDirectoryPath(productName);
        // workpackageDirPath already ends in a separator, so the version file is read from inside
        // the module directory.
        String packageConfigFilePath = workpackageDirPath + File.separator + MCD_VERSION_FILE_NAME;
        File file = new File(packageConfigFilePath);
        if (null != file && file.exists()) {
            String fileString = FileUtil.file2String(file);
            if (!StringUtil.emptyOrNull(fileString)) {
                try {
                    JSONObject mainDic = new JSONObject(fileString);
                    PackageModel model = new PackageModel();
                    // pkgId is required: getString throws when it is absent, the exception is
                    // caught and null is returned; pkgURL and pkgType are optional.
                    model.setPkgId(mainDic.getString("pkgId"));
                    if (mainDic.has("pkgURL")) {
                        model.pkgURL = mainDic.getString("pkgURL");
                    }
                    if (mainDic.has("pkgType")) {
                        model.packageType = mainDic.getString("pkgType");
                    }
                    packageModel = model;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A missing version file is logged and yields null, the same result as an unparsable
            // one.
            LogUtil.e("Package: versionFile Not exist:" + packageConfigFilePath);
        }
        return packageModel;
    }

    /**
     * 获取productName 当前环境最新的模型信息
     *
     * @return
     */
    public static PackageModel getNewestPackageModelForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        // A model from the server response takes precedence, and the bundled pkgs.json entry is
        // used only when there is none.
        PackageModel newestModel = PackageManager.packageModelFromServerResponse(productName);
        if (newestModel == null) {
            HashMap<String, PackageModel> inAppPkgModelDict = PackageUtil.inAppPackageInfoDict();
            newestModel = inAppPkgModelDict.get(productName);
        }
        return newestModel;
    }

    public static PackageModel getinAppFullPackageModelForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        // Unlike getNewestPackageModelForProduct, this ignores server responses and reads only
        // pkgs.json.
        HashMap<String, PackageModel> inAppPkgModelDict = PackageUtil.inAppPackageInfoDict();
        return inAppPkgModelDict.get(productName);
    }


    /**
     * APK包中对应 productName 的全量包ID, 没有则为 "0"
     *
     * @param productName
     * @return
     */

    public static String inApkFullPkgIdForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        String localPkgId;

        // Uses the archive listing of assets/webapp rather than pkgs.json; a product without a
        // bundled archive reports "0" instead of null.
        HashMap<String, PackageModel> appFilePkgModelDict = PackageUtil.readInAppPackageFileInfoIfNeed();
        PackageModel appFilePkgModel = appFilePkgModelDict.get(productName);
        if (appFilePkgModel != null) {
            localPkgId = appFilePkgModel.getPkgId();
        } else {
            localPkgId = "0";
        }
        return localPkgId;
    }

    /**
     * 获取inAppFull 最新的 PkgId.
     *
     * @param productName
     * @return
     */
    public static String inAppFullPkgIdForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        // A downloaded full package takes priority over the bundled one whichever id is higher;
        // when neither exists, the result is "0" from inApkFullPkgIdForProduct.
        String pkgId = inDownloadDirFullPkgIdForProduct(productName);
        if (pkgId == null) {
            pkgId = inApkFullPkgIdForProduct(productName);
        }
        return pkgId;
    }


    /**
     * 读取 pkgs.json 文件获取所有包的包模型文件
     *
     * @return
     */
    public static HashMap<String, PackageModel> inAppPackageInfoDict() {
        // The parse result is cached only if it holds entries; an empty array or a parse failure
        // leaves the cache empty, so pkgs.json is read again on the next call.
        if (PackageUtil.g_inAppPackageInfoDict.size() == 0) {
            String jsonPath = "webapp/pkgs.json";
            String configContent = getFileContentFromAPK(jsonPath);
            JSONArray jsonPkgArray;
            try {
                jsonPkgArray = new JSONArray(configContent);
                HashMap<String, PackageModel> resultHashMap = new HashMap<>();
                for (int i = 0; i < jsonPkgArray.length(); i++) {
                    JSONObject pkg = (JSONObject) jsonPkgArray.get(i);
                    PackageModel packageModel = new PackageModel(pkg);
                    // Keyed by productName, so a later entry for the same product replaces an
                    // earlier one.
                    resultHashMap.put(packageModel.productName, packageModel);

                }
                PackageUtil.g_inAppPackageInfoDict = resultHashMap;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return PackageUtil.g_inAppPackageInfoDict;
    }

    /**
     * 返回Download目录下的productName的全量包Id
     *
     * @return
     */
    public static String inDownloadDirFullPkgIdForProduct(String productName) {
        // Returns null for empty input and when no matching full package exists.
        String pkgId = null;
        if (StringUtil.emptyOrNull(productName)) {
            return pkgId;
        }
        File[] files = webAppDownloadDir.listFiles();  //返回此抽象路径名表示的目录中的文件和目录的名称字符串数组。
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                fileName = fileName.replace(kZipPkgFileSuffix, "");//去掉kZipPkgFileSuffix
                String[] strArr = fileName.split(kFullPkgFileNameSplitTag);
                if (strArr != null && strArr.length == 2) {
                    String tProductName = strArr[0];
                    // Product names match case-insensitively here, unlike the exact prefix match
                    // in cleanOldVersionFullPackage.
                    if (tProductName.equalsIgnoreCase(productName)) {
                        String tPkgID = strArr[1];
                        // The first match is compared against the initial null id; after that, the
                        // numerically largest id seen so far is kept.
                        if (StringUtil.toInt(tPkgID) > StringUtil.toInt(pkgId)) {
                            pkgId = tPkgID;
                        }
                    }
                }
            }
        }
        return pkgId;
    }

    /**
     * 返回usingVersion 模块最新的PkgId
     *
     * @return
     */
    public static String inUsePkgIdForProduct(String productName) {
        // Empty input yields an empty string, while a product without a readable version file
        // yields null, so callers must handle both.
        String pkgID = "";
        if (StringUtil.emptyOrNull(productName)) {
            return pkgID;
        }
        pkgID = null;
        PackageModel packageModel = getInUsePackageIfo(productName);
        if (packageModel != null) {
            pkgID = packageModel.packageID;
        }
        return pkgID;
    }


    /**
     * 判断 productName 模块的 workDir是否存在
     *
     * @param productName
     * @return
     */
    public static boolean isExistWorkDirForProduct(String productName) {

        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }
        boolean workDirExists = false;
        // The module path ends in a separator, so the file names below are appended to it
        // directly.
        String dirPath = getHybridModuleDirectoryPath(productName);
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            String configFilePath = dirPath + MCD_VERSION_FILE_NAME;
            // CRN 模块 无 index.html文件，这里判断_crn_config 文件存在
            boolean isExistConfig = true;
            // Products prefixed rn_, except rn_common, must also contain _crn_config, or else
            // _crn_config_v2, for the directory to count as installed.
            if (productName.startsWith("rn_") && !productName.equalsIgnoreCase("rn_common")) {
                String crnConfigPath = dirPath + "_crn_config";
                boolean isExist = (new File(crnConfigPath)).exists();
                if (!isExist) {
                    crnConfigPath = dirPath + "_crn_config_v2";
                    isExist = (new File(crnConfigPath)).exists();
                }
                isExistConfig = isExist;
            }

            File configFile = new File(configFilePath);
            // A version file of 10 bytes or less counts as absent, so an empty or truncated file
            // marks the module as not installed.
            boolean isExist = configFile.exists() && configFile.length() > 10;
            if (isExist && isExistConfig) {
                workDirExists = true;
            }
        }
        return workDirExists;
    }

    /**
     * 返回当前模块压缩包在assets下的所在路径
     *
     * @param packageModel
     * @return
     */
    public static String packagePathInApkAssetsDir(PackageModel packageModel) {
        if (packageModel == null) {
            return "";
        }
        // For productName hotel and packageID 12 this yields webapp/hotel-12.7z, the same naming
        // that readInAppPackageFileInfoIfNeed parses.
        String fileName = packageModel.productName + kFullPkgFileNameSplitTag + packageModel.packageID;
        return PackageUtil.webappDirNameInAPK + "/" + fileName + k7zPkgFileSuffix;
    }

    /**
     * 返回assets下所有 zip模块包包模型
     *
     * @return
     */
    static private HashMap<String, PackageModel> readInAppPackageFileInfoIfNeed() {
        // Filled from the asset listing and cached only when non-empty, so an empty listing is
        // read again on each call.
        if (g_inAppPackageFileDict.size() == 0) {
            AssetManager am = FoundationContextHolder.context.getAssets();
            try {
                String[] list = am.list(PackageUtil.webappDirNameInAPK);
                if (list != null) {
                    HashMap<String, PackageModel> resultDict = new HashMap<>();
                    for (int i = 0; i < list.length; i++) {
                        String zipName = list[i];
                        // Both suffixes are removed and the rest is split on the tag: hotel-12.7z
                        // gives product hotel and id 12, while pkgs.json or env.config split into
                        // one part and are skipped.
                        zipName = zipName.replace(k7zPkgFileSuffix, "");
                        zipName = zipName.replace(kZipPkgFileSuffix, "");
                        String[] strArr = zipName.split(kFullPkgFileNameSplitTag);
                        if (strArr != null && strArr.length == 2) {
                            String productName = strArr[0];
                            String pkgId = strArr[1];
                            PackageModel packageModel = new PackageModel();
                            packageModel.productName = productName;
                            packageModel.setPkgId(pkgId);
                            // A second archive for the same product overwrites the first,
                            // following asset listing order.
                            resultDict.put(packageModel.productName, packageModel);
                        }
                    }
                    PackageUtil.g_inAppPackageFileDict = resultDict;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return PackageUtil.g_inAppPackageFileDict;
    }

    /**
     * 弹窗显示当前模块 本地全量增量包Id，最新服务器返回包id
     *
     * @param activity
     * @param url
     */
    public static void showPackageInfoForURL(final Activity activity, String url) {
        // Proceeds only on the main thread with a non-empty URL; otherwise it logs and returns
        // without starting a request.
        if (StringUtil.emptyOrNull(url) || Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.e("URL不能为空，且必须要在主线程调用!");
            return;
        }
        final String moduleName = PackageUtil.getHybridModuleNameByURL(url);
        Toast.makeText(activity, "正在查询当前模块最新版本...", Toast.LENGTH_LONG).show();
        PackageManager.requestNewestPackageForProduct(moduleName, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> packageModels, ctrip.android.pkg.Error error) {
                // The message combines the bundled archive id, the in-use id from the version
                // file, the asset environment and the newest model, which comes from the server
                // response before pkgs.json.
                String firtPackageId = PackageUtil.inApkFullPkgIdForProduct(moduleName);
                String workDirId = PackageUtil.inUsePkgIdForProduct(moduleName);
                String packageEnv = PackageUtil.getInAppPackageEnv();
                PackageModel newestPackageModel = getNewestPackageModelForProduct(moduleName);

                String message = "打包版本:" + packageEnv + "-" + firtPackageId
                        + ", 正在使用:" + workDirId + "。";
                if (newestPackageModel != null) {
                    message = message + "后台轮循版本:" + (newestPackageModel.getPkgId()) + "。";
                }
                if (error != null || packageModels == null || packageModels.size() <= 0) {
                    String envName = Env.getNetworkEnvType().getName();
                    // No error, or an error in the NO_NEW_HYBRID_PACKAGE domain, is reported as no
                    // newer version; any other error shows its description, in both cases naming
                    // the current network environment.
                    if (error == null || error.domain.equalsIgnoreCase("NO_NEW_HYBRID_PACKAGE")) {
                        message = message + "本次请求"+ "【" + envName + "环境】" + ", 无最新版本返回。";
                    } else {
                        message = message + "本次请求" + "【" + envName + "环境】" + "失败：" + error.desc + "。";
                    }
                } else {
                    // On success, only the first returned model is shown.
                    PackageModel packageInfo = packageModels.get(0);
                    message = message + ", 本次请求返回:" + packageInfo.getPkgId() + "。";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setTitle(moduleName + "模块增量信息");
                builder.setNegativeButton("取消", null);
                AlertDialog ad = builder.create();
                ad.show();

            }
        });
    }

    /**
     * 返回包的备份存放目录
     *
     * @param productName
     * @return
     */
    public static String toBeRenamedBackPathForPackage(String productName) {
        // Backup path productName-bak, built on the same work directory as the module directory.
        return PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + productName + PackageUtil.kBackdNewPackageSplitTag;
    }

    /**
     * 全量包下载存放路径
     *
     * @param packageModel
     * @return
     */
    public static String toBeSavedDownloadFullPackagePathV2(PackageModel packageModel) {
        if (packageModel == null) {
            return null;
        }
        // Full packages are named by productCode rather than productName: code hotel and id 12
        // give <downloadDir>/hotel-12.zip.
        String fileName = packageModel.productCode + kFullPkgFileNameSplitTag + packageModel.getPkgId() + kZipPkgFileSuffix;
        return PackageUtil.webAppDownloadDir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 返回 包 下载到本地 磁盘的zip save路径
     *
     * @param packageModel
     * @return
     */
    public static String toBeSavedDownloadPathForPackageV2(PackageModel packageModel) {
        // The download directory is created if missing before anything else, even when
        // packageModel is null.
        if (!webAppDownloadDir.exists()) {
            webAppDownloadDir.mkdirs();
        }
        if (packageModel == null) {
            return null;
        }
        String filePath = null;
        // Incremental packages (increFlag 1) share one file per product, productName.zip, so a new
        // download takes the previous one's path; all others get a versioned full-package name.
        if (packageModel.increFlag == 1) {
            filePath = PackageUtil.webAppDownloadDir.getAbsolutePath() + File.separator + packageModel.productName + kZipPkgFileSuffix;
        } else {
            filePath = toBeSavedDownloadFullPackagePathV2(packageModel);
        }
        return filePath;
    }


    /**
     * 增量包解压后存放的path
     *
     * @param productName
     * @return
     */
    public static String toBeSavedMergePathForPackage(String productName) {
        // Incremental packages are unpacked into productName-merge, beside the module directory in
        // the work directory.
        return PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + productName + "-merge";
    }

    /**
     * 将版本号包ID写入指定文件
     *
     * @param packageModel
     * @param writeFilePath
     * @return
     */
    public static boolean writePackageInfo(PackageModel packageModel, String writeFilePath) {
        if (packageModel == null || writeFilePath == null) {
            return false;
        }
        // The meta info is written as _xmcd_version.cfg inside the given directory, where
        // getInUsePackageIfo reads pkgId, pkgURL and pkgType back; true is returned once both
        // inputs are non-null.
        String configFilePath = writeFilePath + File.separator + MCD_VERSION_FILE_NAME;
        FileUtil.writeToFile(packageModel.toLogMetaInfo().toString(), configFilePath);
        return true;
    }

}
