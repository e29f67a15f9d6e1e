/*
 * Implements the Develop plugin's registryIconFont call, which downloads each font URL in the
 * fontList parameter into an app-private directory. Each non-empty URL is fetched over HTTP and
 * written under fonts/ in that directory, named by its last path segment and replacing any
 * existing file. The call answers false in the MCD package on the production environment, and also
 * when the parameter or the list is missing; an empty list answers true. After the loop, a toast
 * shows the total and successful counts, and the callback receives true even if every download
 * failed.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class CRNDevPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Develop";
    }

    /**
     * getDir creates the app-private fontDownload directory if needed; the trailing slash lets
     * file names be appended directly.
     */
    public static String getFontDownloadPath() {
        String path = FoundationContextHolder.context
                .getDir("fontDownload", Context.MODE_PRIVATE).getPath();
        return path + "/";
    }

    @CRNPluginMethod("registryIconFont")
    public void registryIconFont(Activity activity, String methodName, ReadableMap param,
                                   Callback callback) {

        if (ctrip.android.basebusiness.env.Package.isMCDPackage()
                && Env.isProductEnv()) {
            callback.invoke(false);
            return;
        }

        if (param == null) {
            callback.invoke(false);
            return;
        }

        // The cast expects the bridge to pass a ReadableNativeMap, whose toHashMap turns the
        // fontList array into a List.
        HashMap hashMap = ((ReadableNativeMap) param).toHashMap();

        if (hashMap == null) {
            callback.invoke(false);
            return;
        }

        List<String> urls = (List<String>) hashMap.get("fontList");
        if (urls == null) {
            callback.invoke(false);
            return;
        } else if (urls.isEmpty()) {
            callback.invoke(true);
            return;
        }

        // mkdir creates only the last level, and its parent exists because getFontDownloadPath
        // called getDir.
        String basePath = getFontDownloadPath() + "fonts/";
        File baseDir = new File(basePath);
        if (!baseDir.exists()) {
            baseDir.mkdir();
        }

        // totalCount includes empty entries that are skipped, so sucCount can fall short even
        // without errors. For example, [url, ""] gives a total of 2 and at most 1 success.
        int totalCount = urls.size(), sucCount = 0;

        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);

            if (TextUtils.isEmpty(url)) {
                continue;
            }


            // The name is the text after the last '/', so two URLs ending in the same name write
            // to the same file and the later one wins.
            String filePath = basePath + url.substring(url.lastIndexOf('/') + 1);
            try {
                URL httpUrl = new URL(url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
                httpURLConnection.setConnectTimeout(20 * 1000);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.connect();

                InputStream is = null;

                File pFile = new File(filePath);
                if (pFile.exists()) {
                    pFile.delete();
                }
                is = new BufferedInputStream(httpUrl.openStream());

                OutputStream os = null;
                try {
                    os = new FileOutputStream(filePath);

                    byte data[] = new byte[1024];
                    int count;
                    while ((count = is.read(data)) != -1) {
                        os.write(data, 0, count);
                    }

                    os.flush();
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                }

                sucCount++;

                LogUtil.d("ReactNative", "下载Fonts文件成功：" + url);
            } catch (Exception e) {
                LogUtil.d("ReactNative", "下载Fonts文件失败：" + url);

                e.printStackTrace();
            }
        }


        Toast.makeText(activity, "Font文件总数：" + totalCount + " 成功数：" + sucCount,
                Toast.LENGTH_SHORT).show();


        callback.invoke(true);

    }

}
