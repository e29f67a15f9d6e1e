/*
 * Builds a merchant order JSON as a page would send it, parses it with
 * PayInfoParser.payOrderInfoParser into a fresh page-caller PaymentCacheBean, and checks the cache
 * fields and the sback URL kept by H5OrdinaryPayUrl. payOrderInfoParser returns false when it
 * accepts the order and true when it stops the flow. A stop also posts an error toast, so the
 * looper is idled before the toast is read.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.foundation.FoundationContextHolder;

/**
 * The merchant's order JSON of an ordinary payment from a page (caller 2) goes into the payment
 * cache; a missing required field stops the flow with the code's own error toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayInfoParserTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
    }

    private static JSONObject order() throws Exception {
        // displayTitle is itself a JSON string: titleType 2, with customTitle holding a JSON array
        // of title/content pairs.
        JSONObject title = new JSONObject()
                .put("titleType", 2)
                .put("customTitle", "[{\"title\":\"Hotel\",\"content\":\"2 nights\"}]");
        return new JSONObject()
                .put("header", new JSONObject().put("requestId", "req-9"))
                .put("order", new JSONObject()
                        .put("orderId", "12345")
                        .put("orderAmount", "120.50")
                        .put("orderCurrency", "CNY")
                        .put("orderTitle", "Hotel order")
                        .put("displayTitle", title.toString()))
                .put("paymentType", new JSONObject().put("payType", 6).put("payee", 2))
                .put("merchant", new JSONObject()
                        .put("busType", "301")
                        .put("merchantId", "m-1")
                        .put("fromUrl", "https://pay.test/from")
                        .put("sback", "https://pay.test/ok")
                        .put("eback", "https://pay.test/err"));
    }

    /**
     * caller 2 marks an order coming from a page; each case uses a fresh bean so no field carries
     * over.
     */
    private static PaymentCacheBean pageCache() {
        PaymentCacheBean bean = new PaymentCacheBean();
        bean.caller = 2;
        // The pay transaction gives the cache its result model before the order is parsed.
        bean.payResultModel = new PayResultModel();
        return bean;
    }

    @Test
    public void aPageOrderFillsTheCache() throws Exception {
        PaymentCacheBean bean = pageCache();

        assertFalse(PayInfoParser.payOrderInfoParser(bean, order().toString()));

        assertEquals(12345L, bean.orderInfoModel.orderID);
        // "120.50" is held as 12050 hundredths.
        assertEquals(12050L, bean.orderInfoModel.mainOrderAmount.priceValue);
        assertEquals("CNY", bean.orderInfoModel.mainCurrency);
        assertEquals("Hotel order", bean.orderInfoModel.orderDesc);
        // busType "301" is stored as the number 301.
        assertEquals(301, bean.mBuzTypeEnum);
        assertEquals("m-1", bean.orderInfoModel.merchantId);
        assertEquals(1, bean.subPayType);
        assertEquals(1, bean.subUseEType & 1);
        assertTrue(bean.isGurantee);
        // The first custom title entry's content, parsed out of the displayTitle string.
        assertEquals("2 nights", ((PayCustomTitleModel) bean.payCustomTitleModels.get(0)).content);
        // The sback lives on the H5OrdinaryPayUrl singleton, not on the bean, so it is read from
        // there after the parse.
        assertEquals("https://pay.test/ok", H5OrdinaryPayUrl.INSTANCE.getSback());
    }

    @Test
    public void aMissingRequiredFieldStopsWithItsCode() throws Exception {
        JSONObject noTitle = order();
        // Without orderTitle the parser stops, and the toast ends in code P6.
        noTitle.getJSONObject("order").remove("orderTitle");
        assertTrue(PayInfoParser.payOrderInfoParser(pageCache(), noTitle.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统繁忙,请稍后重试(P6)", ShadowToast.getTextOfLatestToast());

        JSONObject noSback = order();
        // Without the merchant's sback the toast ends in code P9; orderTitle is present again
        // because each case starts from a fresh order().
        noSback.getJSONObject("merchant").remove("sback");
        assertTrue(PayInfoParser.payOrderInfoParser(pageCache(), noSback.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统繁忙,请稍后重试(P9)", ShadowToast.getTextOfLatestToast());
    }
}
