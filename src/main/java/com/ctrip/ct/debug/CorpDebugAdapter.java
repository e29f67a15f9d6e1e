/*
 * A RecyclerView adapter over a caller-owned list of DebugItem rows, inflating debug_corp_item for
 * each row. Binding sets the title and, for switch rows, the state the switch shows. Taps are
 * routed to the one OnItemClickListener set by setListener.
 */
package com.ctrip.ct.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ct.R;

import java.util.List;

/**
 * The debug menu's rows: a title, and a switch showing the row's state for switch rows. A tap on
 * the row goes to the listener with its position.
 */
public class CorpDebugAdapter extends RecyclerView.Adapter<CorpDebugAdapter.VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<DebugItem> mList;
    private OnItemClickListener listener;

    public CorpDebugAdapter(Context context, List<DebugItem> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Returns the same list the adapter shows, so the caller can change rows and then notify the
     * adapter.
     */
    public List<DebugItem> getMList() {
        return mList;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return new VH(LayoutInflater.from(context).inflate(R.layout.debug_corp_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        DebugItem item = mList.get(position);
        holder.title.setText(item.getTitle());
        holder.switchView.setVisibility(item.hasSwitch() ? View.VISIBLE : View.GONE);
        // Visibility and checked state are both set on every bind, so a recycled row never keeps
        // the previous row's switch.
        holder.switchView.setChecked(item.isSwitchChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is read at tap time, not at bind time, so it stays right after rows
                    // move; it is -1 (NO_POSITION) if the row was removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView title;
        final Switch switchView;

        VH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.debug_item_title);
            switchView = (Switch) itemView.findViewById(R.id.debug_item_switch);
        }
    }
}
