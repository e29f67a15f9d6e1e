/*
 * Adds a no-network tip to WebViewComponent, driven by EventBus. The fragment registers after its
 * view is created and unregisters before the view is destroyed. DisplayNoNetTip puts the tip into
 * rootView and HideNoNetTip removes it, while the tip's retry reloads the web view.
 */
package com.ctrip.ct.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ctrip.ct.model.event.DisplayNoNetTip;
import com.ctrip.ct.model.event.HideNoNetTip;
import com.ctrip.ct.model.protocol.OnNoNetRetryListerner;
import com.ctrip.ct.ui.widget.NoNetTipsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewComponentWithTip extends WebViewComponent {
    private NoNetTipsView noNetTipsView;
    private boolean displayNoNet;

    @Subscribe(threadMode = ThreadMode.MAIN,priority = 1000)
    public void displayNoNet(DisplayNoNetTip displayNoNetTip) {
        displayNoNet = true;
        rootView.removeView(noNetTipsView);
        rootView.addView(noNetTipsView,0);
        noNetTipsView.display();
        noNetTipsView.bringToFront();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideNoNet(HideNoNetTip hideNoNetTip) {
        // Resets the tip before taking it out of rootView.
        noNetTipsView.reset(0);
        rootView.removeView(noNetTipsView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes after super.onViewCreated, so rootView exists before any event
        // arrives.
        EventBus.getDefault().register(this);

        noNetTipsView = new NoNetTipsView(this.getContext());
        noNetTipsView.setRetryListener(new OnNoNetRetryListerner() {
            @Override
            public void onRetry() {
                reloadWebView();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops events from reaching a rootView that no
        // longer exists.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }



}
