package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * In the customer-service chat: while the user types, the service's questions containing the text
 * are suggested above the input; tapping one asks it, and the robot answers.
 */
public class AISuggestedQuestionsTest extends ChatAppTestBase {

    @Test
    public void typingSuggestsQuestionsToAsk() throws Exception {
        im.http.faq.put("How do I change my booking?", "Open the order and choose Change.");
        im.http.faq.put("Can I cancel for free?", "Yes, until 6 pm on the day of arrival.");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, startCustomerService()).setup().get();
        idle();
        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("cancel");
        // the question is asked once the typing pauses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View root = activity.getWindow().getDecorView();
        await(() -> findShown(root, "Can I cancel for free?") != null);
        assertEquals(null, findShown(root, "How do I change my booking?"));

        findShown(root, "Can I cancel for free?").performClick();
        final View list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "Yes, until 6 pm on the day of arrival.") != null);
    }
}
