/*
 * Feeds GIF emotion cells to a GridView from the adapter's own copy of the item list. Each getView
 * call inflates a fresh cell, hands the cell's image view and the item to the downloader to load
 * the cover, and shows the item's description beneath it.
 */
package ctrip.android.imkit.widget.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.widget.IMGifImageView;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GifEmotionAdapter extends BaseAdapter
{
	private Context mContext;
	private List<GifEmotionItemInfo> emotionIcons;

	public GifEmotionAdapter(Context context)
	{
		this.mContext = context;
		// Starts empty; items arrive only through updateEmojis.
		emotionIcons = new ArrayList<>();
	}

	@Override
	public int getCount()
    {
		return emotionIcons.size();
	}

	@Override
	public Object getItem(int position)
    {
		return emotionIcons.get(position);
	}

	@Override
	public long getItemId(int position)
    {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The recycled convertView is ignored: every call inflates a new cell, and the holder only
		// groups the two lookups within this call.
		ViewHolder viewHolder = new ViewHolder();
        // Inflated with a null parent, so the GridView supplies default layout params instead of
        // the layout root's own.
        convertView = (LayoutInflater.from(mContext)).inflate(R.layout.imkit_emoji_gif_item,
                null);
        viewHolder.imageView = (IMGifImageView) convertView.findViewById(R.id.iv_emoji_gif);
        viewHolder.gifDes = (TextView) convertView.findViewById(R.id.iv_emoji_des);

        GifEmotionItemInfo gifItemInfo = emotionIcons.get(position);

		IMFileDownloader.getInstance().loadEmotionCover(viewHolder.imageView, gifItemInfo);
        viewHolder.gifDes.setText(gifItemInfo.getDes());

        LogUtils.d("emoji info, position = " + position + "; info = " + emotionIcons.get(position).toString());

		return convertView;
	}

    public void updateEmojis(List<GifEmotionItemInfo> infos)
    {
        // Null or empty input leaves the current items in place and sends no notification, so this
        // method cannot clear the grid.
        if(infos != null && infos.size() > 0)
        {
            emotionIcons.clear();
            // Copies the element references into the adapter's own list, so the caller's list,
            // often a subList view, is not kept.
            emotionIcons.addAll(infos);

            notifyDataSetChanged();
        }

    }

	static class ViewHolder
	{
		public IMGifImageView imageView;
        public TextView gifDes;
	}

}
