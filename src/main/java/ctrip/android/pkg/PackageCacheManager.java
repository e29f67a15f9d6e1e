/*
 * Migrates hybrid web-app caches kept under the app data directory (the parent of the cache dir)
 * into PackageUtil.webappWorkDir. Two one-shot steps each skip when a SharedPreferences marker is
 * set. removeOldPackageDataIfNeed runs once per app display version: it moves the newest old
 * "ctripwebapp*" wb_cache into the work dir, then deletes the old dirs.
 * upgradeHybridWorkspaceForAppStart copies instead, runs until its marker is written, and also
 * deletes old "wbDownload" dirs. makeTestDataForTest builds fake old dirs and clears that marker
 * so the upgrade runs again on the next start.
 */
package ctrip.android.pkg;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 管理h5 package相关的缓存
 */
public class PackageCacheManager {

    /**
     * 生成测试用的旧版目录和文件
     */
    private static void makeFakeDirForTest(String version) {
        // A null version creates nothing; an empty one is allowed.
        if (version == null) {
            return;
        }

        // The names contain "ctripwebapp" and "wbDownload", so the contains checks in
        // upgradeHybridWorkspaceForAppStart match them.
        String dataBase = FoundationContextHolder.context.getCacheDir().getParent();
        String webapp = dataBase + File.separator + "app_ctripwebapp_" + version + File.separator + "wb_cache";
        String wbDownload = dataBase + File.separator + "app_wbDownload_" + version;

        File file = new File(webapp);
        File wbDownloadFile = new File(wbDownload);
        // A tree left from an earlier run is wiped first. The wbDownload dir is removed only when
        // the webapp dir already existed.
        if (file.exists()) {
            FileUtil.deleteFolderAndFile(file);
            FileUtil.deleteFolderAndFile(wbDownloadFile);
        }

        boolean webappDirCreated = file.mkdirs();
        wbDownloadFile.mkdirs();

        if (webappDirCreated) {

            // Reassigned before tedir is built, so an empty version gives "0000" in both the .txd
            // name and the tedir names.
            if (version.length() == 0) {
                version = "0000";
            }

            FileUtil.writeToFile("xxxxx", webapp + File.separator + version + ".txd");
        }

        String tedir = webapp + File.separator + "tedir-" + version + "-end";
        new File(tedir).mkdirs();

        FileUtil.writeToFile("aaaa", tedir + File.separator + "tfile-" + version + ".txt");
    }

    /**
     * 生成测试用的旧版数据
     */
    public static void makeTestDataForTest() {

        makeFakeDirForTest("619.002");
        makeFakeDirForTest("619.000");
        makeFakeDirForTest("618.002");
        // 清除标记，下次启动时会同步文件
        FoundationContextHolder.context.getSharedPreferences("kHybridUpgradeKey", Context.MODE_PRIVATE).edit().putString("kHybridFileCleanKey", "").commit();
    }

    /**
     * 删除老版本的包和目录（每个app版本只执行一次）
     */
    public static void removeOldPackageDataIfNeed() {

        SharedPreferences versionSP = FoundationContextHolder.context.getSharedPreferences("h5_version_key", Context.MODE_PRIVATE);
        String versionKey = "d0_hybrid_upgrade_" + ctrip.android.basebusiness.env.Package.appDislayVersion(FoundationContextHolder.context);
        // The key includes the display version, so every new app version runs this once; any
        // stored value means it has already run.
        String upgradeResult = versionSP.getString(versionKey, null);

        if (upgradeResult != null) {
            return;
        }

        // Makes sure the work dir is a directory, replacing a plain file of the same name.
        if (!PackageUtil.webappWorkDir.exists()) {//如果当前自己文件不存在，新建文件夹
            PackageUtil.webappWorkDir.mkdirs();
        } else if (PackageUtil.webappWorkDir.isFile()) {
            PackageUtil.webappWorkDir.delete();
            PackageUtil.webappWorkDir.mkdirs();
        }

        // 获取旧的ctripwebappxxxxxx缓存目录
        ArrayList<File> webappList = new ArrayList<File>();
        String dataBase = FoundationContextHolder.context.getCacheDir().getParent();
        File dataDir = new File(dataBase);
        File[] subFileList = dataDir.listFiles();
        if (subFileList != null) {
            for (File file : subFileList) {
                String filename = file.getName();
                // Only names starting with "ctripwebapp" count; the current work dir is skipped by
                // a case-insensitive name match.
                if (filename.startsWith("ctripwebapp")) {
                    if (filename.equalsIgnoreCase(PackageUtil.webappWorkDirName)) {
                        continue;
                    }
                    webappList.add(file);
                }
            }
        }

        // 移动缓存到新的wb_cache中
        if (webappList.size() > 0) {
            // Descending string order puts the largest name first, e.g. "ctripwebapp6" before
            // "ctripwebapp5"; comparison is by characters, not numbers.
            Collections.sort(webappList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return rhs.getName().compareTo(lhs.getName());
                }
            });

            String old_wb_cache = webappList.get(0).getAbsolutePath() + File.separator + "wb_cache";
            File old_wb_cache_file = new File(old_wb_cache);
            if (old_wb_cache_file.exists() && old_wb_cache_file.isDirectory()) {
                // The cache is moved, not copied, so the delete loop below does not remove it with
                // its old parent. The boolean result of renameTo is not checked.
                old_wb_cache_file.renameTo(new File(PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + "wb_cache"));
            }
        }

        // 删除旧的ctripwebappxxxxxx缓存目录
        for (File webappFile : webappList) {
            FileUtil.deleteFolderAndFile(webappFile);
        }
        // Set only after the deletes; apply writes in the background.
        versionSP.edit().putString(versionKey, "d").apply();
    }

    /**
     * 升级h5目录存储结构
     */
    public static void upgradeHybridWorkspaceForAppStart() {
        // 1、把最新的旧wb_cache复制到新的统一目录。
        // 2、删已经不用的临时目录

        SharedPreferences sp = FoundationContextHolder.context.getSharedPreferences("kHybridUpgradeKey", Context.MODE_PRIVATE);
        // Any non-empty value skips the whole upgrade; makeTestDataForTest resets it to "".
        String cleanDirResult = sp.getString("kHybridFileCleanKey", "");
        if (!StringUtil.emptyOrNull(cleanDirResult)) {
            return;
        }

        File savePathFolder = new File(PackageUtil.webappWorkDir.getAbsolutePath());
        if (!savePathFolder.exists()) {
            savePathFolder.mkdirs();
        }

        String cacheDir = FoundationContextHolder.context.getCacheDir().getParent();
        File fatherFoler = new File(cacheDir);
        ArrayList<String> subFileList = new ArrayList<String>();
        if (fatherFoler != null && fatherFoler.isDirectory()) {
            File[] fileList = fatherFoler.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    String fullName = file.getAbsolutePath();
                    if (fullName != null) {
                        // Matched by substring on the full absolute path, not by prefix as in
                        // removeOldPackageDataIfNeed.
                        if (fullName.contains("ctripwebapp") && !fullName.contains(PackageUtil.webappWorkDirName)) {
                            subFileList.add(fullName);
                        }
                        if (fullName.contains("wbDownload") && !fullName.contains(PackageUtil.webAppDownloadDirName)) {
                            // Old download dirs are deleted here at once, whatever happens to the
                            // copy below.
                            FileUtil.delDir(fullName);
                        }
                    }
                }
            }
        }

        if (subFileList.size() > 0) {
            try {
                // Ascending order of full paths, so the last entry has the largest name and
                // supplies the cache that is copied.
                Collections.sort(subFileList);
                // A failed copy (false or an exception) returns before the old dirs are deleted
                // or the marker set, so the copy is retried on the next start.
                String oldWbCache = subFileList.get(subFileList.size() - 1) + File.separator + "wb_cache";
                if (new File(oldWbCache).exists() && !FileUtil.copyFolder(oldWbCache, PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + "wb_cache")) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Reached only when the copy succeeded or there was no old wb_cache; deletes every old
        // webapp dir, including the copy source.
        for (String filePath : subFileList) {
            FileUtil.delDir(new File(filePath).getAbsolutePath());
        }

        // commit writes at once, so a crash right after still skips the upgrade on the next start.
        sp.edit().putString("kHybridFileCleanKey", "true").commit();
    }
}
