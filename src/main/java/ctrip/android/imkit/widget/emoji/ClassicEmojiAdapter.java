/*
 * Grid adapter for one page of classic emoji. Each entry appears as text, or as a delete icon when
 * its code is -1. updateEmojis copies the entries into the adapter's own list and refreshes the
 * grid.
 */
package ctrip.android.imkit.widget.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassicEmojiAdapter extends BaseAdapter {
    private List<ClassicEmojiItemInfo> emojicons;
    private Context mContext;

    public ClassicEmojiAdapter(Context context) {
        mContext = context;
        emojicons = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return emojicons.size();
    }

    @Override
    public Object getItem(int i) {
        return emojicons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Every call inflates a new row and ignores convertView, so no state from a recycled row
        // carries over to another position.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.imkit_emoji_classic_item, null);
        holder.textview = (TextView) convertView.findViewById(R.id.tv_emoji_item);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_emoji_delete);

        LogUtils.d("emoji info, position = " + i + "; info = " + emojicons.get(i).toString());
        // Code -1 marks the delete entry. ClassicEmojiFragment's click handling uses the same
        // marker.
        if (emojicons.get(i).getCode() == -1) {
            // delete button
            holder.textview.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.imkit_common_sym_keyboard_delete);

        } else {
            // emoji text
            holder.imageView.setVisibility(View.GONE);
            holder.textview.setVisibility(View.VISIBLE);
            holder.textview.setText(emojicons.get(i).getValue());
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView textview;
        public ImageView imageView;
    }

    public void updateEmojis(List<ClassicEmojiItemInfo> infos) {
        // Null or empty input leaves the current items and the grid as they are.
        if (infos == null || infos.size() <= 0) {
            return;
        }
        this.emojicons.clear();
        this.emojicons.addAll(infos);
        notifyDataSetChanged();
    }
}
