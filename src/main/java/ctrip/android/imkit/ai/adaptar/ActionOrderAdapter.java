/*
 * Backs a list of order action cells, each showing an action's title. setData stores the actions,
 * refreshes the views and works out a pixel height for a two-per-row layout, which it puts in the
 * public height field. getView binds each row through a MenuViewHolder kept in the view's tag. A
 * tap passes its position and action to the MenuClickListener that was current when the row was
 * bound. height stays 0 until setData runs.
 */
package ctrip.android.imkit.ai.adaptar;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imlib.sdk.implus.ai.ActionOrder;

import java.util.ArrayList;
import java.util.List;

public class ActionOrderAdapter extends BaseAdapter {
    private Context context;
    private List<ActionOrder.Action> menuModels;
    private LayoutInflater inflater;
    private MenuClickListener menuClickListener;
    /**
     * Total pixel height for the current actions, meant for sizing the container; only setData
     * recomputes it.
     */
    public int height = 0;

    public ActionOrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Zero until setData is called, so a list shown before then is empty.
        return menuModels == null ? 0 : menuModels.size();
    }

    @Override
    public Object getItem(int position) {
        return menuModels != null ? menuModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder viewHolder;
        // convertView is null only for a new row; recycled rows reuse the holder stored in their
        // tag, so that tag must always hold a MenuViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imkit_item_chat_qa, parent, false);
            viewHolder = new MenuViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder) convertView.getTag();
        }
        // The listener is captured at bind time, so a listener set later reaches this row only
        // after it is rebound.
        viewHolder.onBind(position, menuModels.get(position), menuClickListener);
        return convertView;
    }

    public void setData(List<ActionOrder.Action> models) {
        // A null list becomes an empty one, so getCount and the height sum still work; a non-null
        // list is kept by reference.
        menuModels = models == null ? new ArrayList() : models;
        notifyDataSetChanged();
        int count = menuModels.size();
        // Rows at two actions per row, rounded up: 3 actions give 1 + 1 = 2 rows.
        int row = count / 2 + count % 2;
        int h = context.getResources().getDimensionPixelSize(R.dimen.imkit_qa_view_height) * row;
        // Adds a 5dp gap between rows plus 16dp and 5dp of padding. With 2 rows that is two row
        // heights and one 5dp gap. With no actions, row is 0, the gap term is -5dp and the result
        // is 16dp.
        height = h + (row - 1) * DensityUtils.dp2px(context, 5) + DensityUtils.dp2px(context, 16) + DensityUtils.dp2px(context, 5);//padding top/bottom
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }


    static class MenuViewHolder {
        private TextView question;
        private View itemView;

        public MenuViewHolder(final View itemView) {
            question = itemView.findViewById(R.id.chat_qa);
            // Size is in dp units, so it scales with screen density but not with the user's font
            // scale.
            question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            this.itemView = itemView;
        }


        public void onBind(final int position, final ActionOrder.Action model, final MenuClickListener listener) {
            // A null action shows empty text but still gets a click handler, which passes null to
            // the listener.
            question.setText(model != null ? model.title : "");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position ,model);
                    }
                }
            });
        }
    }


    public interface MenuClickListener {
        void onClick(int position ,ActionOrder.Action action);
    }
}
