/*
 * Binds a list of ID types to padded TextView rows made in code, one row per type showing its
 * name. The list given is kept as is, not copied; a tap hands the model bound to that row to
 * OnIDCardChangeListener.
 */
package ctrip.android.pay.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * The ID type list: one row per type, its name; a tap hands the type to the listener.
 */
public class IDCardTypeAdapter extends RecyclerView.Adapter<IDCardTypeAdapter.Holder> {
    private final ArrayList<IDCardChildModel> mIdCards;
    private final OnIDCardChangeListener mListener;

    public IDCardTypeAdapter(ArrayList<IDCardChildModel> idCards, OnIDCardChangeListener listener) {
        // A null list becomes empty, so the adapter shows no rows instead of failing on
        // getItemCount.
        mIdCards = idCards == null ? new ArrayList<IDCardChildModel>() : idCards;
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp in pixels; e.g. at density 2.0 each side gets 32px of padding.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final IDCardChildModel idCard = mIdCards.get(position);
        holder.name.setText(idCard.idCardName);
        // The model is captured at bind and the listener replaced on each rebind, so a reused row
        // reports its current type.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onIDCardChange(idCard);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIdCards.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
