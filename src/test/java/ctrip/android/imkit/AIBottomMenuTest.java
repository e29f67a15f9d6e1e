package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.IMJumpActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.login.IMLoginService;

/**
 * The customer-service chat about an order, started by a page that hands the bottom menus: the
 * left menu loads the order's actions from the corporate backend (shown on screen in its window)
 * and a tapped action opens its page; the right menu loads the business unit's common questions
 * (on screen) and a tapped question is asked of the robot, which answers it.
 */
public class AIBottomMenuTest extends ChatAppTestBase {

    @Test
    public void menusLoadTheirItemsAndAct() throws Exception {
        NativeStorage.setValueToStorage("token", "\"corp-token\"");
        im.http.bottomMenu.addOrderAction(1001, "Cancel the booking", "https://corp.example/order/1001/cancel");
        im.http.bottomMenu.addQuestion("hotel", "Your stay", "Can I cancel for free?");
        im.http.faq.put("Can I cancel for free?", "Yes, until 6 pm on the day of arrival.");
        page.Invoke("{\"Handler\":\"CorpConversation.conversation_land\",\"InterAction\":1,"
                + "\"Data\":{\"userId\":\"alice\",\"auth\":\"token-a\",\"ticket\":\"app-key\"}}");
        await(() -> IMSDK.getService(IMLoginService.class).isLogined());
        page.Invoke("{\"Handler\":\"CorpConversation.conversation_start\",\"InterAction\":1,"
                + "\"Data\":{\"bizType\":\"1353\",\"buType\":\"hotel\",\"pageId\":\"10650012345\",\"sourceFrom\":0,"
                + "\"ext\":{\"orderInfo\":{\"bu\":\"hotel\",\"cid\":\"1001\",\"ctype\":\"ORD\",\"supplierName\":\"Hotel service\"},"
                + "\"menuInfo\":{\"orderAction\":{\"soaUrl\":\"orderAction\",\"title\":\"My order\",\"desc\":\"Change, cancel\"},"
                + "\"faqInfo\":{\"soaUrl\":\"buFaqInfo\",\"title\":\"Hotel questions\",\"desc\":\"Stay, check-in\"}}}}}");
        Intent chat = nextStarted(ChatActivity.class);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View root = activity.getWindow().getDecorView();
        await(() -> findShown(root, "My order") != null);

        clickMenu(findShown(root, "My order"));
        await(() -> popupShows("Cancel the booking"));
        idle();
        assertTrue(onScreen(findShown(popup(), "Cancel the booking")));
        ((View) findShown(popup(), "Cancel the booking").getParent()).performClick();
        assertEquals("https://corp.example/order/1001/cancel",
                nextStarted(IMJumpActivity.class).getBundleExtra(CorpActivityNavigator.NAVIGATION_DATA).getString(IMJumpActivity.KEY_URL));

        clickMenu(findShown(root, "Hotel questions"));
        await(() -> popupShows("Can I cancel for free?"));
        idle();
        assertTrue(onScreen(findShown(popup(), "Can I cancel for free?")));
        assertTrue(onScreen(findShown(popup(), "Your stay")));
        ((View) findShown(popup(), "Can I cancel for free?").getParent()).performClick();
        final View list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "Yes, until 6 pm on the day of arrival.") != null);
    }

    private View popup() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    private boolean popupShows(String text) {
        return popup() != null && findShown(popup(), text) != null;
    }

    /** Taps the bottom menu whose title view this is. */
    private static void clickMenu(View title) throws InterruptedException {
        View v = title;
        while (v.getId() != R.id.action_menu_left && v.getId() != R.id.action_menu_right) {
            v = (View) v.getParent();
        }
        // a tap within 300 ms of the last one is taken for a double tap and dropped
        Thread.sleep(300);
        v.performClick();
        // the tap hides the keyboard first; the menu opens 300 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
