package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.bankcard.view.PayCreditCardView;
import ctrip.android.pay.view.fragment.CardBinFragment;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import stubs.server.pay.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A new card whose bank takes several ID types, from the started app: the card page shows the ID
 * type with the list of those the card takes; the passport picked there goes through the ID second
 * route (no other channel is listed for the card, so the page takes it) and the card pays with it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class IDRoutePayStartTest {
    private final Start app = new Start();

    @Before
    public void startServers() throws Exception {
        app.startServers();
    }

    @After
    public void stopServers() {
        app.stopServers();
    }

    @Test
    public void thePassportPickedOnTheCardPageGoesThroughTheIDRouteAndPays() throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        CatalystInstance js = CrnStartTest.regularPay2(top, "7731", "88.00", "Hotel Xiamen", "{}", 24);
        top = Start.run(top);
        final FragmentManager manager = ((FragmentActivity) top).getSupportFragmentManager();
        LinearLayout list = top.findViewById(R.id.pay_type_list);
        list.getChildAt(list.getChildCount() - 1).performClick();
        top = Start.runUntil(top, () -> manager.findFragmentByTag(CardBinFragment.TAG) != null
                && manager.findFragmentByTag(CardBinFragment.TAG).getView() != null);
        View bin = manager.findFragmentByTag(CardBinFragment.TAG).getView();
        ((EditText) bin.findViewById(R.id.pay_card_bin_number)).setText("6217 0000 0000 0006");
        bin.findViewById(R.id.pay_card_bin_next).performClick();
        top = Start.runUntil(top, () -> PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager) != null
                && PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager).getView() != null);

        // the card takes the resident ID card and the passport: the list offers both
        PayCardHalfFragment cardPage = PayHalfScreenUtilKt.getPayCardHalfFragmentShowing(manager);
        TextView idType = cardPage.getView().findViewById(R.id.pay_card_half_id_type);
        assertEquals(top.getString(R.string.pay_card_half_id_type, "身份证"), idType.getText().toString());
        idType.performClick();
        top = Start.run(top);
        RecyclerView types = findList((ViewGroup) idType.getParent());
        assertEquals(2, types.getAdapter().getItemCount());
        types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1000, 1000);
        TextView passport = (TextView) types.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("护照", passport.getText().toString());
        passport.performClick();
        top = Start.run(top);
        assertEquals(top.getString(R.string.pay_card_half_id_type, "护照"), idType.getText().toString());
        assertTrue(types.getParent() == null || ((View) types.getParent()).getVisibility() == View.GONE);

        PayCreditCardView fields = cardPage.getPayCreditCardView();
        fields.getNameViewHolder().getEditText().setText("WANG FANG");
        fields.getIdCardViewHolder().getEditText().setText("E12345678");
        fields.getExpireViewHolder().getEditText().setText("1299");
        fields.getMCvvViewHolder().getEditText().setText("789");
        fields.getPhoneViewHolder().getEditText().setText("13700003333");
        fields.getSmsCodeViewHolder().getSmsButton().performClick();
        top = Start.runUntil(top, () -> app.pay.lastCodeSentTo("13700003333") != null);
        fields.getSmsCodeViewHolder().getEditText().setText(app.pay.lastCodeSentTo("13700003333"));
        cardPage.getView().findViewById(R.id.pay_card_half_submit).performClick();
        top = Start.runUntil(top, () -> js.getInvokedCallback(24) != null);

        List<Object> answer = js.getInvokedCallback(24);
        assertNotNull(answer);
        ReadableMap result = (ReadableMap) answer.get(1);
        assertEquals(0, result.getInt("resultStatus"));
        assertEquals(2, app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel.iDCardType);
        assertEquals("E12345678", app.pay.lastSubmit().creditCardInfoModel.addCardInfoModel.iDCardNumber);
        assertEquals(PayServer.BillState.PAID, app.pay.billsOf(7731L).get(result.getString("billNo")));
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
