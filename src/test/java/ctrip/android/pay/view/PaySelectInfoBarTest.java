package ctrip.android.pay.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.FoundationContextHolder;

/**
 * The select bar's tag on a saved card: one discount the card supports and the amount reaches shows
 * its fixed amount, two show the multi tag, a discount the amount does not reach counts for none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaySelectInfoBarTest {

    private static PDiscountInformationModel discount(String key, long amount, long minAmount) {
        PDiscountInformationModel model = new PDiscountInformationModel();
        model.discountKey = key;
        model.discountType = 1;
        model.discountAmount = amount;
        model.availableMinAmount = minAmount;
        model.discountStatus = 1;
        return model;
    }

    @Test
    public void cardTagTellsTheDiscountsTheCardCanUse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CtripPayInit.INSTANCE.init(activity.getApplication(), "5112");
        BaseContextUtil.setAppContext(activity.getApplication());
        FoundationContextHolder.setContext(activity.getApplication());
        PaySelectInfoBar bar = new PaySelectInfoBar(activity);
        TextView tag = bar.findViewById(ctrip.android.pay.R.id.tag);
        PaymentCacheBean cache = new PaymentCacheBean();
        cache.stillNeedToPay.priceValue = 10000;
        cache.discountInfoList = new ArrayList<>();
        cache.discountInfoList.add(discount("D1", 500, 5000));
        cache.discountInfoList.add(discount("D2", 800, 20000));
        CreditCardViewItemModel card = new CreditCardViewItemModel();
        card.cardTypeId = 2;
        card.cardTypeName = "招商银行";
        card.supportedDiscountKeys = "D1|D2";
        PayInfoModel info = new PayInfoModel();
        info.selectPayType = 2;
        info.selectCardModel = card;

        bar.refreshView(info, cache);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("立减5元", tag.getText().toString());

        cache.stillNeedToPay.priceValue = 20000;
        bar.refreshView(info, cache);
        assertEquals("多个优惠", tag.getText().toString());

        bar.refreshView(info, cache, false);
        assertEquals(View.GONE, tag.getVisibility());
    }
}
