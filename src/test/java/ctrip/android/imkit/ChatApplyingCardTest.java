package ctrip.android.imkit;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * In the customer-service chat: a request card the agent sends (custom message CBZ12) whose ext
 * leaves out the optional isHideImg flag is shown with its title.
 */
public class ChatApplyingCardTest extends ChatAppTestBase {

    @Test
    public void requestCardWithoutImageFlagIsShown() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);

        im.xmpp.route(im.store.addMessage("agent", groupId, "groupchat", "7", "{\"action\":\"CBZ12\",\"ext\":{"
                + "\"descList\":[{\"textType\":\"1\",\"text\":\"Room change requested\"}],"
                + "\"actionList\":[{\"actionButton\":\"Accept\",\"actionType\":\"1\"}]}}", "1353", "", null));
        await(() -> findShown(list, "Room change requested") != null);
    }
}
