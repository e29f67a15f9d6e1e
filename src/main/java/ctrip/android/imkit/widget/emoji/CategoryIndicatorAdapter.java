/*
 * Shows one icon button per emoji category in a RecyclerView, built from a list of
 * CategoryIndicatorModel entries. A bound row shows the model's icon with a grey background if
 * isSelected is true and a white one if not. The owner changes the selection by flipping
 * isSelected and notifying the rows that changed. Clicks and long clicks go to the
 * OnClickItemListener together with the holder's current position and the whole list.
 */
package ctrip.android.imkit.widget.emoji;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.imkit.R;

import java.util.List;

public class CategoryIndicatorAdapter extends RecyclerView.Adapter<CategoryIndicatorAdapter.ViewHolder> {

    private Context context;
    private List<CategoryIndicatorModel> datas;
    private LayoutInflater mInflater;

    private OnClickItemListener onClickItemListener;

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onClickItemListener = listener;
    }

    public CategoryIndicatorAdapter(Context context, List<CategoryIndicatorModel> datas) {
        this.datas = datas;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final CategoryIndicatorAdapter.ViewHolder holder, final int position) {
        final CategoryIndicatorModel singleData = datas.get(position);
        // Handlers are attached only if a listener is already set at bind time. Rows bound earlier
        // get none until they are bound again.
        if (onClickItemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured, because the row may
                    // have moved since it was bound.
                    int pos = holder.getLayoutPosition();
                    onClickItemListener.onItemClick(holder.itemView, pos, datas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    onClickItemListener.onItemLongClick(holder.itemView, pos, datas);
                    // Returning false leaves the long press unconsumed, so the click handler can
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
        holder.imageBtn.setImageDrawable(singleData.icon);
        if (singleData.isSelected) {
            holder.imageBtn.setBackgroundResource(R.color.chat_color_f2f2f2);
        } else {
            holder.imageBtn.setBackgroundResource(R.color.chat_color_ffffff);
        }
    }

    @Override
    public CategoryIndicatorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(R.layout.imkit_emoji_category_indicator_item, parent, false);
        return new CategoryIndicatorAdapter.ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imageBtn = (ImageView) itemView.findViewById(R.id.category_indicator_btn);
        }
    }

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<CategoryIndicatorModel> mdatas);

        void onItemLongClick(View view, int position, List<CategoryIndicatorModel> mdatas);
    }
}
