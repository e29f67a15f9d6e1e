/*
 * Shows car options as RecyclerView items, each with a name, a price, discount text and a checked
 * marker. The constructor computes a minimum item width once, as one third of the display width.
 * onBindViewHolder stores the position as the item view's tag, and the click listener added in
 * onCreateViewHolder reads that tag back, so a click reports the position last bound to that view.
 * Each method first consults ASMUtils.getInterface with its own index and, when an object is
 * returned, hands the call to it instead of running its body.
 */
package com.ctrip.ct.ride.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ct.R;
import com.ctrip.ct.model.dto.CarBean;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.Utils;
import com.hotfix.patchdispatcher.ASMUtils;

import java.text.DecimalFormat;
import java.util.List;

public class RideCarTypeAdapter extends RecyclerView.Adapter<RideCarTypeAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The list is shared with the caller; setData only swaps the reference and calls no notify
     * method.
     */
    private List<CarBean.ItemBean> data;

    /**
     * Minimum item width in pixels, using integer division of the display width; for a 1080-pixel
     * display each item is at least 360 wide.
     */
    private int width;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 1) != null) {
            ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 1).accessFunc(1, new Object[]{listener}, this);
            return;
        }
        this.mOnItemClickListener = listener;
    }


    public RideCarTypeAdapter(Context context, List<CarBean.ItemBean> data) {
        mContext = context;
        this.data = data;
        width = DeviceUtils.getDisplayWidth() / 3;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 2) != null) {
            return (ViewHolder) ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 2).accessFunc(2, new Object[]{parent, new Integer(viewType)}, this);
        }
        // The view is inflated with a null parent, so layout parameters declared on the layout's
        // root are not applied to the item view.
        View view = View.inflate(mContext, R.layout.multi_thread_car_detail, null);
        ViewHolder holder = new ViewHolder(view);
        // One listener is created per holder, and it takes the position from the view tag rather
        // than from the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ASMUtils.getInterface("1ea07c2a15fdefd905d107e0d4dd5132", 1) != null) {
                    ASMUtils.getInterface("1ea07c2a15fdefd905d107e0d4dd5132", 1).accessFunc(1, new Object[]{view}, this);
                    return;
                }
                mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 3) != null) {
            ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 3).accessFunc(3, new Object[]{holder, new Integer(position)}, this);
            return;
        }

        holder.rootLayout.setMinimumWidth(width);
        holder.tvCarName.setText(data.get(position).itemInfoBean.name);
        SpannableString priceString = getPrice(data.get(position).itemInfoBean.price);
        holder.tvCarPrice.setText(priceString);

        // The first number in the discount text is highlighted when getDiscount finds it;
        // otherwise the raw string is shown unchanged.
        String discountString = data.get(position).itemInfoBean.discount;
        SpannableString spannableString = getDiscount(discountString);
        if(spannableString != null) {
            holder.tvDiscount.setText(spannableString);
        } else {
            holder.tvDiscount.setText(discountString);
        }

        // Both branches set both text colors and the checkbox drawable, so a recycled view never
        // keeps the previous item's checked look.
        if (data.get(position).itemInfoBean.checked) {
            holder.tvCarName.setTextColor(mContext.getResources().getColor(R.color.multi_thread_car_selected_color));
            holder.tvCarPrice.setTextColor(mContext.getResources().getColor(R.color.multi_thread_car_selected_color));
            holder.cbChecked.setBackground(mContext.getResources().getDrawable(R.drawable.multi_thread_car_checkbox_true));
        } else {
            holder.tvCarName.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
            holder.tvCarPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
            holder.cbChecked.setBackground(mContext.getResources().getDrawable(R.drawable.multi_thread_car_checkbox_false));
        }

        // The click listener casts this tag back to int, so the tag is stored as the boxed
        // position on every bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 4) != null) {
            return (int) ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 4).accessFunc(4, new Object[0], this);
        }
        return data != null ? data.size() : 0;
    }

    public void setData(List<CarBean.ItemBean> data) {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 5) != null) {
            ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 5).accessFunc(5, new Object[]{data}, this);
            return;
        }
        this.data = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCarName;
        private TextView tvCarPrice;
        private TextView tvDiscount;
        private ImageView cbChecked;
        private RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCarName = itemView.findViewById(R.id.tv_car_name);
            tvCarPrice = itemView.findViewById(R.id.tv_car_price);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            cbChecked = itemView.findViewById(R.id.cb_multi_thread_car);
            rootLayout = itemView.findViewById(R.id.car_detail_layout);
        }
    }

    /**
     * Formats the price with two decimals, inserts it into the price string resource, and enlarges
     * every character except the first and the last by 1.5. For example, 12.5 becomes "12.50"; if
     * the resource then yields a 7-character string, the span covers indexes 1 to 5, because the
     * end index 6 is exclusive.
     */
    private SpannableString getPrice(double price) {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 6) != null) {
            return (SpannableString) ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 6).accessFunc(6, new Object[]{new Double(price)}, this);
        }

        String priceString = new DecimalFormat("0.00").format(price);
        String formatString = mContext.getResources().getString(R.string.easyride_multi_thread_car_price, priceString);

        SpannableString result = new SpannableString(formatString);
        result.setSpan(new RelativeSizeSpan(1.5f), 1, formatString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Colors the first entry that Utils.cutOutNumbers returns for the discount text with a fixed
     * foreground color. It returns null when that list is null or empty, when its first entry is
     * empty, or when the entry is not found, and the caller then shows plain text.
     */
    private SpannableString getDiscount(String discount) {
        if (ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 7) != null) {
            return (SpannableString) ASMUtils.getInterface("b7d8794434cf1f9c7f7cef38367c7f1d", 7).accessFunc(7, new Object[]{discount}, this);
        }
        List<String> stringList = Utils.cutOutNumbers(discount);
        SpannableString spannableString = null;
        if (stringList != null && stringList.size() > 0) {
            String itemString = stringList.get(0);
            if (!TextUtils.isEmpty(itemString)) {
                // indexOf finds the first occurrence, so the first place where those characters
                // appear is colored. For "Save 5 now" with "5" returned, itemStart is 5 and
                // itemEnd is 6.
                int itemStart = discount.indexOf(itemString);
                int itemEnd = itemStart + itemString.length();
                if (itemStart >= 0) {
                    spannableString = new SpannableString(discount);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")),
                            itemStart, itemEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        }
        return spannableString;
    }


}
