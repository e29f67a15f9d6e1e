/*
 * Binds two cars into RideCarTypeAdapter and inspects the spans on each row's price and discount
 * views. The car helper builds an item with only its name, price and discount set. The first row
 * must show 12.5 as 12.50 inside the price string with that number enlarged, and in "Save 8 now, 2
 * left" only the first number, 8, may be coloured. The second row must leave a discount with no
 * digits unspanned and show 30 as 30.00.
 */
package com.ctrip.ct.ride.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.model.dto.CarBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The car types of the pick-up screen: the price with two decimals, its number enlarged, and the
 * first number of the discount highlighted (a discount without a number shown as it is).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RideCarTypeAdapterTest {

    /**
     * Only itemInfoBean's name, price and discount are filled; anything else the adapter reads
     * keeps its default value.
     */
    private static CarBean.ItemBean car(String name, double price, String discount) {
        CarBean.ItemBean item = new CarBean.ItemBean();
        item.itemInfoBean = new CarBean.ItemInfoBean();
        item.itemInfoBean.name = name;
        item.itemInfoBean.price = price;
        item.itemInfoBean.discount = discount;
        return item;
    }

    @Test
    public void priceAndDiscountAreFormattedForEachCar() {
        Application app = RuntimeEnvironment.getApplication();
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        RideCarTypeAdapter adapter = new RideCarTypeAdapter(app,
                Arrays.asList(car("Comfort", 12.5, "Save 8 now, 2 left"), car("Business", 30, "Members only")));
        // A detached parent is enough to inflate rows; view type 0 is passed for both holders.
        FrameLayout parent = new FrameLayout(app);

        RideCarTypeAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        TextView price = first.itemView.findViewById(R.id.tv_car_price);
        String priceText = price.getText().toString();
        assertEquals(app.getString(R.string.easyride_multi_thread_car_price, "12.50"), priceText);
        Spanned priceSpans = (Spanned) price.getText();
        // The first RelativeSizeSpan must cover exactly the formatted number, not the rest of the
        // string resource's text.
        RelativeSizeSpan enlarged = priceSpans.getSpans(0, priceText.length(), RelativeSizeSpan.class)[0];
        assertEquals("12.50", priceText.substring(priceSpans.getSpanStart(enlarged), priceSpans.getSpanEnd(enlarged)));

        TextView discount = first.itemView.findViewById(R.id.tv_discount);
        Spanned discountSpans = (Spanned) discount.getText();
        ForegroundColorSpan[] coloured = discountSpans.getSpans(0, discount.length(), ForegroundColorSpan.class);
        // Exactly one coloured span, so the 2 later in the discount text must not be highlighted.
        assertEquals(1, coloured.length);
        assertEquals("8", discount.getText().toString().substring(discountSpans.getSpanStart(coloured[0]),
                discountSpans.getSpanEnd(coloured[0])));
        // Binding position 0 leaves 0 as the row view's tag.
        assertEquals(0, first.itemView.getTag());

        RideCarTypeAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        TextView plain = second.itemView.findViewById(R.id.tv_discount);
        assertEquals("Members only", plain.getText().toString());
        // The text may or may not be Spanned; the check passes either way as long as it carries no
        // colour span.
        assertFalse(plain.getText() instanceof Spanned
                && ((Spanned) plain.getText()).getSpans(0, plain.length(), ForegroundColorSpan.class).length > 0);
        assertTrue(((TextView) second.itemView.findViewById(R.id.tv_car_price)).getText().toString().contains("30.00"));
    }
}
