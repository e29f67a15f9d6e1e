/*
 * Configures the shared ImageLoader singleton once, guarded by isInited(). It gives the loader an
 * LRU memory cache sized to a seventh of the max heap, an unlimited disk cache with MD5 file names
 * when a cache directory is available, and a metrics callback per load. It also reads an https
 * switch from preferences and sets a url filter. A worker thread resolves three image hosts and
 * hands their addresses to the loader on the UI thread. createNomediaFile separately makes sure
 * FileUtil.FOLDER exists and holds a .nomedia marker.
 */
package ctrip.android.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ctrip.android.asyncimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.ctrip.android.asyncimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ctrip.android.asyncimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.ImageLoaderConfiguration;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.CtripUrlFilter;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoaderCallback;
import com.ctrip.android.asyncimageloader.utils.L;
import com.ctrip.android.asyncimageloader.utils.StorageUtils;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class ImageLoaderInitUtil {

    public static void checkAndInitImageLoader() {
        // initImageLoader repeats this check, so a second call through either entry point leaves
        // the existing configuration in place.
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(BaseContextUtil.getApplicationContext());
        }

    }

    public static void createNomediaFile() {
        // The folder is created first, because createNewFile below needs its parent directory to
        // exist.
        File folderFolder = new File(FileUtil.FOLDER);
        if (folderFolder != null && !folderFolder.exists()) {
            folderFolder.mkdirs();
        }

        // The .nomedia file tells the Android media scanner to skip this folder. A failure to
        // create it is only printed.
        File nomedia = new File(FileUtil.FOLDER, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // The long max heap is cast to int before the division. A 268435456-byte heap gives
            // 268435456 / 7 = 38347922 bytes for the memory cache.
            int memoryCacheSize = (int)Runtime.getRuntime().maxMemory() / 7;
            LRULimitedMemoryCache memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
            L.enableLogging();
            DisplayImageOptions defaultDisplayImageOptions = (new DisplayImageOptions.Builder()).showStubImage(R.drawable.imkit_pic_loading_s).showImageForEmptyUri(R.drawable.imkit_pic_loading_s).showImageOnFail(R.drawable.imkit_pic_loading_s).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration.Builder builder = (new ImageLoaderConfiguration.Builder(context)).threadPriority(3).memoryCache(memoryCache).defaultDisplayImageOptions(defaultDisplayImageOptions).denyCacheImageMultipleSizesInMemory();
            File cacheDir = StorageUtils.getOwnCacheDirectory(BaseContextUtil.getApplicationContext().getApplicationContext(), "/Sample/cache");
            // When no cache directory is available, the builder gets neither a disk cache nor a
            // file name generator from this code.
            if (cacheDir != null) {
                builder.diskCache(new UnlimitedDiskCache(cacheDir)).discCacheFileNameGenerator(new Md5FileNameGenerator());
            }

            ImageLoader.getInstance().setDownloadNewSwitch(false);
            // resolve the image hosts off the main thread and hand the addresses to the loader
            ThreadUtil.threadWork(new Runnable() {
                @Override
                public void run() {
                    // All three lookups run before any setter is posted. If one lookup throws, the
                    // empty catch swallows it and none of the addresses is applied.
                    try {
                        final String dimg04IP = InetAddress.getByName("images-one.example").getHostAddress();
                        final String youimg1IP = InetAddress.getByName("images-two.example").getHostAddress();
                        final String images4IP = InetAddress.getByName("images-three.example").getHostAddress();
                        // The setters run on the UI thread, and each skips an empty address
                        // independently of the others.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(dimg04IP)) {
                                    ImageLoader.getInstance().setDnsIp_dimg04(dimg04IP);
                                }

                                if (!TextUtils.isEmpty(youimg1IP)) {
                                    ImageLoader.getInstance().setDnsIp_youImg1(youimg1IP);
                                }

                                if (!TextUtils.isEmpty(images4IP)) {
                                    ImageLoader.getInstance().setDnsIp_images4(images4IP);
                                }

                            }
                        });
                    } catch (Exception e) {
                    }

                }
            });
            builder.setImageLoaderCallback(new ImageLoaderCallback() {
                @Override
                public void onCallback(long duration, boolean isDownload, String url, int size, boolean success, FailReason failReason, Map<String, String> additionalInfo, Map<String, String> tagInfo) {
                    Map<String, String> map = new HashMap<>();
                    // "type" is "w" for a download and "c" otherwise. "size" and "success" are
                    // stored as strings.
                    map.put("type", isDownload ? "w" : "c");
                    map.put("url", url);
                    map.put("size", String.valueOf(size));
                    map.put("success", success ? "1" : "0");
                    map.put("isNetwork", "1");
                    // Error fields are added only for a failure whose reason carries both a cause
                    // and a type.
                    if (!success && failReason != null && failReason.getCause() != null && failReason.getType() != null) {
                        map.put("errorInfo", failReason.getCause().toString());
                        map.put("errorCode", failReason.getType().toString());
                        map.put("errorMessage", failReason.getCause().getMessage());
                    }

                    // Entries from additionalInfo, and then tagInfo, overwrite the base keys above
                    // when names collide. tagInfo entries with empty values are skipped.
                    if (additionalInfo != null && !additionalInfo.isEmpty() && additionalInfo.keySet() != null) {
                        for (String key : additionalInfo.keySet()) {
                            map.put(key, additionalInfo.get(key));
                        }
                    }

                    if (tagInfo != null && !tagInfo.isEmpty() && tagInfo.keySet() != null) {
                        for (String key : tagInfo.keySet()) {
                            if (!TextUtils.isEmpty(tagInfo.get(key))) {
                                map.put(key, tagInfo.get(key));
                            }
                        }
                    }

                    LogUtils.d("image_loader", "download image");
                    // The duration is divided by 1000 before logging, so 1500 becomes 1.5.
                    CtripActionLogUtil.logMetrics("o_pic_download", (double)duration / 1000.0D, map);
                }
            });
            // https mode stays on when the preference has never been stored.
            boolean httpsMode = SharedPreferencesUtil.getCPBoolean("imageloader_https_switch", true);
            LogUtils.e("image_loader", "httpsMode====>" + httpsMode);
            builder.setHttpsMode(httpsMode);
            builder.setCtripUrlFilter(new CtripUrlFilter() {
                @Override
                public boolean isCtripUrl(String url) {
                    // An empty url is never treated as a Ctrip url, and StringUtil is not called
                    // for it.
                    return !TextUtils.isEmpty(url) ? StringUtil.isCtripURL(url) : false;
                }
            });
            // The builder is built only after every setter above has run. The webp switch is
            // turned off after init.
            ImageLoader.getInstance().init(builder.build());
            ImageLoader.getInstance().setWebpSwitch(false);
        }

    }
}
