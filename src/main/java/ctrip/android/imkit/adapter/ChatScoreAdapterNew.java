/*
 * Renders a row of maxScore rating items and reports taps through ScoreClickListener. The adapter
 * keeps the current score and edit flag. updateData replaces both and rebinds every item, and each
 * bind hands them to ScoreViewHolder.onBind, which picks that position's icon, tint and label. The
 * listener is invoked only while editing is allowed. The value it reports is the zero-based
 * position, so a caller wanting a 1 to 5 score must add one.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;

public class ChatScoreAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static and public, so changing it changes the item count for every instance; the icon and
     * label lookups only tell apart values 1 to 5.
     */
    public static int maxScore = 5;
    /**
     * Starts at 0, which onBind treats as not yet rated: no item is tinted, and labels show while
     * editing is allowed.
     */
    private int userScore;
    private ScoreClickListener scoreClickListener;
    private LayoutInflater inflater;
    private boolean canEdit;

    public interface ScoreClickListener {

        void onClick(int score);

    }

    public ChatScoreAdapterNew(Context context, boolean canEdit) {
        inflater = LayoutInflater.from(context);
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return maxScore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ScoreViewHolder) holder).onBind(canEdit, position, userScore, scoreClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.imkit_item_chat_score, parent, false);
        return new ScoreViewHolder(contentView);
    }

    public void setScoreClickListener(ScoreClickListener listener) {
        this.scoreClickListener = listener;
    }

    /**
     * Replaces score and edit flag together and rebinds all items; e.g. updateData(3, false) tints
     * positions 0 to 2 with the score-three icon, shows positions 3 and 4 with their own icons,
     * and hides every label.
     */
    public void updateData(int score, boolean canEdit) {
        this.userScore = score;
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    static class ScoreViewHolder extends RecyclerView.ViewHolder {

        private ImageView score;
        private TextView simpleDesc;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            score = itemView.findViewById(R.id.score_item_img);
            simpleDesc = itemView.findViewById(R.id.score_simple_desc);
        }

        /**
         * Any value other than 2 to 5, including 0 or a negative, falls through to the score-one
         * icon.
         */
        private int getScoreIcon(int userScore) {
            return userScore == 5 ? R.drawable.imkit_rate_score_five : userScore == 4 ? R.drawable.imkit_rate_score_four : userScore == 3 ? R.drawable.imkit_rate_score_three : (userScore == 2 ? R.drawable.imkit_rate_score_two : R.drawable.imkit_rate_score_one);
        }

        /**
         * Same mapping for the text label: anything outside 2 to 5 gets the lowest label.
         */
        private String getScoreSimpleDesc(int userScore) {
            return userScore == 5 ? "很好" : userScore == 4 ? "好" : userScore == 3 ? "一般" : (userScore == 2 ? "差" : "很差");
        }

        /**
         * Items before the score all show the chosen score's icon with the color filter, and later
         * items show the icon for their own rank untinted; with userScore 2, positions 0 and 1 get
         * the tinted score-two icon while position 4 shows the plain score-five icon.
         */
        public void onBind(boolean canEdit, int position, int userScore, final ScoreClickListener listener) {
            if (position < userScore) {
                score.setImageResource(getScoreIcon(userScore));
                score.setColorFilter(0xFF26AAF2, PorterDuff.Mode.SRC_ATOP);
            } else {
                score.setImageResource(getScoreIcon(position + 1));
                score.clearColorFilter();
            }
            // Labels appear only while editable and unrated, each naming the score its own
            // position stands for.
            if (canEdit && userScore == 0) {
                simpleDesc.setVisibility(View.VISIBLE);
                simpleDesc.setText(getScoreSimpleDesc(position + 1));
            } else {
                simpleDesc.setVisibility(View.GONE);
            }
            // A fresh listener is set on every bind, so a recycled holder always uses the canEdit,
            // position and listener of its latest bind.
            score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canEdit && listener != null) {
                        listener.onClick(position);
                    }
                }
            });
        }

    }

}
