/*
 * Opens the home with a login cookie, switches to the second tab and drives its web view's
 * LeomaCore bridge as the page would. A choose_file call must start a GET_CONTENT picker, and the
 * picked file's result must come back to the page as a script for callback "f1" with code 0. A
 * share call must show ShareView's dialog, and its cancel button must close it.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.share.ShareView;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the start, a page of the home calls the native components whose answers come through
 * EventBus to the handlers' anonymous classes: the picked file reaches the page, the share panel closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PageComponentStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void thePickedFileReachesThePageAndTheSharePanelCloses() throws Exception {
        // Set before launch; the assertion below checks that the launch then lands on
        // HomeActivity.
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Activity top = app.launch(null);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        ((TabLayout) top.findViewById(com.ctrip.ct.fareasthorizon.R.id.tabLayout)).getTabAt(1).select();
        // In paused looper mode the tab change is only queued; idling runs it so the current web
        // view is the second tab's.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) ((WebViewComponent) ((HomeActivity) top).getCurrentWebView()).getWebView();
        // Calling Invoke directly takes the place of the page's script, which never runs under
        // Robolectric.
        LeomaInterface leoma = (LeomaInterface) shadowOf(page).getJavascriptInterface("LeomaCore");

        // InterAction 2 with CallBack "f1" asks for an answer; the test looks for "f1" in the
        // script evaluated later.
        leoma.Invoke("{\"Handler\":\"NativeComponent.choose_file\",\"InterAction\":2,\"CallBack\":\"f1\",\"Data\":\"pdf\"}");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A real file with a PDF header, so the Uri handed back points at readable content.
        File picked = new File(top.getFilesDir(), "itinerary.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        // Delivers the picker's result to the activity as if the user had picked the file.
        shadowOf(top).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Start.run(top);
        // This holds only the latest evaluated script, so it is read right after the queue runs.
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"f1\",{\"status\":{\"code\":0}") && answer.contains("itinerary.pdf"));

        leoma.Invoke("{\"Handler\":\"NativeComponent.share\",\"InterAction\":1,\"Data\":{\"show\":true,\"shareTitle\":\"Trip\","
                + "\"shareInfo\":\"My trip\",\"shareUrl\":\"https://corp.example/m/trip\",\"platforms\":[{\"platform\":64}]}}");
        Start.run(top);
        assertTrue(ShareView.mDialog.isShowing());
        // R here is the test's own package R, not the fareasthorizon R used for the tab layout.
        ShareView.mDialog.findViewById(R.id.share_sdk_cancel_btn).performClick();
        Start.run(top);
        assertFalse(ShareView.mDialog.isShowing());
    }
}
