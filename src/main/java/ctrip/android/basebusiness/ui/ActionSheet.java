/*
 * Shows a list of titled choices plus a cancel button in a dialog, rebuilt on each show from the
 * titles added so far. An item click reports its index and title to the listener. The cancel
 * button and any other cancel of the dialog, such as back, reach onCancel through the dialog's
 * cancel listener.
 */
package ctrip.android.basebusiness.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices at the bottom of the screen, with a cancel item; the listener gets the
 * chosen item's index and title, or the cancel.
 */
public class ActionSheet extends Dialog {

    public interface MenuListener {
        void onItemSelected(int itemIndex, String itemTitle);

        void onCancel();
    }

    private final List<String> items = new ArrayList<>();
    private final LinearLayout rootView;
    private MenuListener menuListener;

    public ActionSheet(Activity activity) {
        super(activity);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.BOTTOM);
        // Registered once here, so onCancel is reached whether the cancel button or the system
        // cancels the dialog.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (menuListener != null) menuListener.onCancel();
            }
        });
    }

    public void addMenuItem(String title) {
        items.add(title);
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    /** The sheet's root view (the area around the items). */
    public View getActionSheetRootView() {
        return rootView;
    }

    @Override
    public void show() {
        // Clearing first keeps repeated show calls from stacking duplicate buttons; titles added
        // after a show appear only at the next one.
        rootView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            Button item = new Button(getContext());
            item.setText(items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after show still gets the
                    // click; the click itself does not dismiss the sheet.
                    if (menuListener != null) menuListener.onItemSelected(index, items.get(index));
                }
            });
            rootView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls cancel() rather than dismiss(), so the cancel listener and onCancel
                // run.
                cancel();
            }
        });
        rootView.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
        super.show();
    }
}
