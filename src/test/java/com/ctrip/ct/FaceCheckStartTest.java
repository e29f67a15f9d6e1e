package com.ctrip.ct;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import ctrip.android.pay.facekitwrap.H5LivenessPlugin;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import stubs.liveness.LivenessUnderlying;

import static org.junit.Assert.assertTrue;

/**
 * Pay's face check from a page of the started app's H5 container: the page's check goes to the Bus
 * host "livenessUnderlying" (the face-check bundle, a phone with no face camera), which gets the
 * check's token from the pay server; the page gets its answer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class FaceCheckStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theFaceCheckOfAPageAnswersAsAPhoneWithNoFaceCamera() throws Exception {
        Activity top = app.launch(null);
        CtripH5Manager.goToH5Container(top, "https://m.example.test/webapp/payment/face.html", "Face");
        top = Start.run(top);
        PageShadow web = (PageShadow) Shadow.extract(((H5Container) top).h5Fragment.mWebView);
        ((H5LivenessPlugin) web.getJavascriptInterface(H5LivenessPlugin.TAG))
                .startLiveNess("{\"callback_tagname\":\"live_1\",\"param\":{\"requestID\":\"face-1\",\"orderID\":31,\"businessType\":4}}");
        Start.runUntil(top, () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("live_1"));
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("live_1") && script.contains("resultCode\\\":" + LivenessUnderlying.NOT_CAPTURED));
    }
}
