package ctrip.android.reactnative;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * The screen of a CRN page: hosts a CRNBaseFragment for the CRNURL given in the extra
 * "ComponentName", shows the page's loading view on request and tells the configured activity
 * shadow of its lifecycle.
 */
public class CRNBaseActivity extends CtripBaseActivity {
    public static final String COMPONENT_NAME_KEY = "ComponentName";

    protected CRNURL mCRNURL;
    protected CRNActivityShadow crnActivityShadow;
    protected CRNBaseFragment mCRNBaseFragment;
    protected CRNContainerLayout mCRNContainerLayout;
    /** Set when the page has no URL to load. */
    protected boolean mLoadContainerError;
    private FrameLayout mRootLayout;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCRNURL = (CRNURL) getIntent().getSerializableExtra(COMPONENT_NAME_KEY);
        if (CRNConfig.getContextConfig() != null) crnActivityShadow = CRNConfig.getContextConfig().getCRNActivityShadow();
        mLoadContainerError = mCRNURL == null;
        FrameLayout root = new FrameLayout(this);
        FrameLayout transparent = new FrameLayout(this);
        transparent.setId(R.id.transparent_temp_fl);
        transparent.setVisibility(View.GONE);
        root.addView(transparent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mRootLayout = mCRNContainerLayout = new CRNContainerLayout(this);
        mRootLayout.setId(R.id.rnRootContainer);
        root.addView(mRootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (!mLoadContainerError) loadComponentViews();
        if (savedInstanceState == null && mCRNURL != null) {
            mCRNBaseFragment = new CRNBaseFragment();
            Bundle args = new Bundle();
            args.putString(CRNBaseFragment.CRNURL_KEY, mCRNURL.getUrl());
            mCRNBaseFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.rnRootContainer, mCRNBaseFragment).commitNow();
        } else if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.rnRootContainer) instanceof CRNBaseFragment) {
            mCRNBaseFragment = (CRNBaseFragment) getSupportFragmentManager().findFragmentById(R.id.rnRootContainer);
        }
        if (crnActivityShadow != null) crnActivityShadow.onCreate(this, savedInstanceState);
    }

    /** Sets up the page's views once the content layout is in place (a page with a URL only). */
    protected void loadComponentViews() {
    }

    /** True while a pre-rendering page waits off screen. */
    public boolean isPreRendering() {
        return false;
    }

    public boolean needToSkipUIWatch() {
        return false;
    }

    /** The wait before a pre-rendered page slides in, -1 for a page that does not pre-render. */
    public long getPreRenderDelayMS() {
        return -1;
    }

    public long getRealPreRenderDelayMS() {
        return -1;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mCRNBaseFragment == null ? null : mCRNBaseFragment.getReactInstanceManager();
    }

    /** True once the page has shown its first views. */
    public boolean isJSLoaded() {
        return mCRNBaseFragment != null && mCRNBaseFragment.isJSLoaded();
    }

    /** Shows the loading view over the page, with the tip text; offsets move it down (a negative extOffset is none). */
    public void showLoading(String tips, boolean needOffset, boolean needBack, float extOffset) {
        hideLoading();
        LinearLayout loading = new LinearLayout(this);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.setClickable(!needBack);
        loading.addView(new ProgressBar(this));
        TextView text = new TextView(this);
        text.setText(tips == null || tips.isEmpty() ? getString(R.string.crn_loading) : tips);
        loading.addView(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = (needOffset ? getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) : 0) + Math.max(0, (int) extOffset);
        mRootLayout.addView(loading, lp);
        mLoadingView = loading;
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mRootLayout.removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (crnActivityShadow != null) crnActivityShadow.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pre-rendering page tells the shadow once it slides in.
        if (crnActivityShadow != null && !isPreRendering()) crnActivityShadow.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (crnActivityShadow != null) crnActivityShadow.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (crnActivityShadow != null) crnActivityShadow.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (crnActivityShadow != null) crnActivityShadow.onDestory(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (crnActivityShadow != null && crnActivityShadow.onKeyDown(this, keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (crnActivityShadow != null) crnActivityShadow.finish(this);
        super.finish();
    }
}
