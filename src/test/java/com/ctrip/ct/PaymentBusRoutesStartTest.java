package com.ctrip.ct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.pagedata.LoadCacheBean;
import ctrip.android.bus.Bus;
import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.business.increment.HandleIncrementData;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.light.PayAgreementSignedActivity;
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest;
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse;
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.view.nfc.NFCPresenter;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.pay.bus.PayPublicProxy;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bus host "payment" routes other modules call on a page of the started app: the refund
 * widget, the NFC card intent, the finger reader and the native password check, the debit-bank
 * data, the pay and wallet services, the fast pay (handed to the payFast module), the Alipay
 * withholding sign, the Baidu logout and the pay init; and the close of a pay page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PaymentBusRoutesStartTest {

    @Rule
    public final Start app = new Start();

    private String lastServed() {
        return app.sotp.getServed().get(app.sotp.getServed().size() - 1);
    }

    private static BusinessRequestEntity entity(ctrip.business.CtripBusinessBean request, Class<?> response) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        entity.setProtocolBuffer(true);
        entity.setResponseClass(response);
        return entity;
    }

    @Test
    public void paymentRoutesAnswerFromAPageOfTheStartedApp() throws Exception {
        app.pay.putBill(8801L, "B8801-1", PayServer.BillState.PAID);
        app.pay.addDebitBank("ICBC", "ICBC debit", 102, 100000);
        app.pay.addDebitBank("CMB", "CMB debit", 308, 100001);
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        Application context = RuntimeEnvironment.getApplication();
        CtripH5Manager.goToH5Container(top, "https://m.example.test/webapp/order/detail.html", "Order");
        H5Container page = (H5Container) Start.runUntil(top, null);

        // the refund widget asks the pay server for the order's refund and tells the page
        List<String> refunded = new ArrayList<>();
        PayPublicProxy.showRefundWidget(page, new JSONObject().put("orderID", 8801).put("billNOList", "B8801-1").toString(),
                () -> refunded.add("refunded"));
        Start.runUntil(page, () -> !refunded.isEmpty());
        assertEquals(1, refunded.size());
        assertEquals(PayServer.REFUND_INFO, lastServed());

        // the card the phone reads by NFC
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[]{1}),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        Bus.callData(page, "payment/NFCData", new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertSame(tag, NFCPresenter.getInstants().getLastTag());

        // the finger reader: none, then one with an enrolled finger
        assertFalse((Boolean) Bus.callData(page, "payment/isDeviceSupportFinger"));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingers = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        assertTrue((Boolean) Bus.callData(page, "payment/isDeviceSupportFinger"));

        // the native password check (no fingerprint items saved): the password typed, Base64
        List<JSONObject> verified = new ArrayList<>();
        Bus.callData(page, "payment/showPasswordControl", new JSONObject().put("requireFinger", true).put("token", "TK-1"),
                (ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback) verified::add);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("246810");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"resultCode\":0,\"password\":\"MjQ2ODEw\"}", verified.get(0).toString());

        // the debit-bank data: the app asks the banks newer than the data version of the pay
        // database it ships (0) and counts them: the card BINs' 7 banks and the 2 debit banks
        LoadCacheBean.getInstance().depositCardCount = 0;
        Bus.callData(page, "payment/updatingDepositCard");
        Start.runUntil(page, () -> LoadCacheBean.getInstance().depositCardCount == 9);
        assertEquals(PayServer.BANK_DATA, lastServed());
        // the bank data increment (server version 100001) stores them in the pay database at that version
        HandleIncrementData.INSTANCE.handleIncrementData("100001", "");
        Start.runUntil(page, () -> "100001".equals(PaymentDBUtil.getTableVersionByKey(PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME)));
        CreditCardModel debitCard = new CreditCardModel();
        debitCard.cardTypeCategory = PaymentCardTypeCategoryEnum.DC;
        debitCard.cardTypeID = 308;
        assertEquals("CMB debit", PaymentDBUtil.getCardTableModelsFromDB(debitCard, false).ItemName);
        // so the next ask is from that version: only the bank added since
        app.pay.addDebitBank("BOC", "BOC debit", 104, 100002);
        Bus.callData(page, "payment/updatingDepositCard");
        Start.runUntil(page, () -> LoadCacheBean.getInstance().depositCardCount == 1);

        // the pay and wallet services another module sends through the pay module
        BankDataSearchRequest banks = new BankDataSearchRequest();
        banks.dataType = 1;
        banks.dataVersion = 100001;
        BusinessResponseEntity answer = (BusinessResponseEntity) Bus.callData(null, "payment/ExecCommand", entity(banks, BankDataSearchResponse.class));
        assertEquals("0", answer.getResponseState());
        BankDataSearchResponse newer = (BankDataSearchResponse) answer.getResponseBean();
        assertEquals(1, newer.bankList.size());
        assertEquals("BOC", newer.bankList.get(0).bankKey);
        GetAccountInfoRequest account = new GetAccountInfoRequest();
        account.payToken = "PT-w1";
        answer = (BusinessResponseEntity) Bus.callData(null, "payment/walletExecCommand", entity(account, GetAccountInfoResponse.class));
        assertEquals("PT-w1", ((GetAccountInfoResponse) answer.getResponseBean()).payToken);

        // the fast pay is the payFast module's (not in this app): its boot info is checked, and
        // the route answers no pay
        assertEquals("", Bus.callData(page, "payment/verifyFastPayParam", new JSONObject().put("ctripReactHeader", "{}").put("transferScene", 1)));
        assertEquals("Pay FastParam Error(transferScene)", Bus.callData(page, "payment/verifyFastPayParam", new JSONObject().put("ctripReactHeader", "{}")));
        assertNull(Bus.callData(null, "payment/initFastPay", "{}", 1, 2, (ctrip.android.pay.business.initpay.IOnPayCallBack) (activity, result) -> false));

        // the Alipay withholding sign another module asks for: the sign page with the sign parameters
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(context.getPackageManager()).installPackage(alipay);
        PayAgreementSignedModel sign = new PayAgreementSignedModel();
        sign.orderId = 4102;
        sign.busType = 5;
        sign.brandId = "EB_MobileAlipay";
        Bus.callData(page, "payment/payAgreementSigned", sign, (IPayAgreementSignedCallback) code -> { });
        Activity signPage = Start.run(page);
        assertTrue(String.valueOf(signPage), signPage instanceof PayAgreementSignedActivity);
        String signature = signPage.getIntent().getStringExtra("THIRD_PAY_SIGNATURE");
        assertTrue(signature, signature.startsWith("external_agreement_no=SA4102-"));

        // the Baidu wallet's web session is cleared at logout; the pay init by another module
        Bus.callData(page, "payment/logout_handle_records");
        Bus.callData(context, "payment/init", "5112");
        assertEquals("5112", CtripPayInit.INSTANCE.getMAppId());
        assertSame(context, CtripPayInit.INSTANCE.getApplication());

        // the order's module closes the pay page: a loading under the order id, 1.5 s later the page closes
        CrnStartTest.regularPay2(top, "7702", "64.00", "Hotel Hangzhou", "{}", 22);
        Activity payPage = Start.run(signPage);
        assertTrue(String.valueOf(payPage), payPage instanceof CtripOrdinaryPayActivity);
        Bus.callData(payPage, "payment/goFinishPayActivity", "7702");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FragmentActivity) payPage).getSupportFragmentManager().findFragmentByTag("7702") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(payPage.isFinishing());
    }
}
