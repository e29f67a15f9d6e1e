/*
 * Shows the screen for an order that has no usable payment method. It has a title bar with a phone
 * button, a styled hint built around the order description, a button back to home, and a
 * payment-notice strip filled from a network request. onCreateView inflates the layout, makes sure
 * mViewModel exists (given to newInstance or built from mExtraData), then initView wires the views
 * and sends the notice request, whose callback reveals the strip. The notice callback, its layout
 * listener and the strip's click handler share isShowPaymentNoticeDialog, which decides whether a
 * tap opens the full notice dialog built by getCustomerView. Back presses either leave pay through
 * a pay activity or cancel through a globally registered pay callback.
 */
package ctrip.android.pay.view;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Implements IOnKeyBackEvent so back presses reach consumeKeyBackEvent, and
 * CtripCustomerFragmentCallBack so the notice dialog can ask getCustomerView for its content view
 * by tag.
 */
public class NoPayTypeFragment extends CtripServiceFragment implements IOnKeyBackEvent, CtripCustomerFragmentCallBack {
    public static final String FRAGMENT_TAG = "NoPayTypeFragment";
    private static final String PAY_SESSION_GET_PAYMENT_NOTICE = "PAY_SESSION_GET_PAYMENT_NOTICE";
    private static final String TAG_TITLE_RIGHT_BUTTON_PHONE = "TAG_TITLE_RIGHT_BUTTON_PHONE";
    /**
     * The same tag is passed when the dialog is shown and matched in getCustomerView, so both uses
     * must agree.
     */
    private static final String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "TAG_CUSTOM_VIEW_PAYMENT_NOTICE";
    private TextView mNoPayTypeText = null;
    private TextView mNoPayTypeBackToHomeButton = null;
    private CtripTitleView mTitleView = null;
    private SVGImageView mPhoneButton = null;
    private NoPayWayViewModel mViewModel = null;
    private ViewGroup includePaymentNoticeViewGroup = null;
    private TextView tvPaymentNoticeContent = null;
    private ImageView ivPaymentNoticeArrow = null;
    /**
     * Starts false; becomes true only after a layout pass finds the notice too wide or multi-line,
     * and is cleared when the notice request fails. The strip's click handler opens the dialog
     * only while it is true.
     */
    private boolean isShowPaymentNoticeDialog;

    //获取支付须知接口相关实例，初始化界面
    private PaySOTPCallback mGetPaymentNoticeInterface = new PaySOTPCallback<PaymentNoticeResponse>() {
        // Runs when the notice request succeeds. The text shown is read from
        // mViewModel.paymentNotice, and response isn't read in this body. With a null or empty
        // notice nothing here happens and the strip's visibility is left as it is.
        @Override
        public void onSucceed(PaymentNoticeResponse response) {
            // If ASMUtils supplies an interface for this key and index, the call and its arguments
            // are handed to accessFunc and the rest of the body is skipped; each method in this
            // file starts with the same check using its own key and index.
            if(ASMUtils.getInterface("fe234e81b6246563c964e4b1c10310c9", 1) != null) {
                ASMUtils.getInterface("fe234e81b6246563c964e4b1c10310c9", 1).accessFunc(1, new Object[] {response}, this);
                return;
            }
            if (!TextUtils.isEmpty(mViewModel.paymentNotice)) {
                // Only the first line goes into the strip. hasLineBreak is final so the layout
                // listener below can still mark the notice as cut off; for example "Line A\nLine
                // B" shows "Line A" and later turns the arrow on.
                final boolean hasLineBreak = mViewModel.paymentNotice.contains("\n");
                if(hasLineBreak) {
                    tvPaymentNoticeContent.setText(mViewModel.paymentNotice.substring(0, mViewModel.paymentNotice.indexOf("\n")));
                }else {
                    tvPaymentNoticeContent.setText(mViewModel.paymentNotice);
                }
                // Text width is only known after layout, so the check waits for a global layout
                // pass; the listener stays registered, so it runs again on later layouts of the
                // tree and recomputes the flag each time.
                tvPaymentNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(ASMUtils.getInterface("0c25760645b43d916492ed1a5166acff", 1) != null) {
                            ASMUtils.getInterface("0c25760645b43d916492ed1a5166acff", 1).accessFunc(1, new Object[] {}, this);
                            return;
                        }
                        double viewWidth = tvPaymentNoticeContent.getWidth();
                        // Measures the whole notice, not just the shown first line, with the text
                        // view's own paint. Example: a 300 px wide view and a notice measuring 420
                        // px give realWidth > viewWidth, so the dialog is enabled and the arrow
                        // shown.
                        double realWidth = tvPaymentNoticeContent.getPaint().measureText(mViewModel.paymentNotice);
                        if( realWidth > viewWidth || hasLineBreak) {
                            isShowPaymentNoticeDialog = true;
                            ivPaymentNoticeArrow.setVisibility(View.VISIBLE);
                        }else {
                            isShowPaymentNoticeDialog = false;
                            // INVISIBLE rather than GONE keeps the arrow's space, so the strip's
                            // layout does not shift between the two cases.
                            ivPaymentNoticeArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                // The strip is made visible first, then dropped in by an animator from
                // PayTypeFragmentUtil running from 0 to 26 dp converted to device pixels.
                Animator animator = PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0, DeviceInfoUtil.getPixelFromDip(26));
                animator.start();
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if(ASMUtils.getInterface("fe234e81b6246563c964e4b1c10310c9", 2) != null) {
                ASMUtils.getInterface("fe234e81b6246563c964e4b1c10310c9", 2).accessFunc(2, new Object[] {error}, this);
                return;
            }
            // The strip's visibility isn't changed here; clearing the flag only makes taps on it
            // open no dialog.
            isShowPaymentNoticeDialog = false;
        }
    };

    /**
     * For callers that already hold a view model. It is stored in a field, not in fragment
     * arguments, so a fragment recreated by the system starts with it null and initViewModel falls
     * back to mExtraData or an empty model.
     */
    public static NoPayTypeFragment newInstance(NoPayWayViewModel viewModel) {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 1) != null) {
            return (NoPayTypeFragment) ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 1).accessFunc(1, new Object[]{viewModel}, null);
        }
        NoPayTypeFragment fragment = new NoPayTypeFragment();
        fragment.mViewModel = viewModel;
        return fragment;
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 2) != null) {
            return (View) ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 2).accessFunc(2, new Object[]{inflater, container, savedInstanceState}, this);
        }
        // Inflated with no parent, so the container's layout params aren't applied to the root.
        // initViewModel must run before initView, because initView reads mViewModel at once.
        View view = inflater.inflate(R.layout.no_pay_type_layout, null);
        initViewModel();
        initView(view);
        return view;
    }

    /**
     * 未传入 ViewModel 时，从 mExtraData 构建
     */
    private void initViewModel() {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 3) != null) {
            ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 3).accessFunc(3, new Object[]{}, this);
            return;
        }
        // A model given through newInstance is kept; one is only built when none was set.
        if (mViewModel == null) {
            if (mExtraData != null) {
                mViewModel = new NoPayWayViewModel();
                // Only these four fields come from mExtraData; every other field keeps whatever a
                // new NoPayWayViewModel starts with.
                mViewModel.requestId = mExtraData.getString("REQUEST_ID");
                mViewModel.buzTypeEnum = mExtraData.getInt("BUZ_TYPE");
                mViewModel.orderId = mExtraData.getLong("ORDER_ID");
                mViewModel.orderDesc = mExtraData.getString("ORDER_DESC");
            } else {
                // Even without extra data an empty model is created, so the later reads of
                // mViewModel in initView and the callbacks have an object to read.
                mViewModel = new NoPayWayViewModel();
            }
        }
    }

    private void initView(View view) {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 4) != null) {
            ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 4).accessFunc(4, new Object[]{view}, this);
            return;
        }
        mTitleView = view.findViewById(R.id.creditcard_title);
        mPhoneButton = new SVGImageView(getContext());
        // Adds the phone button to the title view; its layout params are read just below, so this
        // has to run before getLayoutParams.
        mTitleView.setTitleBtnView(mPhoneButton, 23, 22);
        mTitleView.setLeftButtonIconfontColor(PayResourcesUtilKt.getColor(R.color.pay_color_333333));
        mPhoneButton.setSvgPaintColor(getResources().getColor(android.R.color.white));
        mPhoneButton.setSvgSrc(R.raw.pay_icon_ico_phone, getContext());
        mPhoneButton.setTag(TAG_TITLE_RIGHT_BUTTON_PHONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPhoneButton.getLayoutParams();
        // Gives the phone button a 15 dp right margin, converted with the screen's display
        // metrics.
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(getContext().getResources().getDisplayMetrics(),15);
        mTitleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
            @Override
            public void onLogoClick(View view) {
                if(ASMUtils.getInterface("d6ee88a99e5e7f4e0c2a39b6d8f63b9e", 1) != null) {
                    ASMUtils.getInterface("d6ee88a99e5e7f4e0c2a39b6d8f63b9e", 1).accessFunc(1, new Object[] {view}, this);
                    return;
                }
                // A logo click only logs this event code with the order id, request id and
                // business type as strings; it does not navigate here.
                PayUbtLogUtilKt.payLogCode("c_pay_payway_back", mViewModel.orderId + "", mViewModel.requestId, mViewModel.buzTypeEnum + "");
            }

            // The phone number comes from call/getChannelNumber on the Bus, resolved with the app
            // context; its result goes to call/goCall along with the current activity.
            @Override
            public void onButtonClick(View view) {
                if(ASMUtils.getInterface("d6ee88a99e5e7f4e0c2a39b6d8f63b9e", 2) != null) {
                    ASMUtils.getInterface("d6ee88a99e5e7f4e0c2a39b6d8f63b9e", 2).accessFunc(2, new Object[] {view}, this);
                    return;
                }
                //监听电话按键
                Bus.callData(getActivity(), "call/goCall", (Object) getActivity(),
                    Bus.callData(FoundationContextHolder.context, "call/getChannelNumber", new Object[0]), null, null);
            }
        });
        // 酒店担保时，标题替换为担保文案
        if(PayUtil.isBU_Hotel(mViewModel.buzTypeEnum) && mViewModel.isGurantee) {
            mTitleView.setTitleText(R.string.pay_guarantee_type);
        }
        mNoPayTypeText = view.findViewById(R.id.no_pay_type_cover_text);
        // orderDesc may be null; setNoPayTypeCoverTextStyle treats null as an empty string.
        setNoPayTypeCoverTextStyle(mViewModel.orderDesc);

        mNoPayTypeBackToHomeButton = view.findViewById(R.id.no_pay_type_cover_back_to_home);
        mNoPayTypeBackToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ASMUtils.getInterface("9b318ae442b3bbbbf84978c363d3b20d", 1) != null) {
                    ASMUtils.getInterface("9b318ae442b3bbbbf84978c363d3b20d", 1).accessFunc(1, new Object[] {view}, this);
                    return;
                }
                // The instanceof test alone already rules out null. The host is read as an
                // Object: the framework's CtripBaseActivity is not the pay pages' activity type.
                Object host = getActivity();
                if (host instanceof CtripBaseActivity) {
                    ((CtripBaseActivity) host).saveUserRecord();
                    ((CtripBaseActivity) host).goHome(0);
                }
            }
        });

        // 支付须知提示文案
        includePaymentNoticeViewGroup = view.findViewById(R.id.includeNoTypePaymentNotice);
        // Kept as fields because the notice callback and its layout listener fill and show these
        // views later, after the request returns.
        tvPaymentNoticeContent = includePaymentNoticeViewGroup.findViewById(R.id.tvPaymentNoticeContent);
        ivPaymentNoticeArrow = includePaymentNoticeViewGroup.findViewById(R.id.ivPaymentNoticeArrow);
        includePaymentNoticeViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ASMUtils.getInterface("dc8345d5ac5b4fb9d2e1716ea30bd47b", 1) != null) {
                    ASMUtils.getInterface("dc8345d5ac5b4fb9d2e1716ea30bd47b", 1).accessFunc(1, new Object[] {view}, this);
                    return;
                }
                // Before the layout check has run, or after a failed request, the flag is false
                // and a tap does nothing.
                if(isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_CUSTOM_VIEW_PAYMENT_NOTICE, getFragmentManager(), NoPayTypeFragment.this, getActivity());
                }
            }
        });
        // The request goes out each time the view is created; its result arrives in
        // mGetPaymentNoticeInterface, which relies on the notice views found above.
        if (mViewModel != null) {
            //获取支付须知
            PaymentSOTPClient.INSTANCE.sendGetPaymentNoticeInfo(null, mGetPaymentNoticeInterface, mViewModel);
        }
    }

    /**
     * Builds one string, pre hint + order description + end hint, and styles three ranges of it.
     * Example: with lengths 5, 8 and 4, the range [0,5) is grey, [5,13) is black and bold, and
     * [13,17) is grey.
     */
    private void setNoPayTypeCoverTextStyle(String orderDesc) {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 5) != null) {
            ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 5).accessFunc(5, new Object[]{orderDesc}, this);
            return;
        }
        String preHint = getContext().getResources().getString(R.string.pay_no_pay_type_hit_1);
        String orderDescStr = orderDesc == null ? "" : orderDesc;
        String endHint = getContext().getResources().getString(R.string.pay_no_pay_type_hit_2);

        int preIndex = preHint.length();
        int midIndex = preHint.length() + orderDescStr.length();
        int endIndex = preHint.length() + orderDescStr.length() + endHint.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(preHint + orderDescStr + endHint);
        try {
            // TextAppearanceSpan needs a context, so without an activity the text is set unstyled;
            // any exception while styling is printed and the plain text is still set below.
            if (getActivity() != null) {
                ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_666666), 0, preIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_000000), preIndex, midIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), preIndex, midIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_666666), midIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNoPayTypeText.setText(ssb);
    }

    /**
     * Returns true, telling the host the back press was handled, whenever an activity is attached;
     * it returns false only when there is none.
     */
    @Override
    public boolean consumeKeyBackEvent() {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 6) != null) {
            return (boolean) ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 6).accessFunc(6, new Object[]{}, this);
        }
        // The host is read as an Object: the framework's CtripBaseActivity is not the pay pages'
        // activity type. A non-null host that is neither a pay activity nor a CtripBaseActivity
        // throws at the cast below.
        Object activity = getActivity();
        if(activity == null) {
            return false;
        }
        // Inside a pay activity, leavePay handles the exit and the global pay callback is not
        // touched.
        if(activity instanceof CtripPayBaseActivity) {
            ((CtripPayBaseActivity) activity).leavePay(0);
            return true;
        }
        // Otherwise the pay callback registered in GlobalDataController is told of the cancel, the
        // activity is finished, and the registration is removed afterwards so it is not called
        // again.
        ICtripPayCallBack payCallBack = (ICtripPayCallBack) GlobalDataController.getPayController(
                ICtripPayCallBack.class.getName());
        if (payCallBack != null) {
            payCallBack.ctripPayCancel(null, 0);
        }
        ((CtripBaseActivity) activity).finishCurrentActivity();
        GlobalDataController.removePayController(ICtripPayCallBack.class.getName());
        return true;
    }

    /**
     * Called back with the tag given to showCustomerDialogWithDiffTag; for the notice tag it
     * builds a PayPaymentNoticeDialog holding the full notice, including the lines cut from the
     * strip.
     */
    @Override
    public View getCustomerView(String tag) {
        if (ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 7) != null) {
            return (View) ASMUtils.getInterface("a1ccb77b781e479531bd0b941946c620", 7).accessFunc(7, new Object[]{tag}, this);
        }
        if(TAG_CUSTOM_VIEW_PAYMENT_NOTICE.equals(tag)) {
            PayPaymentNoticeDialog paymentNoticeView = new PayPaymentNoticeDialog(getContext(), getFragmentManager(), TAG_CUSTOM_VIEW_PAYMENT_NOTICE);
            paymentNoticeView.setTvPaymentNoticeContent(mViewModel.paymentNotice);
            return paymentNoticeView;
        }
        // Any other tag gets no view from this fragment.
        return null;
    }
}
