/*
 * The constructor builds a row of three parts: the back text, a title that takes the remaining
 * width, and a LinearLayout for right-hand buttons. initItems applies a NavigationBarModel in
 * order: back visibility, back text, title, then the right buttons, rebuilt from scratch. Each
 * button holds a Runnable, chosen by its item's type, that calls one NavigationOperationListener
 * method. The listener is read only on click, so setListener may come before or after initItems,
 * and clicks while it is null do nothing.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.leoma.model.NavigationBarItem;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.ctrip.ct.model.protocol.NavigationOperationListener;

/**
 * The native bar above a web frame: back (with its text), the title, and the page's right-hand
 * buttons. Right items: type 1 refresh, 2 share, 3 open url; an item with sub items lists them
 * (sub types: 1 close, 2 home, 3 open url).
 */
public class NavigationBar extends LinearLayout {

    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout rightLayout;
    private NavigationOperationListener listener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.shell_background);
        backView = text(context, "<");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickBackButton();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = text(context, "");
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 makes the title fill whatever the back text and right buttons
        // leave, so it takes the space between them.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(HORIZONTAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF333333"));
        view.setGravity(Gravity.CENTER_VERTICAL);
        // This is 12 dp in pixels: at density 3 the padding is 36 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setListener(NavigationOperationListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The text beside the back arrow. */
    public void setPreTitle(String preTitle) {
        // An empty or null pre-title leaves just "<"; "Home" shows "< Home".
        backView.setText(TextUtils.isEmpty(preTitle) ? "<" : "< " + preTitle);
    }

    public void setTransparentBg() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Lays the bar out as the page's model says. */
    public void initItems(NavigationBarModel model) {
        if (model == null) {
            return;
        }
        backView.setVisibility(model.isHideLeft() ? GONE : VISIBLE);
        setPreTitle(model.getPreTitle());
        setTitle(model.getTitle());
        // Cleared first so a second model replaces the buttons instead of adding to them.
        rightLayout.removeAllViews();
        NavigationBarItem[] items = model.getRight();
        if (items == null) {
            return;
        }
        for (NavigationBarItem item : items) {
            // An item with sub items is not shown itself. Each sub item becomes its own button in
            // its place, typed through subAction, and the parent's type is ignored.
            if (item.getSubItem() != null && item.getSubItem().length > 0) {
                for (NavigationBarItem sub : item.getSubItem()) {
                    addButton(sub.getName(), subAction(sub.getType()));
                }
            } else {
                addButton(item.getName(), rightAction(item.getType()));
            }
        }
    }

    private void addButton(String name, final Runnable action) {
        // Types without an action get no button, so unknown types are dropped silently; a null
        // name gives a button with empty text.
        if (action == null) {
            return;
        }
        TextView button = text(getContext(), name == null ? "" : name);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked here rather than in the Runnables, which call it
                // directly.
                if (listener != null) {
                    action.run();
                }
            }
        });
        rightLayout.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Maps right item types to listener calls; any other type gives null.
     */
    private Runnable rightAction(int type) {
        switch (type) {
            case NavigationBarItem.REFRESH:
                return new Runnable() { public void run() { listener.onClickRefreshButton(); } };
            case NavigationBarItem.SHARE:
                return new Runnable() { public void run() { listener.onClickShareButton(); } };
            case NavigationBarItem.OPEN_URL:
                return new Runnable() { public void run() { listener.onClickOpenUrlButton(); } };
            default:
                return null;
        }
    }

    /**
     * Sub items use their own type table, so the same number can mean a different action than in
     * rightAction.
     */
    private Runnable subAction(int type) {
        switch (type) {
            case NavigationBarItem.CLOSE:
                return new Runnable() { public void run() { listener.onClickCloseButton(); } };
            case NavigationBarItem.HOME:
                return new Runnable() { public void run() { listener.onClickHomeButton(); } };
            case NavigationBarItem.MORE:
                return new Runnable() { public void run() { listener.onClickOpenUrlButton(); } };
            default:
                return null;
        }
    }
}
