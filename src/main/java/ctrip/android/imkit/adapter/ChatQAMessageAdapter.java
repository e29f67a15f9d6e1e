/*
 * A ListView adapter that shows AIQModel questions from the imkit_item_chat_qa layout. getView
 * reuses a recycled view together with the QAViewHolder stored in its tag, and rebinds it to the
 * model and listener at that position. A tap reports both the model and its position to the
 * QAClickListener. setData swaps in the list, using an empty list for null, and tells the list to
 * redraw.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.implus.ai.AIQModel;

import java.util.ArrayList;
import java.util.List;

public class ChatQAMessageAdapter extends BaseAdapter {

    /**
     * Null until the first setData call; getCount and getItem treat null as empty.
     */
    private List<AIQModel> qaModels;
    private LayoutInflater inflater;

    private QAClickListener qaClickListener;
    private Context context;

    public ChatQAMessageAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }

    @Override
    public int getCount() {
        return qaModels == null ? 0 : qaModels.size();
    }

    @Override
    public Object getItem(int position) {
        return qaModels == null ? null : qaModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the question.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QAViewHolder viewHolder = null;
        // The holder is created only with a freshly inflated view and stored as its tag, so the
        // cast on a recycled view always finds a QAViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imkit_item_chat_qa, parent, false);
            viewHolder = new QAViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QAViewHolder) convertView.getTag();
        }
        // The position is bound into the click handler. It is the index in qaModels at bind time
        // and goes stale if the list is changed without a refresh.
        viewHolder.onBind(qaModels.get(position), qaClickListener, position);
        return convertView;
    }

    public void setData(List<AIQModel> models) {
        // A null argument becomes an empty list, which keeps getCount at 0 and getView from being
        // called.
        qaModels = models == null ? new ArrayList<AIQModel>() : models;
        notifyDataSetChanged();
    }

    public void setQAClickListener(QAClickListener listener) {
        qaClickListener = listener;
    }

    static class QAViewHolder {
        private TextView question;
        private View itemView;

        public QAViewHolder(View itemView) {
            question = itemView.findViewById(R.id.chat_qa);
            this.itemView = itemView;
        }

        public void onBind( final AIQModel model, final QAClickListener qaClickListener, final int position) {
            // A null model shows empty text, and a tap passes null to the listener.
            question.setText(model != null ? model.questionStr : "");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (qaClickListener != null) {
                        qaClickListener.onClick(model, position);
                    }
                }
            });
        }
    }

    /**
     * position is the zero-based index of the tapped row in the list given to setData.
     */
    public interface QAClickListener {
        void onClick(AIQModel model, int position);
    }
}
