package ctrip.android.pay.foundation.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The submit request carries the pay page's operation bitmap as IntegerSplitter text
 * (PaymentCacheBean.opBitmap, sent as oPBitMap).
 */
public class IntegerSplitterTest {

    @Test
    public void opBitmapDropsAChangedOperationAndKeepsTheRestInOrder() {
        IntegerSplitter opBitmap = new IntegerSplitter("1|2|4");
        opBitmap.remove(1);
        assertFalse(opBitmap.contains(1));
        assertEquals("2|4", opBitmap.toString());
    }

    @Test
    public void oneBadPieceLeavesTheBitmapEmpty() {
        assertEquals("", new IntegerSplitter("1|x|3").toString());
        assertEquals("", new IntegerSplitter("1||3").toString());
    }
}
