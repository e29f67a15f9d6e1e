/*
 * A RecyclerView adapter that lists AIOrderInfo entries as order cards. setData stores the list
 * and refreshes the view. onCreateViewHolder inflates one imkit_pop_order_item per holder, and
 * onBindViewHolder passes the entry at that position, together with the stored listener, to
 * OrderViewHolder. The holder copies five fields into TextViews and reports taps on the whole
 * card. The listener is read at bind time, so setting it later reaches only rows bound after that.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.implus.ai.AIOrderInfo;

import java.util.List;

public class ChatOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; null makes the item count 0. The caller's list is kept by
     * reference, so changes made to it elsewhere show up only after another setData or notify
     * call.
     */
    private List<AIOrderInfo> mData;
    private LayoutInflater inflater;

    /**
     * Holds the OrderClickListener passed to setOrderClickListener and hands it to each row as the
     * row is bound.
     */
    private OrderClickListener scoreClickListener;

    public ChatOrderAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OrderViewHolder viewHolderReal = (OrderViewHolder) viewHolder;
        // The cast holds because onCreateViewHolder only ever creates OrderViewHolder, whatever
        // the view type.
        viewHolderReal.onBind(mData.get(i), scoreClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.imkit_pop_order_item, viewGroup, false);
        return new OrderViewHolder(view);
    }

    public void setData(List<AIOrderInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOrderClickListener(OrderClickListener clickListener) {
        this.scoreClickListener = clickListener;
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTitle;
        private TextView orderSubTitle1;
        private TextView orderSubTitle2;
        private TextView orderStatus;
        private TextView orderPrice;

        public OrderViewHolder(View itemView) {
            super(itemView);

            orderTitle = itemView.findViewById(R.id.order_title);
            orderSubTitle1 = itemView.findViewById(R.id.order_subtitle1);
            orderSubTitle2 = itemView.findViewById(R.id.order_subtitle2);
            orderStatus = itemView.findViewById(R.id.order_status);
            orderPrice = itemView.findViewById(R.id.order_price);
        }

        public void onBind(final AIOrderInfo info, final OrderClickListener clickListener) {
            // Each field is set as text directly, so info must not be null.
            orderTitle.setText(info.title);
            orderSubTitle1.setText(info.desp1);
            orderSubTitle2.setText(info.desp2);
            orderStatus.setText(info.status);
            orderPrice.setText(info.price);

            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a tap reports the entry the row shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(info);
                    }
                }
            });
        }
    }

    /**
     * Receives the AIOrderInfo of the card that was tapped.
     */
    public interface OrderClickListener {
        void onClick(AIOrderInfo orderInfo);
    }
}
