/*
 * Registers two agents, marks business type 1353 as exclusive and opens the selection page from
 * the customer-service start. It then reads the list through its adapter instead of laid-out
 * views: it waits until position 0 binds to the first agent, then expects four items, with
 * position 2 binding as a normal agent to the second.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imkit.ai.ExclusiveAgentSelectActivity;
import ctrip.android.imkit.ai.adaptar.ExclusiveAgentAdapter;

/**
 * The agent selection page with two agents from the service: each agent gets its own row, between
 * the divider and the favourites row.
 */
public class ExclusiveAgentRowsTest extends ChatAppTestBase {

    @Test
    public void eachListedAgentHasItsOwnRow() throws Exception {
        im.http.agents.put("lily", "Lily Wang");
        im.http.agents.put("tom", "Tom Li");
        im.http.exclusiveBizTypes.add(1353);
        Intent select = startCustomerService(ExclusiveAgentSelectActivity.class);
        ExclusiveAgentSelectActivity page = Robolectric.buildActivity(ExclusiveAgentSelectActivity.class, select).setup().get();
        final RecyclerView agents = page.findViewById(R.id.exclusive_agent_list);
        await(() -> {
            // Holders are created and bound by hand so the check does not depend on which rows the
            // RecyclerView has laid out; the loop repeats until the agents have arrived and Lily's
            // row sits at position 0.
            RecyclerView.ViewHolder first = agents.getAdapter().createViewHolder(agents, agents.getAdapter().getItemViewType(0));
            agents.getAdapter().bindViewHolder(first, 0);
            return "Lily Wang".equals(((TextView) first.itemView.findViewById(R.id.agent_name)).getText().toString());
        });
        // the suggested agent, the divider, the other agent, then the favourites
        assertEquals(4, agents.getAdapter().getItemCount());
        assertEquals(ExclusiveAgentAdapter.TYPE_NORMAL_AGENT, agents.getAdapter().getItemViewType(2));
        // The holder is created with the view type just asserted for position 2, as the adapter
        // itself would request it.
        RecyclerView.ViewHolder second = agents.getAdapter().createViewHolder(agents, ExclusiveAgentAdapter.TYPE_NORMAL_AGENT);
        agents.getAdapter().bindViewHolder(second, 2);
        assertEquals("Tom Li", ((TextView) second.itemView.findViewById(R.id.agent_name)).getText().toString());
    }
}
