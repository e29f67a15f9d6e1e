/*
 * Fills a PaymentCacheBean by hand and runs OrdinaryPayUtil's white/black list parser on it.
 * CreatePayOrder then serialises the order, and fastjson parses it back into PayOrderInfo so each
 * field can be checked, with amounts turned from PriceType's hundredths back into yuan.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo;
import ctrip.business.handle.PriceType;

/**
 * The pay list request carries the order rebuilt from the cache bean (CreatePayOrder), in the
 * form the merchant sent it: amounts back in yuan, payee and pay type bits as parsed, the
 * merchant's white list kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreatePayOrderTest {

    @Test
    public void orderIsRebuiltFromTheCacheBean() {
        PaymentCacheBean cacheBean = new PaymentCacheBean();
        cacheBean.requestID = "req-1";
        cacheBean.orderInfoModel.orderID = 9000012345L;
        cacheBean.orderInfoModel.orderDesc = "Hotel";
        cacheBean.orderInfoModel.mainCurrency = "CNY";
        // 12345 hundredths, expected back as 123.45.
        cacheBean.orderInfoModel.mainOrderAmount = new PriceType(12345);
        cacheBean.subPayType = 1;
        cacheBean.isGurantee = true;
        cacheBean.subUseEType = 1;
        cacheBean.isAutoApplyBill = true;
        cacheBean.invoiceDeliveryFee = new PriceType(1000);
        // A white list with no black list: the parser marks the cache as restricted but not
        // black-listed.
        OrdinaryPayUtil.INSTANCE.whiteAndBlackParser(cacheBean, Arrays.asList("WechatScanCode"), null);

        PayOrderInfo order = JSON.parseObject(new CreatePayOrder(cacheBean).getPayOrderInfo(), PayOrderInfo.class);

        assertEquals("req-1", order.header.requestId);
        assertEquals("9000012345", order.order.orderId);
        // compareTo ignores scale, so 123.45 matches however many decimals the JSON carries.
        assertEquals(0, new BigDecimal("123.45").compareTo(order.order.orderAmount));
        assertEquals("1", order.order.autoApplyBill);
        assertEquals(2, order.paymentType.payee);
        // subPayType 1 with the guarantee set comes out as payType 6, the value PayInfoParserTest
        // reads back into the same pair.
        assertEquals(2 | 4, order.paymentType.payType);
        assertEquals(Arrays.asList("WechatScanCode"), order.payRestrict.whitePayWays);
        // invoiceDeliveryFee 1000 becomes 10 yuan.
        assertEquals(0, new BigDecimal("10").compareTo(order.payExtend.invoiceInfo.invoiceDeliveryFee));
        assertTrue(cacheBean.isPayRestrict);
        assertFalse(cacheBean.isPayRestrictBlack);
    }
}
