package ctrip.android.pay.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.business.server.SendQueryStageInfoCallBack;
import ctrip.android.pay.foundation.listener.LoadingProgressListener;
import ctrip.android.pay.foundation.server.creator.SOTPCreator;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.business.handle.PriceType;

/**
 * Helpers of the pay-type page and the pages over it: the customer dialogs whose content the page
 * gives by tag (the pay-type choice, discount and balance choices, the payment notice), and the
 * payment notice's drop-in.
 */
public class PayTypeFragmentUtil {

    /** Told when the pay-type page comes to the front again, for the take-spend stage flow. */
    public interface TakeSpendStageDelegate {
        void onResume();
    }

    /** The pay-type choice as a dialog over the page (the page gives its content for the tag). */
    public static void showPayTypeSelectDialog(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity activity) {
        addChildDialogView(tag, fragmentManager, fragment, activity, true, true);
    }

    /** A dialog whose content the fragment (else the activity) gives for the tag; back and a tap outside close it. */
    public static void showCustomerDialogWithDiffTag(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity activity) {
        addChildDialogView(tag, fragmentManager, fragment, activity, true, true);
    }

    /**
     * Shows under the tag a dialog whose content the fragment (else the activity) gives by
     * CtripCustomerFragmentCallBack.getCustomerView(tag); backable: the back key closes it,
     * spaceable: a tap outside closes it. Nothing is shown without a manager or a page giving content;
     * a dialog for whose tag the page gives no view closes at once.
     */
    public static void addChildDialogView(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity activity,
                                          boolean backable, boolean spaceable) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        CtripCustomerFragmentCallBack callBack = null;
        if (fragment instanceof CtripCustomerFragmentCallBack) {
            callBack = (CtripCustomerFragmentCallBack) fragment;
        } else if (activity instanceof CtripCustomerFragmentCallBack) {
            callBack = (CtripCustomerFragmentCallBack) activity;
        }
        if (callBack == null) {
            return;
        }
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        CustomerDialogFragment dialog = new CustomerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("backable", backable);
        args.putBoolean("spaceable", spaceable);
        dialog.setArguments(args);
        if (fragment != null && fragment.getFragmentManager() == fragmentManager) {
            dialog.setTargetFragment(fragment, 0);
        }
        dialog.show(fragmentManager, tag);
        fragmentManager.executePendingTransactions();
    }

    /** The notice bar drops in: its height grows from 'from' to 'to' pixels. */
    public static Animator createNoticeDropAnim(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        return animator;
    }

    /** The dialog of addChildDialogView: its content comes from the page by the dialog's tag. */
    public static class CustomerDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            setCancelable(args == null || args.getBoolean("backable", true));
            Dialog dialog = new Dialog(requireActivity());
            dialog.setCanceledOnTouchOutside(args == null || args.getBoolean("spaceable", true));
            CtripCustomerFragmentCallBack callBack = null;
            if (getTargetFragment() instanceof CtripCustomerFragmentCallBack) {
                callBack = (CtripCustomerFragmentCallBack) getTargetFragment();
            } else if (getActivity() instanceof CtripCustomerFragmentCallBack) {
                callBack = (CtripCustomerFragmentCallBack) getActivity();
            }
            View content = callBack == null ? null : callBack.getCustomerView(getTag());
            if (content == null) {
                dismissAllowingStateLoss();
            } else {
                dialog.setContentView(content);
            }
            return dialog;
        }
    }

    /**
     * Asks the pay server for the take-spend stages of the order (by its pay token, for the amount still to
     * pay): "NORMAL" on the first load, "CHANGE"
     * when they are asked again (marked as a stage change on the cache). The answer goes into the
     * cache's stage model (SendQueryStageInfoCallBack) before the callback hears of it; loadingListener
     * shows the loading meanwhile.
     */
    public static void sendQueryQunarStageInfo(LoadingProgressListener loadingListener, PayTypeFragment fragment,
                                               PaySOTPCallback<StageInfoQueryServiceResponse> callback, PaymentCacheBean cacheBean,
                                               boolean resetTakeSpendFeePayWay, boolean isFirstLoad, FncCouponInfoModel selectedCoupon) {
        if (fragment == null || cacheBean == null || callback == null) {
            return;
        }
        CommonQueryStageRequest request = new CommonQueryStageRequest();
        request.calType = isFirstLoad ? "NORMAL" : "CHANGE";
        request.orderID = cacheBean.orderInfoModel.orderID;
        if (cacheBean.orderInfoModel.payOrderCommModel != null) {
            request.payToken = cacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        }
        request.payAmount = new PriceType(cacheBean.stillNeedToPay.priceValue);
        cacheBean.isStageChanged = !isFirstLoad;
        SOTPCreator.Companion.getInstance(StageInfoQueryServiceResponse.class)
                .setRequestBean(request)
                .setSubThreadCallBack(new SendQueryStageInfoCallBack(cacheBean.stageInfoModel, request))
                .setMainThreadCallBack(callback)
                .setLoadingProgressListener(loadingListener)
                .cancelOtherSession("sendQueryQunarStageInfo")
                .create(false)
                .send();
    }
}
