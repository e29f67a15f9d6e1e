/*
 * A RecyclerView adapter for the row of recipient avatars. It does not change selection itself: it
 * draws each avatar's frame from the shared chosedMap and only reports taps through
 * OnItemClickListener. The owner updates the map and calls notifyDataSetChanged to redraw. The
 * list and the map are held by reference, so changes made by the owner show up on the next bind.
 */
package ctrip.android.imkit.widget.gift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.implus.ai.Member;

import java.util.List;

public class GiftMemberAdapter extends RecyclerView.Adapter<GiftMemberAdapter.MemberHolder> {
    private Context mContext;
    private List<Member> list;
    private OnItemClickListener itemClickListener;//选中监听事件
    private SparseArray<Boolean> chosedMap; //被选中的itemPos，map记录每个item是否被选中的相关数据

    public GiftMemberAdapter(Context context, List<Member> list, SparseArray<Boolean> chosedMap) {
        this.mContext = context;
        this.list = list;
        this.chosedMap = chosedMap;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final MemberHolder holder, final int position) {
        IMImageLoaderUtil.displayChatAvatar(list.get(position).avatar, holder.avatarImage);

        // The tag holds the position this view was bound to, and the click listener reads that
        // tag.
        holder.memberView.setTag(position);
        //map数据和UI显示保持同步
        if (chosedMap.get(position)) {
            holder.memberView.setBackgroundResource(R.drawable.chat_gift_chosed_cicle);
        } else {
            holder.memberView.setBackgroundResource(0);
        }

        //UI点击
        holder.memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick((Integer) view.getTag());
                }
            }
        });
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.imkit_gift_recycler_item, parent, false);
        return new MemberHolder(view);
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        View memberView;
        RoundImageView avatarImage;

        public MemberHolder(View mView) {
            super(mView);
            this.memberView = mView;
            this.avatarImage = mView.findViewById(R.id.member_header_image);
        }
    }

    /**
     * 外部存在点击事件
     **/
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
