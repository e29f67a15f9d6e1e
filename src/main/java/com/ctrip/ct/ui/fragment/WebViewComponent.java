/*
 * Hosts one CorpWebView inside a fragment and puts a configurable navigation bar above it.
 * onCreate builds the web view once, and onCreateView inflates a container, applies the
 * NavigationBarModel passed in the arguments under KEY_BAR_DTO, and attaches the web view below
 * the bar. Loading calls are posted to the UI thread through CorpTaskDispatcher, and
 * initWebView(String, JsonObject) chooses between a GET and a form-encoded POST. Lifecycle
 * callbacks pass pause and resume to the web view and tell page JavaScript about start and stop.
 * Bar buttons lead to Leoma init_frame requests or activity back handling, and the preload fields
 * decide whether a hidden frame reloads when it is shown again.
 */
package com.ctrip.ct.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.listener.OnLoadWVErrorListener;
import com.ctrip.ct.corpfoundation.listener.OnLoadingDisplayListener;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.WebViewOperationDelegate;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.ctrip.ct.model.event.DisplayErrorPageEvent;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.model.protocol.NaviBarUpdateBackListener;
import com.ctrip.ct.model.protocol.NavigationOperationListener;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.ui.widget.CorpWebView;
import com.ctrip.ct.ui.widget.NavigationBar;
import com.ctrip.ct.util.DeviceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 展示webView的fragment
 */
public class WebViewComponent extends BaseFragment implements OnLoadWVErrorListener,
        OnLoadingDisplayListener, NaviBarUpdateBackListener, NavigationOperationListener {

    // webView页面参数
    public static final String KEY_BAR_DTO = "KEY_BAR_DTO";
    private static final int MESSAGE_TIMEOUT = 1001;
    private static final int MESSAGE_LOAD_ENOUGH_TIME = 1002;
    private static final int LOAD_TIME = 500;

    /**
     * Position of this frame, set through updateIndex; any value above zero makes the loading view
     * show a back button.
     */
    private int mIndex;
    /**
     * Created once in onCreate through initWebView(); most methods use it without a null check, so
     * they expect onCreate to have run.
     */
    private CorpWebView mCorpWebView;
    // webView的父容器
    protected ViewGroup rootView;

    /**
     * Last address given to initWebView(String, JsonObject); it is used in page logging, in the
     * external browser chooser and as the shared link.
     */
    private String url;
    /**
     * Set to the empty string on each initWebView(String, JsonObject) call.
     */
    public String AntiInterceptUrl; // 反劫持h5的地址
    private NavigationBar mNavigationBar;
    /**
     * Read from the arguments in onCreateView; it stays null when the arguments lack KEY_BAR_DTO,
     * and initNaviBar is then skipped.
     */
    private NavigationBarModel navigationBarModel;
    // 环境配置的信息
    private String environmentConfig;
    // 环境配置的详细信息
    private String environmentDetail;
    /**
     * Returns the title stored in the web view, which setFrameTitle writes.
     */
    public String getFrameTitle() {
        return mCorpWebView.getFrameTitle();
    }

    /**
     * When non-empty, it replaces url in the page name logged on resume.
     */
    private String siteUrl;

    // 是否已经是预加载的了？用来判断是否是预加载的Frame
    private boolean isPreload;
    // 标识H5页面是否加载成功 ，为预加载 而服务
    private boolean loadSuccess = false;
    // 标识H5页面加载成功的时间戳，为预加载而服务。如果页面从底下切换到前台，时间大于一定值则重新加载，目前为5分钟
    private long loadSuccessTimestamp;

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the web view here stops its page work while the fragment is not in the
        // foreground.
        mCorpWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The log entry is built off the UI thread. The page name is "webView.page:" plus siteUrl,
        // or plus url when siteUrl is empty; for example, siteUrl "" and url "x" give
        // "webView.page:x".
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("webView_url", url);
                params.put("webFrame_site", siteUrl);
                params.put("webView_index", index());
                CtripActionLogUtil.logPage("webView.page:" + (TextUtils.isEmpty(siteUrl) ? url : siteUrl), params);
            }
        });
        // Resumes the web view that onPause paused.
        mCorpWebView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCorpWebView != null) {
            String status = "";
            try {
                if (CorpBusinessNavigator.getInstance(getActivity().getLocalClassName()) != null)
                    status = CorpBusinessNavigator.getInstance(getActivity().getLocalClassName()).currentWV().environmentDetail;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mCorpWebView.executeJS("window.onWindowStatusChanged(100," + status + ")", null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCorpWebView != null) {
            String status = "";
            try {
                if (CorpBusinessNavigator.getInstance(getActivity().getLocalClassName()) != null)
                    status = CorpBusinessNavigator.getInstance(getActivity().getLocalClassName()).currentWV().environmentDetail;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mCorpWebView.executeJS("window.onWindowStatusChanged(101," + status + ")", null);
        }
    }

    /**
     * Returns false in every case, so events routed here while dispatched is set are reported as
     * not handled.
     */
    private boolean onMTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Clears dispatched and returns false, so later events go to the web view again and the down
     * event stays not handled.
     */
    private boolean onUserInteraction() {
        dispatched = false;
        return dispatched;
    }

    @Override
    public boolean dispatchMTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (dispatched) {
            handled = onMTouchEvent(event);
        } else if (mCorpWebView != null) {
            handled = mCorpWebView.dispatchMTouchEvent(event);
            if(!handled && event.getAction() ==MotionEvent.ACTION_DOWN) {
                handled = onUserInteraction();
            }
        }else {
            handled = super.dispatchMTouchEvent(event);
        }
        return handled;
    }

    /**
     * 展示webView在加载时候的Loading态
     */
    @Override
    public void displayLoading(long delayedMillisc) {
        // Runs on the UI thread after delayedMillisc; the parent check makes repeated calls do
        // nothing while the loading view is already shown.
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            public void run() {
                // Loading视图已添加时不再重复添加
                if(loadingView.getParent()!=null){
                    return;
                }
                // The back button appears for any frame after the first, or when the current
                // activity is a WebViewActivity.
                loadingView.showBackButton(mIndex > 0
                        || CorpActivityNavigator.getInstance().currentActivity() instanceof WebViewActivity);
                loadingView.setClickable(true);
                rootView.addView(loadingView);
                loadingView.showLoading();
                // Keeps the loading view above the web view and the navigation bar, which were
                // added earlier.
                loadingView.bringToFront();
            }
        }, delayedMillisc);
    }

    /**
     * 隐藏webView在加载时候的Loading态
     */
    @Override
    public void hideLoading(long delayedMillisc) {
        // Removal is delayed on the UI thread; the parent check lets this run safely when loading
        // was never shown, as with onLoadWVError calling hideLoading(0).
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hideLoading();
                if(loadingView.getParent() != null) {
                    rootView.removeView(loadingView);
                }
            }
        }, delayedMillisc);
    }

    @Override
    public String getFragmentName() {
        return WebViewComponent.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps an existing web view, and the page loaded in it, if onCreate runs again
        // on the same instance.
        if (mCorpWebView == null) {
            initWebView();
        }
    }

    /**
     * 初始化加载webView
     */
    public void initWebView(){
        // 生成webView并初始化基本配置
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is built from mContext, so onCreateView can attach it to any later container.
        mCorpWebView = new CorpWebView(mContext);
        mCorpWebView.setLayoutParams(layoutParams);
        // Registering this fragment makes the web view call onLoadWVError, displayLoading and
        // hideLoading here.
        mCorpWebView.setLoadErrorListener(this);
        mCorpWebView.setLoadingDisplayListener(this);
    }

    private void showErrorPage() {
        // Posts DisplayErrorPageEvent to the default EventBus for whichever subscriber shows the
        // error page.
        EventBus.getDefault().post(new DisplayErrorPageEvent());
    }

    /**
     * 从保存的状态恢复时重新加载网页
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The page reloads only when the view comes back from saved state, not on first creation.
        if (savedInstanceState != null) {
            reloadWebView();
        }
    }

    /**
     * 定制化导航栏效果
     */
    private void initNaviBar() {
        // Registers this fragment with both the bar and the web view before styling, so the
        // listeners are set for every style.
        mNavigationBar.setVisibility(View.VISIBLE);
        mNavigationBar.setListener(this);
        mCorpWebView.setListener(this);

        // 根据样式信息修改样式：0为隐藏，3为透明背景
        switch (navigationBarModel.getStyle()) {
            case 0:
                mNavigationBar.setVisibility(View.GONE);
                break;
            case 3:
                mNavigationBar.setTransparentBg();
                break;
            default:
                break;
        }
        // Items are set up even for style 0, so the bar is ready if setIsDisplay(true) shows it
        // later.
        mNavigationBar.initItems(navigationBarModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            CorpLog.e("WebViewComponent", "onCreateView: init loadingView index is " + mIndex);
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_container, container, false);

            // 点击Loading界面时返回
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the loading view goes back in the web view's history.
                    onBackPressed();
                }
            });

            mNavigationBar = (NavigationBar) rootView.findViewById(R.id.topBar);
            //容器参数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //顶部导航栏
            if (getArguments() != null)
                navigationBarModel = (NavigationBarModel) getArguments().getSerializable(KEY_BAR_DTO);
            if (navigationBarModel != null) {
                initNaviBar();
                // 样式2时webView下移，给导航栏留出位置
                if (navigationBarModel.getStyle() == 2) {
                    // Style 2 pushes the web view down by 42 dp, the same offset setIsDisplay
                    // applies.
                    int moveDistance = ConvertUtils.dipToPx(42);
                    layoutParams.setMargins(0, moveDistance, 0, 0);
                }
            }

            View view = mCorpWebView.getWebView();
            // The web view lives in the fragment and outlives each view hierarchy, so it must
            // leave its old container first; Android's addView throws IllegalStateException for a
            // child that already has a parent.
            if(view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            view.setLayoutParams(layoutParams);
            rootView.addView(view);

            // A clickable bar consumes taps instead of letting them reach the web view, and
            // bringToFront puts it above the web view that was just added.
            mNavigationBar.setClickable(true);
            mNavigationBar.bringToFront();

            return rootView;
        } catch (Exception e) {
            // Any setup exception is printed and null is returned, so the fragment shows no view.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the web view record kept by Leoma when this fragment is destroyed.
        Leoma.getInstance().resetRecordWebView();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Detaches the web view from its current parent before destroying it, so no container
        // keeps a destroyed view.
        if (mCorpWebView.getWebView() != null) {
            ViewGroup parent = (ViewGroup) mCorpWebView.getWebView().getParent();
            if (parent != null) {
                parent.removeView(mCorpWebView.getWebView());
            }
        }
        mCorpWebView.onDestroy();
    }

    public View getWebView() {
        return mCorpWebView.getWebView();
    }

    public void loadUrl(final String url) {
        // Android WebView calls must run on the UI thread, so this method and the other loaders
        // can be called from any thread.
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCorpWebView.loadUrl(url);
            }
        });
    }

    public void reloadWebView() {
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCorpWebView.reload();
            }
        });
    }

    public void postUrl(final String url, final byte[] postData) {
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCorpWebView.postUrl(url, postData);
            }
        });
    }

    public String getUrl() {
        // Unlike the loaders, this runs on the calling thread and returns the web view's current
        // address.
        return mCorpWebView.getUrl();
    }

    public void stopLoading() {
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCorpWebView.stopLoading();
            }
        });
    }

    public void initWebView(String url, final JsonObject postData)  {
        // Also stores the address in CorpConfig.loadingUrl. A null postData or one with no entries
        // means a plain GET.
        this.url = url;
        this.AntiInterceptUrl = "";
        CorpConfig.loadingUrl = url;
        // 正常的get请求 or post请求
        if (postData == null || postData.entrySet().size() < 1) {
            loadUrl(url);
            return;
        } else {
            try {
                // Example: {"a":"x y","b":2} becomes a=x+y&b=2. The ampersand goes only between
                // entries, never after the last one.
                StringBuilder postDataString = new StringBuilder();
                for (Iterator<Map.Entry<String, JsonElement>> iterator = postData.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, JsonElement> entry = iterator.next();
                    if (iterator.hasNext()) {
                        postDataString.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + encodeFormValue(entry.getValue()) + "&");
                    } else {
                        postDataString.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + encodeFormValue(entry.getValue()));
                    }

                }
                // String values are taken without their JSON quotes, and keys and values are
                // URL-encoded as UTF-8, so no literal quote remains. Any exception falls back to
                // a plain GET of the same url.
                postUrl(url, postDataString.toString().replaceAll("\"", "").getBytes());
            } catch (Exception e) {
                loadUrl(url);
                return;
            }
        }

    }

    /**
     * Primitives use getAsString, so the string "x" becomes x without quotes; objects and arrays
     * use their JSON text, so [1,2] becomes %5B1%2C2%5D.
     */
    private static String encodeFormValue(JsonElement value) throws UnsupportedEncodingException {
        String raw = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        return URLEncoder.encode(raw, "UTF-8");
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteUrl() {
        return this.siteUrl;
    }

    @Override
    public void shouldUpdateBackText(boolean backVisibility) {
        // Changes the text only while the bar is visible: true shows the localized return label,
        // and false puts back the model's preTitle.
        if (mNavigationBar.getVisibility() == View.VISIBLE) {
            if (backVisibility) {
                mNavigationBar.setPreTitle(getResources().getString(R.string.dialog_return));
            } else {
                mNavigationBar.setPreTitle(navigationBarModel.getPreTitle());
            }
        }
    }

    public boolean canGoBack() {
        return mCorpWebView.canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the web view's answer; true means it handled the back press.
        return mCorpWebView.onBackPressed();
    }

    public void updateIndex(int index) {
        this.mIndex = index;
    }

    public int index() {
        return mIndex;
    }

    public void clearCache(final boolean includeDiskFiles) {
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCorpWebView.clearCache(includeDiskFiles);
            }
        });
    }

    @Override
    public void onClickHomeButton() {
        // Asks Leoma to go backward to frame index 0.
        Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(0), null);
    }

    @Override
    public void onClickCloseButton() {
        // Index -1 leaves the index unset, so the request asks only to go backward.
        Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(-1), null);
    }

    /**
     * Builds an AppNavigator.init_frame request with interaction 1 and an InitFrame that always
     * has backward set; an index of -1 means no index is set.
     */
    private LeomaInteractionBean generateInitFrameReq(int index) {
        // 请求参数
        InitFrame initFrame = new InitFrame();
        initFrame.setBackward(true);
        if (index != -1) {
            initFrame.setIndex(index);
        }
        // 请求数据
        LeomaInteractionBean leomaInteractionBean = new LeomaInteractionBean();
        leomaInteractionBean.setHandler("AppNavigator.init_frame");
        leomaInteractionBean.setInterAction(1);
        leomaInteractionBean.setData(initFrame);
        return leomaInteractionBean;
    }

    @Override
    public void onClickBackButton() {
        // 需要返回地图时，交给Activity处理返回键
        if ((getActivity() instanceof WebViewActivity) && ((WebViewActivity) getActivity()).shouldBackToMap()) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else if ((getActivity() instanceof BusinessActivity) && ((BusinessActivity) getActivity()).shouldBackToMap()) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }  else {
            if (!mCorpWebView.onBackPressed()) {
                Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(-1), null);
            }
        }
    }

    public void executeJS(String javascript, final ValueCallback callback) {
        mCorpWebView.executeJS(javascript, callback);
    }

    @Override
    public void onClickRefreshButton() {
        reloadWebView();
    }

    @Override
    public void onClickOpenUrlButton() {
        // Opens url in a browser picked through a chooser; FLAG_ACTIVITY_NEW_TASK is set on the
        // chooser intent.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent = Intent.createChooser(intent, "请选择浏览器");
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClickShareButton() {
        // The shared content is the bar model's title, the app name and url; 4335 is passed to
        // doCustomShare unchanged.
        final ShareManager shareManager = new ShareManager(CorpEngine.currentActivity());

        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                shareManager.doCustomShare(new ShareManager.CTShareDataSourceListener() {
                    @Override
                    public ShareModel getShareModel(ShareType shareType) {
                        return new ShareModel(
                                navigationBarModel.getTitle(),
                                MyContextWrapper.getContextWrapper().getString(R.string.app_name),
                                url,
                                "");
                    }
                }, new ShareManager.CTShareResultListener() {
                    @Override
                    public void onShareResultBlock(ShareResult result, ShareType shareType, String errMsg) {
                        CorpTaskDispatcher.runBackGround(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }, 4335);
            }
        });
    }

    public String getEnvironmentConfig() {
        return environmentConfig;
    }

    public void setEnvironmentConfig(String environmentConfig) {
        this.environmentConfig = environmentConfig;
    }

    public String getEnvironmentDetail() {
        return environmentDetail;
    }

    public void setEnvironmentDetail(String environmentDetail) {
        this.environmentDetail = environmentDetail;
    }

    public void setFrameTitle(final String frameTitle) {
        // The title goes to the web view at once and to the bar on the UI thread; nothing happens
        // without a web view, and exceptions are printed and swallowed.
        try {
            if (mCorpWebView != null) {
                mCorpWebView.setFrameTitle(frameTitle);
                if (mNavigationBar != null) {
                    CorpTaskDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mNavigationBar.setTitle(frameTitle);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebViewOperationDelegate webView() {
        return mCorpWebView;
    }

    public String getJsBackMethod() {
        return mCorpWebView.getJsBackMethod();
    }

    public void setJsBackMethod(String jsBackMethod) {
        mCorpWebView.setJsBackMethod(jsBackMethod);
    }

    @Override
    public void onLoadWVError() {
        // Only hides the loading view, at once; this callback shows no error page.
        hideLoading(0);
    }

    /**
     * 设置是否展示导航栏
     */
    public void setIsDisplay(boolean isDisplay) {

        //容器参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // New layout params always replace the web view's, so hiding gives a zero top margin and
        // showing adds 42 dp back only for style 2.
        if (isDisplay) {
            mNavigationBar.setVisibility(View.VISIBLE);
            if (navigationBarModel.getStyle() == 2) {
                int moveDistance = ConvertUtils.dipToPx(42);
                layoutParams.setMargins(0, moveDistance, 0, 0);
            }
        } else {
            mNavigationBar.setVisibility(View.GONE);
        }
        mCorpWebView.getWebView().setLayoutParams(layoutParams);
    }

    public void setPreload(boolean isPreload) {
        this.isPreload = isPreload;
    }

    /**
     * 是否应该重新加载一遍网页。作用于需要预加载的Frame；
     * 未加载成功或加载成功已超过5分钟时重新加载网页。
     */
    public boolean shouldReload() {
        // Integer minutes decide the answer: a load 299999 ms ago gives 4 and no reload, while
        // 300000 ms gives 5 and a reload. Frames that are not preloaded never report a reload.
        boolean shouldReload = false;
        if (isPreload) {
            shouldReload = !loadSuccess || !((System.currentTimeMillis() - loadSuccessTimestamp) / 60000L < 5L);
        }

        return shouldReload;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
        // The timestamp is zero whenever the load did not succeed.
        this.loadSuccessTimestamp = loadSuccess ? System.currentTimeMillis() : 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the frame becomes visible, a network type is reported and the frame is
        // preloaded, using the same five-minute rule as shouldReload.
        if (!hidden && !TextUtils.isEmpty(DeviceUtils.getNetWorkType()) && isPreload) {
            // 如果页面恢复至前台、有网，则判断是否要重新加载一遍。逻辑为：未加载成功，或上次load成功的时间与当前时间相差不小于五分钟，则重新加载
            if (loadSuccess) {
                if ((System.currentTimeMillis() - loadSuccessTimestamp) / 60000L >= 5L) {
                    reloadWebView();
                }
            } else {
                reloadWebView();
            }
        }
    }

    public void webViewGoBack() {
        // Calls the web view's goBack directly, unlike onBackPressed, which reports whether it
        // handled the press.
        mCorpWebView.goBack();
    }

}
