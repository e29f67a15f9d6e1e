package ctrip.android.pay.business.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * The ID types of a card's type list ("2|1") resolve through IdCardTypeData: the first one is the
 * default, an unknown or unreadable type falls back to the ID card, and type 0 adds the merchant's
 * own type by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IDCardUtilTest {
    @Test
    public void theIdTypeListResolvesToKnownTypes() {
        assertEquals(2, IDCardUtil.getFirstIDCardType("2|1").iDCardType);
        assertEquals(1, IDCardUtil.getFirstIDCardType("x|2").iDCardType);
        assertEquals(1, IDCardUtil.findAssignIDCardType(99).iDCardType);
        assertEquals("", IDCardUtil.getIDCardNameStr(99));

        ArrayList<IDCardChildModel> types = IDCardUtil.getIdCardChildModels("1|99|0|2", "Staff card");
        assertEquals(3, types.size());
        assertEquals(1, types.get(0).iDCardType);
        assertEquals(2, types.get(1).iDCardType);
        assertEquals(0, types.get(2).iDCardType);
        assertEquals("Staff card", types.get(2).idCardName);
    }
}
