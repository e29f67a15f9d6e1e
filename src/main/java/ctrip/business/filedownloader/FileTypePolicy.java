/*
 * Default handling for plain files. It reports the type "file", does nothing before a download,
 * and stores each download under one shared directory, naming the file by the MD5 hash of its URL.
 */
package ctrip.business.filedownloader;

import android.os.Environment;

import ctrip.business.filedownloader.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * Desc : 对应不同的文件类型的不同的处理逻辑
 *
 * 用户可以根据自身需求来自定义特定的文件类型及相应的处理策略
 */


public class FileTypePolicy {

    private static final String FILE = "file";

    /**
     * Computed once when the class loads, so FileDownloader.getContext() must already return a
     * context at that time. The trailing separator lets generateFilePath append the file name
     * directly.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
            + File.separator + FileDownloader.getContext().getPackageName() + File.separator
            + "download" + File.separator;

    /**
     * 对文件的类型进行标识
     *
     * @return
     *      默认代表普通文件
     */
    public String getType() {
        return FILE;
    }


    /**
     * 下载前的处理，默认不做任何处理
     *
     * @param snapshots
     *      当前的下载队列
     * @param downloader
     *      负责下载文件的管理类
     */
    public void dealPreDownload(List<CallSnapshot> snapshots, FileDownloader downloader) {

    }

    /**
     * 下载文件保存地址的生成策略
     *
     * @param url
     *      文件的网络请求地址
     * @return
     *      文件保存的绝对路径
     */
    public String generateFilePath(String url) {
        // The same URL always maps to the same path, so repeated downloads of one URL reuse one
        // file name.
        return DOWNLOAD_DIR + Utils.md5(url);
    }

}
