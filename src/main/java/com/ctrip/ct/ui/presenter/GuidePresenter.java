/*
 * Downloads the guide picture URLs in parallel into a temporary cache folder. Once every download
 * has succeeded, it decodes them on the UI thread and passes the bitmaps to the listener in the
 * original array order. getImgFromServer starts the downloads, and each success records its file
 * by index and bumps a counter that isFinish compares with the array size.
 */
package com.ctrip.ct.ui.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.google.gson.JsonArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuidePresenter {

    private final String TAG = GuidePresenter.class.getSimpleName();
    private Map<Integer, File> picFile;
    private DownloadPictureListener mListener;
    private JsonArray pictures;
    private ArrayList<Bitmap> bitmaps;
    /**
     * Number of finished downloads; isFinish fires when it reaches the number of pictures.
     */
    private int count;

    public GuidePresenter(DownloadPictureListener listener, JsonArray pictures) {
        this.pictures = pictures;
        mListener = listener;
        bitmaps = new ArrayList<>();
        picFile = new HashMap<>();
    }

    private Bitmap getImageFormFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Files are collected by their original index, so the bitmap order matches the pictures array
     * whichever download finished first.
     */
    private void isFinish() {
        if (count == pictures.size()) {
            final File[] files = new File[pictures.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = picFile.get(i);
            }
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (File file : files) {
                        bitmaps.add(getImageFormFile(file.getAbsolutePath()));
                    }
                    mListener.onSuccess(bitmaps);
                }
            });

        }
    }

    public void getImgFromServer() {
        for (int i = 0; i < pictures.size(); i++) {
            String url = pictures.get(i).getAsString();
            // The file name is the text after the last slash of the URL.
            final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            final int index = i;
            // Protocol-relative URLs starting with // get the current home location's scheme and a
            // colon in front.
            if (url.startsWith("//")) {
                url = CorpEngine.homeLocation().getScheme() + ":" + url;
            }
            final String finalUrl = url;
            CorpTaskDispatcher.httpPost(new Runnable() {
                @Override
                public void run() {
                    OkGo.<File>get(finalUrl)
                            .execute(new FileCallback(CorpConfig.CACHE_FOLDER + File.separator + "temp",
                                                      fileName) {

                                @Override
                                public void onSuccess(Response<File> response) {
                                    synchronized (this) {
                                        count++;
                                        picFile.put(index, response.body());
                                        isFinish();
                                    }
                                }

                                // Each failed download calls onFailed on its own, and because the
                                // counter is not advanced, onSuccess never follows for that batch.
                                @Override
                                public void onError(Response<File> response) {
                                    super.onError(response);
                                    mListener.onFailed();
                                }
                            });
                }
            });

        }
    }

    public interface DownloadPictureListener {
        void onSuccess(ArrayList<Bitmap> mBitmaps);
        void onFailed();
    }
}
