package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imkit.ai.ExclusiveAgentDetailActivity;
import ctrip.android.imkit.ai.ExclusiveAgentSelectActivity;
import ctrip.android.imkit.ai.adaptar.ExclusiveAgentAdapter;

/**
 * Customer service whose user chooses the agent: the service answers the start with 301, the
 * agent selection page lists its agents (with their tags) on screen under its title bar, and
 * asking one starts the chat with that agent.
 */
public class ExclusiveAgentSelectTest extends ChatAppTestBase {

    @Test
    public void choosingAnAgentStartsTheChatWithIt() throws Exception {
        im.store.addUser("lily", "token-l", "Lily Wang");
        im.http.agents.put("lily", "Lily Wang");
        im.http.agentTags.put("lily", "Patient,Quick");
        im.http.exclusiveBizTypes.add(1353);
        Intent select = startCustomerService(ExclusiveAgentSelectActivity.class);
        ExclusiveAgentSelectActivity page = Robolectric.buildActivity(ExclusiveAgentSelectActivity.class, select).setup().get();
        // the suggested agent's row (the list's first) as the list binds it
        final RecyclerView agents = page.findViewById(R.id.exclusive_agent_list);
        final RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        await(() -> {
            if (agents.getAdapter().getItemCount() == 0) {
                return false;
            }
            row[0] = agents.getAdapter().createViewHolder(agents, agents.getAdapter().getItemViewType(0));
            agents.getAdapter().bindViewHolder(row[0], 0);
            return "Lily Wang".equals(((TextView) row[0].itemView.findViewById(R.id.agent_name)).getText().toString());
        });
        await(() -> onScreen(findShown(agents, "Lily Wang")));
        assertTrue(onScreen(findShown(agents, "Quick")));
        View title = page.findViewById(R.id.page_title);
        assertTrue(onScreen(title) && title.getBottom() <= agents.getTop());
        // the back shows against the white bar (its placeholder tinted in the bar's element colour)
        assertTrue(com.ctrip.ct.Start.contrast(title.findViewById(R.id.title_back), 0.5f, 0.5f, 0.05f, 0.05f) > 100);
        assertTrue(onScreen(findShown(title, "返回")));
        // only the agents' rows ask; the divider is a line and the favourites row shows its word
        for (int i = 0; i < agents.getChildCount(); i++) {
            View shown = agents.getChildAt(i);
            int type = agents.getChildViewHolder(shown).getItemViewType();
            assertEquals(type == ExclusiveAgentAdapter.TYPE_SUGGEST_AGENT || type == ExclusiveAgentAdapter.TYPE_NORMAL_AGENT, findShown(shown, "Ask") != null);
            assertTrue(type != ExclusiveAgentAdapter.TYPE_DIVIDER || onScreen(shown));
        }
        assertTrue(onScreen(findShown(agents, "我的收藏")));
        // the agent's page: its back and its ask show with their words
        row[0].itemView.performClick();
        ExclusiveAgentDetailActivity detail = Robolectric.buildActivity(ExclusiveAgentDetailActivity.class,
                nextStarted(ExclusiveAgentDetailActivity.class)).setup().get();
        assertTrue(onScreen(detail.findViewById(R.id.title_back)) && onScreen(findShown(detail.findViewById(R.id.page_title), "返回")));
        assertTrue(onScreen(findShown(detail.getWindow().getDecorView(), "咨询")));
        row[0].itemView.findViewById(R.id.agent_ask).performClick();

        ChatActivity.Options options = (ChatActivity.Options) nextStarted(ChatActivity.class).getSerializableExtra("chatOptions");
        assertTrue(im.store.group(options.chatId).members.contains("lily"));
        await(page::isFinishing);
    }
}
