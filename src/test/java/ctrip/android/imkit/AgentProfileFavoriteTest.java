/*
 * Sets up an agent with a hometown, a received gift and a place in alice's favourites, and marks
 * business type 1353 as exclusive. With that set, asking for service opens the agent selection
 * page. From the selection page's last row the test opens the favourites list and checks that its
 * back sits above the list. Tapping the favourite opens the agent's profile, where the hometown,
 * name, gift, title bar and back button must show. Two taps on the favourite button then remove
 * the agent from the favourites kept on the server and add it back.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashSet;

import ctrip.android.imkit.ai.AgentProfileActivity;
import ctrip.android.imkit.ai.ExclusiveAgentSelectActivity;
import ctrip.android.imkit.ai.FavoriteAgentListActivity;

/**
 * A service whose user chooses the agent: from the agent selection page the user's favourite
 * agents are listed (on screen under the page's back), a favourite's profile page shows the agent
 * and the gifts it received under its title bar, and its favourite button takes the agent off the favourites and puts it back.
 */
public class AgentProfileFavoriteTest extends ChatAppTestBase {

    @Test
    public void profileOfAFavouriteTogglesTheFavourite() throws Exception {
        im.store.addUser("lily", "token-l", "Lily Wang");
        im.http.agents.put("lily", "Lily Wang");
        im.http.agentHometowns.put("lily", "Hangzhou");
        im.http.agentGifts.put("lily", java.util.Collections.singletonMap("Coffee", 2));
        im.http.favorites.put("alice", new LinkedHashSet<>(java.util.Collections.singleton("lily")));
        // startCustomerService asks with bizType 1353, so this entry makes the service open the
        // selection page instead of the chat.
        im.http.exclusiveBizTypes.add(1353);
        Intent select = startCustomerService(ExclusiveAgentSelectActivity.class);
        ExclusiveAgentSelectActivity page = Robolectric.buildActivity(ExclusiveAgentSelectActivity.class, select).setup().get();
        // the list's last row: the user's favourites, once they are loaded
        final RecyclerView agents = page.findViewById(R.id.exclusive_agent_list);
        // One-element array so the polling lambda can hand out the row it bound.
        final RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        await(() -> {
            int last = agents.getAdapter().getItemCount() - 1;
            // Fewer than three items means the favourites row has not loaded yet.
            if (last < 2) {
                return false;
            }
            // The last item is bound into a new view holder, so its row need not be laid out on
            // screen.
            row[0] = agents.getAdapter().createViewHolder(agents, agents.getAdapter().getItemViewType(last));
            agents.getAdapter().bindViewHolder(row[0], last);
            // The count shows 1 once the single favourite has loaded.
            return ((TextView) row[0].itemView.findViewById(R.id.my_favorite_num)).getText().toString().contains("1");
        });
        row[0].itemView.performClick();

        // The recorded start intent is taken and built by hand, because the test starts each page
        // itself.
        FavoriteAgentListActivity list = Robolectric.buildActivity(FavoriteAgentListActivity.class,
                nextStarted(FavoriteAgentListActivity.class)).setup().get();
        final RecyclerView favourites = list.findViewById(R.id.agent_fav_recycler);
        await(() -> onScreen(findShown(favourites, "Lily Wang")));
        View back = list.findViewById(R.id.favorite_back);
        assertTrue(onScreen(back) && back.getBottom() <= favourites.getTop());
        // Item 0 is lily, the only favourite.
        RecyclerView.ViewHolder favourite = favourites.getAdapter().createViewHolder(favourites, favourites.getAdapter().getItemViewType(0));
        favourites.getAdapter().bindViewHolder(favourite, 0);
        favourite.itemView.performClick();

        AgentProfileActivity profile = Robolectric.buildActivity(AgentProfileActivity.class,
                nextStarted(AgentProfileActivity.class)).setup().get();
        final View root = profile.getWindow().getDecorView();
        // 已收藏 shows that the agent is still a favourite, and Hangzhou shows that the profile has
        // loaded.
        await(() -> findShown(root, "Hangzhou") != null && findShown(root, "已收藏") != null);
        assertTrue(onScreen(findShown(root, "Lily Wang")));
        // the gifts it received, each with its picture
        View gift = (View) findShown(root, "Coffee").getParent();
        assertTrue(onScreen(findShown(root, "Coffee")) && onScreen(gift.findViewById(R.id.agent_gift_image)));
        View title = profile.findViewById(R.id.agent_profile_title);
        assertTrue(onScreen(title) && onScreen(profile.findViewById(R.id.agent_page_scroller))
                && title.getBottom() <= ((View) profile.findViewById(R.id.agent_page_scroller).getParent()).getTop());
        assertTrue(onScreen(profile.findViewById(R.id.title_back)) && onScreen(findShown(title, "返回")));

        // The first tap removes lily, and the button's word changes to 收藏客服.
        profile.findViewById(R.id.agent_favorite_layout).performClick();
        await(() -> findShown(root, "收藏客服") != null);
        // The empty set on the server shows that the removal was posted.
        assertTrue(im.http.favorites.get("alice").isEmpty());
        // A second tap adds lily back.
        profile.findViewById(R.id.agent_favorite_layout).performClick();
        await(() -> findShown(root, "已收藏") != null);
        assertTrue(im.http.favorites.get("alice").contains("lily"));
    }
}
