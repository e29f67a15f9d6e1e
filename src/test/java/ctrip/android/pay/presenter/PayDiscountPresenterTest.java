package ctrip.android.pay.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.CommonChoiceView;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.DefaultCommConfigSource;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.SotpServer;
import stubs.server.pay.PayServer;

/**
 * A discount the pay server refuses for the order comes back with the ones it gives; the pay
 * page's discount prompt offers them, and the one chosen goes with the next submit, which the
 * server charges less by its amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayDiscountPresenterTest {
    private SotpServer server;
    private PaymentCacheBean cache;
    private CtripOrdinaryPayActivity payPage;
    private PayTypeFragment payType;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        server = new SotpServer();
        new PayServer().attachTo(server);
        int port = server.start();
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit()
                .putString(DefaultCommConfigSource.KEY_SERVER_IP, "127.0.0.1")
                .putInt(DefaultCommConfigSource.KEY_SERVER_PORT, port).commit();
        CommConfig.getInstance().setCommConfigSource(new DefaultCommConfigSource());
        // The pay task takes one order each half second.
        Thread.sleep(510);
        openPayPage("120.00");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Pays an order: the pay entry loads its pay list from the server, then the pay-type page opens. */
    private void openPayPage(String amount) throws Exception {
        String order = new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-d"))
                .put("order", new JSONObject().put("orderId", "7701").put("orderAmount", amount)
                        .put("orderCurrency", "CNY").put("orderTitle", "Hotel").put("displayTitle", "{}"))
                .put("paymentType", new JSONObject().put("payType", 4).put("payee", 1))
                .put("merchant", new JSONObject().put("busType", "301").put("merchantId", "m-d"))
                .toString();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new CtripPayTask(caller).ordinaryPay(order, result -> false));
        Intent entryIntent = shadowOf(caller).getNextStartedActivity();
        cache = (PaymentCacheBean) ((CtripPageExchangeModel) entryIntent.getParcelableExtra("CtripBaseExchangeModel")).getViewData();
        PayEntryActivity entry = Robolectric.buildActivity(PayEntryActivity.class, entryIntent).setup().get();
        for (int i = 0; i < 2000 && !entry.isFinishing(); i++) {
            idle(1);
        }
        // The pay types the pay list offers (its third-party ways).
        if (!cache.thirdPayViewModels.isEmpty() && !cache.supportPayList.contains(4)) {
            cache.supportPayType |= 4;
            cache.supportPayList.add(4);
        }
        payPage = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        idle(5);
        payType = (PayTypeFragment) payPage.getSupportFragmentManager().findFragmentByTag(PayTypeFragment.TAG);
        assertNotNull(payType);
    }

    /** Submits the page's selection with the discount, as the page's submit builds it; returns the error code (0: accepted). */
    private int submit(PDiscountInformationModel discount) throws Exception {
        OrderSubmitPaymentModel model = PayUtil.getOrderSubmitPaymentModel(cache);
        model.discount = discount;
        cache.orderSubmitPaymentModel = model;
        AtomicReference<Integer> answer = new AtomicReference<>();
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(payPage, cache, BasicUseTypeEnum.Pay, model, cache.pageTypeBusiness,
                new PaySOTPCallback<PaymentSubmitSearchResponse>() {
                    @Override
                    public void onSucceed(PaymentSubmitSearchResponse response) {
                        answer.set(0);
                    }

                    @Override
                    public void onFailed(SOTPClient.SOTPError error) {
                        answer.set(cache.errorCode);
                    }
                }, null, "", 0);
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            idle(1);
        }
        assertNotNull("the submit was not answered", answer.get());
        return answer.get();
    }

    private static PDiscountInformationModel discount(String key) {
        PDiscountInformationModel d = new PDiscountInformationModel();
        d.discountKey = key;
        return d;
    }

    @Test
    public void theDiscountChosenInThePromptIsTheOneTheServerTakesOff() throws Exception {
        // "300 less 50" needs 300.00 due; the order is 120.00.
        assertEquals(33, submit(discount("D-MINUS50")));
        assertEquals(2, cache.availableDiscount.size());

        AtomicReference<PDiscountInformationModel> chosen = new AtomicReference<>();
        PayDiscountPresenter presenter = new PayDiscountPresenter();
        presenter.attachView(payType);
        presenter.setDiscounts(new ArrayList<>(cache.availableDiscount));
        presenter.setMessage(cache.errorMessage);
        presenter.setSource(1);
        presenter.setCallback(new PayDiscountPresenter.DiscountCallbackAdapter() {
            @Override
            public void onContinue() {
            }

            @Override
            public void onChooseDiscount(PDiscountInformationModel discount) {
                chosen.set(discount);
            }
        });
        // The prompt's content, as the page shows it under the presenter's tag.
        CommonChoiceView prompt = (CommonChoiceView) presenter.getCustomView(PayDiscountPresenter.TAG_DIALOG_DISCOUNT);
        assertEquals(2, prompt.getItemCount());
        // The server's discounts, largest first.
        assertEquals("满50减10", ((android.widget.TextView) prompt.getItemView(0)).getText().toString());
        assertEquals("立减5元", ((android.widget.TextView) prompt.getItemView(1)).getText().toString());

        prompt.getItemView(1).performClick();
        assertEquals("D-MINUS5", chosen.get().discountKey);

        assertEquals(0, submit(chosen.get()));
        assertEquals(500L, cache.discountAmount);
        assertEquals(PayServer.SUBMIT, server.getServed().get(server.getServed().size() - 1));
    }

    @Test
    public void withNoOtherDiscountThePromptAsksToPayWithoutIt() throws Exception {
        AtomicBoolean continued = new AtomicBoolean();
        PayDiscountPresenter presenter = new PayDiscountPresenter();
        presenter.attachView(payType);
        presenter.setMessage("The discount is not valid for {0}");
        presenter.setPayTypeName("Alipay");
        presenter.setCallback(new PayDiscountPresenter.DiscountCallbackAdapter() {
            @Override
            public void onContinue() {
                continued.set(true);
            }

            @Override
            public void onChooseDiscount(PDiscountInformationModel discount) {
            }
        });

        presenter.showDiscountAlert();
        idle(2);

        androidx.fragment.app.DialogFragment alert = (androidx.fragment.app.DialogFragment)
                payPage.getSupportFragmentManager().findFragmentByTag("card.bin.dialog.discount");
        AlertDialog dialog = (AlertDialog) alert.getDialog();
        assertEquals("The discount is not valid for Alipay", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        assertTrue(continued.get());
    }
}
