package ctrip.android.view.h5.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.apm.uiwatch.WebviewWatchExecutor;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.OnFullScreenSetListener;
import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import com.ctrip.ct.corpvoip.IconFontView;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.debug.H5Setting;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5CalendarEventListener;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.interfaces.H5HyBusinessEventListener;
import ctrip.android.view.h5.interfaces.H5HyGeoLocationEventListener;
import ctrip.android.view.h5.interfaces.H5HyToolEventListener;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5PageManager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.CheckDoubleClick;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5MemMonitorState;
import ctrip.android.view.h5.util.H5MemoryMonitor;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5.view.history.HistoryPullLayout;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混合业务专用Fragment
 *
 */
public class H5Fragment extends Fragment implements LoadingViewInterface, CtripHandleDialogFragmentEventBase {

    /**
     * Fully qualified class name, used as the log tag and as the owner key when registerEvent and
     * unregisterEvent talk to CtripEventCenter.
     */
    public static final String TAG = H5Fragment.class.getName();

    /**
     * Callback installed through setH5WebViewEventListener. showLoadFailViewWithCode calls it with
     * each error code after the error layer has been drawn, so a host can react to failed loads.
     */
    public interface H5WebViewEventListener{
        public void showLoadFailViewWithCode(int errno);
    }

    /**
     * Payload posted on CtripEventBus. onFocusEvent moves focus to the WebView only when focused
     * is true, and it receives events only while the fragment is registered, between onStart and
     * onStop.
     */
    public static class FocusEvent{
        boolean focused;
        public FocusEvent(boolean focused) {
            this.focused = focused;
        }
    }

    /**
     * Receives the page's document.title together with loadURL after each finished load. It is
     * held in a static field, so one listener serves every H5Fragment.
     */
    public interface H5ContainerTitleInterface{
        public void finishedReadPageTitle(String url, String title);
    }

    /**
     * Login-result callback type; this class only holds an instance in memberLoginInterface.
     */
    public interface H5MemberLoginInterface{
        public void finishedMemberLogin(boolean isSuccess);
    }

    /**
     * Scan-result callback type; this class only holds an instance in scanResultInterface.
     */
    public interface QRScanResultInterface{
        public void QRScanActivityScanWithResult(String result);
    }

    /**
     * Optional extra receiver for runtime permission results. onRequestPermissionsResult calls it
     * after PermissionsDispatcher has processed the same result through permissionListener.
     */
    public interface PermissionResultListener{
        void onRequestPermissionsResult(int requestCode, String[] permissions,
                                        int[] grantResults);
    }

    /**
     * Finds the page fragment for a context. An H5Container hands back its own h5Fragment field,
     * while any other FragmentActivity has its fragments scanned. The result is null for any other
     * context, for a null manager, for an empty or null fragment list, and when no H5Fragment is
     * attached.
     */
    public static H5Fragment getH5Fragment(Context context){
        // Static methods pass null as the receiver to accessFunc, because there is no instance to
        // forward.
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 1) != null)
            return (H5Fragment) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 1).accessFunc(1, new Object[]{context}, null );
        H5Fragment fragment = null;
        if(context instanceof H5Container){
            fragment = ((H5Container)context).h5Fragment;
        } else if(context instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity)context;
            if(activity.getSupportFragmentManager() == null)
                return null;
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if(fragments == null || fragments.isEmpty())
                return null;
            // The scan stops at the first match. With several H5Fragment instances in one
            // activity, the first in the manager's list is the one returned.
            for(Fragment tmp : fragments){
                if(tmp instanceof H5Fragment){
                    fragment = (H5Fragment) tmp;
                    break;
                }
            }
        }
        return fragment;
    }

    /**
     * Records that the scan screen was opened from this page. onKeyBack consumes the flag: it
     * calls qrcode/scanQRCode on the Bus and clears the flag.
     */
    public void setIsJumpToQrScanFragment(boolean isJumpToQrScanFragment){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 2) != null){
            // Booleans are forwarded as a Byte holding 1 for true and 0 for false; every
            // boolean-taking method in this class does the same.
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 2).accessFunc(2, new Object[]{new Byte(isJumpToQrScanFragment ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        this.isJumpToQrScanFragment = isJumpToQrScanFragment;
    }

    /**
     * True only when H5Util reports a top activity name containing H5Container, and a null name
     * gives false. The low-memory branch of broadcastReceiver uses it to decide whether the
     * WebView may be freed.
     */
    public static boolean isTopActivity(Activity activity){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 3) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 3).accessFunc(3, new Object[]{activity}, null);
        String topActivyName = H5Util.getTopActivity(activity);
        return topActivyName != null && topActivyName.contains("H5Container");
    }

    /**
     * Returns loadURL as it stands now. After onActivityCreated it may carry the flag added by
     * onSubClassModifyUrl, or it may have been replaced by the PDF viewer URL from loadPDFUrl.
     */
    public String getLoadURL() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 4) != null)
            return (String) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 4).accessFunc(4, new Object[0], this);
        return loadURL;
    }

    protected String PageCode = "";

    /**
     * Maps a request key to the thread id last registered under it, so cancelOtherSession can keep
     * only the newest request per key alive.
     */
    protected HashMap<String, String> serverMap = new HashMap<String, String>();

    /**
     * Set by destroyWebView and cleared once onResume has rebuilt the WebView. While it is true,
     * showWebView will not re-add the old historyPullLayout.
     */
    private boolean isWebViewDestroyed = false;
    // H5容器内是否只支持webview默认返回操作，拦截Hybrid提供的GoBack方法（指android返回键和titleview上的返回按钮，c_isWebView,c_hideNavBar=1等）
    private boolean isOnlyUseWebViewHistoryBack = false;

    /**
     * Whether onActivityCreated shows the loading layer before the first load. A SHOW_LOADING
     * value in the arguments overrides this default, and so does setShowLoading if it is called
     * before onActivityCreated.
     */
    private boolean showLoading = true;

    /**
     * Tag of an open invoice-title screen. While it is non-empty, onKeyBack closes that screen
     * through the Bus, calls emptyInvoiceTitleCallback, clears the tag and consumes the back
     * press.
     */
    private String invoiceTitleFragmentTAG = "";

    /**
     * The page view. addWebView creates it and destroyWebView sets it to null, which is why most
     * users check it for null first.
     */
    public H5WebView mWebView = null;

    /**
     * Direct parent of historyPullLayout, which in turn wraps mWebView. removeWebView and
     * destroyWebView empty it, and showWebView refills it.
     */
    protected LinearLayout mWebViewContainer;

    /**
     * Plain text from STRING_DATA_TO_LOAD. When non-empty, loadWebview shows it as text/plain with
     * a default font size of 32 instead of loading HTML or a URL.
     */
    private String stringDataToloadURL = "";

    /**
     * HTML from HTML_DATA_TO_LOAD. loadWebview renders it only when no plain text was given, and
     * it takes priority over loadURL.
     */
    private String htmlStringData = "";

    public TextView mCenterTitle;

    public IconFontView mLeftIconfont;

    /**
     * 隐藏Titleview时的返回按钮
     */
    public IconFontView mLeftBtnForLoading;

    /**
     * Recoloured by setNavBarStyle for each style; no click listener is attached to it here.
     */
    public IconFontView mBackArrowBtn;

    /**
     * setting
     */
    public TextView mSetBtn;

    /**
     * URL the WebView loads. It is read from URL_LOAD and then rewritten by onSubClassModifyUrl
     * and possibly by loadPDFUrl; metrics, the debug dialogs and the nav-bar and orientation
     * checks all read it.
     */
    protected String loadURL = "";

    /**
     * loadURL as it was before onSubClassModifyUrl added its flag. onOptionsItemSelected compares
     * the rebuilt order URL against this raw value.
     */
    private String originalLoadURL = "";

    /**
     * Title from URL_TITLE. It is shown at once when non-empty, and loadPDFUrl prefers it over the
     * file name taken from the path.
     */
    private String loadTitle = "";

    /**
     * Name under which setPageName registers this page with H5PageManager. It is sent in the
     * appear, disappear and receive-data callbacks, and it is matched against
     * TAG_UPDATE_NATIVE_PAGE broadcasts.
     */
    protected String pageName = "";

    /**
     * 是否需要隐藏titleView onCreateView返回H5 fragment以后，titleView会一直呈现出来。
     * 如果一开始不想显示，可以设为true
     *
     */
    private boolean isHideNavBar = HybridConfig.getHybridBusinessConfig().defaultHideNavBar();

    // 当前状态栏是否是透明的
    private boolean isStatusBarTransparent = false;

    /**
     * Whether the first URL, before any rewriting, passed StringUtil.isCtripURL.
     * isNeedinjectJSFile injects a script only when this is true.
     */
    private boolean originalUrlisCtripUrl = false;

    /**
     * Starts true, becomes false in onPause and true again in onResume. onResume therefore calls
     * loadWebview only on the first resume, and the low-memory broadcast frees the WebView only
     * while the page is paused.
     */
    protected boolean isVisible = true;

    /**
     * Cleared in onPageStarted and set in onPageFinished. A link taken by jumpByUrl finishes the
     * activity only while no page has finished loading.
     */
    protected boolean isPageFinish = false;

    /**
     * Last WebView error code, with zero meaning none. It is reset on page start and finish, read
     * by onPageFinishedForSubClass to show the error view, and added to the back metric in
     * onKeyBack.
     */
    private int netErrorCode = 0;

    //呼出二维码扫描Fragment集成到H5Fragment内部的标识
    private boolean isJumpToQrScanFragment = false;

    /**
     * One-shot tip text. showLoadingView() shows it once and then clears it, so later loading
     * views fall back to the default tip.
     */
    public String loadingTipMessage = "";

    /**
     * Listeners handed out by mWebView in initWebView. The setters below can replace them, but
     * every initWebView call overwrites them again with the WebView's own.
     */
    private H5NavEventListener mNavEventListener;
    private H5UtilEventListener mUtilEventListener;
    private H5BusinessEventListener mBusinessEventListener;
    private H5HyToolEventListener mHyToolEventListener;
    private H5HyBusinessEventListener mHyBusinessEventListener;
    private H5HyAppEventListener mHyAppEventListener;
    private CtripHandleDialogFragmentEventBase mDialogFragmentEventHandler;

    /**
     * Style chosen by setNavBarStyle. The transparent-status-bar style leaves it unchanged, and
     * getH5TitleBarEnum fills it with blue when it is still null.
     */
    private H5TitleBarEnum mH5TitleBarEnum;

    private View mH5TitleLine;

    private View mH5TitleShadow;

    public ViewGroup mLayoutShadowBg;

    private View mLeftRoundelForTransparent;

    private View mRight1RoundelForTransparent;

    private View mRight2RoundelForTransparent;

    /**
     * Set when a transparent-style URL also contains showroundelfortransparent=true. Only then
     * does setNavBarStyle make the left roundel visible.
     */
    private boolean showRoundelForTransparent = false;

    /**
     * Normal content and fullscreen video host, both passed to VideoEnabledWebChromeClient in
     * initWebView.
     */
    private ViewGroup mainLayout;
    private ViewGroup videoLayout;
    /**
     * Created in initWebView. onKeyBack asks it first, and when onBackPressed returns true no
     * other back handling runs.
     */
    VideoEnabledWebChromeClient webChromeClient;

    /**
     * At most one JavaScript alert is kept open. A newer alert dismisses this dialog and cancels
     * the pending jsAlertResult, and onStop does the same.
     */
    private AlertDialog jsAlertDialog;

    private JsResult jsAlertResult;

    /**
     * The no-argument constructor lets the fragment manager recreate the fragment; the arguments
     * are then restored without the bundle constructor.
     */
    public H5Fragment(){
    }

    @SuppressLint("ValidFragment")
    public H5Fragment(Bundle bundle){
        if (bundle != null) {
            this.setArguments(bundle);
        }
    }

    /**
     * Records the open time for the back metric and keeps the host activity in currentActivity for
     * later callbacks. It also stores this fragment in mFragment for permission requests, starts
     * memory monitoring if needed, and lets the business config set cookies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 5) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 5).accessFunc(5, new Object[]{savedInstanceState}, this );
            return;
        }


        super.onCreate(savedInstanceState);

        openH5WebviewTimestamp = System.currentTimeMillis();
        currentActivity = getActivity();
        mFragment = this;

        // Monitoring is started only from the NEED or STOPED states, so later pages do not restart
        // it. onDestroy stops it once H5PageManager holds no pages.
        if(H5MemMonitorState.getState() == H5MemMonitorState.NEED || H5MemMonitorState.getState() == H5MemMonitorState.STOPED){
            LogUtil.d("ZZ", " startMemoryProcess ");
            H5MemoryMonitor.startMemoryProcess();
        }

        //set cookies
        HybridConfig.getHybridBusinessConfig().checkToSetCookie();
    }

    private LayoutInflater minflater;

    /**
     * Builds the whole view tree through initLayoutView and returns the root that method stored in
     * contentV. Nothing is loaded here; loading starts in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 6) != null)
            return (View) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 6).accessFunc(6, new Object[]{inflater, container, savedInstanceState}, this );


        this.minflater = inflater;
        initLayoutView(inflater);
        return contentV;
    }

    /**
     * Looks up the title-bar views in contentV and attaches clickListener to every back control.
     * The two right text buttons start invisible and the status-bar spacer starts gone. It must
     * run after contentV is inflated, and apart from the right buttons it does not null-check the
     * views it finds.
     */
    private void initTitleViews(LayoutInflater inflater){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 7) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 7).accessFunc(7, new Object[]{inflater}, this );
            return;
        }

        //init title layout view
        mLeftBtn = (ImageView) contentV.findViewById(R.id.common_titleview_btn_left);
        mLeftBtn.setOnClickListener(clickListener);

        mLeftIconfont = (IconFontView) contentV.findViewById(R.id.common_titleview_btn_left_iconfont);
        mLeftIconfont.setOnClickListener(clickListener);

        mBackArrowBtn = (IconFontView) contentV.findViewById(R.id.left_btn_back_arrow);

        mCenterTitle = (TextView) contentV.findViewById(R.id.common_titleview_text);

        mH5TitleLine = contentV.findViewById(R.id.view_comm_h5_title_bottom_line);
        mH5TitleShadow = contentV.findViewById(R.id.view_comm_h5_title_bottom_shadow);

        mRightTextBtn2 = (TextView) contentV.findViewById(R.id.common_right_navbar_textview2);
        if(mRightTextBtn2 != null){
            mRightTextBtn2.setVisibility(View.INVISIBLE);
        }
        mRightTextBtn1 = (TextView) contentV.findViewById(R.id.common_right_navbar_textview1);
        if(mRightTextBtn1 != null){
            mRightTextBtn1.setVisibility(View.INVISIBLE);
        }

        // Spacer above the transparent bar. setNavBarStyle sizes it to the status-bar height and
        // shows it only for the transparent style.
        this.transparentTitleFakeView = contentV.findViewById(R.id.h5container_transparent_titleview_paddingview);
        this.transparentTitleFakeView.setVisibility(View.GONE);

        // The transparent overlay bar has its own left button and icon, found inside
        // mTransparentTitleView under the same ids as in the normal bar.
        mTransparentTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_transparent_titleview);
        mTransparentLeftBtn = (ImageView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_left);
        mTransparentLeftBtn.setOnClickListener(clickListener);
        mTransparentLeftIconfont = (IconFontView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_left_iconfont);
        mTransparentLeftIconfont.setOnClickListener(clickListener);

        mLeftRoundelForTransparent = mTransparentTitleView.findViewById(R.id.left_roundel_for_transparent);
        mRight1RoundelForTransparent = mTransparentTitleView.findViewById(R.id.right1_roundel_for_transparent);
        mRight2RoundelForTransparent = mTransparentTitleView.findViewById(R.id.right2_roundel_for_transparent);

        mLayoutShadowBg = (ViewGroup) contentV.findViewById(R.id.layout_shadow_bg);


        this.mLeftBtnForLoading = (IconFontView) contentV.findViewById(R.id.left_btn_back_arrow_2);
        mLeftBtnForLoading.setOnClickListener(clickListener);
    }

    /**
     * Inflates the layout, then wires title views, creates the WebView, hides the two right icon
     * buttons, finds the loading layer and title bar, adds the debug tools and sets the long-press
     * handler. addWebView must run before the long-click listener is set, because that step
     * dereferences mWebView.
     */
    private void initLayoutView(LayoutInflater inflater) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 8) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 8).accessFunc(8, new Object[]{inflater}, this );
            return;
        }

        // Inflated with a null parent: onCreateView returns this root to the fragment manager,
        // which attaches it to the container itself.
        contentV = inflater.inflate(R.layout.common_acitvity_h5container_layout, null);
        mWebViewContainer = (LinearLayout) contentV.findViewById(R.id.h5_webview_container);

        videoLayout = (ViewGroup) contentV.findViewById(R.id.h5_video_layout);
        mainLayout = (ViewGroup) contentV.findViewById(R.id.h5_main_content);

        initTitleViews(inflater);

        addWebView();

        // The right icon buttons start invisible; this code does not make them visible again.
        View btn = contentV.findViewById(R.id.common_titleview_btn_right1);
        if(btn != null ){
            btn.setVisibility(View.INVISIBLE);
        }
        btn = contentV.findViewById(R.id.common_titleview_btn_right2);
        if(btn != null){
            btn.setVisibility(View.INVISIBLE);
        }

        //加载进度显示view
        mLoadingLayout = (CtripLoadingLayout) contentV.findViewById(R.id.promotion_loading_content);

        // The error view's retry button runs refreshOnClickListener, which reloads the current
        // page.
        mLoadingLayout.setRefreashClickListener(refreshOnClickListener);

        mTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_titleview);

        addDebugTool();

        // A long press on an image offers to save it. The listener returns false in every case, so
        // the WebView's own long-press handling still runs afterwards.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(ASMUtils.getInterface("835bf33cca8f83b21fc73a60f5b352e5", 1) != null)
                    return (Boolean) ASMUtils.getInterface("835bf33cca8f83b21fc73a60f5b352e5", 1).accessFunc(1, new Object[]{v}, this );
                try {
                    WebView webView = (WebView) v;
                    WebView.HitTestResult hitResult = webView.getHitTestResult();
                    if(hitResult == null)   return false;
                    // Only IMAGE_TYPE qualifies, so an image inside a link, which reports a
                    // different hit type, is not offered for saving.
                    if(hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE){         //如果该元素为图片类型
                        final String url = hitResult.getExtra();                 //获取元素的url
                        LogUtil.d("h5-long-click", "====" + url);
                        showSaveImageDialog(url);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }
        });

    }

    private void showSaveImageDialog(final String url){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 9) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 9).accessFunc(9, new Object[]{url}, this );
            return;
        }

        CommonDialog dialog = new CommonDialog();
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ASMUtils.getInterface("13ec2ca52eba70cb2ca132647d874d59", 1) != null){
                    ASMUtils.getInterface("13ec2ca52eba70cb2ca132647d874d59", 1).accessFunc(1, new Object[]{v}, this );
                    return;
                }

                try {
                    String name = "";
                    if (!TextUtils.isEmpty(url) && url.contains("/")) {
                        try {
                            name = url.substring(url.lastIndexOf('/') + 1);
                        } catch (Exception e) {
                            name = String.valueOf(url.hashCode());
                        }
                    } else {
                        name = String.valueOf(url.hashCode());
                    }
                    // Any exception while building or queueing the request shows the same
                    // not-supported toast as a missing DownloadManager.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDestinationInExternalPublicDir("/download/", name);
                    final DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    if (downloadManager != null) {
                        downloadManager.enqueue(request);
                    } else {
                        Toast.makeText(getActivity(), "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show(getChildFragmentManager(), "show");
    }

    /**
     * Reads the launch options from the arguments, rejects javascript: URLs, applies title-bar
     * visibility and style, shows the loading layer and lets loadPDFUrl swap a PDF link for the
     * viewer page. No page is loaded here; onResume calls loadWebview afterwards, so everything
     * set up here is in place before the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 10) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 10).accessFunc(10, new Object[]{savedInstanceState}, this );
            return;
        }

        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            loadURL = bundle.getString(URL_LOAD);
            // Computed from the URL as passed in, before onSubClassModifyUrl rewrites it.
            originalUrlisCtripUrl = StringUtil.isCtripURL(loadURL);
            //缓存当前可见的Hybrid的Url
            H5Global.setGlobalVisiableHybridViewURL(loadURL);

            // A URL starting with javascript, in any case, is logged as o_h5_xss_hack, and the
            // activity finishes before any other option is read or any view state is applied.
            if (loadURL != null && loadURL.toLowerCase().startsWith("javascript")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("loadURL", loadURL);
                LogUtil.logMetrics("o_h5_xss_hack", 1, params);
                getActivity().finish();
                return;
            }

            stringDataToloadURL = bundle.getString(STRING_DATA_TO_LOAD);

            htmlStringData = bundle.getString(HTML_DATA_TO_LOAD);

            isOnlyUseWebViewHistoryBack = bundle.getBoolean(ONLY_USE_WEBVIEW_HISTORY_BACK, false);

            // A missing key keeps the current value, which is true unless setShowLoading changed
            // it.
            showLoading = bundle.getBoolean(SHOW_LOADING, showLoading);

            loadingTipMessage = bundle.getString(LOADING_TIPS);

            LogUtil.d("load url =" + loadURL);
            // Saves the raw URL in originalLoadURL and rewrites loadURL. The nav-bar check, the
            // metrics and every later step already see the rewritten value.
            onSubClassModifyUrl();
            String pageName = bundle.getString(PAGE_NAME);
            setPageName(TextUtils.isEmpty(pageName) ? "" : pageName);
            loadTitle = bundle.getString(URL_TITLE);
            // The bar is hidden when the argument flag, the current default or ishidenavbar=yes in
            // the URL asks for it. isNeedHideNaviBar starts from the current field, so the result
            // is the OR of all three and can never turn hiding off.
            isHideNavBar = bundle.getBoolean(HIDE_NAVBAR_FLAG, isHideNavBar) || isNeedHideNaviBar(loadURL);

            Map<String, String> params = new HashMap<String, String>();
            params.put("loadURL", loadURL);
            // useProxyMode is added to the create-view metric only when HttpServiceProxyClient
            // would proxy this URL's resource requests.
            if(HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(loadURL))
                params.put("useProxyMode", "true" );
            PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_create_view",  1, params);
        }

        //设置该webview的CTUIWatch check开关
        if(disableAutoCheckRender()){
            // Switches the watcher off for the whole activity when the activity class carries
            // UIWatchIgnore or the URL contains disableAutoCheckRender=1.
            CTUIWatch.getInstance().enableWatch(getActivity(), false);
        }

        // With the bar hidden, mLeftBtnForLoading is the only back control visible while the page
        // loads, and hideLoadingView hides it again.
        if(isHideNavBar){
            mTitleView.setVisibility(View.GONE);
            mLeftBtnForLoading.setVisibility(View.VISIBLE);

        }else{
            mTitleView.setVisibility(View.VISIBLE);
            mLeftBtnForLoading.setVisibility(View.GONE);
        }

        if (!StringUtil.emptyOrNull(loadTitle)) {
            mCenterTitle.setText(loadTitle);
        }
        if (showLoading) {
            showLoadingView();
        }

        // Without a URL, for example when only text or HTML data was passed, setNavBarStyle is
        // never called, and mH5TitleBarEnum stays null until getH5TitleBarEnum fills in blue.
        if(TextUtils.isEmpty(loadURL)){
            return;
        }

        // The first match wins, checked in this order: white, gray, transparent, then
        // statusbarstyle=transparent, with anything else giving blue. Each test is a substring
        // search on the lower-cased whole URL. For example,
        // ...navbarstyle=gray&statusbarstyle=transparent gives gray.
        String navBarStyle = "blue";
        if(loadURL.toLowerCase().contains("navbarstyle=white")){
            navBarStyle = "white";
        }else if(loadURL.toLowerCase().contains("navbarstyle=gray")){
            navBarStyle = "gray";
        }else if(loadURL.toLowerCase().contains("navbarstyle=transparent")){
            navBarStyle = "transparent";
            if(loadURL.toLowerCase().contains("showroundelfortransparent=true")){
                showRoundelForTransparent = true;
            }
        }else if(loadURL.toLowerCase().contains("statusbarstyle=transparent")){
            navBarStyle = "transparent_status_bar";
        }

        setNavBarStyle(navBarStyle, false);

        // Runs last because it may replace loadURL with the PDF viewer URL, which is what
        // loadWebview then loads.
        loadPDFUrl(loadURL);
    }


    /**
     * Keeps one live request per key. The thread id stored earlier under key, if any, is marked
     * cancelled in ThreadStateManager, and threadId takes its place. Passing the same id twice
     * marks that id itself cancelled, because the stored and new ids are the same.
     */
    public void cancelOtherSession(String key,String threadId){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 11) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 11).accessFunc(11, new Object[]{key, threadId}, this );
            return;
        }

        String id = serverMap.get(key);
        if (!StringUtil.emptyOrNull(id))
            ThreadStateManager.setThreadState(id, ThreadStateEnum.cancel);
        serverMap.put(key, threadId);
    }

    // 判断URL中是否需要隐藏titleview
    private boolean isNeedHideNaviBar(String url) {
        // Returns the current isHideNavBar, or true when the lower-cased URL contains
        // ishidenavbar=yes. An empty URL returns the current value.
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 12) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 12).accessFunc(12, new Object[]{url}, this );
        boolean isNeed = this.isHideNavBar;
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("ishidenavbar=yes")) {
            isNeed = true;
        }

        return isNeed;
    }

    private void setupStatusBar() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 13) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 13).accessFunc(13, new Object[0], this );
            return;
        }
    }

    /**
     * Applies one of five looks by case-insensitive match against the H5TitleBarEnum names, and
     * any unmatched name falls to blue. The three coloured styles set the background, icon and
     * title colours, the back drawable, the bottom line and shadow, and a matching status bar. The
     * two transparent styles hide the normal bar and make the window transparent.
     */
    public void setNavBarStyle(String navBarStyle, boolean showLoading){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 14) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 14).accessFunc(14, new Object[]{navBarStyle, new Byte(showLoading ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        // White style: the bottom line shows in the enum's line colour, the shadow is hidden, and
        // the back drawable is black.
        if(StringUtil.equalsIgnoreCase(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), navBarStyle)){
            mH5TitleBarEnum = H5TitleBarEnum.WHITE_TITLE_BAR;
            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());

            mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
            mH5TitleLine.setVisibility(View.VISIBLE);
            mH5TitleShadow.setVisibility(View.GONE);

            CtripStatusBarUtil.setStatusBarForWhiteTitleBar(getActivity());


        }else if(StringUtil.equalsIgnoreCase(H5TitleBarEnum.GRAY_TITLE_BAR.getName(), navBarStyle)){
            // Gray style: line and shadow are both visible, with the black back drawable and a
            // gray-theme status bar.
            mH5TitleBarEnum = H5TitleBarEnum.GRAY_TITLE_BAR;
            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());

            mH5TitleLine.setVisibility(View.VISIBLE);
            mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
            mH5TitleShadow.setVisibility(View.VISIBLE);

            CtripStatusBarUtil.setStatusBarForH5GrayThemeTitleBar(getActivity());

        }else if(StringUtil.equalsIgnoreCase(H5TitleBarEnum.TRANSPARENT_TITLE_BAR.getName(), navBarStyle)){

            // Swaps to the overlay bar. Only its left icon is recoloured, and the left roundel
            // appears only when showRoundelForTransparent was set from the URL.
            mTitleView.setVisibility(View.GONE);
            mTransparentTitleView.setVisibility(View.VISIBLE);

            mH5TitleBarEnum = H5TitleBarEnum.TRANSPARENT_TITLE_BAR;
            mTransparentTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mTransparentLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            if(showRoundelForTransparent){
                if(mLeftRoundelForTransparent != null){
                    mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
                }
            }

            // The spacer takes the status-bar height, so the overlay bar sits below the status bar
            // once the window is made transparent.
            if(this.transparentTitleFakeView != null){
                ViewGroup.LayoutParams lp = this.transparentTitleFakeView.getLayoutParams();
                lp.height = CtripStatusBarUtil.getStatusBarHeight(getActivity());
                this.transparentTitleFakeView.setLayoutParams(lp);
                this.transparentTitleFakeView.setVisibility(View.VISIBLE);

            }
            CtripStatusBarUtil.setTransparentForWindow(getActivity());
        }
        else if(StringUtil.equalsIgnoreCase(H5TitleBarEnum.TRANSPARENT_STATUS_BAR.getName(), navBarStyle)){
            // 设置状态栏透明
            mTitleView.setVisibility(View.GONE);
            // mH5TitleBarEnum is not changed here, so getH5TitleBarEnum and setNavBarLineAndShadow
            // keep acting on the previous style.
            CtripStatusBarUtil.setTransparentForWindow(getActivity());
        }
        else{
            // Fallback style: white back drawable, enum icon and title colours, and no line or
            // shadow.
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());

            mLeftBtn.setImageResource(R.drawable.common_btn_white_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());

            mH5TitleLine.setVisibility(View.GONE);
            mH5TitleShadow.setVisibility(View.GONE);

            CtripStatusBarUtil.setStatusBarForBlueTitleBar(getActivity());
        }

    }

    /**
     * Acts only on white and gray bars. White toggles the bottom line, while gray toggles both
     * line and shadow and paints mLayoutShadowBg with shadowColor. On blue, transparent or unset
     * styles the call changes nothing.
     */
    public void setNavBarLineAndShadow(boolean showTransparentLine, boolean showShadowLine, int shadowColor){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 15) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 15).accessFunc(15, new Object[]{new Byte(showTransparentLine ? (byte) 1 : (byte) 0), new Byte(showShadowLine ? (byte) 1 : (byte) 0), shadowColor}, this );
            return;
        }

        if(mH5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR){
            mH5TitleLine.setVisibility(showTransparentLine ? View.VISIBLE : View.GONE);
        }

        if(mH5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR){
            mH5TitleLine.setVisibility(showTransparentLine ? View.VISIBLE : View.GONE);
            mH5TitleShadow.setVisibility(showShadowLine ? View.VISIBLE : View.GONE);
            mLayoutShadowBg.setBackgroundColor(shadowColor);
        }
    }

    /**
     * Fills an unset style with blue, so callers never get null; the stored field changes as a
     * side effect.
     */
    public H5TitleBarEnum getH5TitleBarEnum(){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 16) != null)
            return (H5TitleBarEnum) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 16).accessFunc(16, new Object[0], this );
        if(mH5TitleBarEnum == null){
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
        }
        return mH5TitleBarEnum;

    }

    /**
     * Override point, called once from onActivityCreated. The base version keeps the raw URL in
     * originalLoadURL and lets CtripURLUtil add its from-flag to loadURL. An override that does
     * not call super leaves originalLoadURL empty, so the order-menu comparison never matches.
     */
    protected void onSubClassModifyUrl() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 17) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 17).accessFunc(17, new Object[0], this );
            return;
        }

        originalLoadURL = loadURL;
        loadURL = CtripURLUtil.addFromFlagForURL(loadURL);
    }

    /**
     * Loads through loadUrlWithPackageCheck with null as the second argument. Null or empty URLs
     * and a destroyed WebView are ignored.
     */
    public void loadURLWithCustomHeaderIfCan(String url) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 18) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 18).accessFunc(18, new Object[]{url}, this );
            return;
        }

        if(StringUtil.emptyOrNull(url) || mWebView == null)
            return;

        mWebView.loadUrlWithPackageCheck(url, null);
    }

    /**
     * 显示加载中的View，如果指定前景文字，就重指定的文字
     *
     * @param tipMessage
     */

    public void showLoadingView(String tipMessage) {
        // An empty tip delegates to showLoadingView(), which also uses up loadingTipMessage. A
        // non-empty tip is shown directly and leaves that field untouched.
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 19) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 19).accessFunc(19, new Object[]{tipMessage}, this );
            return;
        }

        if (TextUtils.isEmpty(tipMessage)) {
            showLoadingView();
        } else if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.setTipsDescript(tipMessage);
            mLoadingLayout.showLoading();
        }
    }

    @Override
    public void showLoadingView() {
        // Logs a trace, clears any error, shows loading and sets the tip text. It uses the pending
        // loadingTipMessage if there is one and then clears it; otherwise, only when
        // LogUtil.xlgEnabled() is true, it shows a test line containing loadURL.
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 20) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 20).accessFunc(20, new Object[0], this );
            return;
        }
        LogUtil.e("show loading view invoked........");
        Map<String, String> traceMap = new HashMap<String, String>();
        traceMap.put("pageCode", "");
        LogUtil.logTrace("o_loadingview_show", traceMap);
        if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.showLoading();
            if (StringUtil.emptyOrNull(loadingTipMessage)) {
                if (LogUtil.xlgEnabled()) {
                    mLoadingLayout.setTipsDescript("测试【不是Bug】,URL:" + loadURL);
                }
            } else {
                mLoadingLayout.setTipsDescript(loadingTipMessage);
                loadingTipMessage = "";
            }
        }

    }

    @Override
    public void hideLoadingView() {
        // Before hiding, applies the URL's orientation parameter while the activity is alive. A
        // URL containing orientation= gets sensor rotation when H5URL.needScreenLandscape agrees
        // and portrait otherwise; URLs without it keep the current orientation. It also hides the
        // loading-time back button, so receivedError shows it again afterwards.
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 21) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 21).accessFunc(21, new Object[0], this );
            return;
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            //加载后，如果指定了屏幕方向如landscape，则设置Activity的orientation。
            if (loadURL != null && loadURL.contains("orientation=")) {
                if (H5URL.needScreenLandscape(loadURL)) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        LogUtil.e("hide loading view invoked........");
        if (mLoadingLayout != null) {
            mLoadingLayout.hideLoading();
        }
        mLeftBtnForLoading.setVisibility(View.GONE);
    }

    /**
     * True when the host activity class carries UIWatchIgnore or loadURL contains
     * disableAutoCheckRender=1. This test is case-sensitive, unlike the lower-cased nav-bar tests,
     * and a null URL gives false.
     */
    public boolean disableAutoCheckRender() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 54) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 54).accessFunc(54, new Object[0], this );
        if (this.getActivity() != null && this.getActivity().getClass().isAnnotationPresent(UIWatchIgnore.class)) {
            return true;
        }

        if (this.loadURL == null)
            return false;
        return this.loadURL.contains("disableAutoCheckRender=1");
    }

    /**
     * Registers broadcastReceiver on the activity for page updates, native-page updates,
     * connectivity changes and low memory. It first unregisters the same receiver and ignores the
     * error when it was not registered, so repeated loadWebview calls keep a single registration.
     */
    private void registerActionReceiver() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 22) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 22).accessFunc(22, new Object[0], this );
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATEWEBVIEW);
        intentFilter.addAction(TAG_UPDATE_NATIVE_PAGE);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(APP_LOW_MEMORY_WARNING);

        try {
            getActivity().unregisterReceiver(broadcastReceiver);
            LogUtil.d("ZZ", "unregisterReceiver broadcastReceiver ");
        }catch (Exception ex){

        }

        // From API 33 the receiver is registered as not exported. Older versions guard it with an
        // app-specific permission, so only senders holding that permission can deliver.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(broadcastReceiver, intentFilter, getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            LogUtil.d("ZZ", "registerReceiver broadcastReceiver ");
        }catch (Exception ex){

        }
    }


    /**
     * Handles the four actions registered above on the activity's main thread. A page-update
     * broadcast with a userInfo extra only stores the text in H5Global for the next appear
     * callback; without the extra, the page reloads.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(ASMUtils.getInterface("cda1cae67ab0376756e01ea2db2cf86c", 1) != null){
                ASMUtils.getInterface("cda1cae67ab0376756e01ea2db2cf86c", 1).accessFunc(1, new Object[]{context, intent}, this );
                return;
            }


            String action = intent.getAction();
            // Reloads only when this fragment has a page name and it equals the broadcast's
            // pageName, ignoring case.
            if (TAG_UPDATE_NATIVE_PAGE.equalsIgnoreCase(action)) {
                String pageName = intent.getStringExtra("pageName");
                if (!StringUtil.emptyOrNull(H5Fragment.this.pageName) && H5Fragment.this.pageName.equalsIgnoreCase(pageName)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
            } else if (UPDATEWEBVIEW.equalsIgnoreCase(action)) {
                String data = intent.getStringExtra("userInfo");
                if (!StringUtil.emptyOrNull(data)) {
                    H5Global.h5WebViewCallbackString = data;
                } else {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }

            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
                // Connectivity changes reach the page as network_did_changed, carrying
                // H5Util.getNetworkInfo(), and only when the bridge is supported.
                if (mWebView.isBridgeSupport) {
                    if (mWebView != null) {
                        mWebView.callBackToH5("network_did_changed", H5Util.getNetworkInfo());
                    }
                }
            }else if(action.equals(APP_LOW_MEMORY_WARNING)){

                // Low memory frees only a page that is paused and only while an H5Container is the
                // top activity. Because destroyWebView sets isWebViewDestroyed, onResume rebuilds
                // and reloads the page later.
                if(!H5Fragment.this.isVisible){
                    if(isTopActivity(currentActivity)) destroyWebView();
                    LogUtil.d("ZZ", "Fragment onReceived to process !");
                }
            }
        }
    };


    /**
     * Actions watched by messageReceiver. The first four refresh message-box counts, and the
     * logout action resets them.
     */
    private static final String CHAT_MESSAGE = "com.ctrip.im.message.rec";
    private static final String CHAT_MESSAGE_REVOKE = "com.ctrip.im.message.revoke";
    private static final String UPDATE_UNREAD = "com.ctrip.messagebox.update";
    private static final String SYNC_FINISH = "com.ctrip.chat.sync.finish";
    private static final String GLOABLE_LOGOUT_SUCCESS_NOTIFICATION = "GLOABLE_LOGOUT_SUCCESS_NOTIFICATION";
    /**
     * Event name that registerEvent subscribes to on CtripEventCenter.
     */
    private static final String MESSAGE_STATUS = "SetUserAccessState";

    private int Max_Interval = 1000 * 60;

    /**
     * Asks the business config for the message-box status, passing checkInterval through, and
     * forwards each reported type and count to the page. The IM broadcasts pass true, and the
     * access-state event passes false after clearing stored counts.
     */
    private void refreshMessageStatus(boolean checkInterval) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 23) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 23).accessFunc(23, new Object[]{new Byte(checkInterval ? (byte) 1 : (byte) 0)}, this );
            return;
        }
        HybridConfig.getHybridBusinessConfig().getMessageBoxMsgStatus(getContext(), checkInterval, new HybridConfig.MessageBoxStatusCallback() {
            @Override
            public void onHandle(String type, int count) {
                if(ASMUtils.getInterface("07f97d31bb45ed9528d239f5eaebedc3", 1) != null){
                    ASMUtils.getInterface("07f97d31bb45ed9528d239f5eaebedc3", 1).accessFunc(1, new Object[]{type, count}, this );
                    return;
                }


                messageBoxMsgChange(type, count);
            }
        });
    }

    /**
     * Sends {unreadType, unreadCount} as c_global_onCtripMessageboxMsgDidChanged; logout sends
     * type NONE with count 0. A JSON error still sends the partly filled object, and nothing is
     * sent once the WebView is gone.
     */
    private void messageBoxMsgChange(String type, int count) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 24) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 24).accessFunc(24, new Object[]{type, count}, this );
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("unreadType", type);
            object.put("unreadCount", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mWebView != null){
            mWebView.callBackToH5("c_global_onCtripMessageboxMsgDidChanged", object);
        }
    }

    /**
     * Subscribes under TAG to MESSAGE_STATUS. When the event fires, stored message-box data is
     * cleared and fresh counts are fetched without the interval check. unregisterEvent, called
     * from destroyWebView, removes the subscription.
     */
    private void registerEvent() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 25) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 25).accessFunc(25, new Object[0], this );
            return;
        }

        CtripEventCenter.getInstance().register(TAG, MESSAGE_STATUS, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String eventName, JSONObject jsonObject) {
                if(ASMUtils.getInterface("3748bc0c2ba664473d39ceeba9e67c3f", 1) != null){
                    ASMUtils.getInterface("3748bc0c2ba664473d39ceeba9e67c3f", 1).accessFunc(1, new Object[]{eventName, jsonObject}, this );
                    return;
                }


                if (MESSAGE_STATUS.equals(eventName)) {
                    HybridConfig.getHybridBusinessConfig().clearMessageBoxMsg();
                    refreshMessageStatus(false);
                }
            }
        });
    }

    private void unregisterEvent() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 26) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 26).accessFunc(26, new Object[0], this );
            return;
        }

        CtripEventCenter.getInstance().unregister(TAG, MESSAGE_STATUS);
    }

    /**
     * Registers messageReceiver twice: with LocalBroadcastManager for in-process broadcasts and
     * with the activity for system-wide ones, so the same five actions arrive by either route.
     * unregisterMessageBoxActionReceiver undoes both registrations.
     */
    private void registerMessageBoxActionReceiver() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 27) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 27).accessFunc(27, new Object[0], this );
            return;
        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHAT_MESSAGE);
        intentFilter.addAction(CHAT_MESSAGE_REVOKE);
        intentFilter.addAction(UPDATE_UNREAD);
        intentFilter.addAction(SYNC_FINISH);
        intentFilter.addAction(GLOABLE_LOGOUT_SUCCESS_NOTIFICATION);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, intentFilter);
        // As in registerActionReceiver, the activity registration is dropped and redone, so
        // repeated calls keep a single one on that route.
        try {
            getActivity().unregisterReceiver(messageReceiver);
            LogUtil.d("ZZ", "unregisterReceiver messageReceiver ");
        }catch (Exception ex){

        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(messageReceiver, intentFilter, getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            LogUtil.d("ZZ", "registerReceiver messageReceiver ");
        }catch (Exception ex){

        }
    }

    /**
     * Removes both registrations; a null context skips the activity one, and any exception is only
     * printed.
     */
    private void unregisterMessageBoxActionReceiver() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 28) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 28).accessFunc(28, new Object[0], this );
            return;
        }

        try {
            Context context = getContext();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
            if(context!=null){
                context.unregisterReceiver(messageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null intents and empty actions, and unknown actions fall through to the default case
     * without any effect.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ASMUtils.getInterface("219dd62da49b05bfe820a4e47efe3950", 1) != null){
                ASMUtils.getInterface("219dd62da49b05bfe820a4e47efe3950", 1).accessFunc(1, new Object[]{context, intent}, this );
                return;
            }


            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case CHAT_MESSAGE:
                case CHAT_MESSAGE_REVOKE:
                case UPDATE_UNREAD:
                case SYNC_FINISH:
                    //im refresh message box
                    refreshMessageStatus(true);

                    break;
                case GLOABLE_LOGOUT_SUCCESS_NOTIFICATION:

                    messageBoxMsgChange("NONE", 0);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Wires the WebView's listeners and chrome client, sets cookies, registers receivers and the
     * event, then loads content in priority order: plain text, then HTML, then loadURL. It runs on
     * the first onResume and again after each rebuild, so initWebView and the registrations repeat
     * each time.
     */
    protected void loadWebview() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 29) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 29).accessFunc(29, new Object[0], this );
            return;
        }


        initWebView();
        setupCookie();
        registerActionReceiver();
        registerMessageBoxActionReceiver();
        registerEvent();
        if (mWebView == null) {
            return;
        }
        // Text takes priority over HTML, and both over loadURL; text is also shown with a default
        // font size of 32.
        if (!StringUtil.emptyOrNull(stringDataToloadURL)) {
            mWebView.getSettings().setDefaultFontSize(32);
            mWebView.loadData(stringDataToloadURL, "text/plain; charset=UTF-8", null);
        } else if (!StringUtil.emptyOrNull(htmlStringData)) {
            mWebView.loadData(htmlStringData, "text/html; charset=UTF-8", null);
        } else {
            mWebView.loadUrlWithPackageCheck(loadURL, null);
        }
    }

    /**
     * Pending file-chooser callbacks: uploadMessage comes from the single-file openFileChooser
     * path and uploadMessageAboveL from onShowFileChooser. When the chooser sheet is cancelled,
     * uploadMessageAboveL is answered with an empty array.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for every chooser and capture intent. They are started on currentActivity, so
     * their results go to the activity's onActivityResult, not to this fragment's.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Console text view, set up only when LogUtil.xlgEnabled() is true. writeLog appends
     * timestamped lines to it.
     */
    public TextView consoleText;

    /**
     * 调试模式下开启H5调试工具
     */
    private void addDebugTool() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 30) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 30).accessFunc(30, new Object[0], this );
            return;
        }

        // Only when LogUtil.xlgEnabled() is true: enables WebView remote debugging from API 19,
        // shows the console panel with its toggle button, and adds the draggable settings button.
        // Hiding the console also clears its text.
        if (LogUtil.xlgEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Refreshes PackageUtil.kIs_Debug_Local from the stored H5DebugLocal setting, keeping
            // its current value as the default.
            PackageUtil.kIs_Debug_Local = H5Setting.h5SettingSharedPrefs.getBoolean("H5DebugLocal", PackageUtil.kIs_Debug_Local);
            View logView = contentV.findViewById(R.id.consoleLayout);
            logView.setVisibility(View.VISIBLE);

            consoleText = (TextView) logView.findViewById(R.id.message);
            consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentV.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ASMUtils.getInterface("6eaac9ac011acbfa0107b94b9b40817b", 1) != null) {
                        ASMUtils.getInterface("6eaac9ac011acbfa0107b94b9b40817b", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }

                    if (consoleText.getVisibility() == View.GONE) {
                        consoleText.setVisibility(View.VISIBLE);
                    } else {
                        consoleText.setVisibility(View.GONE);
                        consoleText.setText("");
                    }
                }
            });
            initH5DebugView();
        }
    }

    /**
     * Detaches historyPullLayout, and with it the WebView, without destroying anything. Since the
     * container is then empty, showWebView in the next onStart puts it back.
     */
    public void removeWebView() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 65) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 65).accessFunc(65, new Object[0], this );
            return;
        }

        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
    }

    /**
     * Pull container wrapping mWebView. It, not the WebView, is the child of mWebViewContainer,
     * and showWebView re-adds it.
     */
    private HistoryPullLayout historyPullLayout;

    /**
     * Tells the calendar listener the activity is gone, removes the full-screen listener, and pops
     * this page from H5PageManager. It stops memory monitoring once no pages remain, and finally
     * destroys the WebView.
     */
    @Override
    public void onDestroy() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 66) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 66).accessFunc(66, new Object[0], this );
            return;
        }

        super.onDestroy();
        if (mWebView != null && mWebView.getCalendarEventListener() != null) {
            mWebView.getCalendarEventListener().onActivityDestroyed();
        }

        if(onFullScreenSetListener != null){
            CtripStatusBarUtil.removeOnFullScreenSetListener(onFullScreenSetListener);
        }

        H5PageManager.popH5PageFromList(this);
        if(H5PageManager.getPageListSize() == 0){
            H5MemoryMonitor.stopMemoryProcess();
        }

        destroyWebView();
    }

    /**
     * Unregisters both receivers and the event subscription, clears, detaches and nulls the
     * WebView, drops mainHandler, and sets isWebViewDestroyed so onResume rebuilds. A second call,
     * as when a low-memory broadcast came before onDestroy, finds mWebView null and only repeats
     * the unregistering, whose exceptions are caught.
     */
    private void destroyWebView(){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 67) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 67).accessFunc(67, new Object[0], this );
            return;
        }

        try {
            currentActivity.unregisterReceiver(broadcastReceiver);
            unregisterMessageBoxActionReceiver();
            unregisterEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // H5WebView.clear runs before the view is removed from the container and the reference is
        // dropped.
        if (mWebView != null) {
            mWebView.clear();
            mWebViewContainer.removeAllViews();
            mWebView = null;
        }
        // mainHandler is recreated only by onResume's rebuild path; showPageInfoDialog posts
        // through it.
        if(mainHandler != null)
            mainHandler = null;

        isWebViewDestroyed = true;
        LogUtil.d("ZZ", "Fragment destroyWebView ");
    }

    public HistoryPullLayout getHistoryPullLayout() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 68) != null)
            return (HistoryPullLayout) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 68).accessFunc(68, new Object[0], this );
        return historyPullLayout;
    }

    /**
     * Routes contact-picker results. REQUEST_CODE_obtain_contacts goes to the business listener
     * and REQUEST_CODE_HY_obtain_contacts to the hybrid tool listener. An OK result carrying a
     * data URI is passed on; a cancel or a result without data is passed as null, so the page
     * still gets an answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 69) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 69).accessFunc(69, new Object[]{requestCode, resultCode, data}, this );
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_obtain_contacts) {
            if (mBusinessEventListener != null) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    mBusinessEventListener.callbackAddressToHybrid(data.getData());
                } else {
                    mBusinessEventListener.callbackAddressToHybrid(null);
                }
            }
        } else if (requestCode == REQUEST_CODE_HY_obtain_contacts && mHyToolEventListener != null) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                mHyToolEventListener.callbackAddressToHybrid(data.getData());
            } else {
                mHyToolEventListener.callbackAddressToHybrid(null);
            }
        }
    }

    /**
     * Lets a host drop the full-screen listener before onDestroy does so itself.
     */
    public void removeFullScreenSetListener(){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 64) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 64).accessFunc(64, new Object[0], this );
            return;
        }

        CtripStatusBarUtil.removeOnFullScreenSetListener(onFullScreenSetListener);
    }

    /**
     * Creates a new H5WebView inside a fresh HistoryPullLayout and adds that to the container at
     * full size. The full-screen listener is created only once and reused across rebuilds, and it
     * is handed to CtripStatusBarUtil on every call.
     */
    protected void addWebView() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 63) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 63).accessFunc(63, new Object[0], this );
            return;
        }

        mWebView = new H5WebView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        historyPullLayout = new HistoryPullLayout(getContext());
        historyPullLayout.setContentView(mWebView);
        if (mWebViewContainer != null)
            mWebViewContainer.addView(historyPullLayout, params);
        if(onFullScreenSetListener == null)
            onFullScreenSetListener = new OnFullScreenSetListener() {
                @Override
                public void onFullScreenSet() {
                    if(ASMUtils.getInterface("2872a3f8debac61ebdae016ef3bfd151", 1) != null){
                        ASMUtils.getInterface("2872a3f8debac61ebdae016ef3bfd151", 1).accessFunc(1, new Object[0], this );
                        return;
                    }


                    // Both callbacks post to the UI thread with a 200 ms delay, then invalidate
                    // and relayout contentV if it still exists.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(ASMUtils.getInterface("44710f5c7bfde424be239f5bd9af74e2", 1) != null){
                                ASMUtils.getInterface("44710f5c7bfde424be239f5bd9af74e2", 1).accessFunc(1, new Object[0], this );
                                return;
                            }


                            if(contentV != null){
                                contentV.postInvalidate();
                                contentV.requestLayout();
                            }
                        }
                    }, 200);
                }

                @Override
                public void onFullScreenExit() {
                    if(ASMUtils.getInterface("2872a3f8debac61ebdae016ef3bfd151", 2) != null){
                        ASMUtils.getInterface("2872a3f8debac61ebdae016ef3bfd151", 2).accessFunc(2, new Object[0], this );
                        return;
                    }


                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(ASMUtils.getInterface("26e06c7eed0266bf20981f0f01a10772", 1) != null){
                                ASMUtils.getInterface("26e06c7eed0266bf20981f0f01a10772", 1).accessFunc(1, new Object[0], this );
                                return;
                            }


                            if(contentV != null){
                                contentV.postInvalidate();
                                contentV.requestLayout();
                            }
                        }
                    }, 200);
                }
            };

        CtripStatusBarUtil.addOnFullScreenSetListener(onFullScreenSetListener);
    }

    private OnFullScreenSetListener onFullScreenSetListener;

    /**
     * Connects the WebView to this fragment. H5WebView.init gets the page event callbacks; a
     * VideoEnabledWebChromeClient handles permissions, console, file choosers, alerts and
     * fullscreen video; then the listener fields are refilled from the WebView. It needs mWebView
     * to exist, so it can only follow addWebView.
     */
    protected void initWebView() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 37) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 37).accessFunc(37, new Object[0], this );
            return;
        }


        mWebView.init(this, loadURL,
                new H5WebView.IWebViewEventListener() {

                    // Appends a timestamped line to the debug console only when
                    // LogUtil.xlgEnabled() is true and the text is non-empty, posting to the UI
                    // thread because consoleText is a view.
                    @Override
                    public void writeLog(final String text) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 1) != null){
                            ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 1).accessFunc(1, new Object[]{text}, this );
                            return;
                        }


                        if (LogUtil.xlgEnabled() && !StringUtil.emptyOrNull(text)) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(ASMUtils.getInterface("587e7261ba9eb8523abd480b040b509e", 1) != null){
                                        ASMUtils.getInterface("587e7261ba9eb8523abd480b040b509e", 1).accessFunc(1, new Object[0], this );
                                        return;
                                    }

                                    String timeString = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 12);
                                    if (consoleText != null) {
                                        consoleText.append(timeString + ":" + text + "\r\n");
                                    }
                                }
                            });

                        }
                    }

                    // Offers the URL to jumpByUrl first. When that takes it, navigation is
                    // blocked, and if the hit test reports UNKNOWN_TYPE before any page has
                    // finished, the activity is finished as well. Otherwise
                    // shouldOverrideUrlLoadingForSubClass decides.
                    @Override
                    public boolean overrideUrlLoading(WebView webView, String url) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 3) != null)
                            return (Boolean) ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 3).accessFunc(3, new Object[]{webView, url}, this );

                        LogUtil.d("ZZ", "shouldOverrideUrlLoading");
                        boolean result;
                        if (HybridConfig.getHybridUrlConfig().jumpByUrl(url)) {
                            result = true;
                            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                            if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                if (getActivity() != null && !H5Fragment.this.isPageFinish) {
                                    getActivity().finish();
                                }
                            }
                            return result;

                        }
                        result = shouldOverrideUrlLoadingForSubClass(url);

                        return result;
                    }

                    // The business config's handleWebViewSSLError gets the handler first. Only
                    // when LogUtil.xlgEnabled() is true and the failing URL is https does a
                    // per-host stored flag come into play: a flagged host proceeds at once, and an
                    // unflagged host gets either a certificate-install dialog or a continue/cancel
                    // dialog. The host is stored as true right after the dialog is shown, and
                    // answering cancel stores false.
                    @Override
                    public void receivedSslError(WebView webView, final SslErrorHandler handler, final SslError error) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 4) != null){
                            ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 4).accessFunc(4, new Object[]{webView, handler, error}, this );
                            return;
                        }

                        HybridConfig.getHybridBusinessConfig().handleWebViewSSLError(handler, false);

                        if (LogUtil.xlgEnabled()) {
                            String url = error.getUrl();
                            String host = "";
                            if (!StringUtil.isEmpty(url) && url.startsWith("https://")) {
                                try {
                                    URI uri = new URI(url);
                                    host = uri.getHost();
                                } catch (Exception e) {
                                    LogUtil.d(TAG, "uri get host error");
                                }
                                LogUtil.d(TAG, "host=" + host);
                                // An https URL whose host cannot be parsed stops here, with no
                                // dialog and no further call on the handler.
                                if (StringUtil.isEmpty(host)) {
                                    return;
                                }
                                if (!SharedPreferenceUtil.getBoolean(host, false)) {
                                    if (host.contains("intranet.example")) {
                                        showInstallCerDialog(host);
                                    } else {
                                        final String sslHost = host;
                                        HybridConfig.getHybridViewConfig().showDialog(H5Fragment.this, "SSLDialog", "当前网站的证书来自不可信任的授权中心，是否信任并继续访问？", "继续访问", "取消", new HybridConfig.DialogClickListener() {
                                            @Override
                                            public void onPositive() {
                                                if(ASMUtils.getInterface("846d904a0ca90168788b4a9618d7c3c7", 1) != null){
                                                    ASMUtils.getInterface("846d904a0ca90168788b4a9618d7c3c7", 1).accessFunc(1, new Object[0], this );
                                                    return;
                                                }


                                                handler.proceed();
                                                SharedPreferenceUtil.putBoolean(sslHost, true);
                                            }

                                            @Override
                                            public void onNegative() {
                                                if(ASMUtils.getInterface("846d904a0ca90168788b4a9618d7c3c7", 2) != null){
                                                    ASMUtils.getInterface("846d904a0ca90168788b4a9618d7c3c7", 2).accessFunc(2, new Object[0], this );
                                                    return;
                                                }


                                                SharedPreferenceUtil.putBoolean(sslHost, false);
                                            }
                                        });
                                        SharedPreferenceUtil.putBoolean(host, true);
                                    }
                                } else {
                                    handler.proceed();
                                }
                            }

                        }

                    }

                    // Clears the error code and the finished flag, so state from a previous load
                    // does not carry into this one.
                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap icon) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 5) != null){
                            ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 5).accessFunc(5, new Object[]{webView, url, icon}, this );
                            return;
                        }

                        netErrorCode = 0;
                        isPageFinish = false;
                        LogUtil.d("WW", "onPageStarteiew");
                    }

                    // Writes the failure to the debug console, keeps errorCode, and starts network
                    // diagnosis for http and https URLs. It then replaces loading with the error
                    // view and re-shows the back button that hideLoadingView has just hidden.
                    @Override
                    public void receivedError(WebView webView, int errorCode, String description, String failingUrl) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 6) != null){
                            ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 6).accessFunc(6, new Object[]{webView, errorCode, description, failingUrl}, this );
                            return;
                        }

                        LogUtil.d("ZZ", "onReceivedError url = " + failingUrl);
                        writeLog("加载失败 :" + failingUrl + "\n原因 :" + description);
                        netErrorCode = errorCode;
                        if (failingUrl != null && failingUrl.toLowerCase().startsWith("http")) {
                            HybridConfig.getHybridUrlConfig().startNetDiagnose(failingUrl);
                        }

                        hideLoadingView();
                        //show left back btn
                        mLeftBtnForLoading.setVisibility(View.VISIBLE);
                        showLoadFailViewWithCode(errorCode);
                    }

                    // Order matters here: the title is read, then onPageFinishedForSubClass shows
                    // either the page or the error view using netErrorCode, and only after that
                    // are netErrorCode reset and isPageFinish set. The left button may then turn
                    // into a close button, scripts are injected outside production, and UI watch
                    // and PDF error checking run.
                    @Override
                    public void onPageFinished(WebView view, String url, boolean isReload, boolean canGoBackward) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 7) != null){
                            ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 7).accessFunc(7, new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0), new Byte(canGoBackward ? (byte) 1 : (byte) 0)}, this );
                            return;
                        }

                        LogUtil.d("ZZ", "onPageFinished");
                        readPageTitleIfNeed();
                        onPageFinishedForSubClass(view, url);
                        autoHideLoadingPageIfNeed();
                        netErrorCode = 0;
                        isPageFinish = true;

                        if (view.canGoBack() && !url.startsWith("file:///") && !StringUtil.isCtripURL(url) && mNavEventListener != null) {
                            mNavEventListener.setLeftBtnToClose();
                        }

                        isNeedinjectJSFile(mWebView, url);

                        //非生产环境引入cq打点脚本
                        if (!Env.isProductEnv()) {
                            mWebView.evaluateJavascript(
                                    "javascript:(function() {" +
                                            "var parent = document.getElementsByTagName('head').item(0);" +
                                            "var script = document.createElement('script');" +
                                            "script.src = 'https://webresource.cdn.example/code/ubt/cqpoint.js';" +  // 设置脚本资源文件位置
                                            "parent.appendChild(script);" +
                                            "})()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    if(ASMUtils.getInterface("868141140936ffc714b39386a5f842fb", 1) != null){
                                        ASMUtils.getInterface("868141140936ffc714b39386a5f842fb", 1).accessFunc(1, new Object[]{s}, this );
                                        return;
                                    }


                                    LogUtil.e("hybrid cqpoint:" + s);
                                }
                            });
                        }

                        doUIWatchCheck();

                        alertPDFPageError(mWebView, url);
                    }

                    @Override
                    public void updateVisitedHistory(WebView webView, String url, boolean b) {
                        if(ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 2) != null){
                            ASMUtils.getInterface("b7c89ec87ad3272bd93fc123c97347dd", 2).accessFunc(2, new Object[]{webView, url, new Byte(b ? (byte) 1 : (byte) 0)}, this );
                            return;
                        }


                    }


                });

        // One client is created per initWebView call over mainLayout and videoLayout; its methods
        // below replace the base client's handling for permissions, console, file choice and
        // alerts.
        webChromeClient = new VideoEnabledWebChromeClient(mainLayout, videoLayout, null, mWebView){
            // On API 21 and up, asks the user through a non-cancelable dialog titled with the
            // requesting origin. Allow grants every requested resource and deny refuses all of
            // them. A missing or finishing activity, or any failure to show the dialog, denies at
            // once, so the request is always answered.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 1) != null){
                    ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 1).accessFunc(1, new Object[]{request}, this );
                    return;
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final PermissionRequest permissionRequest = request;
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        permissionRequest.deny();
                        return;
                    }
                    try {
                        new AlertDialog.Builder(activity)
                                .setTitle(String.valueOf(permissionRequest.getOrigin()))
                                .setMessage("当前页面请求使用摄像头/麦克风等设备，是否允许？")
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        permissionRequest.grant(permissionRequest.getResources());
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        permissionRequest.deny();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        permissionRequest.deny();
                    }
                }
            }

            // Copies each console message into the debug log through mWebView.writeLog, then lets
            // the base client decide the return value. The line number and source are read but not
            // logged.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 3) != null)
                    return (Boolean) ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 3).accessFunc(3, new Object[]{consoleMessage}, this );
                String message = consoleMessage.message();
                int line = consoleMessage.lineNumber();
                String sourceId = consoleMessage.sourceId();
                String log = "日志:" + message;
                mWebView.writeLog(log);

                return super.onConsoleMessage(consoleMessage);
            }

            // Older single-file path: stores the callback in uploadMessage and opens the system
            // image picker, since useCustomChooser is false.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 4) != null){
                    ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 4).accessFunc(4, new Object[]{valueCallback, acceptType, capture}, this );
                    return;
                }

                LogUtil.d(TAG, "onShowFileChooser---2");
                uploadMessage = valueCallback;
                openImageChooserActivity(false);
            }

            // Stores filePathCallback and offers a two-item sheet: camera or file. Multiple
            // selection is allowed only in MODE_OPEN_MULTIPLE, and video is chosen when the first
            // accept type mentions video. Cancelling, or tapping the sheet's root view, answers
            // with an empty array. Returning true tells the WebView that this client will answer
            // the callback.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {

                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 5) != null)
                    return (Boolean) ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 5).accessFunc(5, new Object[]{webView, filePathCallback, fileChooserParams}, this );


                LogUtil.d(TAG, "onShowFileChooser---1");
                uploadMessageAboveL = filePathCallback;

                final boolean allowMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;

                final ActionSheet actionSheet = new ActionSheet(H5Fragment.this.getActivity());
                actionSheet.addMenuItem("相机");
                actionSheet.addMenuItem("文件");
                actionSheet.setCancelable(true);
                // Touches outside the sheet do not cancel it, so it closes only through a menu
                // item, a cancel, or the root-view click below.
                actionSheet.setCanceledOnTouchOutside(false);

                actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                    @Override
                    public void onItemSelected(int itemIndex, String itemTitle) {
                        if(ASMUtils.getInterface("c0edc46eb65b250fed731fb565469823", 1) != null){
                            ASMUtils.getInterface("c0edc46eb65b250fed731fb565469823", 1).accessFunc(1, new Object[]{itemIndex, itemTitle}, this );
                            return;
                        }


                        // Each choice dismisses the sheet first. The camera path records video
                        // when isVideo agrees and otherwise hands off to the custom image chooser.
                        if ("相机".equalsIgnoreCase(itemTitle)) {
                            actionSheet.dismiss();
                            openCameraChooserActivity(isVideo(fileChooserParams));
                        } else if ("文件".equalsIgnoreCase(itemTitle)) {
                            actionSheet.dismiss();
                            openFileChooserActivity(isVideo(fileChooserParams), allowMultiple);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(ASMUtils.getInterface("c0edc46eb65b250fed731fb565469823", 2) != null){
                            ASMUtils.getInterface("c0edc46eb65b250fed731fb565469823", 2).accessFunc(2, new Object[0], this );
                            return;
                        }


                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{});
                        }
                    }
                });

                View sheetRootView = actionSheet.getActionSheetRootView();
                if (sheetRootView != null) {
                    sheetRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ASMUtils.getInterface("a30ac104a36c620f364afec16989aa74", 1) != null){
                                ASMUtils.getInterface("a30ac104a36c620f364afec16989aa74", 1).accessFunc(1, new Object[]{v}, this );
                                return;
                            }


                            actionSheet.dismiss();
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{});
                            }
                        }
                    });
                }
                actionSheet.show();
                return true;
            }

            // Looks only at the first accept type. For example, {video/mp4, image/png} gives true
            // and {image/png, video/mp4} gives false; null params and null or empty arrays give
            // false.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            private boolean isVideo(final FileChooserParams fileChooserParams) {
                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 6) != null)
                    return (Boolean) ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 6).accessFunc(6, new Object[]{fileChooserParams}, this );


                if (fileChooserParams != null) {
                    String[] types = fileChooserParams.getAcceptTypes();
                    if (types != null) {
                        if (types.length > 0 && types[0].contains("video")) {
                            return true;
                        }
                    }
                }
                return false;
            }



            // Shows the alert in a non-cancelable dialog titled with the page URL. A newer alert
            // first cancels the previous pending result and dismisses its dialog. Returning true
            // means this dialog now owns the result; on any failure the result is cancelled and
            // false is returned.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 7) != null)
                    return (Boolean) ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 7).accessFunc(7, new Object[]{view, url, message, result}, this );
                try {
                    if(jsAlertResult != null)
                    {
                        jsAlertResult.cancel();
                    }
                    jsAlertResult = result;
                    if(jsAlertDialog != null && jsAlertDialog.isShowing())
                    {
                        jsAlertDialog.dismiss();
                    }

                    jsAlertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setTitle(url)
                            .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if(ASMUtils.getInterface("fa0f51064328e009ec631d69adf644b7", 1) != null){
                                        ASMUtils.getInterface("fa0f51064328e009ec631d69adf644b7", 1).accessFunc(1, new Object[]{dialogInterface, i}, this );
                                        return;
                                    }

                                    result.confirm();
                                    jsAlertResult = null;

                                }
                            }).setCancelable(false)
                            .create();

                    jsAlertDialog.show();

                    return true;

                }catch (Exception e)
                {
                    e.printStackTrace();
                    result.cancel();
                    jsAlertResult = null;

                    return false;
                }
            }

            @Override
            public void onProgressChanged( WebView view, int newProgress) {
                if(ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 2) != null){
                    ASMUtils.getInterface("4fc7549ebd9d321b46c300a30cafd646", 2).accessFunc(2, new Object[]{view, newProgress}, this );
                    return;
                }



            }
        };

        // Registers the UI-watch script for this activity and WebView with WebviewWatchExecutor.
        WebviewWatchExecutor.instance().addUIWatchJS(getActivity(), mWebView);

        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback(){
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                if(ASMUtils.getInterface("90be32fe665689a01ba95a14940fa51e", 1) != null){
                    ASMUtils.getInterface("90be32fe665689a01ba95a14940fa51e", 1).accessFunc(1, new Object[]{new Byte(fullscreen ? (byte) 1 : (byte) 0)}, this );
                    return;
                }


                // Entering full screen adds FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON, switches
                // system UI to low profile and lets the user choose the orientation. Leaving
                // clears both flags, restores visible system UI and requests portrait, whatever
                // orientation the URL asked for earlier.
                if (fullscreen)
                {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                }
                else
                {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                    // try to set portrait
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });


        // Installed only after the fullscreen callback is attached, so the callback is in place
        // before the WebView can use the client.
        mWebView.setWebChromeClient(webChromeClient);

        mWebView.requestFocusFromTouch();

        // Overwrites the fragment's listener fields with the WebView's own on every initWebView
        // call, so values set earlier through the setters do not survive.
        mUtilEventListener = mWebView.getUtilEventListener();
        mDialogFragmentEventHandler = mWebView.getDialogFragmentEventHandler();
        mNavEventListener = mWebView.getNavEventListener();
        mBusinessEventListener = mWebView.getBusinessEventListener();
        mHyToolEventListener = mWebView.getHyToolEventListener();
        mHyBusinessEventListener = mWebView.getHyBusinessEventListener();
        mHyAppEventListener = mWebView.getHyAppEventListener();
    }

    /**
     * When the UI watcher is on and not disabled for this page, runs its script inside a function
     * that logs start and end, passing the watcher's H5 options as a JSON string (empty when there
     * are none). The script's result is only logged.
     */
    public void doUIWatchCheck() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 38) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 38).accessFunc(38, new Object[0], this );
            return;
        }

        if (CTUIWatch.getInstance().isWatchOpen() && !disableAutoCheckRender()) {
            JSONObject jsonObject = CTUIWatch.getInstance().getH5Options(getActivity());
            String options = "";
            if (jsonObject != null) {
                options = jsonObject.toString();
            }

            mWebView.evaluateJavascript(
                    "javascript:(function() {" +
                            "console.log(\"start\");" +
                            WebviewWatchExecutor.instance().getUiwatchJS(options) +
                            "console.log(\"end\");" +
                            "})()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if(ASMUtils.getInterface("bf27d2d7ca9c7eff1171de2394bd4842", 1) != null){
                                ASMUtils.getInterface("bf27d2d7ca9c7eff1171de2394bd4842", 1).accessFunc(1, new Object[]{s}, this );
                                return;
                            }


                            LogUtil.e("hybrid cqpoint 223:" + s);
                        }
                    });
        }


    }


    /**
     * Writes status-bar height, screen density and screen width cookies for the environment's
     * cookie domain. When stored tour-city data has both an id and a name, it also writes
     * tangram_city as id-name with the name URI-encoded; for example, id 2 with name 上海 gives
     * tangram_city=2-%E4%B8%8A%E6%B5%B7.
     */
    private void setupCookie() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 39) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 39).accessFunc(39, new Object[0], this );
            return;
        }


        String statusCK = "status_bar_height="+CtripStatusBarUtil.getStatusBarHeight(getContext());
        String densityCK = "density=" + getContext().getResources().getDisplayMetrics().density;
        String screenCK = "screen_width=" + DeviceUtil.getScreenWidth();
        String cityCK = "";
        try {
            // Malformed JSON is only printed and leaves cityCK empty, so the three device cookies
            // are still written.
            String tourCity  = CTStorage.getInstance().get( "TOUR_CITY_MODEL", "tour", "");
            if (!StringUtil.isEmpty(tourCity)) {

                    JSONObject cityObject = new JSONObject(tourCity);
                    String cityId = cityObject.optString("departureCityId");
                    String cityName = Uri.encode(cityObject.optString("departureCityName"));
                    if (!StringUtil.isEmpty(cityId) && !StringUtil.isEmpty(cityName)) {
                        cityCK = "tangram_city="+cityId+"-"+cityName;
                    }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The domain depends on the environment: FAT and production each have one. Any other
        // environment leaves it empty, and no cookie is written at all.
        String url = "";
        if(Env.isFAT()) {
            url = ".intranet.example";
        } else if(Env.isProductEnv()) {
            url = ".travel.example";
        }
        if (!StringUtil.isEmpty(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, statusCK);
            cookieManager.setCookie(url, densityCK);
            cookieManager.setCookie(url, screenCK);
            if (!StringUtil.isEmpty(cityCK)) cookieManager.setCookie(url, cityCK);
        }
    }

    /**
     * Setters like this one replace a listener field, but initWebView later overwrites it with the
     * WebView's own, so a value set before loadWebview runs is lost.
     */
    public void setUtilEventListener(H5UtilEventListener utilEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 40) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 40).accessFunc(40, new Object[]{utilEventListener}, this );
            return;
        }

        this.mUtilEventListener = utilEventListener;
    }

    public void setDialogFragmentEventHandler(CtripHandleDialogFragmentEventBase dialogFragmentEventHandler){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 41) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 41).accessFunc(41, new Object[]{dialogFragmentEventHandler}, this );
            return;
        }

        this.mDialogFragmentEventHandler = dialogFragmentEventHandler;
    }

    public void setNavEventListener(H5NavEventListener navEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 42) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 42).accessFunc(42, new Object[]{navEventListener}, this );
            return;
        }

        this.mNavEventListener = navEventListener;
    }

    public void setBusinessEventListener(H5BusinessEventListener businessEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 43) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 43).accessFunc(43, new Object[]{businessEventListener}, this );
            return;
        }

        this.mBusinessEventListener = businessEventListener;
    }

    public void setHyToolEventListener(H5HyToolEventListener hyToolEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 44) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 44).accessFunc(44, new Object[]{hyToolEventListener}, this );
            return;
        }

        this.mHyToolEventListener = hyToolEventListener;
    }

    public void setHyBusinessEventListener(H5HyBusinessEventListener hyBusinessEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 45) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 45).accessFunc(45, new Object[]{hyBusinessEventListener}, this );
            return;
        }

        this.mHyBusinessEventListener = hyBusinessEventListener;
    }

    public void setHyAppEventListener(H5HyAppEventListener hyAppEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 46) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 46).accessFunc(46, new Object[]{hyAppEventListener}, this );
            return;
        }

        this.mHyAppEventListener = hyAppEventListener;
    }

    /**
     * 获得内部的mUtilEventListener实例对象
     *
     * @return
     */
    public H5UtilEventListener getUtilEventListener() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 47) != null)
            return (H5UtilEventListener) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 47).accessFunc(47, new Object[0], this );
        return mUtilEventListener;
    }

    /**
     * 获得内部的CtripHandleDialogFragmentEventBase实例对象
     *
     * @return
     */
    public CtripHandleDialogFragmentEventBase getDialogFragmentEventHandler() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 48) != null)
            return (CtripHandleDialogFragmentEventBase) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 48).accessFunc(48, new Object[0], this );
        return mDialogFragmentEventHandler;
    }

    /**
     * 获得内部的navEventListener实例对象
     *
     * @return
     */
    public H5NavEventListener getNavEventListener() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 49) != null)
            return (H5NavEventListener) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 49).accessFunc(49, new Object[0], this );
        return mNavEventListener;
    }

    /**
     * 获得内部的mBusinessEventListener实例对象
     *
     * @return
     */
    public H5BusinessEventListener getBusinessEventListener() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 50) != null)
            return (H5BusinessEventListener) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 50).accessFunc(50, new Object[0], this );
        return mBusinessEventListener;
    }

    /**
     * 获得内部的mHyToolEventListener实例对象
     *
     * @return
     */
    public H5HyToolEventListener getHyToolEventListener() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 51) != null)
            return (H5HyToolEventListener) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 51).accessFunc(51, new Object[0], this );
        return mHyToolEventListener;
    }

    /**
     * 获得内部的mHyBusinessEventListener实例对象
     *
     * @return
     */
    public H5HyBusinessEventListener getHyBusinessEventListener() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 52) != null)
            return (H5HyBusinessEventListener) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 52).accessFunc(52, new Object[0], this );
        return mHyBusinessEventListener;
    }

    /**
     * 获得内部的mHyAppEventListener实例对象
     *
     * @return
     */
    public H5HyAppEventListener getHyAppEventListener() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 53) != null)
            return (H5HyAppEventListener) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 53).accessFunc(53, new Object[0], this );
        return mHyAppEventListener;
    }

    /**
     * Decides whether a navigation stays out of the WebView. In order it handles: tel opens the
     * dialer; sms, smsto and mailto open send-to intents; fixed or configured app prefixes open a
     * view intent; fixed or configured blocked prefixes are swallowed; http links whose path ends
     * in .pdf go to goToH5Container; file URLs, and intent URLs whose host contains the checked
     * name, open a view intent. Each of these returns true; anything else returns false and loads
     * in place.
     */
    public boolean shouldOverrideUrlLoadingForSubClass(String url) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 56) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 56).accessFunc(56, new Object[]{url}, this );
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String host = uri.getHost();
            // ACTION_DIAL only opens the dialer with the number filled in. A missing dialer is
            // logged, and the link is still consumed.
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "No Dial APP url:" + url);
                }
                return true;
            } else if ("sms".equalsIgnoreCase(uri.getScheme()) || "smsto".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "No SMS APP url:" + url);
                }
                return true;
            } else if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "No Mail APP url:" + url);
                }
                return true;
            } else if (!StringUtil.emptyOrNull(url) &&
                    (url.startsWith("alipay") ||
                            url.startsWith("weixin://wap/pay?") ||
                            url.startsWith("ctripfinanceaphone:") ||
                            isSupportSchema(url, false))) {
                // Allowed launch prefixes are the fixed ones plus supportSchemes from the
                // H5_Scheme_Jump mobile config. This branch starts the intent through the
                // fragment, while the branches above use currentActivity.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            } else if (!StringUtil.emptyOrNull(url) &&
                    (url.startsWith("taobao") || url.startsWith("yanxuan") ||
                            url.startsWith("ddreader") || url.startsWith("vipshop") ||
                            url.startsWith("jhs") || url.startsWith("tmall") ||
                            isSupportSchema(url, true))) {
                //unsupport schema
                return true;
            } else if (!StringUtil.emptyOrNull(url)
                    && url.toLowerCase().startsWith("http")
                    && !StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {


                // A PDF link is not loaded in place; it is handed to goToH5Container with an empty
                // title.
                HybridConfig.getHybridUrlConfig().goToH5Container(currentActivity, url, "");
                return true;

            } else if (!StringUtil.emptyOrNull(host) && (StringUtil.isFileForUrl(url) ||
                    (("intent".equalsIgnoreCase(uri.getScheme())) && host.contains("tmall.com")))
                    ) {
                // Reached only when the URI has a host, and this branch has no try, unlike the
                // dial, send-to and launch branches.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 重载
     *
     * @param view
     * @param url
     */
    public void onPageFinishedForSubClass(WebView view, String url) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 57) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 57).accessFunc(57, new Object[]{view, url}, this );
            return;
        }

        // When the WebView marked the load as failed, shows the error view with netErrorCode,
        // hides the WebView and its container, sets the failure title and forces the title bar
        // visible even if the page asked to hide it. Otherwise both views are made visible, which
        // also undoes an earlier failure after a refresh.
        if (mWebView.isWebPageLoadFailed) {
            showLoadFailViewWithCode(netErrorCode);
            view.setVisibility(View.GONE);
            mWebViewContainer.setVisibility(View.GONE);
            mCenterTitle.setText("加载失败");
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only while a static title listener is set. document.title fills the centre title only
     * if it is still empty, cut to nine characters plus two dots; a 12-character title, for
     * example, shows its first 9 characters then '..'. The listener always gets the full title
     * together with loadURL.
     */
    private void readPageTitleIfNeed() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 58) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 58).accessFunc(58, new Object[0], this );
            return;
        }

        if (pageTitleInterface != null && mWebView != null) {
            mWebView.customAsyncExcuteJS("document.title", new H5WebView.JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String resultTitle) {
                    if(ASMUtils.getInterface("c3c1cb04ce5a0c46a0863c898f16e99e", 1) != null){
                        ASMUtils.getInterface("c3c1cb04ce5a0c46a0863c898f16e99e", 1).accessFunc(1, new Object[]{resultTitle}, this );
                        return;
                    }

                    if (!TextUtils.isEmpty(resultTitle) && TextUtils.isEmpty(mCenterTitle.getText())) {
                        mCenterTitle.setText(resultTitle.length() > 9 ? resultTitle.substring(0, 9) + ".." : resultTitle);
                    }
                    if (pageTitleInterface != null) {
                        pageTitleInterface.finishedReadPageTitle(loadURL, resultTitle);
                    }
                }
            });
        }
    }

    /**
     * Static, so one listener is shared by every H5Fragment and stays set after a page is
     * destroyed; the last caller of the setter receives titles from all pages.
     */
    public static H5ContainerTitleInterface pageTitleInterface;
    public H5MemberLoginInterface memberLoginInterface;
    public QRScanResultInterface scanResultInterface;

    /**
     * 获取H5标题读取之后的接口回调
     *
     * @param h5Interface
     */
    public static void setH5ContainerTitleInterface(H5ContainerTitleInterface h5Interface) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 79) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 79).accessFunc(79, new Object[]{h5Interface}, null );
            return;
        }

        // Passing null turns off title reading in readPageTitleIfNeed for every page.
        pageTitleInterface = h5Interface;
    }


    /**
     * fragment失去焦点，是onPauseb()
     * 调用H5的webview_did_disappear通知H5页面
     */
    @Override
    public void onPause() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 59) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 59).accessFunc(59, new Object[0], this );
            return;
        }

        // Stops any load in progress, pauses the WebView and marks the page as not visible, which
        // stops the next onResume from reloading. It then sends web_view_did_disappear.
        if(mWebView != null){
            mWebView.stopLoading();
            // The public WebView.onPause appeared in API 11, hence the version check here and in
            // onResume.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mWebView.onPause();
            }
        }
        isVisible = false;

        notifyWebviewDisappear();


        super.onPause();
    }

    /**
     * Has three paths. With a live WebView, the page is loaded only on the first resume, while
     * isVisible is still true, and the WebView is resumed. After destroyWebView, a new handler and
     * WebView are built, loading is shown and the page loads again. With no WebView and no destroy
     * flag, nothing is rebuilt. isVisible ends up true in every case.
     */
    @Override
    public void onResume() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 60) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 60).accessFunc(60, new Object[0], this );
            return;
        }

        if (mWebView != null) {
            if (isVisible) {
                loadWebview();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mWebView.onResume();
            }
        } else if (isWebViewDestroyed) {
            mainHandler = new Handler(Looper.getMainLooper());
            addWebView();
            showLoadingView();
            loadWebview();
            isWebViewDestroyed = false;
        }
        isVisible = true;


        super.onResume();
    }

    /**
     * Only for bridge-enabled pages: sends web_view_did_disappear with {pageName}. Errors while
     * sending are logged, not thrown.
     */
    public void notifyWebviewDisappear() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 61) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 61).accessFunc(61, new Object[0], this );
            return;
        }

        if (mWebView != null && mWebView.isBridgeSupport) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("pageName", pageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mWebView != null) {
                    mWebView.callBackToH5("web_view_did_disappear", json);
                }
            } catch (Exception e){
                LogUtil.d(e.getMessage(), e);
            }
        }
    }

    /**
     * Static relay for app-level events. Only if the current activity is an H5Container whose page
     * supports the bridge is the event name sent, with no data. Empty events and other activities
     * are ignored.
     */
    public static void notifyAppActiveStatus(String event) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 62) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 62).accessFunc(62, new Object[]{event}, null );
            return;
        }

        try {
            Activity activity = FoundationContextHolder.getCurrentActivity();
            if (activity != null && activity instanceof H5Container && !StringUtil.emptyOrNull(event)) {
                H5Fragment mFragment = ((H5Container) activity).h5Fragment;
                if (mFragment != null && mFragment.mWebView != null && mFragment.mWebView.isBridgeSupport) {
                    mFragment.mWebView.callBackToH5(event, null);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "notifyAppActiveStatus exception...err:" + e.getMessage());
        }
    }

    /**
     * Sends web_view_did_onReceiveData with pageName and the data pending in H5Global. That global
     * is cleared before sending, so the data reaches one page once.
     */
    public void callbackForWebViewOnReceiveData() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 35) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 35).accessFunc(35, new Object[0], this );
            return;
        }

        if (mWebView != null && mWebView.isBridgeSupport) {
            JSONObject json = new JSONObject();
            try {
                json.put("pageName", pageName);
                json.put("data", H5Global.getH5CallbackOnReceiveData());
                H5Global.setH5CallbackOnReceiveData("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mWebView != null) {
                    mWebView.callBackToH5("web_view_did_onReceiveData", json);
                }
            } catch (Exception e){
                LogUtil.d(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends web_view_did_appear with pageName and H5Global's pending callback string, which an
     * UPDATEWEBVIEW broadcast may have filled. The string is cleared, so the next page to appear
     * does not get it again.
     */
    public void notifyWebviewAppear() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 34) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 34).accessFunc(34, new Object[0], this );
            return;
        }
        if (mWebView != null && mWebView.isBridgeSupport) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("pageName", pageName);
                json.put("callbackString", H5Global.getH5WebViewCallbackString());
                H5Global.setH5WebViewCallbackString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mWebView != null) {
                    mWebView.callBackToH5("web_view_did_appear", json);
                }
            } catch (Exception e){
                LogUtil.d(e.getMessage(), e);
            }
        }

    }

    /**
     * Time of onCreate in milliseconds. onKeyBack subtracts it to report how long the user waited
     * before backing out of a page that was still loading.
     */
    private double openH5WebviewTimestamp;
    /**
     * Same object as this, assigned in onCreate; permission checks and requests go through it.
     */
    private Fragment mFragment;

    /**
     * Retry button of the error view. It ignores fast double taps, clears the error, marks the
     * page unfinished, blanks the title and shows loading. It re-hides the title bar for pages
     * that asked for that, because showLoadFailViewWithCode forced it visible, and then reloads.
     */
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(ASMUtils.getInterface("8b2c50ff92a8475c84c4ff10d7477988", 1) != null){
                ASMUtils.getInterface("8b2c50ff92a8475c84c4ff10d7477988", 1).accessFunc(1, new Object[]{view}, this );
                return;
            }


            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (mLoadingLayout != null) {
                mLoadingLayout.hideError();
            }
            mWebView.isWebPageLoadFinished = false;
            mCenterTitle.setText("");
            showLoadingView();
            if (mWebView != null) {
                if(H5Fragment.this.isHideNavBar){
                    mTitleView.setVisibility(View.GONE);
                    mLeftBtnForLoading.setVisibility(View.VISIBLE);
                }
                mWebView.reload();
            }
            LogUtil.e("PKG", "Refresh");

        }
    };

    /**
     * Empty string once the WebView is destroyed; otherwise the WebView's lastLoadUrl.
     */
    public String getLastLoadurl() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 89) != null)
            return (String) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 89).accessFunc(89, new Object[0], this );
        if (mWebView == null) {
            return "";
        } else {
            return mWebView.lastLoadUrl;
        }
    }

    /**
     * Tags of dialogs whose button clicks onPositiveBtnClick and onNegtiveBtnClick may forward to
     * mDialogFragmentEventHandler.
     */
    public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";
    public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";
    public static final String FORCE_UPDATE_TAG = "FORCE_UPDATE_TAG";

    public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";
    public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";

    /**
     * Broadcast action: with a userInfo extra it stores data for the next appear callback, and
     * without one it reloads the page.
     */
    public static final String UPDATEWEBVIEW = "update web view";
    public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";

    public static final String PAGE_NAME = "page name";


    public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";

    public static final String TAG_GO_SYSTEM_BROWSE_DIALOG = "PDF_error_go_systembrowse";

    public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";

    //Md5 check
    public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";


    /**
     * Broadcast action that lets a paused page drop its WebView; see broadcastReceiver.
     */
    public static final String APP_LOW_MEMORY_WARNING = "APP_LOW_MEMORY_WARNING";

    /**
     * Argument keys read in onActivityCreated. Several contain spaces and must be used exactly as
     * written.
     */
    public static final String URL_LOAD = "load url";
    /**
     * Query parameter holding a Base64-encoded backup URL, read by getBakUrl.
     */
    public static final String BAK_URL = "bakurl";
    public static final String HTML_DATA_TO_LOAD = "HTML_DATA_TO_LOAD";
    public static final String URL_TITLE = "url title";
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
    public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";
    public static final String SHOW_LOADING = "show_loading";
    /**
     * SHOW HOME TAB ACTION
     */
    public static final String HOME_PAGE_INDEX = "HOME_PAGE_INDEX";
    public static final String STRING_DATA_TO_LOAD = "STRING_DATA_TO_LOAD";
    /**
     * Menu item id checked in onOptionsItemSelected.
     */
    public static final int MENU_ORDER = 4103;
    public static final String LOADING_TIPS = "LOADING_TIPS";


    /**
     * Host activity captured in onCreate. Receivers, intents and dialogs use it, and
     * destroyWebView unregisters broadcastReceiver from it.
     */
    protected Activity currentActivity;

    private TextView mRightTextBtn1;

    private TextView mRightTextBtn2;

    public ImageView mLeftBtn;

    /**
     * Root view built by initLayoutView; every view lookup in this class goes through it.
     */
    private View contentV;

    /**
     * Loading and error layer. Whether its loading or error view is showing changes what onKeyBack
     * does.
     */
    private CtripLoadingLayout mLoadingLayout;

    /**
     * set page name
     *
     * @param name String
     */
    public void setPageName(String name) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 78) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 78).accessFunc(78, new Object[]{name}, this );
            return;
        }

        // Adds this fragment to H5PageManager under the name. onDestroy removes it, and the list
        // size there decides when memory monitoring stops. onActivityCreated calls this once, with
        // an empty string when no name was passed.
        pageName = name;
        H5PageManager.pushH5PageToList(pageName, this);
    }

    public IconFontView mTransparentLeftIconfont;
    public ImageView mTransparentLeftBtn;
    public ViewGroup mTitleView;
    public ViewGroup mTransparentTitleView;


    /**
     * Shared by all five back controls. For a CtripBaseActivity host it sends a synthetic
     * KEYCODE_BACK down event to onKeyDown, so taps follow the same path as the hardware key;
     * other hosts ignore the tap.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ASMUtils.getInterface("2a74af047722bfd9c8409f51f0c1549f", 1) != null){
                ASMUtils.getInterface("2a74af047722bfd9c8409f51f0c1549f", 1).accessFunc(1, new Object[]{v}, this );
                return;
            }


            if (v == mLeftBtn || v == mLeftBtnForLoading || v == mLeftIconfont || v == mTransparentLeftBtn || v == mTransparentLeftIconfont) {
                LogUtil.logCode("c_back");
                if (getActivity() instanceof CtripBaseActivity) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    ((CtripBaseActivity) getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                }
            }


        }
    };


    /**
     * 加载异常
     *
     * @param errorCode
     */
    @Override
    public void showLoadFailViewWithCode(int errorCode) {
        // Logs the code, then builds an error model whose text ends with PackageLogUtil's
        // formatted form of the code and whose error code is the fixed 90002. It sets the failure
        // title, forces the title bar visible, shows the model through mLoadingLayout and finally
        // tells h5WebViewEventListener.
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 81) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 81).accessFunc(81, new Object[]{errorCode}, this );
            return;
        }
        PackageLogUtil.logH5MetricsForURL(loadURL, "o_h5_show_error_view",  errorCode, null);
        ResponseModel responseModel = new ResponseModel();
        String errorMessage = "加载失败，请稍后再试";
        errorMessage = errorMessage + "(" + PackageLogUtil.formatNetworkErrorCode(errorCode) + ")";
        responseModel.setErrorInfo(errorMessage);
        mCenterTitle.setText("加载失败");
        responseModel.setErrorCode(90002);
        if (mLoadingLayout != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mLoadingLayout.showErrorInfo(responseModel, false);
        }
        if (h5WebViewEventListener != null){
            h5WebViewEventListener.showLoadFailViewWithCode(errorCode);
        }
    }

    /**
     * Each start sends the appear event and any pending received data, re-adds the WebView if it
     * was detached, and registers on CtripEventBus for FocusEvent until onStop.
     */
    @Override
    public void onStart() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 31) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 31).accessFunc(31, new Object[0], this );
            return;
        }

        super.onStart();
        notifyWebviewAppear();
        callbackForWebViewOnReceiveData();
        showWebView();
        CtripEventBus.register(this);
        LogUtil.e("-------fragment onStart");
    }

    /**
     * Re-adds historyPullLayout only when the container is empty, the layout exists and the
     * WebView was not destroyed. After a destroy, addWebView in onResume does the adding instead.
     */
    public void showWebView() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 33) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 33).accessFunc(33, new Object[0], this );
            return;
        }

        if (mWebViewContainer != null && mWebViewContainer.getChildCount() == 0 && historyPullLayout != null && !isWebViewDestroyed) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(historyPullLayout, params);
            LogUtil.e("-------showWebView-----");
        }
    }

    /**
     * Dismisses an open alert and cancels its pending result, so the page's alert() call returns,
     * then leaves the event bus.
     */
    @Override
    public void onStop() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 32) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 32).accessFunc(32, new Object[0], this );
            return;
        }

        super.onStop();
        if(jsAlertDialog != null && jsAlertDialog.isShowing())
        {
            jsAlertDialog.dismiss();
        }

        if(jsAlertResult != null)
        {
            jsAlertResult.cancel();
            jsAlertResult = null;
        }

        CtripEventBus.unregister(this);
    }

    /**
     * Decides what back does and returns true when it handled the press. In order it: notifies the
     * page, lets the chrome client consume the press, logs a metric if the page is still loading,
     * closes an invoice-title screen, calls the scan route if flagged, and defers to the activity
     * when it shows dialog fragments or has a back stack. After that it either uses WebView
     * history or finishes, or asks the page's bridge asynchronously.
     */
    public boolean onKeyBack() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 70) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 70).accessFunc(70, new Object[0], this );

        boolean isCallNative = false;
        sendBackEvent();
        if (webChromeClient.onBackPressed()) {
            return true;
        }
        if (mLoadingLayout != null && mLoadingLayout.getLoadingViewVisible()) {
            // Duration in seconds. For example, backing out 2500 ms after onCreate reports 2.5,
            // and the formatted error code is added when a load error is pending.
            long endTimestamp = System.currentTimeMillis();
            double duration = endTimestamp - openH5WebviewTimestamp;//计算耗时
            double doubleDuration = duration / 1000.0;
            Map<String, String> params = new HashMap<String, String>();
            if (netErrorCode != 0) {
                params.put("errorCode", "" + PackageLogUtil.formatNetworkErrorCode(netErrorCode));
            }
            PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_not_show_when_back",  doubleDuration, params);
        }

        if (!TextUtils.isEmpty(invoiceTitleFragmentTAG) && mBusinessEventListener != null) {
            Bus.callData(getActivity(), "personinfo/close_invoice_title", invoiceTitleFragmentTAG);
            mBusinessEventListener.emptyInvoiceTitleCallback();
            invoiceTitleFragmentTAG = "";
            return true;
        }
        if (isJumpToQrScanFragment) {
            Bus.callData(getActivity(), "qrcode/scanQRCode");
            isJumpToQrScanFragment = false;
        }

        // When the host shows dialog fragments or has back-stack entries, returns false so the
        // activity handles back itself, after waking home if needed.
        if (getActivity() instanceof CtripBaseActivity && (((CtripBaseActivity) getActivity()).getDialogFragmentTags().size() > 0 || getFragmentManager().getBackStackEntryCount() != 0)) {
            wakeupHomeIfNeed();
            return false;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("tagname", "back");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jsbackScript = H5Global.makeBridgeCallbackJSString(json);
        boolean isSupport = mWebView != null && mWebView.isBridgeSupport;

        // Native history is used when the page asked for it, no util listener exists, or the
        // bridge is unsupported: the WebView goes back if it can, and otherwise home may be woken
        // and the activity finished.
        if (isOnlyUseWebViewHistoryBack || mUtilEventListener == null || !isSupport) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                isCallNative = true;
            } else {
                wakeupHomeIfNeed();
                finishActivity();
                isCallNative = true;
            }
        } else {
            // Otherwise the page's back handler decides. A result of "true" means the page handled
            // it, and anything else falls back to history or finishing. onKeyBack returns true at
            // once without waiting for this answer.
            mUtilEventListener.asyncExecuteJS(jsbackScript, new H5WebView.JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String backResult) {
                    if(ASMUtils.getInterface("e10d634198e24ea08dd737d66478df9a", 1) != null){
                        ASMUtils.getInterface("e10d634198e24ea08dd737d66478df9a", 1).accessFunc(1, new Object[]{backResult}, this );
                        return;
                    }

                    boolean isBackResultHandler = (Boolean.parseBoolean(backResult));
                    if (isBackResultHandler) {
                        return;
                    }

                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        try {
                            wakeupHomeIfNeed();
                            finishActivity();
                        } catch (Exception ex) {
                            LogUtil.d("H5 nullpoint");
                        }
                    }

                }
            });

            isCallNative = true;
        }
        // Checked after the branches above, so while the error view shows, the activity finishes
        // even if goBack or the bridge call already ran.
        if (mLoadingLayout.getErrorViewVisible()) {
            wakeupHomeIfNeed();
            finishActivity();
            isCallNative = true;
        }

        return isCallNative;
    }

    private void finishActivity() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 71) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 71).accessFunc(71, new Object[0], this );
            return;
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Fires c_global_back_event at the page and ignores its answer. A missing WebView throws
     * inside the try and is only logged.
     */
    private void sendBackEvent() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 72) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 72).accessFunc(72, new Object[0], this );
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("tagname", "c_global_back_event");
            final String scriptEvent = H5Global.makeBridgeCallbackJSString(json);
            mWebView.asyncExcuteJS(scriptEvent, new H5WebView.JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String resultValue) {
                    if(ASMUtils.getInterface("7b1fb1c3ac73e9a61ffdc6fc440e0749", 1) != null){
                        ASMUtils.getInterface("7b1fb1c3ac73e9a61ffdc6fc440e0749", 1).accessFunc(1, new Object[]{resultValue}, this );
                        return;
                    }


                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e("error when send back event:", e.getMessage());
        }
    }

    /**
     * Starts home only when this is the last screen. It returns early if
     * home/get_returnImmediately is true, if more than one activity is counted, or if the stack
     * list holds more than one entry; if those checks throw, it goes on to the second step.
     */
    private void wakeupHomeIfNeed(){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 73) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 73).accessFunc(73, new Object[0], this );
            return;
        }

        try {
            boolean returnImmediately = (boolean) Bus.callData(getContext(),"home/get_returnImmediately");
            LogUtil.e("wakeupHomeIfNeed:"+returnImmediately);
            if(returnImmediately)
                return;

            if(FoundationContextHolder.getActivityCount() > 1){
                return;
            }

            ArrayList<String> list = ActivityStack.getActivityStackList();
            if(list != null && list.size() > 1){
                return;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            // Home is started only when the business config reports it not yet created, after
            // resetting returnImmediately to false; it opens with index 0 and CLEAR_TOP.
            if (!HybridConfig.getHybridBusinessConfig().isHomeCreated() && getContext() != null) {
                Bus.callData(getContext(), "home/set_returnImmediately", false);
                Intent mIntent = new Intent(FoundationContextHolder.getContext(), (Class) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
                mIntent.putExtra(HOME_PAGE_INDEX, 0);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(mIntent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * For the order menu item, rebuilds the all-orders URL, using from=native_myctrip when the
     * network is available and from=offline when it is not. The page reloads only if it was opened
     * with exactly that URL, compared with originalLoadURL before any flag was added. Every other
     * case defers to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 74) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 74).accessFunc(74, new Object[]{item}, this );
        // Handle item selection

        if (item != null && item.getItemId() == MENU_ORDER) {
            String orderURL = H5URL.getHybridModuleURL("myctrip") + "index.html";
            if (NetworkStateUtil.checkNetworkState()) {
                orderURL += "#orders/allorders?from=native_myctrip";
            } else {
                orderURL += "#orders/allorders?from=offline";
            }
            // A match consumes the selection with true; a mismatch falls through to the
            // superclass.
            if (!StringUtil.emptyOrNull(orderURL) && orderURL.equals(originalLoadURL)) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                return true;
            }


        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the result to PermissionsDispatcher, which reports back through permissionListener,
     * and then to the optional extra listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 84) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 84).accessFunc(84, new Object[]{requestCode, permissions, grantResults}, this );
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);

        if(permissionResultListener != null){
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Forwards positive clicks for TAG_UPDATE_VERSION_DIALOG, TAG_GO_WEIXIN_DIALOG,
     * TAG_GO_SYSTEM_BROWSE_DIALOG, KEY_NET_UNCONNECT_DIALOG, FORCE_UPDATE_TAG,
     * TAG_NEW_VERSION_ZERO and TAG_MD5CHECK_FAIL, ignoring case. Other or empty tags, or a missing
     * handler, do nothing.
     */
    @Override
    public void onPositiveBtnClick(final String tag) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 75) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 75).accessFunc(75, new Object[]{tag}, this );
            return;
        }

        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG) || tag
                    .equalsIgnoreCase(TAG_GO_WEIXIN_DIALOG) || tag
                    .equalsIgnoreCase(TAG_GO_SYSTEM_BROWSE_DIALOG) ||
                    tag.equalsIgnoreCase(KEY_NET_UNCONNECT_DIALOG) || tag
                    .equalsIgnoreCase(FORCE_UPDATE_TAG) ||
                    tag.equalsIgnoreCase(TAG_NEW_VERSION_ZERO)
                    ) {
                //版本更新的提示
                if (mDialogFragmentEventHandler != null) {
                    mDialogFragmentEventHandler.onPositiveBtnClick(tag);
                }
            } else if (tag.equalsIgnoreCase(TAG_MD5CHECK_FAIL)) {
                //md5 check fail tips
                if (mDialogFragmentEventHandler != null) {
                    mDialogFragmentEventHandler.onPositiveBtnClick(tag);
                }
            }
        }
    }


    /**
     * Negative clicks are forwarded for only four tags: TAG_GO_WEIXIN_DIALOG, FORCE_UPDATE_TAG,
     * TAG_UPDATE_VERSION_DIALOG and TAG_GO_SYSTEM_BROWSE_DIALOG.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 76) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 76).accessFunc(76, new Object[]{tag}, this );
            return;
        }

        if (!StringUtil.emptyOrNull(tag) && (tag.equalsIgnoreCase(TAG_GO_WEIXIN_DIALOG) ||
                tag.equalsIgnoreCase(FORCE_UPDATE_TAG) || tag
                        .equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG) ||
                tag.equalsIgnoreCase(TAG_GO_SYSTEM_BROWSE_DIALOG))) {
            if (mDialogFragmentEventHandler != null) {
                mDialogFragmentEventHandler.onNegtiveBtnClick(tag);
            }
        }
    }

    public void setInvoiceTitleFragmentTAG(String invoiceTitleFragmentTAG) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 77) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 77).accessFunc(77, new Object[]{invoiceTitleFragmentTAG}, this );
            return;
        }

        this.invoiceTitleFragmentTAG = invoiceTitleFragmentTAG;
    }

    /**
     * Bar visibility is applied in onActivityCreated, so a call after that only affects the
     * refresh button and the default used by isNeedHideNaviBar.
     */
    protected void setHideNavBar(boolean hideNavBar) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 91) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 91).accessFunc(91, new Object[]{new Byte(hideNavBar ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        isHideNavBar = hideNavBar;
    }

    /**
     * Takes effect only before onActivityCreated, and a SHOW_LOADING value in the arguments still
     * overrides it.
     */
    protected void setShowLoading(boolean show) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 92) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 92).accessFunc(92, new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        showLoading = show;
    }


    /**
     * Offers to install a certificate. Install stores true for the host and opens the certificate
     * URL in a browsable activity, and cancel stores false. The host is stored as true as soon as
     * the dialog is shown.
     */
    private void showInstallCerDialog(final String host) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 36) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 36).accessFunc(36, new Object[]{host}, this );
            return;
        }

        HybridConfig.getHybridViewConfig().showDialog(H5Fragment.this, "SSLDialog", "当前网站的证书来自不可信任的授权中心，需安装证书，是否安装？",
                "安装", "取消", new HybridConfig.DialogClickListener() {
                    @Override
                    public void onPositive() {
                        if(ASMUtils.getInterface("18cbc120ec80e12ad125f220dadd3689", 1) != null){
                            ASMUtils.getInterface("18cbc120ec80e12ad125f220dadd3689", 1).accessFunc(1, new Object[0], this );
                            return;
                        }


                        SharedPreferenceUtil.putBoolean(host, true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        Uri uri = Uri.parse("http://crn.site.intranet.example/chapter1/root.cer");
                        intent.setData(uri);
                        startActivity(intent);

                    }

                    @Override
                    public void onNegative() {
                        if(ASMUtils.getInterface("18cbc120ec80e12ad125f220dadd3689", 2) != null){
                            ASMUtils.getInterface("18cbc120ec80e12ad125f220dadd3689", 2).accessFunc(2, new Object[0], this );
                            return;
                        }


                        SharedPreferenceUtil.putBoolean(host, false);
                    }
                }
        );
        SharedPreferenceUtil.putBoolean(host, true);
    }

    /**
     * Shows a draggable settings button. A press that moves less than 5 px on both axes opens the
     * debug menu, and a drag moves the button by the finger delta, kept inside the screen width
     * and the reduced height. onTouch returns true, so the button consumes every touch.
     */
    private void initH5DebugView() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 85) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 85).accessFunc(85, new Object[0], this );
            return;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels - 150;// 要减去的顶部栏的高度

        mSetBtn = (TextView) contentV.findViewById(R.id.setting);
        mSetBtn.setVisibility(View.VISIBLE);
        mSetBtn.setOnTouchListener(new View.OnTouchListener() {
            private float org_x;
            private float org_y;
            int lastRawX;
            int lastRawY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(ASMUtils.getInterface("e9c261429a6fd4ec1ce18e622c2ab272", 1) != null)
                    return (Boolean) ASMUtils.getInterface("e9c261429a6fd4ec1ce18e622c2ab272", 1).accessFunc(1, new Object[]{view, event}, this );
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        org_x = event.getRawX();
                        org_y = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float end_x = event.getRawX();
                        float end_y = event.getRawY();
                        float dlet_x = Math.abs(end_x - org_x);
                        float dlet_y = Math.abs(end_y - org_y);
                        // Tap threshold: going down at (100,200) and up at (103,204) opens the
                        // menu, while a move of 5 px or more on either axis counts as a drag.
                        if (dlet_x < 5 && dlet_y < 5) {
                            AlertDialog.Builder build = new AlertDialog.Builder(currentActivity);
                            List<String> list = new ArrayList<String>();
                            list.add("设置");
                            list.add("刷新");
                            list.add("页面增量信息");
                            list.add("获取页面URL");
                            // Outside the test environment the list has six items, which map in
                            // order to cases 0 through 5 below.
                            if (!Env.isTestEnv()) list.add("关闭生产模式debug功能");
                            list.add("返回");
                            build.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(ASMUtils.getInterface("c88a7b2961ef12a77eb265f4f691f94d", 1) != null){
                                        ASMUtils.getInterface("c88a7b2961ef12a77eb265f4f691f94d", 1).accessFunc(1, new Object[]{dialog, which}, this );
                                        return;
                                    }


                                    switch (which) {
                                        case 0:
                                            startActivity(new Intent(currentActivity.getApplicationContext(), HybridConfig.getHybridBusinessConfig().getH5TestClazz()));
                                            break;
                                        case 1:
                                            if (mWebView != null) {
                                                mWebView.reload();
                                            }
                                            break;
                                        case 2:
                                            showPageInfoDialog();
                                            break;
                                        case 3:
                                            showPageUrl();
                                            break;
                                        case 4:
                                            deleteDebugMarkFile();
                                            break;
                                        case 5:
                                            currentActivity.finish();
                                            break;
                                    }
                                }
                            });
                            build.show();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The view is shifted by the movement since the last event and then
                        // clamped. For example, a 100 px wide button dragged to left -20 ends up
                        // at 0..100, and one pushed past screenWidth ends flush with it.
                        int dx = (int) event.getRawX() - lastRawX;
                        int dy = (int) event.getRawY() - lastRawY;
                        int left = view.getLeft() + dx;
                        int top = view.getTop() + dy;
                        int right = view.getRight() + dx;
                        int bottom = view.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + view.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + view.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }
                        // Positioning through layout() lasts only until the parent lays its
                        // children out again.
                        view.layout(left, top, right, bottom);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        view.postInvalidate();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Shows loadURL, which is the possibly rewritten URL and not the raw one, with a button that
     * copies it to the clipboard.
     */
    private void showPageUrl() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 86) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 86).accessFunc(86, new Object[0], this );
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage(loadURL);
        builder.setTitle("页面URL");
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("CopyURL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ASMUtils.getInterface("4c004b4935ef054029b75a65012c5f2d", 1) != null){
                    ASMUtils.getInterface("4c004b4935ef054029b75a65012c5f2d", 1).accessFunc(1, new Object[]{dialog, which}, this );
                    return;
                }


                ClipboardManager cmb = (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(loadURL);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * For http URLs with a util listener, asks the page for location.href and shows it as the
     * direct-connect address. Other URLs show package info from PackageUtil, and an empty URL does
     * nothing.
     */
    private void showPageInfoDialog() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 87) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 87).accessFunc(87, new Object[0], this );
            return;
        }


        if (StringUtil.emptyOrNull(loadURL)) {
            return;
        }
        if (loadURL.startsWith("http") && mUtilEventListener != null) {
            mUtilEventListener.asyncExecuteJS("location.href", new H5WebView.JavaScriptExecuteResultListener() {
                @Override
                public void onResult(final String result) {
                    if(ASMUtils.getInterface("306926c000ee9f58805de0bca956a83c", 1) != null){
                        ASMUtils.getInterface("306926c000ee9f58805de0bca956a83c", 1).accessFunc(1, new Object[]{result}, this );
                        return;
                    }


                    // The dialog is built through mainHandler on the main thread, because the
                    // script result may arrive on another thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(ASMUtils.getInterface("81500e57134de178968c3b3e4e3cb877", 1) != null){
                                ASMUtils.getInterface("81500e57134de178968c3b3e4e3cb877", 1).accessFunc(1, new Object[0], this );
                                return;
                            }


                            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                            builder.setMessage("直连页面:" + result);
                            builder.setTitle("页面信息");
                            builder.setNegativeButton("Cancel", null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            });
        } else {
            PackageUtil.showPackageInfoForURL(currentActivity, loadURL);
        }
    }


    /**
     * Main-thread handler. destroyWebView sets it to null, and onResume's rebuild path creates a
     * new one.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Deletes the marker file d.x at the external storage root when storage is mounted; a missing
     * file is left alone.
     */
    private void deleteDebugMarkFile() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 88) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 88).accessFunc(88, new Object[0], this );
            return;
        }


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            File dir = new File(sdRoot, "d.x");
            if (dir.exists()) dir.delete();
        }
    }


    public String getBakUrl() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 90) != null)
            return (String) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 90).accessFunc(90, new Object[0], this );
        String encryptedBafUrlString = H5URL.getQueryIgnoreCase(BAK_URL, loadURL);
        if (TextUtils.isEmpty(encryptedBafUrlString)) {
            return "";
        }
        byte[] decryptedBytes = Base64.decode(encryptedBafUrlString, Base64.NO_WRAP);
        return new String(decryptedBytes);
    }

    /**
     * Either hands uploadMessageAboveL to the business config's image chooser, or starts the
     * system image picker on the activity with FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity(boolean useCustomChooser) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 93) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 93).accessFunc(93, new Object[]{new Byte(useCustomChooser ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        if (useCustomChooser) {
            HybridConfig.getHybridBusinessConfig().openImageChooser(getActivity(), uploadMessageAboveL);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            currentActivity.startActivityForResult(Intent.createChooser(intent, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    /**
     * Video starts the system video-capture intent on the activity; anything else goes to the
     * custom image chooser with the pending callback.
     */
    private void openCameraChooserActivity(boolean isVideo) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 94) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 94).accessFunc(94, new Object[]{new Byte(isVideo ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        if (isVideo) {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            currentActivity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
        } else {
            HybridConfig.getHybridBusinessConfig().openImageChooser(getActivity(), uploadMessageAboveL);
        }
    }

    /**
     * Video opens a picker for images or videos and passes allowMultiple. Otherwise an image-only
     * picker opens, and allowMultiple is not passed to it.
     */
    private void openFileChooserActivity(boolean isVideo, boolean allowMultiple) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 95) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 95).accessFunc(95, new Object[]{new Byte(isVideo ? (byte) 1 : (byte) 0), new Byte(allowMultiple ? (byte) 1 : (byte) 0)}, this );
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (isVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            currentActivity.startActivityForResult(Intent.createChooser(intent, "选择打开方式"), FILE_CHOOSER_RESULT_CODE);
        } else {
            intent.setType("image/*");
            currentActivity.startActivityForResult(Intent.createChooser(intent, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);
        }
    }


    /**
     * Adds one script tag only when the first URL passed isCtripURL, the finished URL contains
     * marketrequireinjectmarketadjsurl when lower-cased, and the exact-case parameter value also
     * passes isCtripURL. A differently cased parameter name passes the first test but yields no
     * value and stops. JSONObject.quote escapes the value into a single JavaScript string literal.
     */
    private void isNeedinjectJSFile(WebView webView, String url) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 96) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 96).accessFunc(96, new Object[]{webView, url}, this );
            return;
        }

        try {
            if(webView == null || !originalUrlisCtripUrl)
                return;
            String lowerUrl = url.toLowerCase();
            if(lowerUrl == null || !lowerUrl.contains("marketrequireinjectmarketadjsurl"))
                return;
            Uri uri = Uri.parse(url);
            String injectsCriptURL = uri.getQueryParameter("marketRequireInjectMarketAdJsUrl");
            if(TextUtils.isEmpty(injectsCriptURL) || !StringUtil.isCtripURL(injectsCriptURL))
                return;
            String injectsCriptJS = "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var injectsCript = document.createElement('script');" +
                    "injectsCript.src = " + JSONObject.quote(injectsCriptURL) + ";" +  // 设置脚本资源文件位置
                    "parent.appendChild(injectsCript);" +
                    "})()";
            LogUtil.d("hybrid injectsCript", "marketRequireInjectMarketAdJsUrl js = "+injectsCriptJS);

            webView.evaluateJavascript(injectsCriptJS, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if(ASMUtils.getInterface("56acf0c963b44e083189345f4da85ca2", 1) != null){
                        ASMUtils.getInterface("56acf0c963b44e083189345f4da85ca2", 1).accessFunc(1, new Object[]{s}, this );
                        return;
                    }


                    LogUtil.e("hybrid injectsCript:" + s);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // PDF预览页中检测加载错误
    private void alertPDFPageError(WebView webView, String url) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 97) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 97).accessFunc(97, new Object[]{webView, url}, this );
            return;
        }

        // Acts only on the PDF viewer page, and only after loadPDFUrl recorded realPDFUrl. The
        // injected script checks every 500 ms for the viewer's error text and, when it appears,
        // calls Util.catchPDFError with the PDF URL. Polling stops after a report, once the viewer
        // has child nodes, or after 10 s, which is about 20 checks.
        try {
            if (!StringUtil.emptyOrNull(url) && url.toLowerCase().startsWith("http")
                    && url.contains("/AppPDFWebApp/web/viewer") && !StringUtil.emptyOrNull(realPDFUrl)) {
                ((H5WebView) webView).asyncExcuteJS("function catchPDFError() {var startTime = new Date().getTime();var pdfurl = "
                        + JSONObject.quote(realPDFUrl)
                        + ";var checkPDFError = setInterval(function(){try{ var error = document.getElementById('errorMessage'); var errorInfo=''; if(error){errorInfo = error.innerHTML} if(errorInfo.indexOf('PDF 时发生错误') !== -1){var params = {'url':pdfurl};Internal.callNative('Util', 'catchPDFError', params, 'catch_PDF_Error');clearInterval(checkPDFError);return;}var nodes = document.getElementById('viewer').childNodes;if(new Date().getTime() - startTime > 10000 || (nodes && nodes.length>0)){clearInterval(checkPDFError);return;}}catch(e){console.log('alertPDFPageError error:' + e);if(new Date().getTime() - startTime > 10000){clearInterval(checkPDFError);return;}}}, 500);};catchPDFError()",
                        new H5WebView.JavaScriptExecuteResultListener() {
                            @Override
                            public void onResult(String result) {
                                if(ASMUtils.getInterface("1ef3e0afd2e607222d47334884461fa1", 1) != null){
                                    ASMUtils.getInterface("1ef3e0afd2e607222d47334884461fa1", 1).accessFunc(1, new Object[]{result}, this );
                                    return;
                                }

                                LogUtil.e("alertPDFPageError:" + result);
                            }
                        });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "alertPDFPageError error.");
            e.printStackTrace();
        }
    }

    // 若URL指向PDF文件，则改为通过PDF预览页加载，并提供下载按钮
    private void loadPDFUrl(final String url) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 98) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 98).accessFunc(98, new Object[]{url}, this );
            return;
        }

        // Handles only http URLs whose path ends in .pdf, and the test is case-sensitive. The
        // title is loadTitle when given, else the last path segment, so /files/report.pdf shows
        // report.pdf. The second right button becomes a download into the public Documents folder,
        // and loadURL is replaced by the viewer URL, so the WebView opens the viewer page instead
        // of the PDF itself.
        if (!StringUtil.emptyOrNull(url) && url.toLowerCase().startsWith("http")) {
            Uri uri = Uri.parse(url);
            if (!StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("url", url);
                LogUtil.logMetrics("hybrid_load_pdf", 1, params);
                realPDFUrl = url;
                String fileName = uri.getPath();
                int lastIndexOf = fileName.lastIndexOf("/");
                if (StringUtil.emptyOrNull(loadTitle)) {
                    if (lastIndexOf >= 0) {
                        fileName = fileName.substring(lastIndexOf + 1);
                    }
                    if (StringUtil.emptyOrNull(fileName)) {
                        fileName = loadTitle;
                    }
                } else {
                    fileName = loadTitle;
                }
                mCenterTitle.setText(fileName);
                mRightTextBtn2.setVisibility(View.VISIBLE);
                mRightTextBtn2.setText("下载");
                final String downloadName = fileName;
                mRightTextBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ASMUtils.getInterface("ef8d0ac3ce021acd2a363e57ebe2b152", 1) != null){
                            ASMUtils.getInterface("ef8d0ac3ce021acd2a363e57ebe2b152", 1).accessFunc(1, new Object[]{v}, this );
                            return;
                        }

                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }
                        String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        HybridConfig.getHybridBusinessConfig().downloadFile(url, downloadDir, downloadName);
                    }
                });
                loadURL = genPDFRequestUrl(url);
            }
        }
    }

    private static String genPDFRequestUrl(String pdfUrl) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 99) != null)
            return (String) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 99).accessFunc(99, new Object[]{pdfUrl}, null );

        String requestUrl = "";
        try {
            String host;
            if (Env.isFAT()) {
                host = "m.fws.qa.nt.intranet.example";
            } else if (Env.isUAT()) {
                host = "m.uat.qa.nt.intranet.example";
            } else {
                host = "m.travel.example";
            }
            if (pdfUrl.startsWith("https")) {
                requestUrl = String.format("https://%s/AppPDFWebApp/web/viewer.html?file=%s", host, Uri.encode(pdfUrl));
            } else {
                requestUrl = String.format("http://%s/AppPDFWebApp/web/viewer.html?file=%s?disable_redirect_https=1", host, Uri.encode(pdfUrl));
            }
            LogUtil.d("H5Fragment", "genPDFRequestUrl url is:" + requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUrl;
    }

    /**
     * Asks the page whether window.Lizard is defined. Unless the answer is "true", loading is
     * force-hidden 3 s later and o_force_hide_loading_view is logged. Pages that define it keep
     * the loading view until some other call hides it.
     */
    private void autoHideLoadingPageIfNeed() {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 55) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 55).accessFunc(55, new Object[0], this );
            return;
        }

        if(mWebView == null)
            return;
        final String checkCode = "(window.Lizard!=undefined)";
        H5WebView.JavaScriptExecuteResultListener checkListener = new H5WebView.JavaScriptExecuteResultListener() {
            @Override
            public void onResult(final String result) {
                if(ASMUtils.getInterface("3e94606d7da812df66b498f6bd6b669b", 1) != null){
                    ASMUtils.getInterface("3e94606d7da812df66b498f6bd6b669b", 1).accessFunc(1, new Object[]{result}, this );
                    return;
                }


                FragmentActivity activity = getActivity();
                if(activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ASMUtils.getInterface("5eef65411023374e4d1f007925a43892", 1) != null){
                            ASMUtils.getInterface("5eef65411023374e4d1f007925a43892", 1).accessFunc(1, new Object[0], this );
                            return;
                        }


                        // Work moves to the UI thread and is skipped once the fragment has no
                        // activity. Any result other than "true", such as false, null or an error
                        // text, counts as not supported.
                        boolean isCTRNPage = Boolean.parseBoolean(result);
                        if(!isCTRNPage) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(ASMUtils.getInterface("0d8735d5d1e27a31fcc3c91ab3d8c116", 1) != null){
                                        ASMUtils.getInterface("0d8735d5d1e27a31fcc3c91ab3d8c116", 1).accessFunc(1, new Object[0], this );
                                        return;
                                    }


                                    hideLoadingView();
                                    LogUtil.logMetric("o_force_hide_loading_view", 0, null);
                                }
                            }, 3000);
                        }
                        LogUtil.d("js check", "end checkLizardIsSupported: " + result);
                    }
                });
            }
        };

        LogUtil.d("js check", "Start checkLizardIsSupported: " + loadURL);
        mWebView.asyncExcuteJS(checkCode, checkListener);
    }

    /**
     * Delivered on the main thread while the fragment is registered on CtripEventBus; it moves
     * focus to the WebView only when focused is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent event) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 100) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 100).accessFunc(100, new Object[]{event}, this );
            return;
        }

        if (event != null && event.focused) {
            if (mWebView != null) {
                mWebView.requestFocus();
            }
        }
    }

    private boolean isSupportSchema(String url, boolean blackSchemaList) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 101) != null)
            return (Boolean) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 101).accessFunc(101, new Object[]{url, new Byte(blackSchemaList ? (byte) 1 : (byte) 0)}, this );


        try {
            if (StringUtil.emptyOrNull(url)) {
                return false;
            }
            JSONArray array = supportSchemaJumpList(blackSchemaList);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    if (StringUtil.emptyOrNull(array.getString(i)))
                        continue;
                    if (url.startsWith(array.getString(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the H5_Scheme_Jump mobile config and returns its blackSchemes or supportSchemes array.
     * A missing config gives an empty array, while a config without the key gives null from
     * optJSONArray; isSupportSchema handles both.
     */
    private JSONArray supportSchemaJumpList(boolean blackSchemaList) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 102) != null)
            return (JSONArray) ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 102).accessFunc(102, new Object[]{new Byte(blackSchemaList ? (byte) 1 : (byte) 0)}, this );
        JSONArray array = new JSONArray();
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("H5_Scheme_Jump");
        if (model == null) {
            return array;
        }
        try {
            JSONObject json = model.configJSON();
            if (json != null) {
                //black list
                if (blackSchemaList) {
                    array = json.optJSONArray("blackSchemes");
                } else {
                    //success list
                    array = json.optJSONArray("supportSchemes");
                }
            }
            LogUtil.d(TAG, "supportSchemaJumpList is:" + array + ";isBlackList:" + blackSchemaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }


    public void setH5WebViewEventListener(H5WebViewEventListener h5WebViewEventListener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 80) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 80).accessFunc(80, new Object[]{h5WebViewEventListener}, this );
            return;
        }

        this.h5WebViewEventListener = h5WebViewEventListener;
    }

    private H5WebViewEventListener h5WebViewEventListener;

    public boolean isUseH5Back;
    private View transparentTitleFakeView;
    private String realPDFUrl;
    private static final String kHomeURLSchemaKey = "ctrip://wireless/";

    /**
     * Contact-picker request codes routed by onActivityResult: 0xFF01 is 65281 and 0xFF02 is
     * 65282.
     */
    public static final int REQUEST_CODE_obtain_contacts = 0xFF01;
    public static final int REQUEST_CODE_HY_obtain_contacts = 0xFF02;

    private PermissionResultListener permissionResultListener = null;

    public void setPermissionResultListener(PermissionResultListener listener){
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 82) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 82).accessFunc(82, new Object[]{listener}, this );
            return;
        }

        this.permissionResultListener = listener;
    }

    /**
     * Starts a permission check through PermissionsDispatcher for mFragment; the outcome arrives
     * in permissionListener under the same requestCode.
     */
    public void checkPermissions(int requestCode, String[] permissions) {
        if(ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 83) != null){
            ASMUtils.getInterface("482fb60f51a61f37c633513c4254f891", 83).accessFunc(83, new Object[]{requestCode, permissions}, this );
            return;
        }

        PermissionsDispatcher.checkPermissionsByFragment(mFragment, requestCode, permissionListener, permissions);
    }

    /**
     * Maps each granted permission back to the action that asked for it, by permission and
     * requestCode. Fine location with 1 or 17 starts the matching locate listener; camera with 2,
     * 8 or 18 starts QR scanning or liveness; phone state with 3 or 16 reads device info; contacts
     * with 5 or 9 reads contacts. Call-phone and calendar grants act for any requestCode, and each
     * action reruns the listener's saved URL command.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            if(ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 1) != null){
                ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 1).accessFunc(1, new Object[]{requestCode, grantResults, permissions}, this );
                return;
            }


            // Each granted permission is checked separately, so one grant list holding two of
            // these permissions triggers both actions.
            if(permissions != null && permissions.length > 0){
                for(int i = 0; i < permissions.length; i++){
                    if(Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissions[i])){
                        if(requestCode == 1){
                            if(mWebView != null){
                                H5LocateEventListener locateEventListener = mWebView.getLocateEventListener();
                                if(locateEventListener != null){
                                    locateEventListener.startLocate(locateEventListener.getUrlCommand());
                                }
                            }
                        }else if(requestCode == 17){
                            if(mWebView != null) {
                                H5HyGeoLocationEventListener locationEventListener = mWebView.getHyGeoLocationEventListener();
                                if (locationEventListener != null) {
                                    locationEventListener.startLocate(locationEventListener.getUrlCommand());
                                }
                            }
                        }
                    }
                    if(Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])){
                        if(mWebView != null && mUtilEventListener != null){
                            if(requestCode == 2){
                                mUtilEventListener.startScanQRCode(mUtilEventListener.getUrlCommand());
                            }else if(requestCode == 8){
                                if(mHyBusinessEventListener != null)
                                    mHyBusinessEventListener.startScanQRCode(mHyBusinessEventListener.getUrlCommand());
                            } else if(requestCode == 18){
                                mUtilEventListener.startLiveNessFromCallback(mUtilEventListener.getUrlCommand(), true);
                            }
                        }
                    }
                    if(Manifest.permission.CALL_PHONE.equalsIgnoreCase(permissions[i])){
                        if(mWebView != null && mUtilEventListener != null){
                            mUtilEventListener.callPhoneAfterPermission(mUtilEventListener.getUrlCommand());
                        }
                    }
                    if(Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permissions[i])){
                        if(requestCode == 3){
                            if(mWebView != null && mBusinessEventListener != null){
                                mBusinessEventListener.getDeviceInfoByFragment(mBusinessEventListener.getUrlCommand());
                            }
                        }else if(requestCode == 16){
                            if(mWebView != null && mHyAppEventListener != null){
                                mHyAppEventListener.getDeviceInfoByFragment(mHyAppEventListener.getUrlCommand());
                            }
                        }
                    }
                    if(Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permissions[i])){
                        if(requestCode == 5){
                            if(mWebView != null && mBusinessEventListener != null){
                                mBusinessEventListener.readContact();
                            }
                        }else if(requestCode == 9){
                            if(mWebView != null && mHyToolEventListener != null){
                                mHyToolEventListener.readContact();
                            }
                        }
                    }
                    if(Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i])){
                        if(mWebView != null){
                            H5CalendarEventListener calendarEventListener = mWebView.getCalendarEventListener();
                            if(calendarEventListener != null){
                                calendarEventListener.addCalendarAfterPermission(calendarEventListener.getUrlCommand());
                            }
                        }
                    }
                }
            }
        }

        // Only a camera denial for request 18 is passed on, telling liveness it failed; every
        // other denial is dropped.
        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            if(ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 2) != null){
                ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 2).accessFunc(2, new Object[]{requestCode, grantResults, permissions}, this );
                return;
            }

            if(permissions != null && permissions.length > 0){
                for (int i = 0; i < permissions.length; i++) {
                    if(Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])){
                        if(mWebView != null && mUtilEventListener != null){
                            if(requestCode == 18){
                                mUtilEventListener.startLiveNessFromCallback(mUtilEventListener.getUrlCommand(), false);
                            }
                        }
                    }
                }
            }
        }

        // Requests the permissions again right away without showing any rationale, whatever
        // shouldShow says.
        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean shouldShow, String... permissions) {
            if(ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 3) != null){
                ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 3).accessFunc(3, new Object[]{requestCode, new Byte(shouldShow ? (byte) 1 : (byte) 0), permissions}, this );
                return;
            }

            if(permissions != null && permissions.length > 0){
                PermissionsDispatcher.requestPermissionsByFragment(mFragment,requestCode, permissions);
            }

        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorFingerPrint, String... permissions) {
            if(ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 4) != null){
                ASMUtils.getInterface("d910d6c7893baba3d0a20a7471b48199", 4).accessFunc(4, new Object[]{requestCode, grantResults, errorFingerPrint, permissions}, this );
                return;
            }


        }
    };

}
