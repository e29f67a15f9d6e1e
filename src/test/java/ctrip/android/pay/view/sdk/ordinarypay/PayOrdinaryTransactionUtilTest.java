package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayResult;
import ctrip.business.handle.PriceType;

/**
 * The result Bundle the old pay callback gets: which pay means were used, the amounts as Long and
 * whether the payment is still being completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayOrdinaryTransactionUtilTest {

    @Test
    public void usedPayMeansWithAnAmountMakeTheSelectedPayType() {
        OrderSubmitPaymentModel model = new OrderSubmitPaymentModel();
        model.isUseCreditCard = true;
        model.isUseTravelMoney = true;
        model.travelMoneyOfUsed = new PriceType(3000000000L);
        // The wallet is chosen but nothing of it is used, so it is not a pay mean of the result.
        model.isUseWallet = true;
        model.walletMoneyOfUsed = new PriceType(0L);
        model.payResult = new PayResult();
        model.payResult.payStatusBitMap = 2;

        Bundle bundle = PayOrdinaryTransactionUtilKt.buildResultBundle(model);

        assertEquals(2 | 1, bundle.getInt("select_pay_type"));
        assertEquals(3000000000L, bundle.getLong("amount_giftcard"));
        assertEquals(1, bundle.getInt("is_realtimepay"));
    }
}
