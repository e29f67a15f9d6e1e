/*
 * On each broadcast it refreshes the stored network status, then notifies the current screen. If
 * the current web activity is the home activity, an event is posted on the default EventBus.
 * Otherwise the current fragment from that activity's navigator gets a JSON object with the
 * status: a window.NetWorkChange script for a web view, or a NetWorkChange event for a React
 * Native fragment.
 */
package com.ctrip.ct.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ctrip.ct.model.crn.CorpMobileRN;
import com.ctrip.ct.model.event.NotifyNetWorkChangeEvent;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.AppUtils;

import ctrip.android.reactnative.CRNBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.updateNetStatus();
        notifyNetWorkChange();
    }

    private void notifyNetWorkChange() {
        BaseCorpActivity corpActivity = CorpActivityNavigator.getInstance().currentWebActivity();
        if (corpActivity instanceof HomeActivity) {
            EventBus.getDefault().post(new NotifyNetWorkChangeEvent());
        } else {
            try {
                Fragment fragment = CorpBusinessNavigator.getInstance(corpActivity).currentView();
                if (fragment != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // If adding the status fails, the empty object {} is still sent.
                        jsonObject.put("status", AppUtils.getNetWorkStatus());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Fragments of any other type are not notified.
                    if (fragment instanceof WebViewComponent) {
                        String script = "window.NetWorkChange(" + jsonObject.toString() + ")";
                        ((WebViewComponent) fragment).executeJS(script, null);
                    } else if (fragment instanceof CRNBaseFragment) {
                        CorpMobileRN.sendEventToCRN("NetWorkChange", jsonObject);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
