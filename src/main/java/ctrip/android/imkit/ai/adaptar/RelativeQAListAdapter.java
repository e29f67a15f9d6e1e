/*
 * Shows a list of related questions as clickable text rows and tints each occurrence of the
 * question's keyword in a fixed foreground colour. setData stores the list and refreshes the whole
 * view. onCreateViewHolder inflates a row, and onBind puts the highlighted text in it and wires
 * row clicks to the shared ItemClickListener with the row's position and question.
 */
package ctrip.android.imkit.ai.adaptar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imlib.sdk.implus.ai.AIQuestion;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RelativeQAListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Null until setData is called, and getItemCount then reports zero rows.
     */
    private List<AIQuestion> mData;
    private ItemClickListener itemClickListener;

    public RelativeQAListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).onBind(inflater, mData.get(position), position, itemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of this layout must be a TextView, because ItemViewHolder casts the whole item
        // view to one.
        View view = inflater.inflate(R.layout.imkit_chat_item_relative_qa, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * only after another setData or notify call.
     */
    public void setData(List<AIQuestion> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * The listener is captured when a row is bound, so rows already on screen keep the previous
     * listener until they are bound again.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView qaText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            qaText = (TextView) itemView;
        }

        private SpannableString getSpannableString(AIQuestion question) {
            SpannableString spannableString = new SpannableString(question.question);
            String tempKeyword = Utils.escapeExprSpecialWord(question.keyWord);
            // An empty keyword is skipped, and so is a question whose escaped text does not
            // contain the escaped keyword; in both cases the text stays uncoloured.
            if (Utils.escapeExprSpecialWord(question.question).contains(tempKeyword) &&
                    !TextUtils.isEmpty(tempKeyword)) {
                // If compiling or matching throws, the text keeps any spans already set and is
                // still shown.
                try {
                    Pattern pattern = Pattern.compile(tempKeyword);
                    Matcher matcher = pattern.matcher(spannableString);
                    // Each match gets its own span, so a keyword that appears twice is coloured at
                    // both places.
                    while (matcher.find()) {
                        int nStartIndex = matcher.start();
                        int nEndIndex = matcher.end();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF9913);
                        // Exclusive-exclusive bounds keep the span from growing over text inserted
                        // at either edge.
                        spannableString.setSpan(colorSpan, nStartIndex, nEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    // highlighting is optional, leave the text plain
                }
            }
            return spannableString;
        }

        public void onBind(LayoutInflater inflater, final AIQuestion question, final int position, final ItemClickListener listener) {
            qaText.setText(getSpannableString(question));
            // A recycled holder gets a new click handler on every bind, so a click always reports
            // the position and question from the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position, question);
                    }
                }
            });
        }
    }

    public interface ItemClickListener {
        void onClick(int position, AIQuestion question);
    }
}
