/*
 * Opens a CRN hotel pay as a signed-in user and reads the pay-type page's order summary view by
 * view. The stay is built as a JSON array, serialised to a string and nested as customTitle inside
 * a type-1 display title. The checks rely on child order: the header's first child holds the order
 * title. The detail layout's four children hold the check-in, check-out, nights and rooms in that
 * order, each value followed by its unit text.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import ctrip.android.pay.R;
import ctrip.android.pay.view.commonview.ordersummary.PayHotelDetailLayout;
import ctrip.android.pay.view.commonview.ordersummary.PayHotelOrderHeader;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A hotel order paid from the started app: the merchant's display title (type 1, the stay) is
 * shown as the pay-type page's order summary: the hotel and room over the check-in, check-out,
 * nights and rooms.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PayOrderSummaryStartTest {
    @Rule
    public final Start app = new Start();

    @Test
    public void theHotelStayIsShownAsThePayTypePagesOrderSummary() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        // One stay object in an array; its values are strings, so "2" becomes "2晚" by suffix
        // alone.
        String stay = new JSONArray().put(new JSONObject().put("checkin", "12-20").put("checkout", "12-22")
                .put("night", "2").put("room", "1")).toString();
        // customTitle carries the stay as a string, not as a nested JSON array.
        String displayTitle = new JSONObject().put("titleType", 1).put("customTitle", stay).toString();
        CatalystInstance js = CrnStartTest.regularPay2(top, "7711", "560.00", "Hotel Shanghai", displayTitle, 22);
        top = Start.run(top);

        assertTrue(String.valueOf(top), top instanceof CtripOrdinaryPayActivity);
        View page = top.getWindow().getDecorView();
        // Every later lookup is scoped to this summary layout, not the whole page.
        LinearLayout summary = page.findViewById(R.id.pay_type_order_summary);
        PayHotelOrderHeader header = summary.findViewById(R.id.layout_hotel_header);
        assertEquals("Hotel Shanghai", ((TextView) header.getChildAt(0)).getText().toString());
        PayHotelDetailLayout stayLine = summary.findViewById(R.id.layout_hotel_detail);
        // Each value keeps its text and gains a suffix: "12-20" shows as "12-20入住".
        assertEquals("12-20入住", ((TextView) stayLine.getChildAt(0)).getText().toString());
        assertEquals("12-22离店", ((TextView) stayLine.getChildAt(1)).getText().toString());
        assertEquals("2晚", ((TextView) stayLine.getChildAt(2)).getText().toString());
        assertEquals("1间", ((TextView) stayLine.getChildAt(3)).getText().toString());
        // the plain summary's lines gave way to the stay
        assertEquals(null, summary.findViewById(R.id.tvOrderSummary));
    }
}
