/*
 * Adapts a list of maps into share-target cells, where each map supplies "image", "item" (label)
 * and "sharetype" (ShareType). The image is either a String path fetched off the main thread or an
 * Integer drawable resource id. getView inflates a cell only when no recycled view is given and
 * caches its child views in a CellHolder stored as the view tag. It then rebinds icon, label and
 * tag on each call. String icons are fetched by an AsyncTask through ShareUtil.getShareIconFromWeb
 * and applied in onPostExecute on the main thread.
 */
package com.ctrip.ct.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ui.CtripCircleImageView;
import com.ctrip.ct.share.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareCellAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list are seen directly by getCount and
     * getView.
     */
    private ArrayList<HashMap<String,Object>> listItems = null;

    private Context mContext;

    public ShareCellAdapter(Context context, ArrayList<HashMap<String,Object>> list) {
        this.listItems = list;

        this.mContext = context;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final HashMap<String, Object> item = listItems.get(position);
        System.out.println(parent.getChildCount() + "/" + position);
        CellHolder holder;

        if (convertView == null) {
            // Child views are looked up once here; later binds of this recycled view reuse them
            // through the tag.
            convertView = RelativeLayout.inflate(mContext, R.layout.alter_share_sdk_item, null);

            holder = new CellHolder();
            holder.icon = (CtripCircleImageView) convertView.findViewById(R.id.item_imageView_share_sdk);
            holder.label = (TextView) convertView.findViewById(R.id.item_textView_share_sdk);

            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
            // A recycled view may hold another position's icon, so it is loaded again.
            holder.setted = false;
        }

        // Content is bound on every call, so a recycled view always shows this position's item.
        {
            // Only a finished web load sets the flag; resource icons never do.
            if (!holder.setted) {
                Object imageObj = item.get("image");
                if (imageObj instanceof String) {
                    final CellHolder cellHolder = holder;
                    // The task captures cellHolder, a final copy of holder. loadShareIcon runs on
                    // the background thread via doInBackground, and showShareIcon runs on the main
                    // thread via onPostExecute.
                    AsyncTask task = new AsyncTask<String, Boolean, Bitmap>() {
                        protected Bitmap loadShareIcon(String... path) {
                            // With no path the task yields null, which setImageBitmap then
                            // receives.
                            if (path.length < 1) {
                                return null;
                            }
                            return ShareUtil.getShareIconFromWeb(mContext, path[0]);
                        }

                        protected void showShareIcon(Bitmap bitmap) {
                            super.onPostExecute(bitmap);

                            cellHolder.icon.setImageBitmap(bitmap);
                            // Set after the bitmap is applied, even when that bitmap is null.
                            cellHolder.setted = true;
                        }

                        @Override
                        protected Bitmap doInBackground(String[] params) {
                            return loadShareIcon(params);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            showShareIcon(bitmap);
                        }
                    };
                    task.execute((String)imageObj);

                } else {
                    // Any non-String image is cast to Integer as a drawable resource id, so a
                    // value of another type throws ClassCastException and a missing one throws
                    // NullPointerException on unboxing.
                    holder.icon.setImageDrawable(mContext.getResources().getDrawable((Integer)imageObj));
                }
            }

            String itemName = (String) item.get("item");
            // Only under "en", the two labels that match these localized string resources get
            // smaller text, 8 and 11 sp.
            if (Config.CURRENT_LANGUAGE.equals("en")) {
                if (MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_wxwork).equals(itemName)) {
                    holder.label.setTextSize(8);
                }
                if (MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_wechat_circle).equals(itemName)) {
                    holder.label.setTextSize(11);
                }
            }
            holder.label.setText(itemName);
            // The "sharetype" entry must be a ShareType; its getValue result is stored on the
            // holder.
            holder.tag = ((ShareType)item.get("sharetype")).getValue();
        }

        return convertView;
    }

}
