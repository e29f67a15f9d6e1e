/*
 * A RecyclerView adapter that lists AIQModel questions as tappable rows. setData stores the list,
 * using an empty list for null, and refreshes the view. Each row inflates imkit_item_chat_qa_fake
 * and shows questionStr. A tap on the row passes its model to the QAClickListener that was set
 * when the row was last bound.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;

import java.util.ArrayList;
import java.util.List;

public class ChatQAFakeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first setData call; after that it is never null.
     */
    private List<AIQModel> qaModels;
    private LayoutInflater inflater;

    private QAClickListener qaClickListener;

    public ChatQAFakeAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return qaModels == null ? 0 : qaModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The entry may be null. onBind then shows empty text, and a tap passes null to the
        // listener.
        final AIQModel model = qaModels.get(i);
        QAViewHolder viewHolderReal = (QAViewHolder) viewHolder;
        viewHolderReal.onBind(model, qaClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets the same layout, so the cast in onBindViewHolder always finds a
        // QAViewHolder.
        View view = inflater.inflate(R.layout.imkit_item_chat_qa_fake, viewGroup, false);
        return new QAViewHolder(view);
    }

    public void setData(List<AIQModel> models) {
        // A null list becomes an empty one, so getItemCount returns 0 rather than failing on later
        // binds.
        qaModels = models == null ? new ArrayList<AIQModel>() : models;
        notifyDataSetChanged();
    }

    public void setQAClickListener(QAClickListener listener) {
        qaClickListener = listener;
    }

    static class QAViewHolder extends RecyclerView.ViewHolder {
        private TextView question;

        public QAViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.chat_qa);
        }

        public void onBind(final AIQModel model, final QAClickListener qaClickListener) {
            question.setText(model != null ? model.questionStr : "");
            // The click listener is replaced on every bind, so a recycled row reports its current
            // model and not a previous one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (qaClickListener != null) {
                        qaClickListener.onClick(model);
                    }
                }
            });
        }
    }

    public interface QAClickListener {
        void onClick(AIQModel model);
    }
}
