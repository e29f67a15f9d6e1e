/*
 * Presenter that decides, when the user picks an ID card type for a bank card, whether a second
 * routing request is needed, and sends it. routeIDCardChannel checks the chosen type against the
 * selected card's list of available types. If the type is listed, it sends either a used-card
 * second-route request or a card info request and waits on sotpCallback; otherwise it tells the
 * view to close the ID list. A card counts as used when the lowest bit of its cardStatusBitMap is
 * set. The selected card is found by matching cardInfoId and origCardInfoId against the view's
 * card info.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.bankcard.viewholder.IDTypeViewHolder;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.IDSecondRouteView;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.viewmodel.CardBinData;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.business.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 证件二次路由 presenter
 */
public class IDSecondRoutePresenter implements IPresenter {

    /**
     * Supplies card info and the card number, and receives every outcome of the routing.
     */
    private IDSecondRouteView mView;
    private Context mContext;
    /**
     * Set only by setFragementManager. It stays null if that method is never called or the view is
     * of neither known type, and it is passed as it stands to the requests.
     */
    private FragmentManager mFragementManager;
    /**
     * Set in routeIDCardChannel only when a request is sent, and handed back to the view on
     * success.
     */
    private IDCardChildModel iDCard;
    /**
     * Saved just before a card info request, so the list as it stood then can be read through
     * getOldCreditCardModelList.
     */
    private ArrayList<CreditCardModel> tempCreditCardModelList;

    public IDSecondRoutePresenter(Context context, IDSecondRouteView view) {
        this.mContext = context;
        this.mView = view;
    }

    public void setFragementManager(IDSecondRouteView view) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 1) != null) {
            ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 1).accessFunc(1, new Object[]{view}, this);
            return;
        }
        // The view types are checked in order, and any other implementation leaves the current
        // manager unchanged.
        if (view instanceof IDTypeViewHolder) {
            mFragementManager = ((IDTypeViewHolder) view).getFragmentManager();
        } else if (view instanceof PayTypeFragment) {
            mFragementManager = view.getFragment().getFragmentManager();
        }
    }

    public void routeIDCardChannel(PaymentCacheBean paymentCacheBean, IDCardChildModel iDCard) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 2) != null) {
            ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 2).accessFunc(2, new Object[]{paymentCacheBean, iDCard}, this);
            return;
        }
        // Only types listed as available for the selected card go through routing; any other type
        // closes the list at once without a request.
        if (checkIsNeedRoute(paymentCacheBean, iDCard.iDCardType)) {// 该证件类型需要做二次路由
            this.iDCard = iDCard;
            // Type 0 is logged under c_pay_no_id with the order ID, request ID and business type
            // before the request goes out.
            if (iDCard.iDCardType == 0) {// 证件类型为0时打点
                PayUbtLogUtilKt.payLogCode("c_pay_no_id", paymentCacheBean.orderInfoModel.orderID + "", paymentCacheBean.requestID, paymentCacheBean.mBuzTypeEnum + "");
            }
            routeRequest(paymentCacheBean, iDCard.iDCardType);
        } else {
            mView.dissmissIDCardList(iDCard);// 直接切出证件框
        }

    }

    /**
     * 判断是否需要证件路由
     */
    private boolean checkIsNeedRoute(PaymentCacheBean paymentCacheBean, int cardType) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 3) != null) {
            return (boolean) ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 3).accessFunc(3, new Object[]{paymentCacheBean, cardType}, this);
        }
        // The source list follows the card kind: used cards read mAvailableIdCardTypeList from
        // bankListOfUsed, and other cards read availableIDCardTypeList from cardBinCreditCardList.
        if (checkIsUsedCard(paymentCacheBean.bankListOfUsed)) {
            CreditCardViewItemModel viewItemModel = getSelectedCreditCardViewItemModel(paymentCacheBean.bankListOfUsed);
            if (viewItemModel != null) {
                // The list is pipe-separated and compared as strings. With "1|2|10", cardType 1
                // gives true and cardType 0 gives false, and "10" does not match 1.
                return Arrays.asList(viewItemModel.mAvailableIdCardTypeList.split("\\|")).contains(cardType + "");
            }

        } else {
            CreditCardModel creditCardModel = getSelectedCardModel(paymentCacheBean.cardBinCreditCardList);
            if (creditCardModel != null) {
                return Arrays.asList(creditCardModel.availableIDCardTypeList.split("\\|")).contains(cardType + "");
            }
        }

        // Also reached when no card matches, so an unmatched card never routes.
        return false;
    }

    /**
     * 发二次路由请求
     */
    private void routeRequest(PaymentCacheBean paymentCacheBean, int iDCard) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 4) != null) {
            ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 4).accessFunc(4, new Object[]{paymentCacheBean, iDCard}, this);
            return;
        }
        // Uses the same used-card test as checkIsNeedRoute, so the request goes to the path whose
        // list the type was checked against.
        if (checkIsUsedCard(paymentCacheBean.bankListOfUsed)) {
            // Used cards go through the second-route request with the type as a string. Both paths
            // report to the shared sotpCallback.
            PaymentSOTPClient.sendUsedCardSecondRequest(UsedCardSecondRoutePresenter.getCardSecondRouteModel(paymentCacheBean),
                    mView.getCardInfo(),
                    iDCard + "",
                    true,
                    false,
                    sotpCallback,
                    "",
                    mFragementManager);
        } else {
            // Saved before sendGetCardInfo and readable afterwards through
            // getOldCreditCardModelList.
            tempCreditCardModelList = ListUtil.cloneList(paymentCacheBean.cardBinCreditCardList);

            // The request carries the view's card number and the chosen type as a string; for
            // example, type 1 becomes "1".
            CardBinData cardBinData = new CardBinData(mView.getCardNumber());
            cardBinData.setIDCardType(String.valueOf(iDCard));
            PaymentSOTPClient.sendGetCardInfo(paymentCacheBean, cardBinData, mFragementManager, "", sotpCallback);
        }
    }

    public boolean checkIsUsedCard(ArrayList<CreditCardViewItemModel> creditCardModels) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 5) != null) {
            return (boolean) ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 5).accessFunc(5, new Object[]{creditCardModels}, this);
        }
        // Returns false when no card matches, so an unmatched card takes the card bin path.
        CreditCardViewItemModel viewItemModel = getSelectedCreditCardViewItemModel(creditCardModels);
        if (viewItemModel != null) {
            // cardStatusBitMap 最低位
            return (viewItemModel.cardStatusBitMap & 1) == 1;
        }
        return false;
    }

    public CreditCardViewItemModel getSelectedCreditCardViewItemModel(ArrayList<CreditCardViewItemModel> creditCardModels) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 6) != null) {
            return (CreditCardViewItemModel) ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 6).accessFunc(6, new Object[]{creditCardModels}, this);
        }
        // Four ID pairings are tried, each ignoring a zero ID on the list item, so items without
        // IDs never match. The first match wins, and null means none matched.
        CreditCardViewItemModel selectedModel = null;
        for (CreditCardViewItemModel creditCardModel : creditCardModels) {
            // mView.getCardInfo() is read for every item, so the view must already hold card info
            // when this runs.
            if ((creditCardModel.cardInfoId == mView.getCardInfo().cardInfoId && creditCardModel.cardInfoId != 0) ||
                    (creditCardModel.cardInfoId == mView.getCardInfo().origCardInfoId && creditCardModel.cardInfoId != 0) ||
                    (creditCardModel.origCardInfoId == mView.getCardInfo().cardInfoId
                            && creditCardModel.origCardInfoId != 0) ||
                    (creditCardModel.origCardInfoId == mView.getCardInfo().origCardInfoId && creditCardModel.origCardInfoId != 0)) {
                selectedModel = creditCardModel;
                break;
            }
        }
        return selectedModel;
    }

    public CreditCardModel getSelectedCardModel(ArrayList<CreditCardModel> creditCardModels) {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 7) != null) {
            return (CreditCardModel) ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 7).accessFunc(7, new Object[]{creditCardModels}, this);
        }
        // Unlike the used-card lookup, zero IDs are not excluded here. Only the item's cardInfoId
        // is compared, against both IDs of the view's card. The first match wins, and null means
        // none matched.
        CreditCardModel selectedModel = null;
        for (CreditCardModel creditCardModel : creditCardModels) {
            if (creditCardModel.cardInfoId == mView.getCardInfo().cardInfoId || creditCardModel.cardInfoId == mView.getCardInfo().origCardInfoId) {
                selectedModel = creditCardModel;
                break;
            }
        }
        return selectedModel;
    }

    public ArrayList<CreditCardModel> getOldCreditCardModelList() {
        if (ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 8) != null) {
            return (ArrayList<CreditCardModel>) ASMUtils.getInterface("4a3828b57e02eb0e349112a6b5c62112", 8).accessFunc(8, new Object[0], this);
        }
        // Null until a card info request has been sent.
        return tempCreditCardModelList;
    }

    /**
     * SOTP 回调
     */
    PaySOTPCallback sotpCallback = new PaySOTPCallback() {
        @Override
        public void onSucceed(@NotNull CtripBusinessBean busiBean) {
            if (ASMUtils.getInterface("70d584f6d1e0bfc4c27908b717bfab58", 1) != null) {
                ASMUtils.getInterface("70d584f6d1e0bfc4c27908b717bfab58", 1).accessFunc(1, new Object[]{busiBean}, this);
                return;
            }
            // On success the view switches channel using the ID card chosen in routeIDCardChannel.
            mView.onChangeChannel(iDCard);
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (ASMUtils.getInterface("70d584f6d1e0bfc4c27908b717bfab58", 2) != null) {
                ASMUtils.getInterface("70d584f6d1e0bfc4c27908b717bfab58", 2).accessFunc(2, new Object[]{error}, this);
                return;
            }
            // Error code 2 shows the server's message as an unsupported ID type. Every other
            // error, including a null error, reports a generic failure.
            if (error != null && error.errorCode == 2) {
                mView.unSupportIdType(error.errorInfo);
            } else {
                mView.onFailedChangeChannel();
            }
        }
    };
}
