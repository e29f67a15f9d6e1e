package ctrip.android.pay.view.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.viewmodel.BankCardExtraModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.foundation.FoundationContextHolder;

/**
 * The checks of a bank card's fields as the card form runs them: the message the user sees, or ""
 * when the value passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BankCardUtilTest {
    private final PayOrderModel order = new PayOrderModel();
    private final BankCardExtraModel extra = new BankCardExtraModel();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        CtripPayInit.INSTANCE.init(app, "5112");
    }

    private String check(int item, String value) {
        return BankCardUtil.checkCardItemValue(item, value, order, extra, 1, 0);
    }

    @Test
    public void eachFieldIsCheckedByItsRule() {
        // Resident ID: the last character is the check digit of the first seventeen.
        assertEquals("", check(17, "11010519491231002X"));
        assertEquals("请填写正确的证件号码", check(17, "110105194912310021"));
        // CVV: three or four digits.
        assertEquals("", check(11, "123"));
        assertEquals("安全码应为3-4位数字", check(11, "12a"));
        // Phone: eleven digits, a masked saved number passes.
        assertEquals("请填写正确的手机号码", check(19, "1380013800"));
        assertEquals("", check(19, "138****0000"));
        // Expiry (yyyyMMdd): a past date is an expired card.
        assertEquals("信用卡已过期，请更换信用卡", check(15, "20200131"));
        assertEquals("请填写正确的有效期", check(15, "202001"));
        // Holder: four to forty characters counted wide.
        assertEquals("请填写正确的持卡人姓名", check(14, "A"));
    }
}
