package com.ctrip.android.asyncimageloader.core.listener;

import com.ctrip.android.asyncimageloader.core.assist.FailReason;

import java.util.Map;

/**
 * Told after each load: how long it took, whether it came from the network, and how it ended.
 */
public interface ImageLoaderCallback {
    void onCallback(long duration, boolean isDownload, String url, int size, boolean success, FailReason failReason,
                    Map<String, String> additionalInfo, Map<String, String> tagInfo);
}
