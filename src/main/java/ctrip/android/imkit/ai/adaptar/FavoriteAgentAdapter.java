package ctrip.android.imkit.ai.adaptar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.widget.IMKitRoundImageViewWithBorder;
import ctrip.android.imlib.sdk.implus.ai.Favorite;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lists favorite agents in a RecyclerView. Each row shows an avatar, a status icon, a nickname and
 * a rounded positive rate. A tap on the consult button or anywhere else on the row is reported to
 * the FavoriteAgentListener with the row position. The list is taken by reference in the
 * constructor. The tap handlers fetch the item from that list at tap time, using the position
 * captured at bind time.
 */
public class FavoriteAgentAdapter extends RecyclerView.Adapter<FavoriteAgentAdapter.FavoriteViewHolder> {
    private List<Favorite> favoriteList;
    private Context mContext;
    private FavoriteAgentListener favoriteAgentListener;

    public FavoriteAgentAdapter(Context context, List<Favorite> data) {
        this.mContext = context;
        this.favoriteList = data;
    }

    /**
     * Maps the status strings "1" to "4" to the online, busy, leave and offline icons. statusValue
     * must not be null, because equals is called on it.
     */
    private int getAvatarStatusIcon(String statusValue) {
        if (statusValue.equals("1")) {
            return R.drawable.imkit_chat_list_op_status_online;
        } else if (statusValue.equals("2")) {
            return R.drawable.imkit_chat_list_op_status_busy;
        } else if (statusValue.equals("3")) {
            return R.drawable.imkit_chat_list_op_status_leave;
        } else if (statusValue.equals("4")) {
            return R.drawable.imkit_chat_list_op_status_offline;
        } else {
            // Any other value gives 0, which setImageResource treats as no image, so the icon is
            // cleared.
            return 0;
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return favoriteList == null ? 0 : favoriteList.size();
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, final int position) {
        final Favorite model = favoriteList.get(position);
        IMImageLoaderUtil.displayChatAvatar(model.avator, holder.avatar);
        holder.statusIcon.setImageResource(getAvatarStatusIcon(model.agentStatus));
        holder.nameText.setText(model.nickName);
        // Rounds half-up to a whole number, so 97.5 gives "98" and 96.4 gives "96". The result is
        // shown after the label with a percent sign.
        String positiveRate = new BigDecimal(model.positiveRate).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        holder.positiveRateText.setText("好评率" + positiveRate + "%");
        holder.consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteAgentListener != null) {
                    // The item is fetched when tapped, by the position captured when this row was
                    // bound.
                    favoriteAgentListener.onConsult(favoriteList.get(position), position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteAgentListener != null) {
                    favoriteAgentListener.onItemClick(favoriteList.get(position), position);
                }
            }
        });
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.imkit_exclusive_agent_item, parent, false);
        return new FavoriteViewHolder(v);
    }


    /**
     * The field is read at tap time, not bind time, so a listener set after rows are bound still
     * receives their taps.
     */
    public void setFavoriteAgentListener(FavoriteAgentListener favoriteAgentListener) {
        this.favoriteAgentListener = favoriteAgentListener;
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        IMKitRoundImageViewWithBorder avatar;
        ImageView statusIcon;
        TextView nameText;
        TextView waitText;
        Button consultButton;
        View dividerView;
        TextView positiveRateText;
        TextView serverFormeText;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.agent_avatar);
            statusIcon = itemView.findViewById(R.id.agent_status);
            nameText = itemView.findViewById(R.id.agent_name);
            consultButton = itemView.findViewById(R.id.agent_consult);
            waitText = itemView.findViewById(R.id.agent_wait);
            dividerView = itemView.findViewById(R.id.record_divider_view);
            positiveRateText = itemView.findViewById(R.id.positive_rate_txt);
            serverFormeText = itemView.findViewById(R.id.server_forme_txt);
        }
    }

    /**
     * onConsult fires for the button tap; onItemClick fires for a tap elsewhere on the row.
     */
    public interface FavoriteAgentListener {
        void onConsult(Favorite favorite, int position);

        void onItemClick(Favorite favorite, int position);
    }
}
