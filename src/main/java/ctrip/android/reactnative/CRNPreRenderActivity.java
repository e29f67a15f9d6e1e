/*
 * Delays the display of a React Native page. onCreate reads a per-URL delay from CRNConfig and
 * posts loadPreRenderContent, which records how long the wait really took, slides the container in
 * over 350 ms and reports the host to CTUIWatch. restoreStateAfterAnim then schedules two
 * follow-ups: a status bar check halfway through the slide, and at its end a
 * "preRenderViewDidShow" event to RN plus, for opaque pages, a reflective switch of the window to
 * non-translucent. Two flags pair that switch with onCRNBaiduMapLoaded, so whichever event comes
 * second turns the window translucent again. isPreRendering stays true until the delayed load runs
 * or delayLoadPreRenderRunnable bails out.
 */
package ctrip.android.reactnative;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.modules.statusbar.StatusBarModule;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Method;

/**
 * 可以做预加载的容器
 * <p>1、记录进入时间mEntryTimeMills
 * <p>2、触发延迟加载runnable进行预加载
 * <p>3、延迟结束，记录实际的时间差mRealPreRenderDelayMS
 * <p>4、视图划入，恢复状态栏，非透明背景页面去除半透明
 * <p>5、CTUIWatch上报页面
 */
public class CRNPreRenderActivity extends CRNBaseActivity implements OnCRNBaiduMapLoaded{
    protected long mEntryTimeMills;
    /**
     * -1 until onCreate reads the configured value, which happens only when a URL is present.
     */
    protected long mPreRenderDelayMS = -1;
    /**
     * Stays -1 until the delayed load runs and measures the gap from mEntryTimeMills.
     */
    private long mRealPreRenderDelayMS = -1;
    /**
     * Paired with mConvertFromTranslucentDone, so the translucent conversion runs after both the
     * map load and the opaque switch have happened, in either order.
     */
    private boolean mBaiduMapViewLoadedOn;
    private boolean mConvertFromTranslucentDone;

    protected FrameLayout mTransparentView;

    private boolean isPreRendering = true;
    private boolean mNeedToSkipUIWatch = true;
    @Override
    public boolean isPreRendering() {
        return isPreRendering;
    }
    @Override
    public boolean needToSkipUIWatch() {
        return mNeedToSkipUIWatch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no URL, no delay is read and nothing is scheduled, so isPreRendering remains true.
        if(mCRNURL == null || TextUtils.isEmpty(mCRNURL.urlStr)){
            return;
        }

        // Both sides of the handshake are reset before anything is posted.
        mBaiduMapViewLoadedOn = false;
        mConvertFromTranslucentDone = false;

        mPreRenderDelayMS = CRNConfig.getPreRenderDelayMS(mCRNURL.urlStr);

        delayLoadPreRenderRunnable();
    }

    @Override
    protected void loadComponentViews() {
        super.loadComponentViews();

        mTransparentView = (FrameLayout) findViewById(R.id.transparent_temp_fl);

        mCRNContainerLayout.setSupportPreRender(true);
        // URLs that slide in from the bottom get a vertical slide, all others a horizontal one.
        mCRNContainerLayout.setHorizontalSlide(!mCRNURL.isSlidingFromBottom());

        mTransparentView.setVisibility(View.VISIBLE);
    }

    protected void setDefaultStatusBarStyle() {
        //默认状态栏样式：黑色背景
        CtripStatusBarUtil.setStatusBarLightMode(this,false);
        CtripStatusBarUtil.setStatusBarColor(this,Color.BLACK);
    }

    protected void delayLoadPreRenderRunnable(){
        // On a container error or missing URL, isPreRendering is cleared at once and no load is
        // posted.
        if(mLoadContainerError || mCRNURL == null){
            isPreRendering = false;
            return;
        }
        // Taken just before posting, so mRealPreRenderDelayMS also includes scheduling lag; a 300
        // ms delay that fires at +320 ms records 320.
        mEntryTimeMills = System.currentTimeMillis();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPreRenderContent();
            }
        }, mPreRenderDelayMS);
    }

    private void loadPreRenderContent() {
        mRealPreRenderDelayMS = System.currentTimeMillis() - mEntryTimeMills;

        // The host is reported as created only now, after the delay, not in onCreate.
        CTUIWatch.getInstance().onHostCreated(this, this, this.getClass().getName(), false, false);
        //通知Activity的onResume
        if (crnActivityShadow != null) {
            // The shadow gets onResume when the page is actually shown.
            crnActivityShadow.onResume(this);
        }

        isPreRendering = false;
        //视图划入
        mCRNContainerLayout.slide2CorrectPosition(350);

        // The same 350 ms is passed on, so the follow-ups land at 175 ms and at 350 ms into the
        // slide.
        restoreStateAfterAnim(350);

        CTUIWatch.getInstance().onHostResume(this, this, this.getClass().getName());

        mNeedToSkipUIWatch = false;
    }

    private void checkStatusBar(){
        //RN页面会通过StatusBarModule设置状态栏，记录是否已经设置
        if(getReactInstanceManager()!=null&&getReactInstanceManager().getCurrentReactContext()!=null) {
            StatusBarModule statusBarModule = getReactInstanceManager().getCurrentReactContext().getNativeModule(StatusBarModule.class);
            if(!statusBarModule.isAreadlySet()){
                //未设置时使用默认样式
                setDefaultStatusBarStyle();
            }
            //复位模块状态
            statusBarModule.setAreadlySet(false);
            statusBarModule.setDelaySet(false);
        }else{
            setDefaultStatusBarStyle();
        }
    }

    private void restoreStateAfterAnim(int delayed) {
        //状态栏恢复逻辑：动画进行到一半时检查
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkStatusBar();
            }
        }, delayed / 2);

        //动画结束以后的恢复逻辑
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                //通知RN，视图出现
                if(CRNInstanceManager.isReactInstanceReady(getReactInstanceManager())){
                    CRNInstanceManager.emitDeviceEventMessage(getReactInstanceManager(),"preRenderViewDidShow", Arguments.createMap());
                }
                //非透明背景的页面，在预加载页面出现以后去除半透明
                if (!mCRNURL.needTransparentBackground()) {
                    restoreLastActivityStopState();
                }
            }
        }, delayed);
    }

    /**
     * 通过反射调用convertFromTranslucent，取消Activity的半透明
     */
    private void restoreLastActivityStopState() {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            // A failure is only logged; the done flag below is still set.
            method.invoke(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        mConvertFromTranslucentDone = true;
        // If the map has already loaded, the window goes straight back to translucent.
        if (mBaiduMapViewLoadedOn) {
            convertActivityToTranslucent();
        }
    }

    @Override
    public long getPreRenderDelayMS(){
        return mPreRenderDelayMS;
    }
    @Override
    public long getRealPreRenderDelayMS(){
        return mRealPreRenderDelayMS;
    }

    @Override
    public void onCRNBaiduMapLoaded() {
        // Runs through ThreadUtils.post; it converts only if the opaque switch has already run,
        // otherwise restoreLastActivityStopState converts later.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                mBaiduMapViewLoadedOn = true;
                if (mConvertFromTranslucentDone) {
                    convertActivityToTranslucent();
                }
            }
        });
    }

    /**
     * 百度地图加载后，通过反射将Activity重新转为半透明
     */
    private void convertActivityToTranslucent() {
        // Lollipop and later need an ActivityOptions argument, read reflectively from the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentAfterL(this);
        } else {
            convertActivityToTranslucentBeforeL(this);
        }
    }

    private void convertActivityToTranslucentBeforeL(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class listener = null;
            // Keeps the last nested class whose simple name contains
            // TranslucentConversionListener.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener);
            method.setAccessible(true);
            // The single null is wrapped in an array so it is passed as the listener argument, not
            // as a null argument array.
            method.invoke(activity, new Object[] { null });
        } catch (Throwable t) {
            //ignore
        }
    }

    private void convertActivityToTranslucentAfterL(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class listener = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    listener, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes no listener, together with the options read above.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            //ignore
        }
    }
}
