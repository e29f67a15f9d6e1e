/*
 * A ListView adapter that shows rating feedback tags as chips the user can toggle. getView
 * inflates imkit_item_rate_tip once per recycled row, caches a TipViewHolder in the view's tag,
 * and rebinds it to the tag at that position. While binding, a chip is painted checked when its
 * text is in the shared tags list. A click instead flips whatever the chip currently shows and
 * reports the new state to the TipClickListener. setData clears tags, so any preselected texts
 * must be placed in tags after setData runs.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.viewmodel.RateTagsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈的适配器
 */
public class ChatAIRateTipAdapter extends BaseAdapter {
    /**
     * Texts of tags that render as checked. This class only reads the list while binding and
     * clears it in setData; clicks never add to it or remove from it.
     */
    public List<String> tags;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setData is first called. From then on it is never null, because setData replaces
     * a null argument with an empty list.
     */
    private List<RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag> tipModels;
    private TipClickListener tipClickListener;

    public ChatAIRateTipAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }

    @Override
    public int getCount() {
        return tipModels == null ? 0 : tipModels.size();
    }

    @Override
    public Object getItem(int position) {
        return tipModels == null ? null : tipModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once setData swaps in a different
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipViewHolder viewHolder = null;
        // The view is inflated only when there is no view to recycle. A recycled view already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imkit_item_rate_tip, parent, false);
            viewHolder = new TipViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TipViewHolder) convertView.getTag();
        }
        RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag model = tipModels.get(position);
        // A null entry is replaced by an empty RateTag, so onBind and its click handler can read
        // tagContent without a null check.
        viewHolder.onBind(model == null ? new RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag() : model, tags, tipClickListener);
        return convertView;
    }

    public void setData(List<RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag> models) {
        tipModels = models == null ? new ArrayList<RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag>() : models;
        // Clearing the tags stops the checked texts of the previous list from marking same-named
        // chips in the new one.
        if (tags != null) tags.clear();
        notifyDataSetChanged();
    }

    public void setTipClickListener(TipClickListener listener) {
        tipClickListener = listener;
    }

    static class TipViewHolder {
        private View itemView;
        private TextView tip;

        public TipViewHolder(View view) {
            tip = view.findViewById(R.id.rate_tip);
            itemView = view;
        }

        public void onBind(final RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag tagModel, final List<String> selectedTags, final TipClickListener listener) {
            tip.setText(tagModel != null ? tagModel.tagContent : "");
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click reads the chip's current colors to decide the new state. The tag
                    // text passed here is ignored on this path.
                    boolean isSelected = setChecked(true, selectedTags, tagModel.tagContent);
                    if (listener != null)
                        listener.onClick(tagModel, isSelected);
                }
            });
            // The chip is painted from the selectedTags list on every bind. This also resets a
            // recycled view that a click on its previous item left checked.
            setChecked(false, selectedTags, tagModel.tagContent);
        }

        /**
         * Has two modes. When isCheck is true it toggles the chip based on its current text color.
         * When it is false it renders the chip from whether tag is in tags. Either way it returns
         * true when the chip ends up checked.
         */
        private boolean setChecked(boolean isCheck, List<String> tags, String tag) {
            boolean isSelecting = false;
            if (isCheck) {//说明是点击事件
                // The blue text color serves as the selected state. A blue chip turns back to grey
                // and returns false, and a grey chip turns blue and returns true.
                if (tip.getCurrentTextColor() == 0xFF19A0F0) {
                    tip.setBackgroundResource(R.drawable.imkit_rate_result_bg_normal);
                    tip.setTextColor(0xFF666666);
                } else {
                    tip.setBackgroundResource(R.drawable.imkit_rate_result_bg_checked);
                    tip.setTextColor(0xFF19A0F0);
                    isSelecting = true;
                }
            } else {//渲染情况
                if (tags != null && tags.contains(tag)) {
                    tip.setBackgroundResource(R.drawable.imkit_rate_result_bg_checked);
                    tip.setTextColor(0xFF19A0F0);
                    isSelecting = true;
                } else {
                    tip.setBackgroundResource(R.drawable.imkit_rate_result_bg_normal);
                    tip.setTextColor(0xFF666666);
                }

            }
            return isSelecting;
        }
    }

    /**
     * isSelecting is the chip's state right after the click: true means it has just been checked.
     */
    public interface TipClickListener {
        void onClick(RateTagsConfig.BizRateInfo.BizRateTagsInfo.RateDetailInfo.RateTag model, boolean isSelecting);
    }
}
