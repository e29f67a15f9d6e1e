package ctrip.android.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ctrip.android.pay.business.common.CommonPresenter;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.foundation.listener.LoadingProgressListener;
import ctrip.android.pay.foundation.listener.NewIntentListener;
import ctrip.android.pay.foundation.server.service.QueryPointResponse;
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PointInfoViewModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.iview.IPointView;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.business.comm.SOTPClient;

/**
 * The points of the card being paid with. Points that need the card bound send the user to the
 * H5 bind-card page; the page comes back through the pay activity's onNewIntent with the bound
 * card's id (extra "point_params_info_id"), which the card then carries.
 */
public class PayPointPresenter extends CommonPresenter<IPointView> implements NewIntentListener {
    private final PaymentCacheBean mCacheBean;
    private CreditCardViewItemModel cardModel;

    public PayPointPresenter(PaymentCacheBean cacheBean) {
        mCacheBean = cacheBean;
    }

    public CreditCardViewItemModel getCardModel() {
        return cardModel;
    }

    public void setCardModel(CreditCardViewItemModel cardModel) {
        this.cardModel = cardModel;
    }

    /** Whether the card's points can only be used once the card is bound. */
    public boolean needBindCard() {
        PointInfoViewModel point = cardModel == null ? null : cardModel.pointInfo;
        return point != null && point.pointSupported && point.bindIdRequired;
    }

    /** Whether the card has points worth at least the least amount they may pay. */
    public boolean isPointEnough() {
        PointInfoViewModel point = cardModel == null ? null : cardModel.pointInfo;
        if (point == null || point.pointData == null) {
            return false;
        }
        long least = toLong(point.pointData.atLeastAmount);
        return point.pointAmount.priceValue > 0 && point.pointAmount.priceValue >= least;
    }

    /**
     * The amount the points pay of cardAmount: at most the points' worth, the most amount and the
     * most percent of cardAmount (the settings that are set), in whole steps of pointCountStep;
     * 0 when that is under the least amount.
     */
    public long calcPointAmount(long cardAmount) {
        PointInfoViewModel point = cardModel == null ? null : cardModel.pointInfo;
        if (point == null || point.pointData == null || cardAmount <= 0) {
            return 0;
        }
        long amount = Math.min(point.pointAmount.priceValue, cardAmount);
        long most = toLong(point.pointData.atMostAmount);
        if (most > 0) {
            amount = Math.min(amount, most);
        }
        long percent = toLong(point.pointData.atMostPercent);
        if (percent > 0) {
            amount = Math.min(amount, cardAmount * percent / 100);
        }
        long step = toLong(point.pointData.pointCountStep);
        if (step > 0) {
            amount = amount / step * step;
        }
        return amount < toLong(point.pointData.atLeastAmount) ? 0 : amount;
    }

    /**
     * Asks the server for the card's points (a saved card by its id, a new one by its number) for
     * the amount still to pay; the answer goes onto the card and the view shows it, or the view
     * shows why it failed with a tap to ask again. The view shows its loading meanwhile.
     */
    public void requestPointInfo() {
        if (mCacheBean == null || cardModel == null) {
            return;
        }
        final CreditCardViewItemModel card = cardModel;
        UnifiedQueryPointRequest request = new UnifiedQueryPointRequest();
        request.requestId = mCacheBean.orderInfoModel.payOrderCommModel.getRequestId();
        request.orderId = mCacheBean.orderInfoModel.orderID;
        request.payToken = mCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        request.cardInfoId = card.cardInfoId;
        request.cardNumber = card.getCardNum();
        request.pointID = card.pointInfo.pointID;
        request.cardAmount.priceValue = mCacheBean.stillNeedToPay.priceValue;
        PaymentSOTPClient.INSTANCE.requestPointInfo(request, new PaySOTPCallback<QueryPointResponse>() {
            @Override
            public void onSucceed(QueryPointResponse response) {
                if (response.result != 0) {
                    showError(response.resultMessage);
                    return;
                }
                card.pointInfo.pointSupported = response.pointSupported;
                card.pointInfo.bindIdRequired = response.bindIdRequired;
                card.pointInfo.pointAmount = response.pointAmount;
                card.pointInfo.pointStatus = response.pointStatus;
                if (!android.text.TextUtils.isEmpty(response.pointID)) {
                    card.pointInfo.pointID = response.pointID;
                }
                card.pointInfo.pointData = response.pointQueryInfoModel;
                if (getView() != null && card == cardModel) {
                    getView().setPointInfo();
                }
            }

            @Override
            public void onFailed(SOTPClient.SOTPError error) {
                showError(error == null ? null : error.errorInfo);
            }
        }, new LoadingProgressListener() {
            @Override
            public void showProgress() {
                if (getView() != null) {
                    getView().startLoading();
                }
            }

            @Override
            public void dismissProgress() {
                if (getView() != null) {
                    getView().stopLoading();
                }
            }
        }, mCacheBean.orderInfoModel, mCacheBean.mBuzTypeEnum);
    }

    private void showError(String message) {
        if (getView() != null) {
            getView().showError(message, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    requestPointInfo();
                }
            });
        }
    }

    /** Opens the bind-card page for the card; its result comes back through onNewIntent. */
    public void go2BindCardPage() {
        IPointView view = getView();
        Activity activity = view == null || view.getFragment() == null ? null : view.getFragment().getActivity();
        if (activity == null) {
            return;
        }
        go2H5BindCardPageForNewCard(activity, mCacheBean == null ? null : mCacheBean.orderInfoModel.merchantId,
                cardModel == null ? null : String.valueOf(cardModel.mCardNoRefID));
        if (activity instanceof CtripOrdinaryPayActivity) {
            ((CtripOrdinaryPayActivity) activity).addOnNewIntentListener(this);
        }
    }

    /**
     * The H5 bind-card page for a card typed in the pay (by its card-number reference), back to
     * this page when done.
     */
    public static void go2H5BindCardPageForNewCard(Context context, String merchantId, String cardNoRefId) {
        if (context == null) {
            return;
        }
        String suffix = "?scene=8&source=11&from=backtolastpage"
                + "&merchantid=" + (merchantId == null ? "" : merchantId)
                + "&cardnorefid=" + (cardNoRefId == null ? "" : cardNoRefId);
        PayJumpUtil.goToH5Container(context, H5PayURL.eH5PayURLType.H5PayURLType_FastPay_Standard_BindCard_Process, suffix);
    }

    /** The bind-card page came back: a bound card carries its new id (a missing id binds nothing). */
    @Override
    public void onNewIntent(Intent intent) {
        IPointView view = getView();
        if (view != null && view.getFragment() != null && view.getFragment().getActivity() instanceof CtripOrdinaryPayActivity) {
            ((CtripOrdinaryPayActivity) view.getFragment().getActivity()).removeOnNewIntentListener(this);
        }
        int infoId = CharsHelper.toInt(intent == null ? null : intent.getStringExtra("point_params_info_id"));
        if (infoId == 0 || cardModel == null) {
            return;
        }
        cardModel.origCardInfoId = cardModel.cardInfoId;
        cardModel.cardInfoId = infoId;
        if (view != null) {
            view.onBindCardSuccess(cardModel);
        }
    }

    /** The number in a setting of the point data; 0 when it is not set or not a number. */
    private static long toLong(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
