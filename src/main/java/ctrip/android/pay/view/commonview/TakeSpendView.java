/*
 * A vertical LinearLayout that inflates a panel of stage options and switches which of its
 * sections are visible. The sections are the title and stage grid, a full loading animation, a
 * small stage-change spinner, an empty block with a refresh link, an activation view, coupon rows
 * and a verification container. Callers pick a state by calling loading, showStage, error or
 * showActivationView; each call hides the sections of the other states, so the last call decides
 * what the user sees. The coupon rows and the activation view are only looked up or inflated on
 * first use, so code that hides them checks them for null first.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.PayInfoLoadingView;
import ctrip.android.pay.takespend.verify.IVerify;
import ctrip.android.pay.view.iview.ITakeSpendCouponView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TakeSpendView extends LinearLayout implements ITakeSpendCouponView {
    private LinearLayout llTakeSpendTitle;
    private TextView takeSpendTitle;
    /**
     * Stays null until showActivationView inflates its ViewStub, which is why loading() and
     * error() check it before hiding it.
     */
    private TakeSpendActivationView llActivationView;
    private LinearLayout llEmpty;
    private RelativeLayout rlLoading;
    private RelativeLayout rlStageLoading;
    private PayInfoLoadingView payInfoLoadingView;
    private LottieAnimationView lottieLoading;
    private TakeSpendGridView gridTakeSpend;
    private TextView tvRefresh;
    private OnRefreshListener onRefreshListener;
    private SVGImageView ivStageDetail;
    private PayTakeSpendTextView mTvTakeSpendRaiseTipView;
    /**
     * Looked up only in setFreeCoupon, so these two rows are null before its first call, and
     * getFreeCouponView returns null until then.
     */
    private RelativeLayout rlFreeCoupon;
    private RelativeLayout rlRecommendCoupon;
    private LinearLayout verifyLayout;
    /**
     * Holds the list last passed to showStage.
     */
    private List<StageInfoWarpModel> mStageInfoList;

    public TakeSpendView(Context context) {
        this(context, null);
    }

    public TakeSpendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeSpendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's children directly to this view; it must
        // run before init(), because init() looks up ids in the inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_layout_take_spend, this);
        setOrientation(VERTICAL);
        init();
    }

    private void init() {
        llTakeSpendTitle = Views.findViewById(this, R.id.ll_take_spend_title_container);
        takeSpendTitle = Views.findViewById(this, R.id.take_spend_title);
        gridTakeSpend = Views.findViewById(this, R.id.gv_take_spend_stage);
        llEmpty = Views.findViewById(this, R.id.ll_empty);
        tvRefresh = Views.findViewById(this, R.id.tv_refresh);
        rlLoading = Views.findViewById(this, R.id.rl_loading);
        rlStageLoading = Views.findViewById(this, R.id.pay_rl_stage_loading);
        payInfoLoadingView = Views.findViewById(this, R.id.pay_pb_stage_loading);
        lottieLoading = Views.findViewById(this, R.id.lottie_loading);
        ivStageDetail = Views.findViewById(this, R.id.iv_stage_detail);
        mTvTakeSpendRaiseTipView = Views.findViewById(this, R.id.pay_tv_takespend_rasie);
        verifyLayout = Views.findViewById(this, R.id.take_spend_verify_layout);
        // When the SMS-verify flag is set, the empty and loading blocks get an opaque white
        // background.
        if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
            llEmpty.setBackgroundColor(0xffffffff);
            rlLoading.setBackgroundColor(0xffffffff);
        }
        // The listener field is read at click time, so setOnRefreshListener may be called before
        // or after this; with no listener the click does nothing.
        tvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        gridTakeSpend.setFocusable(false);
    }

    /**
     * The model's repayDesc is shown when the model is non-null and has a nonzero stageCount or a
     * non-empty repayDesc; otherwise defaultTitle is shown. For example, stageCount 3 with a null
     * repayDesc shows an empty title, not the default. Literal backslash-n pairs in repayDesc
     * become real line breaks.
     */
    public void setTitle(StageInfoWarpModel stageInfoWarpModel, String defaultTitle, String title) {
        if (stageInfoWarpModel != null && (stageInfoWarpModel.mStageInformationModel.stageCount != 0 ||
                !TextUtils.isEmpty(stageInfoWarpModel.mStageInformationModel.repayDesc))) {
            String str = stageInfoWarpModel.mStageInformationModel.repayDesc == null ? ""
                    : stageInfoWarpModel.mStageInformationModel.repayDesc.replace("\\n", "\n");
            takeSpendTitle.setText(str);
        } else {
            takeSpendTitle.setText(defaultTitle);
        }
    }

    /**
     * Stops both loaders and hides the empty block. It does not change the grid's parent
     * container, so after showActivationView hid that container, a call to loading(false) or
     * error() is needed to make it visible again.
     */
    public void showStage(List<StageInfoWarpModel> stageInfoList) {
        rlLoading.setVisibility(GONE);
        rlStageLoading.setVisibility(GONE);
        payInfoLoadingView.stopLoading();
        llEmpty.setVisibility(GONE);
        gridTakeSpend.setVisibility(VISIBLE);
        llTakeSpendTitle.setVisibility(VISIBLE);
        lottieLoading.cancelAnimation();
        gridTakeSpend.setData(stageInfoList);
        this.mStageInfoList = stageInfoList;
    }

    public void showActivationView() {
        // The ViewStub can be inflated only once, so later calls reuse the view saved in the
        // field.
        if (llActivationView == null) {
            llActivationView = (TakeSpendActivationView) ((ViewStub) Views.findViewById(this, R.id.vs_activation_view))
                    .inflate();
        }
        ((View) gridTakeSpend.getParent()).setVisibility(GONE);
        rlLoading.setVisibility(GONE);
        llEmpty.setVisibility(GONE);
        rlStageLoading.setVisibility(GONE);
        payInfoLoadingView.stopLoading();
        lottieLoading.cancelAnimation();
        llActivationView.setVisibility(VISIBLE);
    }

    /**
     * Only the small stage spinner is hidden; the grid, title and full loading block keep their
     * current state.
     */
    public void stopStageChangeLoading() {
        if (rlStageLoading != null && payInfoLoadingView != null) {
            rlStageLoading.setVisibility(GONE);
            payInfoLoadingView.stopLoading();
        }
    }

    public TakeSpendActivationView getTakeSpendActivationView() {
        return llActivationView;
    }

    public TakeSpendGridView getTakeSpendGridView() {
        return gridTakeSpend;
    }

    @Override
    public View getFreeCouponView() {
        return rlFreeCoupon;
    }

    /**
     * A false flag means a full reload: every content section is hidden and the full-screen
     * animation plays. A true flag only puts the small spinner over the stage grid and leaves the
     * other sections as they are.
     */
    public void loading(boolean flag) {
        if (!flag) {
            llTakeSpendTitle.setVisibility(GONE);
            gridTakeSpend.setVisibility(GONE);
            llEmpty.setVisibility(GONE);
            verifyLayout.setVisibility(GONE);
            ((View) gridTakeSpend.getParent()).setVisibility(VISIBLE);
            rlLoading.setVisibility(VISIBLE);
            if (rlFreeCoupon != null) {
                rlFreeCoupon.setVisibility(GONE);
            }
            if (llActivationView != null) {
                llActivationView.setVisibility(GONE);
            }
            if (rlRecommendCoupon != null) {
                rlRecommendCoupon.setVisibility(GONE);
            }
            // Resetting the progress to 0 makes the animation start from its first frame instead
            // of resuming from where it was cancelled.
            lottieLoading.setProgress(0);
            lottieLoading.playAnimation();
        } else {
            rlStageLoading.setVisibility(VISIBLE);
            payInfoLoadingView.startLoading();
        }
    }

    /**
     * Works like loading(false), but it shows the empty block with its refresh link and stops both
     * animations instead of starting one.
     */
    public void error() {
        llTakeSpendTitle.setVisibility(GONE);
        gridTakeSpend.setVisibility(GONE);
        rlLoading.setVisibility(GONE);
        verifyLayout.setVisibility(GONE);
        rlStageLoading.setVisibility(GONE);
        payInfoLoadingView.stopLoading();
        ((View) gridTakeSpend.getParent()).setVisibility(VISIBLE);
        llEmpty.setVisibility(VISIBLE);
        if (rlFreeCoupon != null) {
            rlFreeCoupon.setVisibility(GONE);
        }
        if (llActivationView != null) {
            llActivationView.setVisibility(GONE);
        }
        if (rlRecommendCoupon != null) {
            rlRecommendCoupon.setVisibility(GONE);
        }
        lottieLoading.cancelAnimation();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setStageDetailClickListener(OnClickListener listener) {
        ivStageDetail.setOnClickListener(listener);
    }

    /**
     * On the first call both coupon rows are looked up and kept. The free-coupon row is always
     * shown and always gets its three texts. The recommend row is shown and filled only when
     * isShow is true. isShow must be non-null, because the if statement unboxes it.
     */
    @Override
    public void setFreeCoupon(@Nullable String interestTitle, @Nullable String interestStatement,
                              @Nullable String recommendTitle,
                              @Nullable String interestSize, @Nullable String recommendUse,
                              @Nullable OnClickListener freeCouponListener, @Nullable OnClickListener recommendListener,
                              Boolean isShow) {
        if (rlFreeCoupon == null) {
            rlFreeCoupon = Views.findViewById(this, R.id.rl_pay_take_spend_free_coupon_module);
        }
        if (rlRecommendCoupon == null) {
            rlRecommendCoupon = Views.findViewById(this,
                    R.id.rl_pay_take_spend_recommend_coupon_moudle);
        }
        rlFreeCoupon.setVisibility(VISIBLE);
        rlFreeCoupon.setOnClickListener(freeCouponListener);
        if (isShow) {
            rlRecommendCoupon.setVisibility(VISIBLE);
            rlRecommendCoupon.setOnClickListener(recommendListener);
            ((TextView) Views.findViewById(rlRecommendCoupon, R.id.pay_take_spend_recommend_title))
                    .setText(recommendTitle);
            ((TextView) Views.findViewById(rlRecommendCoupon, R.id.pay_take_spend_recommend_use))
                    .setText(recommendUse);
        } else {
            // The hidden row keeps the texts and listener from any earlier call, and they show
            // again when a later call passes true.
            rlRecommendCoupon.setVisibility(GONE);
        }
        ((TextView) Views.findViewById(rlFreeCoupon, R.id.tv_pay_take_spend_free_interest_title))
                .setText(interestTitle);
        ((TextView)
                Views.findViewById(rlFreeCoupon, R.id.tv_pay_take_spend_free_interest_statement))
                .setText(interestStatement);
        ((TextView) Views.findViewById(rlFreeCoupon, R.id.tv_pay_take_spend_free_interest_size))
                .setText(interestSize);
    }

    /**
     * Shows the container. When iverify reports isAdded() as false, the container is emptied and
     * its layout is added, so only that one verify layout is present. When isAdded() is true, the
     * existing children are left as they are.
     */
    public void shouldVerify(IVerify iverify) {
        verifyLayout.setVisibility(VISIBLE);
        if (!iverify.isAdded()) {
            verifyLayout.removeAllViews();
            verifyLayout.addView(iverify.getVerifyLayout());
        }
    }

    public void shouldNotVerify() {
        // Only hides the container; its children are kept for a later shouldVerify call.
        verifyLayout.setVisibility(GONE);
    }

    /**
     * Fired when the user clicks the refresh text in the empty block.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
