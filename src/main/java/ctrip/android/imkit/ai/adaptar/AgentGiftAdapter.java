/*
 * Shows one RecyclerView row per gift, with its image, name and receive count. The list is taken
 * by reference in the constructor and has no setter. Changes to that list appear only after a
 * notify call on this adapter.
 */
package ctrip.android.imkit.ai.adaptar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.implus.ai.GiftInfo;

import java.util.List;

public class AgentGiftAdapter extends RecyclerView.Adapter<AgentGiftAdapter.GiftHolder> {
    private List<GiftInfo> list;
    private Context mContext;


    public AgentGiftAdapter(Context context, List<GiftInfo> data) {
        this.mContext = context;
        this.list = data;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        IMImageLoaderUtil.displayChatAvatar(list.get(position).giftUrl, holder.giftImage);
        holder.giftName.setText(list.get(position).giftName);
        // Appending an empty string turns the count into its decimal text, so 3 becomes "3".
        // Passing a bare int to setText would instead be read as a string resource id.
        holder.giftSubText.setText(list.get(position).receiveCount+"");
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.imkit_agent_gift_item, parent, false);
        return new GiftHolder(v);
    }


    class GiftHolder extends RecyclerView.ViewHolder {
        RoundImageView giftImage;
        TextView giftName;
        TextView giftSubText;

        public GiftHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.agent_gift_image);
            giftName = itemView.findViewById(R.id.agent_gift_text);
            giftSubText = itemView.findViewById(R.id.agent_gift_sub_text);
        }
    }
}
