package ctrip.android.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ctrip.ct.Start;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.constants.Build;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.bankcard.view.PayCreditCardView;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.view.fragment.CardBinFragment;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.DefaultCommConfigSource;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.SotpServer;
import stubs.server.pay.PayServer;

/**
 * The pay tests' server: pay and the foundation's context initialised in the test environment, an
 * SOTP server on loopback with the pay services on it, and the comm layer pointed at it through its
 * own server settings; and an order paid through the pay task up to the pay-type page.
 */
public final class PayTestServer {
    private PayTestServer() {
    }

    public static SotpServer start(PayServer pay) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        // the image loader (the pay page's bank logos) takes the app context the start sets
        ctrip.android.imlib.sdk.utils.BaseContextUtil.setAppContext(app);
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        SotpServer server = new SotpServer();
        pay.attachTo(server);
        int port = server.start();
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit()
                .putString(DefaultCommConfigSource.KEY_SERVER_IP, "127.0.0.1")
                .putInt(DefaultCommConfigSource.KEY_SERVER_PORT, port).commit();
        CommConfig.getInstance().setCommConfigSource(new DefaultCommConfigSource());
        return server;
    }

    /** A test's rule: a pay server started (start) before each test, stopped after. */
    public static final class Running extends org.junit.rules.ExternalResource {
        public final PayServer pay = new PayServer();
        public SotpServer server;

        @Override
        protected void before() throws Exception {
            server = start(pay);
        }

        @Override
        protected void after() {
            try {
                server.stop();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** Runs the main looper the given rounds, 10 ms apart (the pay's background answers come in between). */
    public static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A merchant's order of the given amount in CNY, as the pay task takes it. */
    public static JSONObject order(String orderId, String amount) throws Exception {
        return new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-" + orderId))
                .put("order", new JSONObject().put("orderId", orderId).put("orderAmount", amount)
                        .put("orderCurrency", "CNY").put("orderTitle", "Flight PEK-SHA").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("merchantId", "m-" + orderId));
    }

    /** Pays the order through CtripPayTask, runs the pay entry (the pay list) and gives the pay page's intent. */
    public static Intent payPage(JSONObject order, AtomicReference<String> answer) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // CtripPayTask takes one payment per 500 ms across all its instances.
        Thread.sleep(510);
        assertTrue(new CtripPayTask(caller).ordinaryPay(order.toString(), result -> {
            answer.set(result);
            return true;
        }));
        PayEntryActivity entry = Robolectric.buildActivity(PayEntryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 2000 && !entry.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(entry).getNextStartedActivity();
    }

    /**
     * In the started app (Start): taps the pay-type page's last row, the new card, and runs until the
     * card-number page shows; gives its view.
     */
    public static View cardNumberPage(Activity top) throws Exception {
        FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        LinearLayout list = top.findViewById(R.id.pay_type_list);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Start.runUntil(top, () -> manager.findFragmentByTag(CardBinFragment.TAG) != null
                && manager.findFragmentByTag(CardBinFragment.TAG).getView() != null);
        return manager.findFragmentByTag(CardBinFragment.TAG).getView();
    }

    /** In the started app: runs until the card page shows; gives it. */
    public static PayCardHalfFragment cardPage(Activity top) throws Exception {
        FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        Start.runUntil(top, () -> PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager) != null
                && PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager).getView() != null);
        return PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager);
    }

    /** Types a new card's holder, ID number, expiry, CVV and phone into the card page's fields. */
    public static void typeCard(PayCardHalfFragment cardPage, String holder, String id, String expiry, String cvv, String phone) {
        PayCreditCardView fields = cardPage.getPayCreditCardView();
        fields.getNameViewHolder().getEditText().setText(holder);
        fields.getIdCardViewHolder().getEditText().setText(id);
        fields.getExpireViewHolder().getEditText().setText(expiry);
        fields.getMCvvViewHolder().getEditText().setText(cvv);
        fields.getPhoneViewHolder().getEditText().setText(phone);
    }

    /**
     * In the started app: asks the SMS code for the phone, types the code the server sent, submits
     * the card page and runs until the CRN page's callback is answered; gives the pay's result.
     */
    public static ReadableMap submitWithSmsCode(Activity top, PayCardHalfFragment cardPage, PayServer pay, String phone,
                                                CatalystInstance js, int callback) throws Exception {
        PayCreditCardView fields = cardPage.getPayCreditCardView();
        fields.getSmsCodeViewHolder().getSmsButton().performClick();
        Start.runUntil(top, () -> pay.lastCodeSentTo(phone) != null);
        fields.getSmsCodeViewHolder().getEditText().setText(pay.lastCodeSentTo(phone));
        cardPage.getView().findViewById(R.id.pay_card_half_submit).performClick();
        Start.runUntil(top, () -> js.getInvokedCallback(callback) != null);
        List<Object> answer = js.getInvokedCallback(callback);
        assertNotNull(answer);
        return (ReadableMap) answer.get(1);
    }

    /** The WeChat app's activity that takes a pay request. */
    public static final String WECHAT_PAY_ENTRY = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";

    /** The WeChat app's signing certificate, as the WeChat SDK checks the installed app against it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836" +
            "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
            "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603" +
            "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365" +
            "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433" +
            "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713" +
            "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043" +
            "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263" +
            "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a" +
            "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6" +
            "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302" +
            "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458" +
            "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9" +
            "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914" +
            "99";

    /**
     * Installs the WeChat app on the phone: package com.tencent.mm, signed as WeChat is, with the
     * open SDK version and the pay entry its manifest names (where the SDK hands a pay request).
     */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY_ENTRY);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Runs the main looper (the pay's background answers in between) until the app starts an activity; gives its intent. */
    public static Intent startedActivity() throws Exception {
        Intent started = null;
        for (int i = 0; i < 600 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("no activity started", started);
        return started;
    }

    /** A pay service's answer as its callback gets it: the response or the error, awaited on the main looper. */
    public static final class Answer<T extends CtripBusinessBean> {
        public final AtomicReference<T> response = new AtomicReference<>();
        public final AtomicReference<SOTPClient.SOTPError> error = new AtomicReference<>();
        public final PaySOTPCallback<T> callback = new PaySOTPCallback<T>() {
            @Override
            public void onSucceed(T r) {
                response.set(r);
            }

            @Override
            public void onFailed(SOTPClient.SOTPError e) {
                error.set(e);
            }
        };

        public void await() throws InterruptedException {
            for (int i = 0; i < 2000 && response.get() == null && error.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
