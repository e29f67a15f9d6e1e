/*
 * Shows one web page in a CorpWebView under a NavigationBar. onCreate reads the url and the bar
 * model from the NAVIGATION_DATA bundle, then sets up the bar. It then adds the web view to the
 * root layout and loads the page. Back and close both finish through CorpActivityNavigator, and
 * the other bar buttons do nothing. onDestroy tears the web view down.
 */
package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.ctrip.ct.model.event.UpdateGifLoadingView;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.protocol.NavigationOperationListener;
import com.ctrip.ct.ui.widget.CorpWebView;
import com.ctrip.ct.ui.widget.NavigationBar;

import org.greenrobot.eventbus.EventBus;

public class AdvWebviewActivity extends BaseCorpWebActivity
        implements NavigationOperationListener {
    private static final String TAG = "AdvWebviewActivity";

    private NavigationBar mNavigationBar;
    private WebView mCorpWebView;
    private ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_activity_layout);

        // A missing extras or NAVIGATION_DATA bundle throws NullPointerException, which is caught
        // and printed. The activity then stays open with whatever part of the setup had already
        // run.
        try {
            Intent intent = getIntent();

            Bundle extras = intent.getExtras();
            Bundle data = extras.getBundle("NAVIGATION_DATA");

            String weburl = data.getString("url");
            NavigationBarModel navigationBarModel = (NavigationBarModel) data.getSerializable("barDto");

            initNavigationBar(navigationBarModel);
            initWebView();

            loadUrl(weburl);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initNavigationBar(NavigationBarModel navigationBarModel) {
        mNavigationBar = (NavigationBar) findViewById(R.id.topBar);
        mNavigationBar.setListener(this);

        // With no bar model, the bar keeps its layout defaults but still sends clicks to this
        // activity.
        if (navigationBarModel != null) {
            mNavigationBar.setPreTitle(navigationBarModel.getPreTitle());
            mNavigationBar.setTitle(navigationBarModel.getTitle());
            mNavigationBar.initItems(navigationBarModel);
        }
    }

    private void initWebView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view fills its parent, apart from a top margin computed by ConvertUtils.dipToPx
        // from 42.
        lp.setMargins(0, ConvertUtils.dipToPx(42), 0, 0);
        // The web view is created in code rather than inflated, so adding it to the layout and
        // tearing it down are both handled in this class.
        mCorpWebView = new CorpWebView(this);
        mCorpWebView.setLayoutParams(lp);
        rootView = ((ViewGroup) findViewById(R.id.root_view));
        rootView.addView(mCorpWebView);
    }

    private void loadUrl(String url) {
        mCorpWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts an UpdateGifLoadingView event with false and 0 on the default
        // EventBus.
        EventBus.getDefault().post(new UpdateGifLoadingView(false, 0));
    }

    @Override
    public void onClickCloseButton() {
        CorpActivityNavigator.getInstance().finishActivity(this);
    }

    @Override
    public void onClickBackButton() {
        CorpActivityNavigator.getInstance().finishActivity(this);

    }

    @Override
    public void onClickShareButton() {
    }

    @Override
    public void onClickHomeButton() {
    }

    @Override
    public void onClickOpenUrlButton() {
    }

    @Override
    public void onClickRefreshButton() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCorpWebView != null) {
            // Loading is stopped and the view is removed from its parent before destroy.
            // clearCache(true) also deletes the disk cache, and nulling the field makes the
            // teardown run at most once.
            mCorpWebView.stopLoading();
            mCorpWebView.clearHistory();
            if (rootView != null) {
                rootView.removeView(mCorpWebView);
            }
            mCorpWebView.clearCache(true);
            mCorpWebView.destroy();
            mCorpWebView = null;
        }
    }
}
