/*
 * Fills a payment screen's order-summary area according to the kind of the first model in the
 * title list: a list of flight-style rows, a hotel layout, a car-rental layout, or, by default,
 * the plain title and subtitle text views already inside the root view. The constructor stores its
 * arguments and builds the views at once, so no other call order is needed. The hotel and car
 * paths fall back to the plain summary when their model is null or not valid. In the flight path,
 * each row may report that its title overflows, which shrinks every row's title.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.Spans;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PayOrderSummaryController {
    private ArrayList<ViewModel> mCustomTitleModels;
    private LinearLayout mRootView;
    private Context mContext;
    private String paytoSubTitle;
    private String orderDesc;
    private TextView tvOrderSummary, tvOrderSubSummary;

    public PayOrderSummaryController(LinearLayout rootView, Context context, ArrayList<ViewModel> customTitleModels, String orderDesc, String paytoSubTitle) {
        this.mRootView = rootView;
        this.mContext = context;
        this.mCustomTitleModels = customTitleModels;
        this.orderDesc = orderDesc;
        this.paytoSubTitle = paytoSubTitle;
        initView();
    }

    private void initView() {
        // Only the first element decides the path, and an empty list or unknown type gives null,
        // which takes the plain-text branch.
        Class clazz = getTitleModel(mCustomTitleModels);
        if (clazz == PayCustomTitleModel.class) {
            setFlightOrderSummary();
        } else if (clazz == PaymentHotelTitleModel.class) {
            setHotelOrderSummary();
        } else if (clazz == PaymentCarTitleModel.class) {
            setCarOrderSummary();
        } else {
            setCommonOrderSummary();
        }
    }

    private void setCarOrderSummary() {
        // The cast holds because getTitleModel saw this type at index 0.
        PaymentCarTitleModel model = (PaymentCarTitleModel) mCustomTitleModels.get(0);
        if (model == null || !model.isValid()) {
            setCommonOrderSummary();
            return;
        }

        // Clearing the root view happens after the validity check, so a fallback still finds the
        // plain text views in the root view.
        mRootView.removeAllViews();
        // The layout is inflated with the root view as parent, so its children are attached
        // directly and can be found from the returned view.
        View carRootView = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_order_summary_title_car, mRootView);
        TextView tvTakeCarTime = carRootView.findViewById(R.id.pay_take_car_time);
        tvTakeCarTime.setText(model.takecartime);
        TextView tvReturnCarTime = carRootView.findViewById(R.id.pay_return_car_time);
        tvReturnCarTime.setText(model.recartime);
        TextView tvTakeCarAddress = carRootView.findViewById(R.id.pay_take_car_address);
        tvTakeCarAddress.setText(model.takecaraddress);
        TextView tvReturnCarAddress = carRootView.findViewById(R.id.pay_return_car_address);
        tvReturnCarAddress.setText(model.recaraddress);
        TextView tvUseDuration = carRootView.findViewById(R.id.pay_use_duration);
        tvUseDuration.setText(model.useduration);
        TextView tvCarModel = carRootView.findViewById(R.id.pay_car_model);
        tvCarModel.setText(model.carmodel);
    }

    private void setHotelOrderSummary() {
        PaymentHotelTitleModel model = (PaymentHotelTitleModel) mCustomTitleModels.get(0);
        if (model == null || !model.isValid()) {
            setCommonOrderSummary();
            return;
        }

        mRootView.removeAllViews();
        View hotelRootView = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_order_summary_title_hotel, mRootView);
        PayHotelOrderHeader hotelHeaderLayout = hotelRootView.findViewById(R.id.layout_hotel_header);
        PayHotelDetailLayout hotelDetailLayout = hotelRootView.findViewById(R.id.layout_hotel_detail);
        // The hotel header shows the same order description and subtitle that the plain summary
        // would use.
        hotelHeaderLayout.setTitle(orderDesc);
        hotelHeaderLayout.setSubtitle(paytoSubTitle);
        hotelDetailLayout.setCheckIn(Spans.genSpannableString(model.checkin, "入住"));
        hotelDetailLayout.setCheckout(Spans.genSpannableString(model.checkout, "离店"));
        hotelDetailLayout.setNight(Spans.genSpannableString(model.night, "晚"));
        hotelDetailLayout.setRoom(Spans.genSpannableString(model.room, "间"));
    }

    private void setFlightOrderSummary() {
        // The root view is emptied first so that it holds only SimpleOrderView children, which
        // adjustTextSize relies on when it casts each child.
        mRootView.removeAllViews();
        // The whole list is cast through Object to the flight model type, and null entries add no
        // row.
        for (PayCustomTitleModel model : (ArrayList<PayCustomTitleModel>) (Object) mCustomTitleModels) {
            if (model == null) {
                continue;
            }
            SimpleOrderView simpleOrderView = new SimpleOrderView(mContext);
            // The row calls this from its layout callback, and that callback can run again on
            // later layout passes.
            simpleOrderView.setOnTitleOverflowListener(new SimpleOrderView.OnTitleOverflowListener() {
                @Override
                public void onTitleOverflow() {
                    //title字体会折行 控制title字体大小为15dp
                    adjustTextSize();
                }
            });
            simpleOrderView.setTitle(model.title);
            simpleOrderView.setContent(model.content);
            simpleOrderView.setTagText(model.tag);
            mRootView.addView(simpleOrderView);
        }

    }

    /**
     * Shrinks every row's title, not just the overflowing one, so all rows keep one title size. It
     * does nothing before rows exist, because the child count is then zero.
     */
    private void adjustTextSize() {
        int childCount = mRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SimpleOrderView simpleOrderView = (SimpleOrderView) mRootView.getChildAt(i);
            simpleOrderView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    private void setCommonOrderSummary() {
        // These ids are looked up in the root view's current children, so this works only while
        // the default layout has not been removed.
        tvOrderSummary = mRootView.findViewById(R.id.tvOrderSummary);
        tvOrderSubSummary = mRootView.findViewById(R.id.tvOrderSubSummary);

        setTextOrGone(tvOrderSummary, orderDesc);
        setTextOrGone(tvOrderSubSummary, paytoSubTitle);
    }

    /**
     * An empty or null string hides the view; a view with text is never made visible here, so one
     * already hidden stays hidden.
     */
    private void setTextOrGone(TextView textView, String content) {
        if (!StringUtil.emptyOrNull(content)) {
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * For example, a list whose first item is a hotel model returns the hotel class even if later
     * items differ.
     */
    private Class getTitleModel(List models) {
        if (CommonUtil.isListEmpty(models)) {
            return null;
        }
        Object o = models.get(0);
        if (o instanceof PayCustomTitleModel) {
            return PayCustomTitleModel.class;
        } else if (o instanceof PaymentHotelTitleModel) {
            return PaymentHotelTitleModel.class;
        } else if (o instanceof PaymentCarTitleModel) {
            return PaymentCarTitleModel.class;
        } else {
            return null;
        }
    }
}
