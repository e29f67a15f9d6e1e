/*
 * Builds iOS-style dialogs from one shared layout. The Builder collects title, message, button
 * texts and click listeners through chained setters; createAlert then makes a one-button dialog
 * and createConfirm a two-button one. Both fill in the text and wire the buttons so that a missing
 * listener falls back to dismissing the dialog. A supplied listener takes over completely and must
 * dismiss the dialog itself if it should close. The setters only store values, so they must run
 * before the create call to take effect.
 */
package com.ctrip.ct.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ctrip.ct.R;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String btnConfirmText;
        private String btnCancelText;
        /**
         * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog. It
         * receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private OnClickListener btnConfirmClickListener;
        private OnClickListener btnCancelClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Uses only the title, message and positive button; any cancel text or listener set on the
         * builder is ignored. An unset title or message is null when passed to setText.
         */
        public ConfirmDialog createAlert() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.ios_confirm_style);
            // Inflated with no parent, so the layout params come from the addContentView call
            // below.
            View layout = inflater.inflate(R.layout.confirm_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.title)).setText(title);

            Button alert = ((Button) layout.findViewById(R.id.confirm_btn));
            alert.setText(btnConfirmText);
            alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that does not dismiss leaves the dialog open after the click.
                    if (btnConfirmClickListener != null)
                        btnConfirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    else
                        dialog.dismiss();
                }
            });
            // Gives the lone button its own single-button background, which createConfirm does not
            // set.
            alert.setBackgroundResource(R.drawable.ios_confirm_single_btn_select);

            // The cancel button and its divider are hidden so the confirm button stands alone.
            layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.single_line).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            ((TextView) layout.findViewById(R.id.message)).setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Same setup as createAlert, but the cancel button and divider stay visible and the
         * confirm button keeps the layout's background.
         */
        public ConfirmDialog createConfirm() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.ios_confirm_style);
            View layout = inflater.inflate(R.layout.confirm_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.title)).setText(title);

            Button confirm = ((Button) layout.findViewById(R.id.confirm_btn));
            confirm.setText(btnConfirmText);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnConfirmClickListener != null)
                        btnConfirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    else
                        dialog.dismiss();

                }
            });

            Button cancel = ((Button) layout.findViewById(R.id.cancel_btn));
            cancel.setText(btnCancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports BUTTON_NEGATIVE to its listener; with no listener set, it
                    // just dismisses.
                    if (btnCancelClickListener != null)
                        btnCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    else
                        dialog.dismiss();

                }
            });

            ((TextView) layout.findViewById(R.id.message)).setText(message);
            ((TextView) layout.findViewById(R.id.message)).setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setMessage(int message) {
            // Resource ids are resolved at once with the builder's context, and the CharSequence
            // from getText is cast to String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int cancelId,
                                         OnClickListener btnCancelClickListener) {
            // Each negative-button setter replaces both text and listener. Passing a null listener
            // restores the dismiss-only default.
            this.btnCancelText = (String) context.getText(cancelId);
            this.btnCancelClickListener = btnCancelClickListener;
            return this;
        }

        public Builder setNegativeButton(String cancelText,
                                         OnClickListener btnCancelClickListener) {
            this.btnCancelText = cancelText;
            this.btnCancelClickListener = btnCancelClickListener;
            return this;
        }

        /**
         * Each positive-button setter likewise replaces both text and listener; a null listener
         * makes the button just dismiss.
         */
        public Builder setPositiveButton(int okId, OnClickListener listener) {
            this.btnConfirmText = (String) context.getText(okId);
            this.btnConfirmClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String okText, OnClickListener listener) {
            this.btnConfirmText = okText;
            this.btnConfirmClickListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            // Resolved once, when this setter runs; later changes to the resource do not reach
            // this builder.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
