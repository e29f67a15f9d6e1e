/*
 * Shows a list of stage models as grid cells. setData copies the list into mStages and tells the
 * inner adapter, installed by the constructor, to redraw. The adapter reads mStages for the count
 * and for each cell, so a cell's item and id come straight from its position. Each cell is a
 * recycled or newly inflated TextView whose three lines are built from the stage's count,
 * repayment and fee.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.view.PayUtil;

/**
 * The grid of take-spend stages: one cell a stage, with its count, what each repayment is and its
 * fee. The item of a cell (getItemAtPosition) is the stage's StageInfoWarpModel.
 */
public class TakeSpendGridView extends GridView {
    /**
     * The grid keeps its own copy of the caller's list, so later changes to that list do not reach
     * the grid until setData runs again.
     */
    private final List<StageInfoWarpModel> mStages = new ArrayList<>();
    private final StageAdapter mAdapter = new StageAdapter();

    public TakeSpendGridView(Context context) {
        this(context, null);
    }

    public TakeSpendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    /** Shows the stages given (none: an empty grid). */
    public void setData(List<StageInfoWarpModel> stages) {
        // Clearing first means a null or empty list leaves zero cells rather than the old ones.
        mStages.clear();
        if (stages != null) {
            mStages.addAll(stages);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class StageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mStages.size();
        }

        @Override
        public StageInfoWarpModel getItem(int position) {
            return mStages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds only while the stage item layout's root is a TextView. A recycled
            // cell is reused as it is.
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.pay_take_spend_stage_item, parent, false));
            StageInformationModel stage = getItem(position).mStageInformationModel;
            // A cell with no stage is blanked, since a recycled cell would otherwise keep the
            // previous stage's text.
            if (stage == null) {
                cell.setText("");
                return cell;
            }
            Context context = getContext();
            String text = context.getString(R.string.pay_take_spend_stage_count, stage.stageCount) + "\n"
                    + context.getString(R.string.pay_take_spend_stage_repayment,
                    PayUtil.toDecimalStringWithRMB(stage.stageRepaymentAmount.priceValue)) + "\n"
                    + context.getString(R.string.pay_take_spend_stage_fee, PayUtil.toDecimalStringWithRMB(stage.stageFee.priceValue));
            cell.setText(text);
            return cell;
        }
    }
}
