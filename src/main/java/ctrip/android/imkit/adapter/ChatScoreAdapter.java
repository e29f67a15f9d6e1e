/*
 * A RecyclerView adapter that draws a row of score icons and optionally lets the user tap one.
 * setData sets how many icons there are, how many are lit and whether taps count, then redraws.
 * With setData(5, 3, true) there are five icons: positions 0 to 2 show their own colors, 3 and 4
 * are tinted grey, and tapping the fourth icon reports 3. The adapter does not change score on a
 * tap; only another setData call repaints the row.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.imkit.R;

public class ChatScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int maxScore;
    private int score;
    private boolean canEdit;

    private LayoutInflater inflater;

    private ScoreClickListener scoreClickListener;

    public ChatScoreAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        // The icon count is maxScore itself, so it is 0 until setData is called.
        return maxScore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ScoreViewHolder viewHolderReal = (ScoreViewHolder) viewHolder;
        // An icon is lit when its zero-based index is below score. A score of 0 leaves every icon
        // grey, and a score of maxScore or more lights every icon.
        viewHolderReal.onBind(canEdit, i, i < score, scoreClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each view type gets the same layout, so the cast in onBindViewHolder always finds a
        // ScoreViewHolder.
        View view = inflater.inflate(R.layout.imkit_item_chat_score, viewGroup, false);
        return new ScoreViewHolder(view);
    }

    public void setData(int maxScore, int score, boolean canEdit) {
        this.maxScore = maxScore;
        this.score = score;
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    public void setScoreClickListener(ScoreClickListener clickListener) {
        this.scoreClickListener = clickListener;
    }

    static class ScoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView score;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            score = itemView.findViewById(R.id.score_item_img);
        }

        public void onBind( boolean isScorable, final int position, boolean isChecked, final ScoreClickListener scoreClickListener) {
            if(isChecked){
                // The filter is cleared explicitly because a recycled view may still carry the
                // grey tint from an earlier bind.
                score.clearColorFilter();
            } else {
                // SRC_ATOP paints grey only over the icon's opaque pixels and keeps its outline
                // and transparency.
                score.setColorFilter(0xffc8c8c8, PorterDuff.Mode.SRC_ATOP);
            }

            if(isScorable){
            score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(scoreClickListener != null) {
                        scoreClickListener.onClick(position);
                    }
                }
            });
            } else {
                // Both the listener and clickability are reset, because a recycled view may still
                // hold the handler from an editable bind. setClickable comes second because
                // setOnClickListener makes a view clickable.
                score.setOnClickListener(null);
                score.setClickable(false);
            }
        }
    }

    /**
     * position is the zero-based index of the tapped icon.
     */
    public interface ScoreClickListener {
        void onClick(int position);
    }
}
