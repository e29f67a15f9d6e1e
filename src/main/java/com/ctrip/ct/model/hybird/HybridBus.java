/*
 * Opens web pages through ARouter in response to named data jobs sent to this bus object.
 * doDataJob reads positional arguments from the varargs array, checks each one's type, and either
 * starts navigation and returns true or returns false when the action is unknown or the URL is
 * empty. Every override first asks ASMUtils.getInterface for an object under its own method index;
 * when one is returned, its accessFunc result is used and the local body is skipped.
 */
package com.ctrip.ct.model.hybird;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.bus.BusObject;

import java.io.Serializable;

public class HybridBus extends BusObject {

    public static final String OPEN_WEBVIEW = "hybrid/OPEN_WEBVIEW";
    // H5通用跳转
    public static final String OPEN_H5_CONTAINER = "hybrid/OPEN_H5_CONTAINER";

    public static final String HOST_NAME = "business/hybrid";

    public HybridBus(String hostname) {
        super(hostname);
    }

    @Override
    public Object doDataJob(Context context, String s, Object... objects) {
        // When the lookup returns an object for index 1, the context, action and arguments go to
        // it, and its result replaces everything below.
        if (ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 1) != null) {
            return ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 1).accessFunc(1, new Object[]{context, s, objects}, this);
        }
        if (OPEN_WEBVIEW.equals(s)) {
            String url = null;
            boolean reorderToFront = false;
            NavigationBarModel navigationBarModel = null;
            // Arguments are positional: index 0 must be a String URL, index 1 a Boolean and index
            // 2 a NavigationBarModel. A null entry or one of another type is ignored and keeps its
            // default, so a call with only a URL opens the page without reordering and without a
            // custom bar.
            if (objects != null && objects.length > 0 && objects[0] != null && (objects[0] instanceof String)) {
                url = (String) objects[0];
            }
            if (objects != null && objects.length > 1 && objects[1] != null && (objects[1] instanceof Boolean)) {
                reorderToFront = (boolean) objects[1];
            }
            if (objects != null && objects.length > 2 && objects[2] != null && (objects[2] instanceof NavigationBarModel)) {
                navigationBarModel = (NavigationBarModel) objects[2];
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // The page is described as an InitFrame whose frame site is the URL, and the bar is
            // attached only when one was passed.
            InitFrame initFrame = new InitFrame();
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.setSite(url);
            initFrame.setFrame(frameInfo);
            initFrame.setNow(true);
            if (navigationBarModel != null) {
                initFrame.setBar(navigationBarModel);
            }

            // The frame goes through the Leoma handler for AppNavigator.init_frame, and its data
            // is cast to Serializable for the pageData extra; reorderToFront selects
            // FLAG_ACTIVITY_REORDER_TO_FRONT.
            ARouter.getInstance()
                    .build("/Business/WebViewActivity")
                    .withSerializable("pageData", (Serializable) LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame", initFrame).getData())
                    .withFlags(reorderToFront ? Intent.FLAG_ACTIVITY_REORDER_TO_FRONT : -1)
                    .navigation(context);
            return true;
        } else if (OPEN_H5_CONTAINER.equalsIgnoreCase(s)) {
            String url = null;
            // Unlike OPEN_WEBVIEW, this action is matched without regard to case and reads the bar
            // from index 1. The URL and bar go out as plain extras with no frame wrapping, and a
            // missing bar is still sent as a null navigateBar.
            if (objects != null && objects.length > 0 && objects[0] != null && (objects[0] instanceof String)) {
                url = (String) objects[0];
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            NavigationBarModel navigationBarModel = null;
            if (objects != null && objects.length > 1 && objects[1] != null && (objects[1] instanceof NavigationBarModel)) {
                navigationBarModel = (NavigationBarModel) objects[1];
            }

            ARouter.getInstance()
                    .build("/Business/CorpWebActivity")
                    .withString("url", url)
                    .withSerializable("navigateBar", navigationBarModel)
                    .navigation(context);
            return true;
        }
        return false;
    }

    @Override
    public void doAsyncDataJob(Context context, String s, AsyncCallResultListener asyncCallResultListener, Object... objects) {
        // Without an object for index 2, this method does nothing and never calls the listener;
        // doURLJob and doAsyncURLJob behave the same way for indexes 3 and 4.
        if (ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 2) != null) {
            ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 2).accessFunc(2, new Object[]{context, s, asyncCallResultListener, objects}, this);
            return;
        }
    }

    @Override
    public Object doURLJob(Context context, String s) {
        if (ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 3) != null) {
            return ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 3).accessFunc(3, new Object[]{context, s}, this);
        }
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String s, AsyncCallResultListener asyncCallResultListener) {
        if (ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 4) != null) {
            ASMUtils.getInterface("df16df703dadc4c56e4bfbf06c5fc151", 4).accessFunc(4, new Object[]{context, s, asyncCallResultListener}, this);
            return;
        }
    }
}
