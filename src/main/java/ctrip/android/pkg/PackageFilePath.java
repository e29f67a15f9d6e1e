/*
 * Maps page URLs and file references to paths under the wb_cache directory of the hybrid webapp
 * root. A page's sandbox name is the first path segment after the webapp root, or else the URL's
 * host. Looking it up creates wb_cache and the sandbox directory as side effects. Each path
 * builder composes its path from the root, wb_cache and the sandbox, then returns null when
 * isInsideCacheDir finds the canonical result outside wb_cache. Instances pair an absolute file
 * path with the relative path handed back to the webapp.
 */
package ctrip.android.pkg;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class PackageFilePath {
  private String absoluteFilePath;
  private String relativeWebappPath;

  public PackageFilePath(String absolutePath, String relativePath) {
    this.absoluteFilePath = absolutePath;
    this.relativeWebappPath = relativePath;
  }

  public String getAbsoluteFilePath() {
    return this.absoluteFilePath;
  }

  public String getRelativeWebappPath() {
    return this.relativeWebappPath;
  }

  // 获得一个页面钥中某个文件的绝对路径
  public static String getAbsoluteFilePath(String pageURL, String fileName, String relativeFilePath) {
    String absolutePath = null;
    // Returns null when pageURL is empty, or when fileName and relativeFilePath are both empty.
    if (StringUtil.emptyOrNull(pageURL) || (StringUtil.emptyOrNull(fileName) && StringUtil.emptyOrNull(relativeFilePath))) {
      return absolutePath;
    }
    PackageFilePath.makeWBCacheDirIfNeed();

    // Paths starting with "common/" go to wb_cache/<relativeFilePath>/<fileName> whatever the
    // page's sandbox.
    String HybridRootDirAbsPath = PackageUtil.getHybridWebappAbsolutePath();
    // append the file path
    if (relativeFilePath != null && relativeFilePath.startsWith("common/")) {
      //commonjs 是存放在待共享目录下的
      absolutePath = HybridRootDirAbsPath + "wb_cache" + File.separator + relativeFilePath + File.separator + fileName;
    } else {
      String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageURL);
      if (!StringUtil.emptyOrNull(sandboxName)) {
        //不是commonjs 是存放在page 沙盒目录下的
        // 判断相对路径中是否有沙盒的名字，如果有则取后面的部分
        if (relativeFilePath != null && relativeFilePath.contains(sandboxName)) {
          // 查找替换相对路径
          String sandboxName2 = sandboxName;
          // Keeps what follows the sandbox name: sandbox "hotel" and relativeFilePath "x/hotel/js"
          // give "/js", so the result is root + "wb_cache/hotel/js". fileName is not appended in
          // this branch.
          String relativePath2 = relativeFilePath.substring(relativeFilePath.indexOf(sandboxName2) + sandboxName2.length());
          absolutePath = HybridRootDirAbsPath + "wb_cache" + File.separator + sandboxName2 + relativePath2;
        } else {
          // With an empty sandbox name neither branch runs and null is returned.
          absolutePath = HybridRootDirAbsPath + "wb_cache" + File.separator + sandboxName + File.separator + fileName;
        }
      }
    }

    // Canonical paths resolve ".." segments, so a relative path climbing out of wb_cache yields
    // null.
    if (absolutePath != null && !isInsideCacheDir(absolutePath)) {
      absolutePath = null;
    }
    return absolutePath;
  }

  // 没有后缀名的文件
  public static PackageFilePath getFilePathWithCurrentPage(String currentPageURL, String localPath, String fileExtension) {
    PackageFilePath packageFilePath = null;
    if (StringUtil.emptyOrNull(currentPageURL) || StringUtil.emptyOrNull(localPath)) {
      return packageFilePath;
    }
    PackageFilePath.makeWBCacheDirIfNeed();
    String sandboxName = PackageFilePath.getSandboxNameByPageURL(currentPageURL);
    if (sandboxName != null) {
      // The cache file is named by the MD5 of localPath, so the same local path always maps to the
      // same file. With extension "png" the result is wb_cache/<sandbox>/<md5>.png.
      String fileName = StringUtil.getMD5(localPath.getBytes());
      String ext = "";
      if (!StringUtil.emptyOrNull(fileExtension)) {
        ext = "." + fileExtension;
      }
      String relativeWebAppPath = "wb_cache" + File.separator + sandboxName + File.separator + fileName + ext;//wb_cache/<sandbox>/<md5>.<ext>
      String absolutePath = PackageUtil.getHybridWebappAbsolutePath() + relativeWebAppPath;
      // Same location relative to one directory level below the webapp root.
      String relativePath = ".." + File.separator + relativeWebAppPath;
      if (isInsideCacheDir(absolutePath)) {
        packageFilePath = new PackageFilePath(absolutePath, relativePath);
      }
    }

    return packageFilePath;
  }

  // 将wb_cache下的路径转为完整路径
  public static PackageFilePath getFilePathWithCurrentPage(String pageURL, String filePath) {
    PackageFilePath packageFilePath = null;
    if (StringUtil.emptyOrNull(pageURL) || StringUtil.emptyOrNull(filePath)) {
      return packageFilePath;
    }
    PackageFilePath.makeWBCacheDirIfNeed();
    String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageURL);
    String relativePath = null;
    String absolutePath = null;
    String webappCacheDir = "wb_cache";
    //如果路径中包含了wb_cache这个词，且截掉开头wb_cache长度后的头部=sandbox的名字，说明要转换的传来的路径对的，否则就是错的。
    int indexOfCache = filePath.indexOf(webappCacheDir);
    // A filePath that does not contain "wb_cache" cannot be resolved and gives null.
    if (indexOfCache < 0) {
      return packageFilePath;
    }
    int length = webappCacheDir.length();
    // This drops everything up to and including "wb_cache", then one leading separator.
    String filePathHead = filePath.substring(indexOfCache + length);
    if (filePathHead.startsWith(File.separator)) {
      filePathHead = filePathHead.substring(1);
    }
    // With sandbox "hotel", "/wb_cache/hotel/a.js" leaves the head "hotel/a.js", which matches.
    if (filePathHead.startsWith(sandboxName)) {
      String installedFilePathHeader = PackageUtil.getHybridWebappAbsolutePath();
      // 需要过滤掉重复的'/'字符
      if (filePath.startsWith(File.separator)) {
        filePath = filePath.substring(1);
      }
      // Everything before "wb_cache" is dropped and the rest is joined to the root. The relative
      // path keeps the caller's filePath minus one leading separator.
      absolutePath = installedFilePathHeader + filePath.substring(filePath.indexOf(webappCacheDir));
      relativePath = filePath;

      if (isInsideCacheDir(absolutePath)) {
        packageFilePath = new PackageFilePath(absolutePath, relativePath);
      }
    }
    return packageFilePath;
  }

  public static String getRelativeFilePath(String absoluteFilePath) {
    String result = (StringUtil.emptyOrNull(absoluteFilePath)) ? null : absoluteFilePath;
    if (result != null) {
      String seperator = "";
      if (absoluteFilePath.startsWith("file")) {
        seperator = PackageUtil.webappWorkDirName;
      } else {
        URI sandboxURI = null;
        try {
          sandboxURI = new URI(absoluteFilePath);
          seperator = sandboxURI.getHost();
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }
      }
      if (!StringUtil.emptyOrNull(seperator)) {
        int location = absoluteFilePath.indexOf(seperator);
        if (location > 0) {
          result = absoluteFilePath.substring(location);
        }
      }
      return result;
    }

    return result;
  }

  //通过给的Page的 URL 获得沙盒的名字
  public static String getSandboxNameByPageURL(String currentPageURL) {
    String sandboxName = null;
    if (StringUtil.emptyOrNull(currentPageURL)) {
      return sandboxName;
    }

    String appWebPath = PackageUtil.getHybridWebappAbsolutePath();
    if (StringUtil.emptyOrNull(appWebPath)) {
      return sandboxName;
    }

    PackageFilePath.makeWBCacheDirIfNeed();
    //当前沙盒目录的名字
    sandboxName = "";
    if (currentPageURL.contains(appWebPath)) {
      sandboxName = currentPageURL.substring(currentPageURL.indexOf(appWebPath) + appWebPath.length());

      if (sandboxName != null) {
        // A remainder of "/" alone keeps its slash, and the next step cuts it to "".
        if (sandboxName.startsWith("/") && sandboxName.length() >= 2) {
          sandboxName = sandboxName.substring(1);
        }
        if (sandboxName.contains("/")) {
          sandboxName = sandboxName.substring(0, sandboxName.indexOf("/"));
        }
      }
    } else {
      URI sandboxURI = null;
      try {
        // URI.create throws IllegalArgumentException on bad syntax; it is caught and the name
        // stays "". getHost can return null, so null is a possible result.
        sandboxURI = URI.create(currentPageURL);
      } catch (Exception e) {
      }
      if (sandboxURI != null) {
        sandboxName = sandboxURI.getHost();
      }
    }

    // Runs on every lookup; null or empty names create nothing.
    PackageFilePath.makeSandboxDirIfNeed(sandboxName);
    return sandboxName;
  }

  private static void makeSandboxDirIfNeed(String sandboxName) {
    if (!StringUtil.emptyOrNull(sandboxName)) {
      String sandboxDir = "wb_cache" + File.separator + sandboxName + File.separator;//wb_cache/<sandbox>/
      String sandboxAbsPath = PackageUtil.getHybridWebappAbsolutePath() + sandboxDir;
      File sandboxFile = new File(sandboxAbsPath);
      if (sandboxFile != null && !sandboxFile.exists()) {
        // 如果目录不存在，需要创建
        sandboxFile.mkdirs();
      }
    }
  }

  private static void makeWBCacheDirIfNeed() {
    String PPEWebPackageCacheDir = "wb_cache" + File.separator;// /wb_cache
    String wbCachePath = PackageUtil.getHybridWebappAbsolutePath() + PPEWebPackageCacheDir;//<File Home>H5/disk/wb_cache
    File cacheFile = new File(wbCachePath);
    if (!cacheFile.exists()) {
      // 如果目录不存在，需要创建
      cacheFile.mkdirs();
    }
  }

  private static boolean isInsideCacheDir(String path) {
    try {
      // Canonical paths resolve ".." and symbolic links. Comparing against base plus a separator
      // keeps a sibling such as "wb_cache2" from passing. An IOException counts as outside.
      String base = new File(PackageUtil.getHybridWebappAbsolutePath() + "wb_cache").getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.equals(base) || target.startsWith(base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

}
