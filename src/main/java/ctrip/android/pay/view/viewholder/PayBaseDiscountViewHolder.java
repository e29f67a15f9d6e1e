package ctrip.android.pay.view.viewholder;

import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.ViewModel;

/**
 * The discount part of the pay-type page: the page it is on, the discount data it shows, and the
 * row last tapped (checked while a card list for its discount is open).
 */
public abstract class PayBaseDiscountViewHolder implements IPayBaseViewHolder {
    protected final CtripServiceFragment fragment;
    protected final ViewModel viewModel;

    public PayBaseDiscountViewHolder(CtripServiceFragment fragment, ViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public abstract View getView();

    public abstract PayTypeDiscountItemView getClickedItemView();

    /** The row of the view (a discount list) that is checked now, or null. */
    protected static PayTypeDiscountItemView checkedItemOf(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PayTypeDiscountItemView && ((PayTypeDiscountItemView) child).isChecked()) {
                return (PayTypeDiscountItemView) child;
            }
        }
        return null;
    }
}
