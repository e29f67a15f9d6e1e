/*
 * Opens a web container for logout and removes every other activity from the stack. It then asks
 * the Leoma dispatcher to run "AppNavigator.init_frame" with a frame whose site is the loginUrl
 * taken from the navigation data. On destroy, it releases the CorpBusinessNavigator registered
 * under this activity's local class name.
 */
package com.ctrip.ct.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;

public class LogoutCRNActivity extends BaseCorpWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_crn);
        // The navigator must exist before init_frame is dispatched, because the frame loads into
        // webView_container.
        navigator = CorpBusinessNavigator.newInstance(this, (FrameLayout) findViewById(R.id.webView_container));
        Bundle bundle = getIntent().getBundleExtra("NAVIGATION_DATA");
        String url = bundle.getString("loginUrl");
        // Clears the back stack so that only this activity remains while the login page loads.
        ActivityStack.Instance().popAllExcept(this);
        InitFrame initFrameModel = new InitFrame();
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.setSite(url);
        initFrameModel.setNavi(0);
        initFrameModel.setNow(true);
        initFrameModel.setFrame(frameInfo);
        LeomaInteractionBean leomaInteractionBean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame",initFrameModel);
        Leoma.getInstance().LeomaInterActionDispatcher(leomaInteractionBean, null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(getLocalClassName());
        if (null != navigator) {
            navigator.dealloc(this);
        }
    }
}
