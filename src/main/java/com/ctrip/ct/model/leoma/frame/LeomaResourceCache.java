/*
 * Caches one site's web resources as local files. Control runs from resume through the manifest
 * request and manifest parsing, then queues one download task per listed URL. Each task updates a
 * success or failure count. When success plus failure equals the URL count, the listener is told
 * the result. On full success, the site's html path is written to shared preferences under a key
 * built from the site name and version. The status moves from pending to caching to finished.
 */
package com.ctrip.ct.model.leoma.frame;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.model.protocol.OnLeomaCacheFinishListener;
import com.ctrip.ct.util.SharedPrefUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 代表每个站点具体的缓存请求任务
 */

public class LeomaResourceCache {

    /**
     * Supplies the manifest URL, version placeholder, version, site name and priority.
     */
    private CorpSite corpSite;
    private Leoma leoma;
    /**
     * 任务当前状态， => STATUS_PENDING：未开始状态
     *               |   STATUS_CACHING：执行中
     *               => STATUS_FINISH：执行完毕
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_CACHING = 1;
    public static final int STATUS_FINISH = 2;
    /**
     * Starts at 0, which is STATUS_PENDING. It becomes CACHING when the downloads are queued and
     * FINISH once every URL has been counted.
     */
    private int status;//默认状态，为未开始。

    /**
     * Completion is detected when sourceSuccesCount plus sourceFailCount equals this count.
     */
    private int manifestURLCount;
    private int sourceSuccesCount;
    private int sourceFailCount;
    /**
     * Set by getFile to the last local path containing ".html". It is saved as the site's entry
     * page.
     */
    private String indexPath;// 当前站点对应的html文件地址
    private boolean isPause;//是否已被暂停。
    private OnLeomaCacheFinishListener cacheFinListener;//通知下层。

    public LeomaResourceCache(CorpSite corpSite) {
        this.corpSite = corpSite;
        leoma = Leoma.getInstance();

    }

    /**
     * 解析manifest串
     * @param manifest manifest内容，每行一个资源地址
     * @throws IOException
     */
    private void analysisManifest(String manifest) throws IOException {
        leoma.Log("start analysis");
        BufferedReader reader = new BufferedReader(new StringReader(manifest));
        String line;
        ArrayList<String> urls = new ArrayList<>();
        // Only lines starting with "/" or "http" are kept; every other line is dropped.
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("/") || line.startsWith("http")) {
                // The placeholder is replaced by the version, which getFile later searches for to
                // build the local path.
                if(line.contains(corpSite.getPlaceHolder())){//替换指定占位符表示的版本号
                    line = line.replace(corpSite.getPlaceHolder(),corpSite.getVersion());
                }
                // Lines starting with "/" get the home scheme prefixed, so "//cdn/a.js" becomes
                // "https:" + "//cdn/a.js" when the home scheme is https.
                if (line.startsWith("/")){
                    line = CorpEngine.homeLocation().getScheme() + ":" + line;
                }
                urls.add(line);
            }
        }

        reader.close();
        // A manifest with no usable URLs reports success at once. No status change is made and no
        // preference is written.
        if(urls!= null && urls.size()> 0){
            initDispatchQuery(urls);//初始化队列
        }else {
            if (cacheFinListener != null) {
                cacheFindispatch(0);
            }
        }
    }

    /**
     * 完成本次移动后的回调。
     * @param code 0表示成功，100表示无需更新，1010表示失败。
     */
    private void cacheFindispatch(int code) {
        // Maps result codes to listener calls. Unknown codes are ignored; this class itself sends
        // only 0 and 1010.
        switch (code) {
            case 0:
                cacheFinListener.onSuccess();
                break;
            case 1010:
                cacheFinListener.onFailed();
                break;
            case 100:
                cacheFinListener.onNoNeedUpdate();
                break;
            default:
                break;
        }
    }

    //构建多任务请求需要数据
    private void dispatchRequestQuery(ArrayList<String> sourceURLs) {
        // Set before queueing, so getHandlerStatus reports caching while the tasks run.
        status = STATUS_CACHING;//正在缓存可以设置状态了。
        for (int i = 0; i < sourceURLs.size(); i++) {//加入队列排队等候。
            final String sourceURL = sourceURLs.get(i);
            // Each URL becomes its own task on the dispatcher's HTTP queue. doSourceRequest is
            // synchronized, so the counters change one task at a time.
            CorpTaskDispatcher.httpPost(new Runnable() {
                @Override
                public void run() {
                    doSourceRequest(sourceURL);
                }
            });
        }
    }

    //开始请求
    private void doManifestRequest(OnLeomaCacheFinishListener cacheFinListener) {
        // Stored here because later callbacks, including the download tasks, report through it.
        this.cacheFinListener = cacheFinListener;
        // The work runs on the dispatcher's manifest queue because the execute call below blocks.
        CorpTaskDispatcher.manifestRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    String manifest = corpSite.getManifest();
                    if (TextUtils.isEmpty(manifest)) {
                        leoma.Log("request without manifest url, stopping manifest request");
                        cacheFindispatch(1010);
                    } else {
                        if (manifest.startsWith("//")) {
                            manifest = CorpEngine.homeLocation().getScheme() + ":" + manifest;
                            leoma.Log("manifest url is : " + manifest);
                        }
                        // The placeholder in the manifest URL is replaced by the site version
                        // before the request is made.
                        manifest = manifest.replace(corpSite.getPlaceHolder(), corpSite.getVersion());
                        leoma.Log(manifest + " now ready to handle");

                        Response<String> response =  OkGo.<String>get(manifest).converter(new StringConvert()).adapt().execute();
                        leoma.Log("doManifestRequest responseCode: " + response.code());
                        if (response.code() == 200 && response.body() != null) {
                            analysisManifest(response.body());
                        }else {
                            // On a 404, the site's local directory is deleted before failure is
                            // reported. The directory name is the site name with '/' replaced by
                            // '_'.
                            if (response.code() == 404) {
                                String siteName = corpSite.getSiteName();
                                String sitePath = CorpConfig.WEBRESOURCE_FILE_PATH.concat("/").concat(siteName.replace("/","_"));
                                File siteDirectory = new File(sitePath);
                                IOUtils.deleteDir(siteDirectory);
                            }
                            cacheFindispatch(1010);
                        }
                    }
                } catch (Exception e) {
                    cacheFindispatch(1010);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 执行资源文件缓存。
     * @param path 资源地址
     */
    private synchronized void doSourceRequest(String path) {
        // A null file means the URL has no version or resolves outside the site directory. It is
        // counted as a success so that completion can still be reached.
        File file = getFile(path);
        if (file != null) {
            // An existing file is counted as a success without downloading, so files for the same
            // version are reused.
            if (!file.exists()) {
                leoma.Log("file not exist path :" + file.getAbsolutePath());
                if (path.startsWith("//")){
                    path = CorpEngine.homeLocation().getScheme() + ":" + path; //基本上来说这种要考虑补http还是补https
                }
                try {
                    // FileConvert writes the response body into the target file's directory under
                    // the target file's name.
                    Response<File> response = OkGo.<File>get(path).converter(new FileConvert(file.getParent(), file.getName())).adapt().execute();
                    if (response != null) {
                        if (response.code() == 200 && response.body() != null) {
                            this.sourceSuccesCount += 1;
                        } else {
                            this.sourceFailCount += 1;
                        }
                    } else {
                        this.sourceFailCount += 1;
                    }
                }catch (Exception e){
                    this.sourceFailCount += 1;
                    e.printStackTrace();
                }
            } else {
                this.sourceSuccesCount += 1;
            }
        } else {
            this.sourceSuccesCount += 1;
        }

        // Every task checks for completion, so whichever task is counted last triggers the result.
        shouldUpdateManifest();//check一下是否全部下载完毕。
    }

    /**
     * 获得资源文件
     * @param resourceUrl 资源地址
     * @return 资源在本地对应的文件
     */
    private File getFile(String resourceUrl) {
        String siteName = corpSite.getSiteName();//获得这个地址的业务。
        int versionIndex = resourceUrl.indexOf(corpSite.getVersion());
        if (versionIndex < 0) {
            leoma.Log("resource path without site version: " + resourceUrl);
            return null;
        }
        String fileURL = resourceUrl.substring(versionIndex, resourceUrl.length());
        String sitePath = CorpConfig.WEBRESOURCE_FILE_PATH.concat("/").concat(siteName.replace("/","_"));
        String thisFilePath = sitePath.concat("/").concat(fileURL);
        File file = new File(thisFilePath);
        // Rejects paths, such as ones containing "../", that resolve outside the site directory.
        if (!isInsideDirectory(file, new File(sitePath))) {
            leoma.Log("resource path outside site directory: " + resourceUrl);
            return null;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();//创建目录
        }
        // When several paths contain ".html", the last one processed wins.
        if (file.getAbsolutePath().contains(".html")) {
            indexPath = file.getAbsolutePath();
        }
        return file;
    }

    /**
     * Both paths are made canonical. The separator suffix stops a sibling such as "site_a2"
     * matching "site_a". An IO error counts as being outside.
     */
    private static boolean isInsideDirectory(File file, File directory) {
        try {
            String dirPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * manifest下载完毕后结果。。
     *
     * @param sourceURLs 需要缓存的资源地址
     */
    private void initDispatchQuery(ArrayList<String> sourceURLs) {
        // The counts are reset before dispatch, so the completion check compares against this run
        // only.
        this.manifestURLCount = sourceURLs.size();
        this.sourceSuccesCount = 0;
        this.sourceFailCount = 0;
        dispatchRequestQuery(sourceURLs);//开始批量执行资源文件下载
    }

    //退出部分方法
    private void shouldUpdateManifest() {
        // Because tasks are serialized and each adds exactly one to the total, equality is reached
        // once per run.
        if (sourceSuccesCount + sourceFailCount == manifestURLCount) {//判断是否已经全部下载完毕。
            //刷新状态
            status = STATUS_FINISH;

            // The key for site "a/b" and version "3" is "a_b_3". If the key ends with '/', every
            // '/' is removed.
            String version = corpSite.getSiteName().replace("/","_") + "_" + corpSite.getVersion();
            if(version.endsWith("/")){
                version = version.replace("/","");
            }
            SharedPreferences.Editor editer = SharedPrefUtils.getCompleteCorpSitesPref().edit();
            // Any failed download reports failure and leaves the stored entry page unchanged.
            if(sourceFailCount>0){
                //存在有资源下载失败那么更新失败。
                if (cacheFinListener != null) {
                    cacheFindispatch(1010);
                }
            }else {
                //资源下载成功,改写版本号。
                if (this.cacheFinListener != null) {
                    cacheFindispatch(0);
                }
                //没有下载失败的。
                editer.putString(version,indexPath);
            }

            // commit writes the preferences synchronously, even when nothing was put.
            editer.commit();
        }
    }

    public CorpSite getCorpSite() {
        return corpSite;
    }

    public int getHandlerStatus() {//获得这个任务当前状态。
        return status;
    }

    public int getPriority() {
        return corpSite.getPriority();
    }

    public void pause() {
        this.isPause = true;
        leoma.Log("task paused current priority is " + this.corpSite.getPriority());
    }

    /**
     * Restarts from the manifest request; the counts are only reset once a manifest with URLs has
     * been parsed.
     */
    public void resume(OnLeomaCacheFinishListener listener) {
        doManifestRequest(listener);
    }

    @Override
    public String toString() {
        return "LeomaResourceCache{"
                + corpSite.toString()
                + "}";
    }
}
