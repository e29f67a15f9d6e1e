/*
 * Installs web and React Native module packages into a per-module work directory, drawing on three
 * sources: a staged .bak directory, a 7z archive in the APK assets, and packages downloaded from
 * the server as full packages, diff packages, bundle plugins or hotfixes. URL entry points choose
 * the RN or hybrid path, and each path calls installPackageForProduct for the module and then for
 * its common modules. That method first promotes any staged .bak directory, which happens only on
 * the main thread, and falls back to the APK archive when no work directory exists.
 * saveDownloadedPackageV2 writes a response to disk, checks its RSA signature, sends it to the
 * matching installer, and records the model in the database only when the whole chain returns
 * None. Module names installed from .bak are kept in a static set, guarded by the class lock,
 * which hasPackageInstalledForURL reads and clears.
 */
package ctrip.android.pkg;

import android.content.Context;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.Un7zUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 安装管理
 */
public class PackageInstallManager {

    /**
     * When a Bundle package that is not a hotfix has a signCode equal to this value (ignoring
     * case), signature checking is skipped and the bundle is installed with a reset marker instead
     * of a merged file.
     */
    private static final String kRestoreFlag = "rst";

    /**
     * Installed after every RN module, and also counted as common by
     * isCommonPackageForProductName, which compares it ignoring case.
     */
    private static final String kRNCommonPackageName = "rn_common";

    /* 已经打开（读取}过的）hybridModule包的包名 */
    private static HashSet<String> optedPackageSet = new HashSet();

    /* 需要安装的H5通用模块 */
    private final static ArrayList<String> h5CommonPackageNames = new ArrayList();

    static {
        // These modules are installed in this order after every hybrid module, and their results
        // never affect the caller's result. Lookups in this list are case-sensitive.
        h5CommonPackageNames.add("advertisement");
        h5CommonPackageNames.add("lizard");
        h5CommonPackageNames.add("ubt");
        h5CommonPackageNames.add("basewidget");
        h5CommonPackageNames.add("TBCommon");
        h5CommonPackageNames.add("hybrid3");
    }


    /**
     * 移除缓存中的optedProduct标记
     */
    private static synchronized void removeOptedProduct(String productName) {
        // Null or empty names are ignored, so the set never changes for them.
        if (!StringUtil.emptyOrNull(productName)) {
            optedPackageSet.remove(productName);
        }
    }

    /**
     * 加入已经安装成功缓存
     */
    private static synchronized void addInstalledProduct(String productName) {
        if (!StringUtil.emptyOrNull(productName)) {
            optedPackageSet.add(productName);
        }
    }


    /**
     * A null or empty name returns false without touching the set.
     */
    private static synchronized boolean containsOptedProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        } else {
            return optedPackageSet.contains(productName);
        }
    }

    /**
     * 判断页面URL对应的模块是否已安装，并清除该标记
     */
    public static synchronized boolean hasPackageInstalledForURL(String url) {
        // Acts as a one-shot flag: once the module's name is found, it is removed, so a second
        // call for the same URL returns false until another .bak promotion succeeds.
        boolean hasInstalled = false;
        if (!StringUtil.emptyOrNull(url)) {
            String productName = PackageFilePath.getSandboxNameByPageURL(url);
            hasInstalled = containsOptedProduct(productName);
            optedPackageSet.remove(productName);
        }
        return hasInstalled;
    }

    /**
     * 按URL的格式，安装不同业务
     */
    public static synchronized boolean installPackagesForURL(Context context, String url) {
        // An empty URL returns false with no install.
        boolean bSuccess = false;
        if (!StringUtil.emptyOrNull(url)) {
            if (CtripURLUtil.isOnlineHTTPURL(url)) {
                // 在线页面,不需要安装H5/RN本地模块,返回YES
                PackageLogUtil.xlgLog(String.format("----进入直连业务模块:%s", url));
                // Online HTTP pages report success without installing anything.
                return true;
            } else {
                String productName = PackageUtil.getHybridModuleNameByURL(url);
                // CRN URLs take the RN path even when no module name could be parsed. That path
                // then returns false unless its debug override applies.
                if (CtripURLUtil.isCRNURL(url)) {
                    bSuccess = installRNPackagesForProduct(context, productName);
                } else {
                    if (!StringUtil.emptyOrNull(productName)) {
                        bSuccess = installHybridPackagesForProduct(context, productName);
                    } else {
                        PackageLogUtil.xlgLog("URL有错,不能解析出Hybrid业务模块名:" + url);
                    }
                }
            }
        }
        return bSuccess;
    }

    /**
     * H5安装包
     *
     * @param productName 业务模块安装
     * @return 返回安装结果
     */
    public static synchronized boolean installHybridPackagesForProduct(Context context, String productName) {
        // A null context or an empty name returns false. Only the module's own install result is
        // returned, so a failed common module still gives true when the module itself installed.
        if (!StringUtil.emptyOrNull(productName) && null != context) {
            PackageLogUtil.xlgLog("[H5-Begin]进入业务:" + productName);
            boolean moduleInstallResult = installPackageForProduct(productName);
            for (String name : h5CommonPackageNames) {//安装H5通用模块
                installPackageForProduct(name);
            }
            PackageLogUtil.xlgLog("[H5-End]进入业务:" + productName);
            return moduleInstallResult;
        }
        return false;
    }

    /**
     * RN安装包
     *
     * @param productName 业务模块安装
     * @return 返回安装结果
     */
    private static synchronized boolean installRNPackagesForProduct(Context context, String productName) {
        // Debug override: outside the production environment, or when xlog is enabled, a true
        // rn_from_sdcard preference skips every install and reports success. It reads the global
        // context, so it applies even when the context argument is null.
        if ((!Env.isProductEnv() || LogUtil.xlgEnabled()) && (FoundationContextHolder.context.getSharedPreferences("test_rn_sdcard", Context.MODE_PRIVATE).getBoolean("rn_from_sdcard", false))) {
            return true;
        }
        if (StringUtil.emptyOrNull(productName) || null == context) {
            return false;
        }
        PackageLogUtil.xlgLog("[CRN-Begin]进入业务:" + productName);
        boolean moduleInstallResult = false;
        moduleInstallResult = installPackageForProduct(productName);
        // The RN common package is installed on every RN entry, and its result is discarded.
        installPackageForProduct(kRNCommonPackageName);
        PackageLogUtil.xlgLog("[CRN-End]进入业务:" + productName);
        return moduleInstallResult;
    }

    /**
     * 按模块名安装产品包
     *
     * @return 返回安装结果
     */
    public static boolean installPackageForProduct(String productName) {
        // Returns whether the work directory changed on this call, not whether the module is
        // present. For example, with no .bak and an existing work directory, the bak step gives
        // Package_Not_Install, the else branch copies false, and the method returns false.
        if (!StringUtil.emptyOrNull(productName)) {
            boolean isWorkDirInstalled = false;
            boolean isBakDirInstalled = false;
            //安装BakDir
            ePackageInstallState bakInstallState = installProductFromBakDir(productName);
            if (bakInstallState == ePackageInstallState.Package_Install_Success) {
                isBakDirInstalled = true;
            }

            //如果没有工作目录,安装apk内置包文件
            if (!PackageUtil.isExistWorkDirForProduct(productName)) {
                // Only when no work directory exists, which is either after a first launch or
                // after a failed .bak promotion, is the APK archive tried. A success here reports
                // true.
                ePackageInstallState appInstallState = installProductFromAppPackage(productName, PackageUtil.webappWorkDir.getAbsolutePath());
                if (appInstallState == ePackageInstallState.Package_Install_Success) {
                    isWorkDirInstalled = true;
                }
            } else {
                //如果工作目录有数据文件,bakDir安装的结果 = WorkDir安装的结果
                isWorkDirInstalled = isBakDirInstalled;
            }

            return isWorkDirInstalled;
        } else {
            return false;
        }
    }

    /**
     * 安装建议目录（.bak）的内容到工作目录
     */
    private static ePackageInstallState installProductFromBakDir(String productName) {
        //只在UI线程上安装
        if (StringUtil.emptyOrNull(productName) || !ThreadUtils.isMainThread()) {
            // Off the main thread, or with an empty name, the staged directory is left untouched
            // and Package_Not_Install is returned, which is neither logged nor recorded.
            return ePackageInstallState.Package_Not_Install;
        }

        ePackageInstallState installRet = ePackageInstallState.Package_Not_Install;
        PackageError error = PackageError.None;
        // The start time is held in milliseconds; the time logged below is converted to seconds,
        // so 1500 ms becomes 1.5.
        double timeStart = System.currentTimeMillis();
        File bakFile = new File(PackageUtil.toBeRenamedBackPathForPackage(productName));
        // With no .bak directory, installRet stays Package_Not_Install and no error is set.
        if (bakFile.exists()) {
            File workFile = new File(PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + productName);
            //如果工作目录已经存在,先清除工作目录
            if (workFile.exists()) {
                //先把工作目录重命名为_mid目录,失败时可恢复原有工作目录
                File midFile = new File(workFile.getAbsolutePath() + "_mid");
                // A leftover _mid directory from an earlier interrupted swap is deleted so the
                // rename below has a free target.
                if (midFile.exists()) {
                    FileUtil.deleteFolderAndFile(midFile);
                }
                // The three-step swap of work to _mid, .bak to work, then deleting _mid keeps the
                // old module recoverable until the new one is in place.
                if (workFile.renameTo(midFile)) {
                    //工作目录重命名成功,在把bakDir重命名名成工作目录
                    if (bakFile.renameTo(workFile)) {
                        FileUtil.deleteFolderAndFile(midFile);
                        installRet = ePackageInstallState.Package_Install_Success;
                    } else {//重命名包到工作目录失败
                        // Rollback: whatever is at the work path is cleared, and the old module is
                        // moved back from _mid, while .bak remains for a later attempt.
                        FileUtil.deleteFolderAndFile(workFile);
                        new File(midFile.getAbsolutePath()).renameTo(workFile);
                        error = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                    }
                } else {//重命名旧包失败
                    // If the old work directory cannot be moved aside, nothing is changed and .bak
                    // stays staged.
                    error = PackageError.PackageError_Hybrid_Delete_Mid_Dir;
                }
            } else {
                //工作目录不存在,直接把bakDir重命名成工作目录
                if (bakFile.renameTo(workFile)) {
                    installRet = ePackageInstallState.Package_Install_Success;
                } else {
                    error = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                }
            }
        }

        // Any error turns the state into failed, so only a real rename success counts as
        // installed.
        if (error != PackageError.None) {
            installRet = ePackageInstallState.Package_Install_Failed;
        }

        //安装结果
        if (installRet != ePackageInstallState.Package_Not_Install) {
            if (installRet == ePackageInstallState.Package_Install_Success) {
                // Only successful promotions are added to the set that hasPackageInstalledForURL
                // checks.
                addInstalledProduct(productName);
            }
            PackageInstallResult result = new PackageInstallResult();
            result.installFrom = "InBakDir";
            result.installState = installRet;
            result.productName = productName;
            result.installTo = "workDir";
            result.installTime = (System.currentTimeMillis() - timeStart) / 1000.0;
            // installPkgId is left null here, so the logger falls back to the package ID currently
            // in use.
            logInstallResult(result, error);
        }
        return installRet;
    }

    /**
     * 从APK内置包安装模块（仅当没有从服务器下载过全量包时）
     */
    private static ePackageInstallState installProductFromAppPackage(String productName, String withDirectory) {
        // An empty name returns Package_Not_Install.
        if (StringUtil.emptyOrNull(productName)) {
            return ePackageInstallState.Package_Not_Install;
        }
        ePackageInstallState ret = ePackageInstallState.Package_Not_Install;

        PackageModel model = new PackageModel();
        model.productName = productName;
        model.packageID = PackageUtil.inAppFullPkgIdForProduct(productName);
        // A full package ID in the download directory means a server version has already been
        // fetched, and the APK copy must not overwrite it.
        model.isDownloadedFromServer = !StringUtil.emptyOrNull(PackageUtil.inDownloadDirFullPkgIdForProduct(productName));
        if (!model.isDownloadedFromServer) {
            int iPkgID = StringUtil.toInt(model.packageID);
            // The in-app package ID must parse to a positive int; for example, an ID of 0 skips
            // the archive and leaves the result Package_Not_Install.
            if (iPkgID > 0 && installFullPackageWithPath(null, model, true) == PackageError.None) {
                ret = ePackageInstallState.Package_Install_Success;
            }
        }
        return ret;
    }

    /**
     * @param path    下载的全量包路径
     * @param model   包模型
     * @param fromApp 是否从安装包中安装
     */
    private static PackageError installFullPackageWithPath(String path, PackageModel model, boolean fromApp) {
        // A null model returns Unknown with no logging.
        if (null == model) {
            return PackageError.Unknown;
        }

        double timeStart = System.currentTimeMillis();
        PackageInstallResult result = new PackageInstallResult();
        PackageError error = PackageError.None;

        //解压到需要安装的文件目录
        String extractedDirectory = PackageUtil.toBeSavedMergePathForPackage(model.productName);
        // Clears any earlier merge directory for this module before extracting, so old files do
        // not mix with new ones.
        if (new File(extractedDirectory).exists()) {
            FileUtil.delFile(extractedDirectory);
        }

        if (fromApp) {
            String apkPackagePath = PackageUtil.packagePathInApkAssetsDir(model);
            String workDirectoryName = PackageUtil.webappWorkDir.getAbsolutePath();
            // APK archives are extracted straight into the work directory root, and package info
            // is then written to workDir/productName, so the archive must produce a folder with
            // the module's name.
            boolean ret = Un7zUtil.extractAssets(FoundationContextHolder.context, apkPackagePath, workDirectoryName);

            LogUtil.d("Package： install from APK =" + apkPackagePath + ", to:" + model.productName + ", un-7z ret=" + ret);
            if (!ret) {
                error = PackageError.Hybrid_Unzip_Asset_File;
            } else {
                // 写包信息
                PackageUtil.writePackageInfo(model, workDirectoryName + File.separator + model.productName);
            }
            result.installTo = "workDir";
        } else {
            //下载或者临时目录解压到指定路径
            if (PackageDiffUtil.unzipFile(path, extractedDirectory)) {
                String sandboxPath = PackageUtil.getHybridModuleDirectoryPath(model.productName);
                // If the module is already in use, the new copy is staged in .bak for a later
                // main-thread promotion instead of replacing files in use. Any older .bak is
                // deleted first.
                if (new File(sandboxPath).exists()) {
                    //工作目录已存在,安装到建议目录
                    sandboxPath = PackageUtil.toBeRenamedBackPathForPackage(model.productName);
                    if (new File(sandboxPath).exists()) {
                        File bakFile = new File(sandboxPath);
                        if (bakFile.exists()) {
                            FileUtil.deleteFolderAndFile(bakFile);
                        }
                    }
                    result.installTo = "bakDir";
                } else { //模块在工作目录不存在
                    result.installTo = "workDir";
                }
                //把解压到的文件,Rename到安装目录
                File realExtractFolder = new File(extractedDirectory + File.separator + model.productName);
                // Package info is written only after the rename succeeds, and the temporary merge
                // directory is then removed.
                if (realExtractFolder.renameTo(new File(sandboxPath))) {
                    PackageUtil.writePackageInfo(model, sandboxPath); //写（更新）包信息
                    FileUtil.deleteFolderAndFile(new File(extractedDirectory));
                } else {
                    error = PackageError.PackageError_Hybrid_Rename_Full_Bak_Dir;
                }
            } else {
                error = PackageError.PackageError_Hybrid_Unzip_Full_Pkg;
            }
        }

        //安装结果
        result.installFrom = fromApp ? "InApp" : "InFullDownload";
        result.installPkgId = model.packageID;
        result.productName = model.productName;
        result.installTime = (System.currentTimeMillis() - timeStart) / 1000.0;
        // Success means the error is still None. Both outcomes are logged with installFrom naming
        // the source.
        result.installState = error == PackageError.None ? ePackageInstallState.Package_Install_Success : ePackageInstallState.Package_Install_Failed;
        logInstallResult(result, error);

        //对于安装失败的包,把原始包移除
        if (error != PackageError.None) {
            // Only server downloads are deleted on failure. The APK path reaches this point only
            // with the flag false, so its null path is never passed to delFile.
            if (model.isDownloadedFromServer) {
                LogUtil.e("Package install need delete:【%@】", path);
                FileUtil.delFile(path);
            }

        }
        return error;
    }

    /**
     * 安装增量包放到这里
     *
     * @param serverPackagePath 下载的增量包路径
     * @param model             包模型
     */
    private static PackageError installDownloadDiffPackage(String serverPackagePath, PackageModel model) {
        // An empty path or a null model returns None without merging.
        if (StringUtil.emptyOrNull(serverPackagePath) || null == model) {
            return PackageError.None;
        }

        PackageError ret = PackageDiffUtil.mergeHybridFile(serverPackagePath, model);
        // The downloaded diff file is deleted whether or not the merge succeeded.
        FileUtil.delFile(serverPackagePath);
        return ret;
    }


    /**
     * 保存下载好的包, 执行安装动作
     *
     * @param model    包模型
     * @param response 服务端返回抽象
     * @return PackageError 错误类型
     */
    public static PackageError saveDownloadedPackageV2(PackageModel model, Response response) {
        // A null model or a null response returns Unknown before anything is written.
        if (null == model || null == response) {
            return PackageError.Unknown;
        }
        String tobeWritePath = PackageUtil.toBeSavedDownloadPathForPackageV2(model);
        //如果是全量包会移除其他从服务器下载的旧包
        if (model.increFlag == 0) {
            PackageUtil.cleanOldVersionFullPackage(model.productName);
        }
        //写包到指定的目录
        boolean bWriteFlag = saveResponseBytes(response, tobeWritePath);
        PackageError error = PackageError.None;
        if (bWriteFlag) {
            //判断校验
            error = verifyPackage(model, tobeWritePath);

            if (error == PackageError.None) {
                // The hf productCode prefix is checked before packageType, so a hotfix is never
                // handled as a Bundle or Hybrid package.
                if (isPkgTypeHotfix(model)) { //处理静默更新包
                    error = installHotfix(model, tobeWritePath);
                } else if ("Bundle".equalsIgnoreCase(model.packageType)) {
                    LogUtil.e("BundleMerger", "pkgType_Plugin");
                    error = installPlugin(model, tobeWritePath);
                } else if ("Hybrid".equalsIgnoreCase(model.packageType)
                        || "ReactNative".equalsIgnoreCase(model.packageType)
                        || "CustomPublish".equalsIgnoreCase(model.packageType)) {
                    // Setting this flag makes installFullPackageWithPath delete the download if
                    // the install fails.
                    model.isDownloadedFromServer = true;
                    if (model.increFlag == 1) {
                        LogUtil.e("PackageInstallManager", "installDownloadDiffPackage");
                        error = installDownloadDiffPackage(tobeWritePath, model);
                        //安装成功后，如果不存在工作目录,则去建议安装目录安装
                        if (error == PackageError.None && !PackageUtil.isExistWorkDirForProduct(model.productName)) {
                            installProductFromBakDir(model.productName);
                        }
                    } else {
                        error = installFullPackageWithPath(tobeWritePath, model, false);
                    }
                }
            } else {
                // A failed verification deletes the downloaded file.
                FileUtil.deleteFolderAndFile(new File(tobeWritePath));
            }
        } else {
            error = PackageError.Save_Download_File;
            // A partial file left by a failed write is removed.
            FileUtil.deleteFolderAndFile(new File(tobeWritePath));
        }
        PackageLogUtil.xlgLog("####下载安装V2【" + model.productName + "】,PkgID=" + model.packageID + ", URL=" + model.pkgURL + ", ret=" + error);
        // A packageType matching none of the branches keeps error None, so the model is still
        // saved even though nothing was installed.
        if (PackageError.None == error) {
            //下载并安装操作成功后,才更新数据库
            PackageDBUtil.saveDownloadedHybridPackageModel(model);
        }
        return error;
    }

    /**
     * 安装CZ包到沙盒
     *
     * @param model    包模型
     * @param zipPkg   包路径
     * @return PackageError 错误类型
     */
    private static PackageError installPlugin(PackageModel model, String zipPkg) {
        // A null model or productCode returns Unknown, and the downloaded file is not deleted in
        // that case.
        if (model == null || model.productCode == null) return PackageError.Unknown;
        PackageError error = PackageError.None;
        boolean isInstallSuccess = false;
        LogUtil.d("install_plugin", "in model:" + model.productCode);
        if (kRestoreFlag.equalsIgnoreCase(model.signCode)) {
            // Restore packages bypass merging and ask the install provider to reset the bundle
            // using a fixed marker instead of a file path.
            isInstallSuccess = PackageConfig.installProvider.installBundle(model.productCode, "to_be_reset_rst");
            LogUtil.d("install_plugin", "model:" + model.productCode + "_ret=" + isInstallSuccess);
            if (!isInstallSuccess) {
                error = PackageError.Plugin_Install;
            }
        } else {
            LogUtil.e("BundleMerger", "installPlugin" + model.productCode);
            String apkPath = PackageConfig.installProvider.getBundleOriginalApkPath(model.productCode);
            int mergeRet = 0;
            if (!StringUtil.emptyOrNull(apkPath)) {
                // The merged output sits next to the download with .cz appended, so /x/p.zip
                // merges into /x/p.zip.cz.
                String czDiff = zipPkg + ".cz";
                mergeRet = PackageDiffUtil.mergeZipFile(FoundationContextHolder.context, apkPath, zipPkg, czDiff, model);
                // A merge code of 0 means success; any other value is logged and reported as
                // Plugin_Merge.
                if (mergeRet == 0) {
                    isInstallSuccess = PackageConfig.installProvider.installBundle(model.productCode, czDiff);
                    LogUtil.e("BundleMerger", "isInstallSuccess:" + isInstallSuccess);
                    if (!isInstallSuccess) {
                        error = PackageError.Plugin_Install;
                    }
                } else {
                    error = PackageError.Plugin_Merge;
                    LogUtil.e("BundleMerger", "mergeRet:" + mergeRet);
                }
            } else {
                LogUtil.e("BundleMerger", "Bundle" + model.productCode + " is null");
                error = PackageError.Unknown;
            }
        }
        // The downloaded file is deleted on every path past the null check, and one metric is
        // logged with the final error.
        new File(zipPkg).delete();
        PackageLogUtil.logDownloadMetrics("o_h5_bundle_install", 1.0, model, error);
        return error;
    }

    /**
     * 安装静默更新包
     *
     * @param model    包模型
     * @param zipPkg   包路径
     * @return PackageError 错误类型
     */
    private static PackageError installHotfix(PackageModel model, String zipPkg) {
        PackageError error = PackageError.None;
        int result;
        FileInputStream hotfixStream = null;
        try {
            hotfixStream = new FileInputStream(zipPkg);
            // The provider reads the patch from an open stream, and the stream is closed in
            // finally, with close errors ignored.
            result = PackageConfig.installProvider.installHotfix(model.productCode, hotfixStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file, is mapped to code 10, which becomes Unknown
            // below.
            result = 10;
        } finally {
            if (hotfixStream != null) {
                try {
                    hotfixStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // 其他返回值（包括成功）不作为错误
        switch (result) {
            /** 回滚补丁失败 */
            case -1:
                error = PackageError.Hotfix_Rollback_Patch_Fail;
                break;
            /** android 版本不符 */
            case 1:
                error = PackageError.Hotfix_OS_Version;
                break;
            /** 获取补丁失败 */
            case 2:
            // Codes 2 and 3 both report Hotfix_Obtain_Patch_Fail.
            case 3:
                error = PackageError.Hotfix_Obtain_Patch_Fail;
                break;
            /** class resolve fail */
            case 4:
                error = PackageError.Hotfix_Class_Resolve_Fail;
                break;
            /** class instantiation fail */
            case 5:
                error = PackageError.Hotfix_Class_Instantiation_Fail;
                break;
            /** resolve entry classinfo file fail */
            case 6:
                error = PackageError.Hotfix_Entry_ClassInfo_File_Resolve_Fail;
                break;
            /** 补丁损坏 */
            case 7:
                error = PackageError.Hotfix_Invalid_Patch_File;
                break;
            /** map file empty */
            case 8:
                error = PackageError.Hotfix_Map_File_Empty;
                break;
            /** patch not complete */
            case 9:
                error = PackageError.Hotfix_Not_Complete;
                break;
            /** 安装异常 */
            case 10:
                error = PackageError.Unknown;
                break;
            default:
                break;
        }

        // The patch file is deleted whatever the result.
        new File(zipPkg).delete();
        PackageLogUtil.logDownloadMetrics("o_h5_hotfix_install", 1.0, model, error);
        return error;

    }


    /**
     * 检查
     *
     * @param model      包模型
     * @param pluginPath 包路径
     * @return PackageError 错误类型
     */
    private static PackageError verifyPackage(PackageModel model, String pluginPath) {
        // A missing productCode fails as Unknown before any signature work.
        if (null == model || null == model.productCode) {
            return PackageError.Unknown;
        }

        PackageError error = PackageError.None;
        //校验下载好的包文件
        boolean isPluginRestore = kRestoreFlag.equalsIgnoreCase(model.signCode)
                && !isPkgTypeHotfix(model)
                && "Bundle".equalsIgnoreCase(model.packageType);
        if (!isPluginRestore) { // 插件恢复标记不进行签名校验
            boolean isRSASign = false;
            try {
                // signCode is used as the SHA-256 RSA signature over the whole file, checked
                // against the general public key, and an exception counts as a failed check.
                isRSASign = RSAUtil.RSAVerifyBySHA256(new File(pluginPath), RSAUtil.getGeneralPubKey(), model.signCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isRSASign) { //签名校验失败,移除下载的包文件
                new File(pluginPath).delete();
                error = PackageError.Check_Signature;
            }
        }
        return error;
    }

    /**
     * 是否是通用模块
     */
    public static boolean isCommonPackageForProductName(String productName) {
        // The H5 list is matched with case, while rn_common is matched ignoring case, so Lizard
        // gives false and RN_COMMON gives true.
        boolean ret = h5CommonPackageNames.contains(productName);
        if (!ret) {
            ret = kRNCommonPackageName.equalsIgnoreCase(productName);
        }
        return ret;
    }

    private static boolean isPkgTypeHotfix(PackageModel model) {
        // Matching is a case-sensitive prefix check on productCode, so HF01 is not treated as a
        // hotfix.
        return model != null && model.productCode != null
                && model.productCode.startsWith("hf");
    }

    private static void logInstallResult(PackageInstallResult result, PackageError err) {
        if (null != result) {
            HashMap<String, String> info = new HashMap<>();
            // Results without a package ID, as from .bak promotion, log the ID currently in use
            // for the module.
            String pkgId = result.installPkgId != null ? result.installPkgId : PackageUtil.inUsePkgIdForProduct(result.productName);
            info.put("productName", result.productName);
            info.put("installPkgId", pkgId);
            info.put("installFrom", result.installFrom);
            info.put("installTo", result.installTo);
            info.put("isUIThread", ThreadUtils.isMainThread() ? "true" : "false");
            info.put("installSuccess", result.installState.stateDesc);
            //日志错误记录
            if (err != PackageError.None) {
                // errorType is added only for real errors, so success records carry no error key.
                info.put("errorType", "" + err.code);
            }
            // Any state other than success, including Package_Not_Install, is logged under the
            // failed metric name.
            String stateString = result.installState != ePackageInstallState.Package_Install_Success
                    ? "o_h5_install_failed"
                    : "o_h5_install_success";
            LogUtil.logMetrics(stateString, result.installTime, info);
            String commont = String.format("####业务模块=[%s]，安装%s, 耗时=%.2f秒, info=%s", result.productName, result.installState.stateDesc, result.installTime, info.toString());
            PackageLogUtil.xlgLog(commont);
        }
    }

    private static boolean saveResponseBytes(Response response, String path) {
        // A null response or an empty path returns false without touching the disk.
        if (null == response || StringUtil.emptyOrNull(path)) {
            return false;
        }
        boolean ret = true;
        try {
            File fl = new File(path);
            String folder = fl.getParent();
            if (!StringUtil.emptyOrNull(folder)) {
                File flFolder = new File(folder);
                if (!flFolder.exists()) {
                    // mkdir creates only one level, so the grandparent directory must already
                    // exist.
                    flFolder.mkdir();
                }
                // A plain file sitting at the folder's path is deleted and replaced with a
                // directory.
                if (!flFolder.isDirectory()) {
                    flFolder.delete();
                    flFolder.mkdir();
                }
            }
            // The sink overwrites any existing file at the path and is closed in finally even when
            // the copy fails.
            BufferedSink sink = Okio.buffer(Okio.sink(fl));
            try {
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> info = new HashMap<>();
            info.put("file", path);
            info.put("error", e.getLocalizedMessage());
            LogUtil.logMetrics("o_save_file_failed", 1, info);
            ret = false;
        }

        return ret;
    }

    /**
     * 下载包安装成功，写数据库操作
     */
    private static void updateDownloadPackageStatus(PackageModel model, String downloadFilePath) {
        // The model is saved only when it is non-null and the path is non-empty; the path itself
        // is not otherwise used.
        if (null != model && !StringUtil.emptyOrNull(downloadFilePath)) {
            PackageDBUtil.saveDownloadedHybridPackageModel(model);
        }
    }

    /**
     * stateDesc feeds the installSuccess field and the xlog summary line in logInstallResult.
     */
    enum ePackageInstallState {
        Package_Install_Success("成功"),
        Package_Not_Install("未安装"),
        Package_Install_Failed("失败"),;

        public String stateDesc;

        private ePackageInstallState(String desc) {
            this.stateDesc = desc;
        }
    }

    /**
     * 安装结果信息
     */
    static class PackageInstallResult {

        /* 业务模块名*/
        public String productName;
        /* 安装成功之后的包ID*/
        public String installPkgId;
        /* 安装成功的包来自哪里：本地（APP),下载*/
        public String installFrom;
        /**
         * 安装到workDir、建议目录bakDir的meta数据
         */
        public String installTo;
        /**
         * 安装耗时
         */
        public double installTime;
        /**
         * 安装结果
         */
        public ePackageInstallState installState;
    }

}
