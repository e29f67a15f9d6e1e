package ctrip.android.pay.view.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.bus.DefaultBusObjectProvider;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.qrcode.util.QRData;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

/**
 * The pay jobs an H5 page asks for by business code, run on the page of the app's H5 container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5PaymentBusinessJobTest {
    private Application app;
    private H5Container container;
    private final List<JSONObject> answers = new ArrayList<>();
    private final H5BusinessJob.BusinessResultListener listener = new H5BusinessJob.BusinessResultListener() {
        @Override
        public void asyncExcuteJobResult(JSONObject result) {
            answers.add(result);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        DbManage.setContext(app);
        BusManager.init(new DefaultBusObjectProvider());
        CtripPayInit.INSTANCE.init(app, "5112");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.goToH5Container(caller, "https://m.example.test/webapp/wallet/index.html", "Wallet");
        Intent started = shadowOf(app).getNextStartedActivity();
        container = Robolectric.buildActivity(H5Container.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject run(String code, JSONObject params) {
        answers.clear();
        new H5PaymentBusinessJob().doJob(container.h5Fragment, code, params, listener);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    @Test
    public void awakeTypeAnswersWhetherWeChatWokeTheAppForPay() throws Exception {
        assertEquals(0, run("getAwakeType", null).getInt("resultCode"));
        app.getSharedPreferences("wechat_mark", Context.MODE_PRIVATE).edit().putBoolean("Pay", true).commit();
        assertEquals(1, run("getAwakeType", new JSONObject()).getInt("resultCode"));
    }

    @Test
    public void nfcAvailableAnswersWhatTheDeviceHas() throws Exception {
        JSONObject answer = run("NFCAvailable", new JSONObject());
        assertTrue(answer.has("isSupportNFC"));
        assertFalse(answer.getBoolean("isOpeningNFC") && !answer.getBoolean("isSupportNFC"));
    }

    @Test
    public void bindCardStatusAsksTheFastPayModuleAndMapsItsAnswer() throws Exception {
        final List<FastPayEntryModel> entries = new ArrayList<>();
        Bus.register(new BusObject("payFast") {
            @Override
            public Object doDataJob(Context context, String name, Object... params) {
                final FastPayEntryModel entry = (FastPayEntryModel) params[0];
                entries.add(entry);
                return new ICtripPay() {
                    @Override
                    public void commit(Activity activity) {
                        entry.getCallBack().onResult(activity, entry.getOperateCode() == 11001
                                ? "{\"resultcode\":1}" : "{\"resultcode\":0}");
                    }
                };
            }

            @Override
            public void doAsyncDataJob(Context context, String name, AsyncCallResultListener l, Object... params) {
            }

            @Override
            public Object doURLJob(Context context, String name) {
                return null;
            }

            @Override
            public void doAsyncURLJob(Context context, String name, AsyncCallResultListener l) {
            }
        });
        JSONObject status = run("getBindCardStatus", new JSONObject().put("requestid", "r-1"));
        assertEquals(1, status.getInt("resultCode"));
        assertEquals(11001, entries.get(0).getOperateCode());
        assertEquals(2, entries.get(0).getCaller());
        assertEquals("r-1", new JSONObject(entries.get(0).getCacheBean()).getString("requestid"));

        assertEquals(0, run("goWalletAndBindCard", new JSONObject()).getInt("resultCode"));
        assertEquals(11002, entries.get(1).getOperateCode());
    }

    @Test
    public void shortcutIsPinnedWithThePayTitle() {
        run("createShortcut", new JSONObject());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("\u4ed8\u6b3e\u7801", pinned.get(0).getShortLabel().toString());
    }

    @Test
    public void paySuccessInfoIsHandedToThePage() throws Exception {
        QRData.Companion.setPaySuccessInfo("{\"orderId\":42,\"amount\":\"9.90\"}");
        JSONObject answer = run("getPaySuccessInfo", null);
        assertEquals(42, answer.getInt("orderId"));
        assertEquals("9.90", answer.getString("amount"));
    }

    @Test
    public void unknownCodeAnswersMinusOne() throws Exception {
        assertEquals(-1, run("noSuchJob", new JSONObject()).getInt("resultCode"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
