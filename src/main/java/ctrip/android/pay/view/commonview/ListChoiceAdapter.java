package ctrip.android.pay.view.commonview;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a choice list: the list's items, which of them can be chosen (the others are
 * labels), and how a row's views show an item.
 */
public abstract class ListChoiceAdapter<T> extends BaseAdapter {

    /** The views of a row: its text, the check mark of the chosen item, the divider and a tip. */
    public static class ViewHolder {
        public TextView infoTextView;
        public ImageView choiceImageView;
        public View splitView;
        public TextView tipTextView;
    }

    protected List<T> dataList = new ArrayList<>();

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether the row at the position is an item to choose (true) or a label. */
    protected boolean isItemSelectable(int position) {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return isItemSelectable(position);
    }

    /** Shows the item at the position in the row's views. */
    public abstract void loadData(ViewHolder holder, int position, View contentView);
}
