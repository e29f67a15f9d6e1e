/*
 * Tracks WebView page loads by tag in a map. pageStart marks a tag as started, pageError moves a
 * started tag to error, and pageFinish reports the tag's state and then forgets it. An empty or
 * null tag is ignored everywhere. A pageError without an earlier pageStart changes nothing.
 */
package com.ctrip.ct.model.dto;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * @description：webView页面状态类
 */

public class PageStatus {
    static final int PAGE_START = 100;
    static final int PAGE_ERROR = 101;

    private HashMap<String, Integer> pageInfo = new HashMap<>();

    /**
     * WebView开始加载页面的时候执行
     * @param tag 页面标识
     */
    public void pageStart(String tag){
        if(!TextUtils.isEmpty(tag)){
            pageInfo.put(tag, PAGE_START);
        }
    }

    /**
     * 页面加载错误
     * @param tag 页面标识
     */
    public void pageError(String tag){
        // Only a tag currently at PAGE_START moves to PAGE_ERROR. containsKey runs first, so the
        // Integer from get is non-null before it is unboxed for the == check.
        if(!TextUtils.isEmpty(tag) && pageInfo.containsKey(tag) && (pageInfo.get(tag) == PAGE_START)){
            pageInfo.put(tag, PAGE_ERROR);
        }
    }

    /**
     * 页面加载结束
     * @param tag 页面标识
     * @return 0 正常结束，-1 加载出错，PAGE_START 未记录该页面
     */
    public int pageFinish(String tag){
        // Stays PAGE_START, which is 100, for an empty tag or a tag with no entry.
        int i = PAGE_START;
        if(!TextUtils.isEmpty(tag)){
            Integer integer = pageInfo.get(tag);
            if(integer != null){
                switch (integer){
                    case PAGE_START:
                        i = 0;
                        break;
                    case PAGE_ERROR:
                        i = -1;
                        break;
                }
                // Removing the entry makes a second finish return 100. For example, start then
                // finish gives 0, and finish again gives 100.
                pageInfo.remove(tag);
            }
        }
        return i;
    }
}
