/*
 * Runs the whole app to its home screen through AppRun, then calls one Business handler after
 * another from the page of home tab 1 through LeomaCore. Each step checks the reply string, a
 * started intent, a dialog or a fragment. A call with InterAction 1 returns its JSON from invoke.
 * A call with InterAction 2 answers by running window.Leoma.CallBack with the page's callback
 * name, which is read back through lastScript. All steps share one activity and one page, so their
 * order matters: for example, the first dialog is dismissed so the last check can tell a new one
 * apart.
 */
package com.ctrip.ct.leoma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Business handlers called from a page of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class BusinessJobTest {

    /**
     * forceOpen false makes the run wait for HomeActivity, so run.top is the home screen.
     */
    @Rule
    public final AppRun run = new AppRun(false);

    @Test
    public void pageCallsTheBusinessHandlers() throws Exception {
        WebView page = run.homeTab(1);
        // Kept as the activity that receives the contact picker's result and hosts the call-line
        // fragment.
        Activity home = run.top;

        // alipay_is_installed: answered at once (not installed) with the install offer shown
        assertEquals("{\"status\":{\"code\":0},\"data\":false}",
                AppRun.invoke(page, "{\"Handler\":\"Business.alipay_is_installed\",\"InterAction\":1}"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // Dismissed so the final check can tell a new dialog from this one.
        offer.dismiss();

        // alipay_deal without an order: Illegal through the page's callback
        AppRun.invoke(page, "{\"Handler\":\"Business.alipay_deal\",\"InterAction\":2,\"CallBack\":\"pay1\",\"Data\":{\"sign\":\"s\"}}");
        // The reply is a script run in the page, addressed to callback pay1, with code 99.
        assertEquals("javascript:window.Leoma.CallBack(\"pay1\",{\"status\":{\"code\":99},\"data\":false})", AppRun.lastScript(page));

        // system_contacts: the contact picker opens; backing out answers Cancel
        AppRun.invoke(page, "{\"Handler\":\"Business.system_contacts\",\"InterAction\":2,\"CallBack\":\"c1\"}");
        Intent pick = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The cancel goes to home, the activity that started the pick. The answer comes back as
        // code 100 through callback c1.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:window.Leoma.CallBack(\"c1\",{\"status\":{\"code\":100}})", AppRun.lastScript(page));

        // device_contacts: the address book is read off the UI thread; an empty one answers Fail
        AppRun.invoke(page, "{\"Handler\":\"Business.device_contacts\",\"InterAction\":2,\"CallBack\":\"d1\"}");
        // Polls because the read happens off the UI thread. String.valueOf keeps the check from
        // failing while no script has run yet.
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"d1\""), 3000));
        assertTrue(AppRun.lastScript(page), AppRun.lastScript(page).contains("\"code\":101"));

        // platform_share: WeChat not installed ends that share; the next one, to WeChat installed, goes
        String share = "{\"Handler\":\"Business.platform_share\",\"InterAction\":1,\"Data\":{\"platform\":0,"
                + "\"shareTitle\":\"Trip\",\"shareInfo\":\"My trip\",\"shareUrl\":\"https://corp.example/m/trip\"}}";
        // This first share runs while no package of that name is installed.
        AppRun.invoke(page, share);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // Installs a package under WXAPIFactory.WECHAT_PACKAGE in the shadow package manager, so
        // the second, identical share finds it and starts an activity for that package.
        shadowOf(run.app.getPackageManager()).installPackage(weChat);
        AppRun.invoke(page, share);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toWeChat = shadowOf(run.app).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWeChat.getPackage());
        // The shared url reaches the started intent as an extra.
        assertEquals("https://corp.example/m/trip", toWeChat.getStringExtra("wx_stub_webpage_url"));

        // voip_call: the call-line chooser
        AppRun.invoke(page, "{\"Handler\":\"Business.voip_call\",\"InterAction\":1,\"Data\":{\"onlineServiceInfo\":\"/CustomerServer/Home/Home\"}}");
        // Gives the main looper 100 ms so the fragment transaction commits before the lookup.
        run.run(100);
        assertTrue(home.getFragmentManager().findFragmentByTag("VoIPCallDialogFragment") != null);

        // app_terminate: the exit confirmation
        AppRun.invoke(page, "{\"Handler\":\"Business.app_terminate\",\"InterAction\":1}");
        run.run(50);
        // A showing dialog other than the dismissed offer means the exit confirmation opened.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != offer && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
