/*
 * Keeps one registry, keyed by page name, of what to do when a page is popped back to with
 * parameters. The add methods store one PageCallbackParam per name, and a later registration
 * replaces an earlier one. removePageCallback drops an entry. popPageWithCallback looks the name
 * up and routes the parameters to a web view JavaScript callback, a React Native page event sent
 * over Bus, or a native OnPopPageCallback. The map lives in the lazily created instance, so
 * callers share it through instance().
 */
package ctrip.business.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面处理管理类
 *
 */
public class CtripPageManager implements IPageManager {

    /**
     * Created lazily in instance() and holds the shared registry.
     */
    private static CtripPageManager mPageHandler = null;
    /**
     * A key may map to null (from addNativePage(String)), and popPageWithCallback then has nothing
     * to call for that page. Entries stay until removePageCallback; popping a page does not remove
     * its entry.
     */
    private Map<String, PageCallbackParam> mRegisterPageWithCallback;//需要回调的原生页面 <pageName,PageCallbackParam>
    public static final String HOME_PAGE_INDEX = "HOME_PAGE_INDEX";

    private CtripPageManager() {
        mRegisterPageWithCallback = new HashMap<String, PageCallbackParam>();
    }

    /**
     * 单例
     *
     * @return 本类中的handler
     */
    public static CtripPageManager instance() {
        // When ASMUtils returns a handler for index 1, that handler supplies the instance and the
        // lazy creation below is skipped. Every method here starts with the same check for its own
        // index.
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 1) != null) {
            return (CtripPageManager) ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 1).accessFunc(1, new Object[0], null);
        }
        // Created on the first call; later calls return the same object.
        if (mPageHandler == null) {
            mPageHandler = new CtripPageManager();
        }
        return mPageHandler;
    }


    /**
     * 添加需要回调的native页面
     */
    public void addNativePage(String pageName) {
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 2) != null) {
            ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 2).accessFunc(2, new Object[]{pageName}, this);
            return;
        }
        // Empty or null names are ignored. The null value only marks the name as registered:
        // containsKey becomes true, but a pop for that page does nothing.
        if (!TextUtils.isEmpty(pageName)) {
            mRegisterPageWithCallback.put(pageName, null);
        }
    }

    /**
     * Registers a native callback that popPageWithCallback calls with the popped parameters. A
     * null callback is stored as it is, and then nothing runs on pop.
     */
    public void addNativePage(String pageName, OnPopPageCallback mPopPageCallback) {
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 3) != null) {
            ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 3).accessFunc(3, new Object[]{pageName, mPopPageCallback}, this);
            return;
        }
        if (!TextUtils.isEmpty(pageName)) {
            // A new holder is made each time, so an earlier hybrid or CRN callback for the same
            // name is replaced, not merged.
            PageCallbackParam pageCallbackParam = new PageCallbackParam();
            pageCallbackParam.mPopPageCallback = mPopPageCallback;
            mRegisterPageWithCallback.put(pageName, pageCallbackParam);
        }
    }


    /**
     * 添加H5页面的回调
     *
     * @param pageName 需要回调的目的页面
     * @param pageJs   h5页面的回调
     */
    public void addHybridPageCallback(String pageName, String pageJs) {
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 4) != null) {
            ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 4).accessFunc(4, new Object[]{pageName, pageJs}, this);
            return;
        }
        // Both strings must be non-empty. Unlike the CRN variant, a blank script name registers
        // nothing.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageJs)) {
            PageCallbackParam pageCallbackParam = new PageCallbackParam();
            pageCallbackParam.mHybridCallback = pageJs;
            mRegisterPageWithCallback.put(pageName, pageCallbackParam);
        }
    }

    /**
     * 添加CRN页面的回调
     *
     * @param pageName    需要回调的目的页面
     * @param crnFunction 表示CRN页面的回调方法
     */
    public void addCRNPageCallback(String pageName, String crnFunction) {
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 5) != null) {
            ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 5).accessFunc(5, new Object[]{pageName, crnFunction}, this);
            return;
        }
        // Only the page name is checked. A null crnFunction is still stored, and because
        // popPageWithCallback tests mCRNFunction != null, that entry then triggers nothing.
        if (!TextUtils.isEmpty(pageName)) {
            PageCallbackParam pageCallbackParam = new PageCallbackParam();
            pageCallbackParam.mCRNFunction = crnFunction;
            mRegisterPageWithCallback.put(pageName, pageCallbackParam);
        }
    }

    /**
     * 移除页面的回调
     *
     * @param pageName 注册过的页面名
     */
    public void removePageCallback(String pageName) {
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 6) != null) {
            ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 6).accessFunc(6, new Object[]{pageName}, this);
            return;
        }
        // Removing a name that was never added has no effect.
        if (!TextUtils.isEmpty(pageName)) {
            if (mRegisterPageWithCallback.containsKey(pageName)) {
                mRegisterPageWithCallback.remove(pageName);
            }
        }
    }

    /**
     * 要回调时执行的操作
     *
     * @param activityProxy 回到的页面
     * @param pageName      表示要回调的页面
     * @param paramters     回调参数
     */
    @Override
    public void popPageWithCallback(ActivityStack.ActivityProxy activityProxy, String pageName, JSONObject paramters) {
        if (ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 7) != null) {
            ASMUtils.getInterface("379fc7d3546503c643d57f72047f9e80", 7).accessFunc(7, new Object[]{activityProxy, pageName, paramters}, this);
            return;
        }
        if (activityProxy == null || TextUtils.isEmpty(pageName)) {
            return;
        }
        // Only proxies that are Activities are handled, because the Activity serves as the Context
        // for the H5 lookup and the Bus call. Other proxies are ignored.
        if (activityProxy instanceof Activity) {
            Activity activity = (Activity) activityProxy;
            PageCallbackParam pageCallbackParam = mRegisterPageWithCallback.get(pageName);
            if (pageCallbackParam == null) {
                return;
            }
            // Branches are tried in the order hybrid, CRN, native. Each holder built by the add
            // methods sets just one field, so at most one branch runs.
            if (pageCallbackParam.mHybridCallback != null) {//H5页面回调
                H5Fragment h5Fragment = null;
                // The parameters go to the H5Fragment found for this activity. If there is no
                // fragment or no web view, the callback is dropped.
                h5Fragment = H5Fragment.getH5Fragment((Context) activity);
                if (h5Fragment != null && h5Fragment.mWebView != null) {
                    h5Fragment.mWebView.callBackToH5(pageCallbackParam.mHybridCallback, paramters);
                }
            } else if (pageCallbackParam.mCRNFunction != null) {//CRN页面回调
                // The stored crnFunction name itself is not sent. The map holds the popped
                // parameters plus a pageName entry, so {"id":3} for page "A" becomes {id:3,
                // pageName:"A"}, and putString replaces any pageName already in the parameters. An
                // empty map is used when the parameters are null or the conversion yields null.
                WritableNativeMap writableMap = null;
                if (paramters != null) {
                    writableMap = ReactNativeJson.convertJsonToMap(paramters);
                }
                if (writableMap == null) {
                    writableMap = new WritableNativeMap();
                }
                if (!TextUtils.isEmpty(pageName)) {
                    writableMap.putString("pageName", pageName);
                }
                Bus.callData((Context) activity, "reactnative/crnPageEvent", activity, writableMap);
            } else if (pageCallbackParam.mPopPageCallback != null) {
                pageCallbackParam.mPopPageCallback.popPageWithParamters(paramters);
            }
        }
    }

    /**
     * Holder for one registered page. Each add method sets exactly one field, and
     * addNativePage(String) stores no holder at all.
     */
    private static class PageCallbackParam {
        public String mHybridCallback;
        public OnPopPageCallback mPopPageCallback;
        public String mCRNFunction;
    }
}
