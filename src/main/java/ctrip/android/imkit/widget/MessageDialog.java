/*
 * Builds its whole layout in code: a vertical column with an optional title, the content text and
 * a row of two equal-width buttons. Padding is 16 dp, converted to pixels with the screen density.
 * makeButton builds each button with the same click wrapper, so both buttons behave alike.
 */
package ctrip.android.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with two buttons (cancel on the left, confirm on the right). Without texts the
 * buttons read "取消" and "确定"; either button closes the dialog, then runs its listener.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String title, String content, String leftBtnTxt, String rightBtnTxt,
                         final View.OnClickListener leftButtonListener, final View.OnClickListener rightButtonListener) {
        super(context);
        // 16 dp in pixels, e.g. 48 at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        // The title view is added only when a title is given; a null or empty title leaves it out
        // entirely.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(15);
        // Vertical padding separates the content from the title above and the buttons below.
        contentView.setPadding(0, padding, 0, padding);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives each of the two buttons half of the row.
        buttons.addView(makeButton(context, TextUtils.isEmpty(leftBtnTxt) ? "取消" : leftBtnTxt, leftButtonListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(makeButton(context, TextUtils.isEmpty(rightBtnTxt) ? "确定" : rightBtnTxt, rightButtonListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        setContentView(root);
    }

    private Button makeButton(Context context, String text, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and a null listener only closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }
}
