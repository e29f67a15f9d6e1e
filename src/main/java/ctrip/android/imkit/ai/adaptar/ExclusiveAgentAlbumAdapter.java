/*
 * Supplies image cells for a three-column album grid. Each getView call builds a new
 * center-cropped ImageView of fixed height and loads its URL into it. A tap goes to the
 * ItemClickListener without saying which image was tapped. The URLs come from setData, and
 * getCount is zero before then.
 */
package ctrip.android.imkit.ai.adaptar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveAgentAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    private ItemClickListener itemClickListener;
    /**
     * Pixel height of every cell, fixed at construction from the screen width.
     */
    private int itemHeight;

    public ExclusiveAgentAlbumAdapter(Context context) {
        this.context = context;
        // Screen width minus five 2dp gaps, split three ways: at 1080px wide with 2dp = 6px, this
        // is (1080 - 30) / 3 = 350.
        itemHeight = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 2) * 5) / 3;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so an image cannot be looked up through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call creates a new view and holder.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight));
        ItemViewHolder viewHolder = new ItemViewHolder(imageView);
        viewHolder.onBind(itemClickListener, images.get(position));
        return imageView;
    }

    public void setData(List<String> models) {
        // A null list becomes an empty one, so getCount returns 0; a non-null list is kept by
        // reference.
        images = models == null ? new ArrayList() : models;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    static class ItemViewHolder {
        private ImageView image;

        public ItemViewHolder(View itemView) {
            image = (ImageView) itemView;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        /**
         * The listener is captured per cell, so one set later is used only for cells the grid
         * builds afterwards.
         */
        public void onBind(final ItemClickListener listener, final String url) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
            IMImageLoaderUtil.displayCommonImg(url, image);
        }
    }


    public interface ItemClickListener {
        void onClick();
    }
}
