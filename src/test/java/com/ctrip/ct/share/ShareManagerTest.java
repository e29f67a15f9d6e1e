/*
 * Drives ShareManager from an activity the way page code does, and checks what each channel leaves
 * behind: the cells the panel offers, the intent started for the target app or screen, the
 * clipboard, and the ShareResult handed to the listener. Installed apps are faked through the
 * shadow package manager. Queued main-thread work is run with idle() before intents are read.
 * Results reported later by a channel's entry activity arrive at the same recorder listener that
 * the share call was given.
 */
package com.ctrip.ct.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.share.system.SMSEntryActivity;
import com.ctrip.ct.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.Keys;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel and its channels as the page handlers drive them (NativeComponent.share opens
 * the panel with a channel mask, Business.platform_share shares to one channel), with the
 * channel's entry activity reporting the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

    private Application app;
    private Activity activity;
    /**
     * Each callback is stored as {result, type, message}, so the tests read index 0 for the
     * ShareResult and index 1 for the ShareType. JUnit builds a fresh test instance per method, so
     * the list starts empty in every test.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final ShareManager.CTShareResultListener recorder = new ShareManager.CTShareResultListener() {
        @Override
        public void onShareResultBlock(ShareResult result, ShareType typeEnum, String message) {
            results.add(new Object[]{result, typeEnum, message});
        }
    };

    @Before
    public void setUp() {
        // Both holder slots point at the Robolectric application, so code that reads the holder
        // sees the same application whose package manager and clipboard the tests inspect.
        app = RuntimeEnvironment.getApplication();
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        // Granting the permission on the shadow application makes any check for external storage
        // answer as held, with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() drives the activity to resumed; activities it starts are recorded on its shadow
        // and read back below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the package with the shadow package manager so lookups for it succeed. Packages
     * never passed here, such as QQ's in these tests, are seen as not installed.
     */
    private void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The panel click and doOneShare can post work to the main looper. Running that work before
     * reading started activities or results keeps the checks from seeing an empty queue.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelOffersTheMaskedInstalledChannelsAndWeChatReportsBackThroughItsEntryActivity() {
        install(WXAPIFactory.WECHAT_PACKAGE);
        ShareManager manager = new ShareManager(activity);
        // The screenshot dialog's mask: WeChat friend and moments, QQ, email (QQ is not installed).
        manager.doCustomShare(new ShareManager.CTShareDataSourceListener() {
            @Override
            public ShareModel getShareModel(ShareType type) {
                return new ShareModel("Trip", "See my trip", "https://corp.example/m/trip", "");
            }
        }, recorder, 75);

        // ShareView keeps the open dialog in a static field, which is how the test reaches the
        // grid. Only three of the masked channels appear because QQ was never installed, and their
        // order is checked below.
        GridView grid = (GridView) ShareView.mDialog.findViewById(R.id.share_sdk_grid);
        ListAdapter cells = grid.getAdapter();
        assertEquals(3, cells.getCount());
        List<ShareType> offered = new ArrayList<>();
        for (int i = 0; i < cells.getCount(); i++) {
            offered.add((ShareType) ((java.util.Map<?, ?>) cells.getItem(i)).get("sharetype"));
        }
        assertEquals(java.util.Arrays.asList(ShareType.ShareTypeWeixinFriend, ShareType.ShareTypeWeixinCircle,
                ShareType.ShareTypeEmail), offered);

        // Clicking cell 0 picks WeChat friend. The dialog closes, and a send intent goes to the
        // WeChat package carrying the session scene and the model's link as the web page URL.
        grid.performItemClick(null, 0, 0);
        idle();
        assertTrue(!ShareView.mDialog.isShowing());

        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXAPIFactory.ACTION_SEND, toWeChat.getAction());
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWeChat.getPackage());
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("wx_stub_scene", -1));
        assertEquals("https://corp.example/m/trip", toWeChat.getStringExtra("wx_stub_webpage_url"));

        // WeChat answers to <package>.wxapi.WXEntryActivity.
        Intent answer = new Intent(app, WXEntryActivity.class)
                .putExtra(Keys.TYPE, SendMessageToWX.TYPE)
                .putExtra(Keys.ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        // Creating the entry activity with a cancel error code is enough. It reports at once and
        // finishes itself, and the recorder gets exactly one cancel for the friend channel.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        assertTrue(entry.get().isFinishing());
        assertEquals(1, results.size());
        assertEquals(ShareResult.CTShareResultCancel, results.get(0)[0]);
        assertEquals(ShareType.ShareTypeWeixinFriend, results.get(0)[1]);
    }

    @Test
    public void smsChannelReportsWhenTheMessagingScreenReturns() {
        ShareManager manager = new ShareManager(activity);
        // SMS takes two steps: doOneShare starts SMSEntryActivity, which in turn opens the
        // messaging screen for a result, with the model's content as sms_body.
        manager.doOneShare(new ShareModel("Trip", "Meet at gate 5", "", ""), ShareType.ShareTypeSMS, recorder);
        idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSEntryActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SMSEntryActivity> sms = Robolectric.buildActivity(SMSEntryActivity.class, started).create();
        Intent toMessages = shadowOf(sms.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, toMessages.getAction());
        assertEquals("Meet at gate 5", toMessages.getStringExtra("sms_body"));

        // Returning RESULT_OK finishes the entry activity and reports CTShareResultNone, not
        // success, for the SMS channel.
        shadowOf(sms.get()).receiveResult(toMessages, Activity.RESULT_OK, null);
        assertTrue(sms.get().isFinishing());
        assertEquals(1, results.size());
        assertEquals(ShareResult.CTShareResultNone, results.get(0)[0]);
        assertEquals(ShareType.ShareTypeSMS, results.get(0)[1]);
    }

    @Test
    public void copyPutsTheLinkOnTheClipboardAndAMissingAppStopsTheShare() {
        ShareManager manager = new ShareManager(activity);
        // The copy channel puts only the model's link on the clipboard, not its title or content,
        // and reports success.
        manager.doOneShare(new ShareModel("Trip", "See my trip", "https://corp.example/m/trip", ""), ShareType.ShareTypeCopy, recorder);
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://corp.example/m/trip", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ShareResult.CTShareResultSuccess, results.get(0)[0]);

        // QQ is not installed: nothing is started and the share ends as a failure.
        results.clear();
        // Clearing results above makes index 0 refer to this attempt.
        manager.doOneShare(new ShareModel("Trip", "See my trip", "https://corp.example/m/trip", ""), ShareType.ShareTypeQQ, recorder);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ShareResult.CTShareResultFail, results.get(0)[0]);
        assertEquals(ShareType.ShareTypeQQ, results.get(0)[1]);
    }
}
