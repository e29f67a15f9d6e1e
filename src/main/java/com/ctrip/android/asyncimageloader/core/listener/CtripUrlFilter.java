package com.ctrip.android.asyncimageloader.core.listener;

/**
 * Tells the loader which urls are the company's own image hosts (those take the https mode).
 */
public interface CtripUrlFilter {
    boolean isCtripUrl(String url);
}
