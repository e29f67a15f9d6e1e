/*
 * Builder collects the message, the choice texts, the item listener and the bottom text and
 * listener, and build() turns them into a new CommonChoiceView with one TextView per choice under
 * the message. Each row's click carries its index and the built view, so positions follow the
 * order of addItem calls. The getters expose the built parts so callers can style or read them
 * after build.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice sheet: a message, one row a choice, and a bottom button. A tap on a row reports its
 * position (rows keep the order they were added in); the bottom button runs its own listener.
 * Built with CommonChoiceView.Builder.
 */
public class CommonChoiceView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(CommonChoiceView parent, View view, int position);
    }

    private final TextView mMessageView;
    private final LinearLayout mItemsLayout;
    private final TextView mBottomView;

    /**
     * The three children are added in fixed order: message, rows and bottom; the rows stay empty
     * until build fills them.
     */
    public CommonChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mMessageView = new TextView(context);
        addView(mMessageView);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(VERTICAL);
        addView(mItemsLayout);
        mBottomView = new TextView(context);
        addView(mBottomView);
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    /** The row at the position, or null. */
    public View getItemView(int position) {
        // A position outside the rows gives null instead of throwing.
        return position >= 0 && position < mItemsLayout.getChildCount() ? mItemsLayout.getChildAt(position) : null;
    }

    public int getItemCount() {
        return mItemsLayout.getChildCount();
    }

    public TextView getBottomView() {
        return mBottomView;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * The message defaults to empty text; the bottom text defaults to null, which hides the
         * bottom button.
         */
        private CharSequence mMessage = "";
        private CharSequence mBottomText;
        private View.OnClickListener mBottomListener;
        private OnItemClickListener mItemClickListener;
        private final List<CharSequence> mItems = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setBottom(CharSequence text, View.OnClickListener listener) {
            mBottomText = text;
            mBottomListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mItemClickListener = listener;
            return this;
        }

        public Builder addItem(CharSequence item) {
            mItems.add(item);
            return this;
        }

        /**
         * Each call makes a new view, so one builder can build several; the item listener is read
         * from the builder at tap time, so a later setOnItemClickListener also reaches views
         * already built.
         */
        public CommonChoiceView build() {
            final CommonChoiceView view = new CommonChoiceView(mContext);
            view.mMessageView.setText(mMessage);
            for (int i = 0; i < mItems.size(); i++) {
                TextView item = new TextView(mContext);
                item.setText(mItems.get(i));
                // A fixed copy of i for the click; e.g. the third addItem gets position 2.
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(view, v, position);
                        }
                    }
                });
                view.mItemsLayout.addView(item);
            }
            // Without setBottom, or with null text, the button is hidden; text with a null
            // listener shows it with no click action.
            if (mBottomText == null) {
                view.mBottomView.setVisibility(GONE);
            } else {
                view.mBottomView.setText(mBottomText);
                view.mBottomView.setOnClickListener(mBottomListener);
            }
            return view;
        }
    }
}
