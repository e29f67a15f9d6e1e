package ctrip.android.pay.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.amount.CostAmount;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.task.TaskConfig;
import ctrip.android.pay.business.task.TaskEnum;
import ctrip.android.pay.business.task.impl.discount.DiscountShowTask;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.DefaultPayTypePresenter;
import ctrip.android.pay.presenter.IPresenter;
import ctrip.android.pay.presenter.InvalidCardPresenter;
import ctrip.android.pay.presenter.ThirdBackflowPresenter;
import ctrip.android.pay.presenter.PayBalanceNotEnoughPresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayPasswordPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.submit.CardSubmitPayPresenter;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ordersummary.PayOrderSummaryController;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.interpolator.BaiduWalletInteropolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.listener.IPayContentCallback;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.viewholder.DiscountViewHolder;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.controller.IAliPayController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.thirdpay.invoker.Invoker;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;

/**
 * The pay-type page of an ordinary pay. It lists the pay types of the pay cache (the third-party
 * ways and the saved cards), keeps the one the user picks as the cache's selection and submits
 * it: PayUtil checks the card's fields and builds the submit model, PaymentSOTPClient sends it,
 * and the transaction's pay worker tells the caller the result.
 */
public class PayTypeFragment extends CtripServiceFragment implements IProcessPayFail, OnBankSelectListener,
        IOnKeyBackEvent, CtripCustomerFragmentCallBack, IPayTypeCallback, GiftCardFragment.OnFinishClickListener {
    public static final String TAG = "PayTypeFragment";
    /** The pay-type choice as a dialog, with and without its animation. */
    public static final String TAG_PAY_TYPE_SELECT = "paytype_select";
    public static final String TAG_PAY_TYPE_SELECT_WITHOUT_ANIM = "paytype_select_without_anim";

    private IPresenter mPasswordPresenter;
    private PayDiscountPresenter mDiscountPresenter;
    private PayBalanceNotEnoughPresenter mBalanceNotEnoughPresenter;
    /** True while the take-spend stages are to be asked again (a stage query answered clears it). */
    public boolean needReloadStage = false;

    private PaymentCacheBean mCacheBean;
    private PayTypeFragmentUtil.TakeSpendStageDelegate mFragmentDelegate;

    private LinearLayout mPayTypeList;
    private TextView mAmountText;
    private TextView mTakeSpendText;
    private TextView mSubmitButton;
    /** The selected way above the pay button: a card or take-spend. */
    private PaySelectInfoBar mSelectInfoBar;
    /** The pay list's discounts on the page, and the tip of the discount the pay uses. */
    private DiscountViewHolder mDiscountViewHolder;
    private DefaultPayTypePresenter mDefaultPayTypePresenter;

    public IPresenter getPasswordPresenter() {
        return mPasswordPresenter;
    }

    /** Whether the order's travellers can be verified by real name (bit 4 of the user info flag). */
    public static boolean isSupportTravelPeopleAuth(PaymentCacheBean cacheBean) {
        return cacheBean != null && (cacheBean.userInfoSaveFlag & 4) == 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewData instanceof PaymentCacheBean) {
            mCacheBean = (PaymentCacheBean) mViewData;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_type_fragment_layout, container, false);
        mPayTypeList = view.findViewById(R.id.pay_type_list);
        mAmountText = view.findViewById(R.id.pay_type_amount);
        mTakeSpendText = view.findViewById(R.id.pay_type_take_spend);
        mSubmitButton = view.findViewById(R.id.pay_type_submit);
        mSelectInfoBar = view.findViewById(R.id.pay_type_select_info_bar);
        TextView orderText = view.findViewById(R.id.pay_type_order_desc);
        if (mCacheBean == null) {
            return view;
        }
        orderText.setText(mCacheBean.orderInfoModel.orderDesc);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (mCacheBean.discountCacheModel != null) {
            mDefaultPayTypePresenter = new DefaultPayTypePresenter(mCacheBean,
                    (LinearLayout) view.findViewById(R.id.pay_type_coupon_tip_parent), (TextView) view.findViewById(R.id.pay_type_coupon_tip));
            if (mCacheBean.discountCacheModel.isValidate()) {
                mDiscountViewHolder = new DiscountViewHolder((LinearLayout) view.findViewById(R.id.pay_type_discount_parent), this,
                        mCacheBean, this, mCacheBean.discountCacheModel, view);
            }
        }
        initDefaultPayInfoLayout();
        initTakeSpend(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onResume();
        }
        // after the resume: the query's loading dialog is a fragment transaction of its own
        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    queryThirdPayResult();
                }
            });
        }
    }

    /**
     * Lays the page out for the cache as it is: the amount still to pay, the pay types, and the
     * default selection (the last selection if the page had one, else the first saved card, else
     * the first third-party way).
     */
    public void initDefaultPayInfoLayout() {
        if (mCacheBean == null || mPayTypeList == null) {
            return;
        }
        long balances = mCacheBean.travelMoneyOfUsedWithoutServiceFee;
        mCacheBean.stillNeedToPay.priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue - balances;
        mAmountText.setText(getString(R.string.pay_type_page_amount, PayUtil.toDecimalStringWithRMB(mCacheBean.stillNeedToPay.priceValue)));
        mTakeSpendText.setVisibility(PaymentType.containPayType(mCacheBean.supportPayType, 512) ? View.VISIBLE : View.GONE);
        // The submit button tells the way and the amount it pays (less the discount the pay uses).
        CostAmount.Companion.getInstance().initParams().watch(mSubmitButton).currency(mCacheBean.orderInfoModel.mainCurrency)
                .orderAmount(mCacheBean.stillNeedToPay.priceValue);
        PayInfoModel selection = mCacheBean.selectPayInfo;
        if (selection == null || selection.selectPayType == 0) {
            selection = defaultSelection();
        }
        updateSelectPayData(selection);
    }

    private PayInfoModel defaultSelection() {
        PayInfoModel info = new PayInfoModel();
        if (!mCacheBean.bankListOfUsed.isEmpty()) {
            info.selectPayType = BasicPayTypeEnum.Credit.getValue();
            info.selectCardModel = mCacheBean.bankListOfUsed.get(0);
        } else if (!mCacheBean.thirdPayViewModels.isEmpty()) {
            mCacheBean.selectThirdPayViewModel = mCacheBean.thirdPayViewModels.get(0);
            info.selectPayType = mCacheBean.selectThirdPayViewModel.payType;
        }
        return info;
    }

    /**
     * Takes the selection into the cache (pay type, card or third-party way) and shows it: a card
     * is paid as a saved card to check, a third-party way through the way selected before.
     */
    public void updateSelectPayData(PayInfoModel info) {
        if (mCacheBean == null || info == null) {
            return;
        }
        mCacheBean.selectPayInfo = info;
        // gift cards paying part of the order (chosen on the gift-card page) go with the way that pays the rest
        mCacheBean.selectPayType = info.selectPayType
                | (mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0 ? BasicPayTypeEnum.Traval.getValue() : 0);
        if (PaymentType.containPayType(info.selectPayType, BasicPayTypeEnum.Credit.getValue()) && info.selectCardModel != null) {
            CreditCardViewPageModel cardPage = new CreditCardViewPageModel();
            cardPage.selectCreditCard = info.selectCardModel;
            cardPage.isNewCard = info.selectCardModel.isNewCard;
            cardPage.operateEnum = info.selectCardModel.isNewCard ? PayCardOperateEnum.ADD : PayCardOperateEnum.CHECK;
            mCacheBean.cardViewPageModel = cardPage;
        } else {
            mCacheBean.cardViewPageModel = null;
        }
        refreshPayTypeList();
        if (mSelectInfoBar != null) {
            mSelectInfoBar.refreshView(info, mCacheBean);
        }
        CostAmount.Companion.getInstance().selectPayType(info.selectPayType);
        if (mDefaultPayTypePresenter != null) {
            mDefaultPayTypePresenter.showDiscountTipHandler(info.selectPayType, false);
        }
        if (mDiscountViewHolder != null) {
            mDiscountViewHolder.refreshView();
        }
        markTakeSpendRow();
    }

    /** Rebuilds the rows of the pay types, the selected one marked. */
    private void refreshPayTypeList() {
        if (mPayTypeList == null) {
            return;
        }
        mPayTypeList.removeAllViews();
        fillPayTypeRows(mPayTypeList, null);
    }

    /** One row for each saved card and each third-party way; a tap selects it (and closes the dialog, if any). */
    private void fillPayTypeRows(LinearLayout list, final DialogFragment dialog) {
        addGiftCardRow(list, dialog);
        for (final CreditCardViewItemModel card : mCacheBean.bankListOfUsed) {
            boolean selected = PaymentType.containPayType(mCacheBean.selectPayType, BasicPayTypeEnum.Credit.getValue())
                    && mCacheBean.selectPayInfo.selectCardModel == card;
            list.addView(payTypeRow(card.getShowCardName() + " " + card.getCardNumToShow(true), selected, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBankSelected(card, false, null, false);
                    dismiss(dialog);
                }
            }));
        }
        for (final ThirdPayViewModel way : mCacheBean.thirdPayViewModels) {
            boolean selected = OrdinaryPayThirdUtils.isThirdPay(mCacheBean.selectPayType) && mCacheBean.selectThirdPayViewModel == way;
            list.addView(payTypeRow(way.name, selected, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectThirdPay(way);
                    dismiss(dialog);
                }
            }));
        }
        addNewCardRow(list, dialog);
    }

    private void dismiss(DialogFragment dialog) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private TextView payTypeRow(String name, boolean selected, View.OnClickListener onClick) {
        TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.pay_type_item_layout, mPayTypeList, false);
        row.setText(name);
        row.setSelected(selected);
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.pay_type_item_checked : 0, 0);
        row.setOnClickListener(onClick);
        return row;
    }

    private void selectThirdPay(ThirdPayViewModel way) {
        mCacheBean.selectThirdPayViewModel = way;
        PayInfoModel info = new PayInfoModel();
        info.selectPayType = way.payType;
        updateSelectPayData(info);
    }

    @Override
    public void onBankSelected(CreditCardViewItemModel selectCreditCard, boolean isNewCard, PDiscountInformationModel currentDiscountModel, boolean isFromCardBin) {
        selectCreditCard.isNewCard = isNewCard;
        PayInfoModel info = new PayInfoModel();
        info.selectPayType = BasicPayTypeEnum.Credit.getValue();
        info.selectCardModel = selectCreditCard;
        if (mCacheBean != null && mCacheBean.discountCacheModel != null) {
            mCacheBean.discountCacheModel.updateDiscount(currentDiscountModel);
        }
        updateSelectPayData(info);
    }

    /** Selects the third-party way of the pay type (and way id, when given), e.g. WeChat help-pay. */
    public void reloadSelectInfoBar(int payType, String paymentWayId) {
        if (mCacheBean == null) {
            return;
        }
        for (ThirdPayViewModel way : mCacheBean.thirdPayViewModels) {
            if (way.payType == payType && (TextUtils.isEmpty(paymentWayId) || way.infoModel == null
                    || paymentWayId.equals(way.infoModel.paymentWayID))) {
                selectThirdPay(way);
                return;
            }
        }
    }

    /** Lays the page out again, after a page over it changed what is to pay (gift cards, points). */
    public void reloadFragment() {
        initDefaultPayInfoLayout();
    }

    /** The take-spend way is chosen again: its stages are to be asked anew. */
    public void reloadStage() {
        needReloadStage = true;
        PayInfoModel info = new PayInfoModel();
        info.selectPayType = 512;
        updateSelectPayData(info);
        setTakeSpendLoading(true);
    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate delegate) {
        mFragmentDelegate = delegate;
    }

    /** The take-spend row with the stages it can be paid in (none: it can't be used now). */
    public void updateTakeSpendStageLayout(List<StageInformationModel> stages) {
        if (mTakeSpendText == null) {
            return;
        }
        setTakeSpendLoading(false);
        showTakeSpendStages(stages);
        if (stages == null || stages.isEmpty()) {
            showTakeSpendUnUseView();
            return;
        }
        mTakeSpendText.setText(getString(R.string.pay_type_page_take_spend_stages, stages.size()));
    }

    /** The take-spend row of a user who is to activate it first (stages shown once active). */
    public void updateTakeSpendActivationLayout(List<StageInformationModel> stages) {
        if (mTakeSpendText == null) {
            return;
        }
        setTakeSpendLoading(false);
        mTakeSpendText.setText(stages == null || stages.isEmpty()
                ? getString(R.string.pay_type_page_take_spend_activate)
                : getString(R.string.pay_type_page_take_spend_activate_stages, stages.size()));
    }

    public void setTakeSpendLoading(boolean loading) {
        if (mTakeSpendText == null) {
            return;
        }
        mTakeSpendText.setEnabled(!loading);
        if (loading) {
            mTakeSpendText.setText(R.string.pay_type_page_take_spend_loading);
        }
    }

    public void stopStageLoading() {
        setTakeSpendLoading(false);
    }

    public void stopStageChangeLoading() {
        setTakeSpendLoading(false);
    }

    public void showTakeSpendUnUseView() {
        if (mTakeSpendText != null) {
            mTakeSpendText.setEnabled(false);
            mTakeSpendText.setText(R.string.pay_type_page_take_spend_unuse);
        }
    }

    private PayTransationWorker getPayWorker() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripPayBaseActivity) {
            CtripPayTransaction transaction = ((CtripPayBaseActivity) activity).getCtripPayTransaction();
            return transaction == null ? null : transaction.getPayWorker();
        }
        return null;
    }

    /**
     * Submits the selection: a card's fields are checked first (the first fault is shown and
     * nothing is sent); the submit model PayUtil builds from the cache goes to the pay server.
     */
    private void submit() {
        if (mCacheBean == null || mCacheBean.selectPayType == 0) {
            CommonUtil.showToast(getString(R.string.pay_type_page_select_first));
            return;
        }
        if (PaymentType.containPayType(mCacheBean.selectPayType, 512) && (mCacheBean.takeSpendStageViewPageModel == null
                || mCacheBean.takeSpendStageViewPageModel.selectStageInfoModel == null
                || mCacheBean.takeSpendStageViewPageModel.selectStageInfoModel.stageCount == 0)) {
            CommonUtil.showToast(getString(R.string.pay_select_take_spend_stage_first));
            return;
        }
        PayCardOperateEnum operate = mCacheBean.cardViewPageModel == null ? null : mCacheBean.cardViewPageModel.operateEnum;
        List<PayErrorInfo> errors = PayUtil.checkValueAndSubmit(mCacheBean, false, operate, false, true);
        // A saved card whose check asks for input (its CVV, ...) not given yet: the card page takes it and pays.
        if (operate == PayCardOperateEnum.CHECK && errors != null && !errors.isEmpty()
                && PayUtil.needInputCardInfo(mCacheBean.cardViewPageModel.selectCreditCard, operate) && getFragmentManager() != null) {
            PayCardHalfFragment cardPage = PayCardHalfFragment.newInstance(mCacheBean, getCurrentPDiscountModel(), new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    submit();
                }
            });
            cardPage.setSubmitPresenter(new CardSubmitPayPresenter(cardPage, mCacheBean, cardPage, cardPage, cardPage, cardPage));
            PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(), cardPage, mCacheBean);
            return;
        }
        if (errors != null && !errors.isEmpty()) {
            CommonUtil.showToast(getString(errors.get(0).errorInfoResId));
            return;
        }
        if (needPasswordVerify(operate)) {
            startPasswordVerify();
            return;
        }
        final OrderSubmitPaymentModel submitModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        submitModel.discount = getCurrentPDiscountModel();
        mCacheBean.orderSubmitPaymentModel = submitModel;
        PaymentSOTPClient.INSTANCE.sendVerifyPaymentInfo(getActivity(), mCacheBean, BasicUseTypeEnum.Pay, submitModel,
                mCacheBean.pageTypeBusiness, new PaySOTPCallback<PaymentSubmitSearchResponse>() {
                    @Override
                    public void onSucceed(PaymentSubmitSearchResponse response) {
                        onSubmitSucceed(submitModel);
                    }

                    @Override
                    public void onFailed(SOTPClient.SOTPError error) {
                        onSubmitFailed(error, submitModel);
                    }
                }, getFragmentManager(), getString(R.string.pay_type_page_submitting), 0);
    }

    private void onSubmitSucceed(final OrderSubmitPaymentModel submitModel) {
        final PayTransationWorker worker = getPayWorker();
        if (worker == null) {
            return;
        }
        if (submitModel.isUseThirdPay) {
            startThirdPay(worker);
            return;
        }
        if (submitModel.discount != null && mCacheBean.discountAmount > 0 && showDiscountResult(submitModel, new ResultCallback<Void, Void>() {
            @Override
            public Void onResult(Result<Void> result) {
                worker.onCreditCardSuccess(submitModel);
                return null;
            }
        })) {
            return;
        }
        worker.onCreditCardSuccess(submitModel);
    }

    /**
     * The discount the pay got (the amount the server took off, and the discount's title), shown
     * before the pay goes on; false when it can't be shown.
     */
    private boolean showDiscountResult(OrderSubmitPaymentModel submitModel, ResultCallback<Void, Void> next) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.pay_type_page_discount_result, PayUtil.toDecimalStringWithRMB(mCacheBean.discountAmount)));
        params.putString("content", submitModel.discount.discountTitle);
        TaskConfig config = TaskConfig.Builder.Companion.getInstance().setTaskType(TaskEnum.DISCOUNT_SHOW)
                .setRequestParams(params).setContextActivity(activity).build();
        DiscountShowTask task = new DiscountShowTask();
        return config != null && task.provideData(config) && task.executeTask(next);
    }

    /**
     * The bill of a third-party way waits for its wallet app: the app starts with what the submit
     * answered, and its answer comes to the pay worker as a result code. WeChat and Baidu Wallet
     * start through their interpolators, the Alipay app through its SDK (AliPayer, as the
     * third-party pay's Invoker does); the Alipay counter opens its url and Alipay answers through
     * ctripalipay:// (CtripAliPayCallBackActivity).
     */
    private void startThirdPay(final PayTransationWorker worker) {
        ThirdPayRequestViewModel request = mCacheBean.thirdPayRequestViewModel;
        ThirdPayViewModel way = mCacheBean.selectThirdPayViewModel;
        if (request == null || way == null || way.infoModel == null) {
            return;
        }
        worker.initInvoked();
        String wayId = way.infoModel.paymentWayID;
        if ("WechatScanCode".equalsIgnoreCase(wayId) || "OGP_WechatScanCode".equalsIgnoreCase(wayId)) {
            new WeChatPayInterpolator(worker, request, true).goPay();
        } else if ("BDPAY".equalsIgnoreCase(wayId)) {
            new BaiduWalletInteropolator(worker, request, getActivity(), true).goPay();
        } else if ("EB_MobileAlipay".equalsIgnoreCase(wayId)) {
            Invoker.Companion.createBuilder().setConstructType(Invoker.CONSTRUCT_ALIPAY).setContext(getActivity())
                    .setrequestModel(request).setResponseListener(worker).build().invoke();
        } else if ("AlipayWap".equalsIgnoreCase(wayId) && getActivity() != null) {
            GlobalDataController.putPayController(new IAliPayController() {
                @Override
                public void alipayLocalResult(int resultCode) {
                    worker.onResult(resultCode);
                }

                @Override
                public HashMap<String, String> getLogTraceMap() {
                    return worker.getLogTraceMap();
                }
            }, IAliPayController.class.getName());
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.jumpUrl)));
        }
    }

    private void onSubmitFailed(SOTPClient.SOTPError error, OrderSubmitPaymentModel submitModel) {
        PayTransationWorker worker = getPayWorker();
        String message = !TextUtils.isEmpty(mCacheBean.errorMessage) ? mCacheBean.errorMessage
                : (error == null ? "" : error.errorInfo);
        if (onPasswordPayFailed(message)) {
            return;
        }
        if (worker == null) {
            CommonUtil.showToast(message);
            return;
        }
        worker.processSubmitFail(mCacheBean.errorCode, message, this, mCacheBean.orderInfoModel.orderID, submitModel);
    }

    /**
     * Failures the page itself acts on: a changed gift card or points balance lays the page out again;
     * a discount the server refuses (33/34) is prompted: another one it gives, or on without one.
     */
    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String errorInfo) {
        if ((errorCode == 16 || errorCode == 17) && !TextUtils.isEmpty(mCacheBean.riskCode)) {
            go2RiskStep();
            return true;
        }
        if (errorCode == 33 || errorCode == 34) {
            showDiscountInvalid(errorInfo);
            return true;
        }
        if (errorCode == SUBMIT_CARD_INVALID && showInvalidCard(errorInfo)) {
            return true;
        }
        if (errorCode == 5 || errorCode == 19) {
            reloadFragment();
        }
        return false;
    }

    /** The discount prompt: the discount chosen (none, to go on without) is submitted again. */
    private void showDiscountInvalid(String message) {
        mDiscountPresenter = new PayDiscountPresenter();
        mDiscountPresenter.attachView(this);
        mDiscountPresenter.setDiscounts(new ArrayList<>(mCacheBean.availableDiscount));
        mDiscountPresenter.setMessage(message);
        if (mCacheBean.selectThirdPayViewModel != null && OrdinaryPayThirdUtils.isThirdPay(mCacheBean.selectPayType)) {
            mDiscountPresenter.setPayTypeName(mCacheBean.selectThirdPayViewModel.name);
        }
        mDiscountPresenter.setSource(1);
        mDiscountPresenter.setCallback(new PayDiscountPresenter.DiscountCallbackAdapter() {
            @Override
            public void onContinue() {
                onChooseDiscount(null);
            }

            @Override
            public void onChooseDiscount(PDiscountInformationModel discount) {
                mCacheBean.discountCacheModel.updateDiscount(discount);
                if (mDefaultPayTypePresenter != null) {
                    mDefaultPayTypePresenter.addOrDelDiscountTip(discount);
                }
                submit();
            }
        });
        mDiscountPresenter.showDiscountAlert();
    }

    /** Back leaves the pay: the caller hears of the cancel. */
    @Override
    public boolean consumeKeyBackEvent() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripPayBaseActivity) {
            ((CtripPayBaseActivity) activity).leavePay(0);
            return true;
        }
        return false;
    }

    /** The content of the dialogs shown for the page: the pay-type choice, the discount prompt, the balance-not-enough choices. */
    @Override
    public View getCustomerView(String tag) {
        if (PayDiscountPresenter.TAG_DIALOG_DISCOUNT.equals(tag) && mDiscountPresenter != null) {
            return mDiscountPresenter.getCustomView(tag);
        }
        if ("balance_notenough".equals(tag) && mCacheBean != null && getActivity() != null) {
            if (mBalanceNotEnoughPresenter == null) {
                mBalanceNotEnoughPresenter = PayBalanceNotEnoughPresenter.Companion.newInstance(getActivity(), mCacheBean, this);
            }
            return mBalanceNotEnoughPresenter.createChoiceView(null);
        }
        if ((TAG_PAY_TYPE_SELECT.equals(tag) || TAG_PAY_TYPE_SELECT_WITHOUT_ANIM.equals(tag)) && mCacheBean != null && getFragmentManager() != null) {
            LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);
            Fragment dialog = getFragmentManager().findFragmentByTag(tag);
            fillPayTypeRows(list, dialog instanceof DialogFragment ? (DialogFragment) dialog : null);
            return list;
        }
        return null;
    }

    /** The order's summary over the amount: the merchant's custom titles (hotel, car, lines), else the order's text. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout summary = view.findViewById(R.id.pay_type_order_summary);
        if (summary != null && mCacheBean != null) {
            new PayOrderSummaryController(summary, getActivity(), mCacheBean.payCustomTitleModels,
                    mCacheBean.orderInfoModel.orderDesc, mCacheBean.paytoSubTitle);
        }
    }

    /**
     * The risk step the server asked for (16, or 17 after a wrong code): the risk half-screen; the
     * code entered there is submitted with the pay again, leaving it drops the step's sequence.
     */
    private void go2RiskStep() {
        PayHalfScreenUtilKt.go2RiskPage(getFragmentManager(), mCacheBean, new IExcuteBlockProcess() {
            @Override
            public void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo) {
                mCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskSubtypeInfo.risk_PayType, riskSubtypeInfo);
                submit();
            }

            @Override
            public void backFromRiskCtrl() {
                mCacheBean.seqId = "";
            }
        }, false);
    }

    /** The row that pays with a new card, when the pay list offers banks a new card may be of. */
    private void addNewCardRow(LinearLayout list, final DialogFragment dialog) {
        if (mCacheBean.bankListOfCredit.isEmpty() && mCacheBean.bankListOfDebit.isEmpty()) {
            return;
        }
        list.addView(payTypeRow(getString(R.string.pay_type_page_add_card), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(dialog);
                go2CardBinWithDiscount(null, null, 0, false);
            }
        }));
    }

    /**
     * Opens the card-number page of a new card (for the discount, when one is wanted); the card the
     * number is found to be is selected as a new card and its fields are asked for on the card page,
     * whose pay submits this page's selection.
     */
    public void go2CardBinWithDiscount(PDiscountInformationModel discount, CharSequence bankName, int cardTypeId, boolean isCredit) {
        if (mCacheBean == null || getFragmentManager() == null) {
            return;
        }
        CardBinFragment.show(getFragmentManager(), mCacheBean, new CardBinFragment.CardBinCallback() {
            @Override
            public void onResult(CreditCardViewItemModel card, boolean isDebitAli, PDiscountInformationModel cardDiscount, int from) {
                if (card == null || getFragmentManager() == null) {
                    return;
                }
                onBankSelected(card, true, cardDiscount, true);
                PayCardHalfFragment cardPage = PayCardHalfFragment.newInstance(mCacheBean, cardDiscount, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        submit();
                    }
                });
                cardPage.setSubmitPresenter(new CardSubmitPayPresenter(cardPage, mCacheBean, cardPage, cardPage, cardPage, cardPage));
                PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(), cardPage, mCacheBean);
            }
        }, discount, false);
    }

    /** True once the pay password typed was accepted by the password check (until the pay refuses it). */
    private boolean mPasswordVerified;

    /**
     * A saved card that pays with the pay password asks for it first (the password half-screen),
     * unless it was accepted already (a submit again after a risk step keeps it).
     */
    private boolean needPasswordVerify(PayCardOperateEnum operate) {
        if (mPasswordVerified) {
            return false;
        }
        return mCacheBean.cardViewPageModel != null && mCacheBean.cardViewPageModel.selectCreditCard != null
                && PaymentType.containPayType(mCacheBean.selectPayType, BasicPayTypeEnum.Credit.getValue())
                && PayUtil.needPassword(mCacheBean.cardViewPageModel.selectCreditCard, operate);
    }

    /**
     * Opens the password half-screen (or the finger): the password typed is checked by the server,
     * and once accepted the submit goes on with it; after the finger it goes on without one.
     */
    private void startPasswordVerify() {
        if (mPasswordPresenter == null) {
            mPasswordPresenter = new PayPasswordPresenter(this, mCacheBean.payUserVerifyInfoModel, new IPayContentCallback() {
                @Override
                public void onCallback(final String password) {
                    if (TextUtils.isEmpty(password)) {
                        mPasswordVerified = true;
                        submit();
                        return;
                    }
                    ((PayPasswordPresenter) mPasswordPresenter).sendPasswordCheckService(password, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password =
                                    Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
                            mPasswordVerified = true;
                            submit();
                        }
                    });
                }
            }, LogTraceUtil.getLogTraceViewModel(mCacheBean), BasicPayTypeEnum.Credit.getValue());
        }
        ((PayPasswordPresenter) mPasswordPresenter).startVerify();
    }

    /**
     * A failed submit while the password page is up: a wrong password is shown on the page to type
     * again, a locked one gets the lock alert; any other failure takes the page away and goes on
     * as failures do. True when the page handled it.
     */
    private boolean onPasswordPayFailed(String message) {
        if (!(mPasswordPresenter instanceof PayPasswordPresenter)) {
            return false;
        }
        PayPasswordPresenter presenter = (PayPasswordPresenter) mPasswordPresenter;
        presenter.dismissProgress();
        if (mCacheBean.errorCode == SUBMIT_WRONG_PASSWORD || mCacheBean.errorCode == SUBMIT_PASSWORD_LOCKED) {
            mPasswordVerified = false;
        }
        if (mCacheBean.errorCode == SUBMIT_WRONG_PASSWORD) {
            presenter.clearPassword();
            presenter.showErrorMessage(message);
            return true;
        }
        if (mCacheBean.errorCode == SUBMIT_PASSWORD_LOCKED) {
            presenter.handlePwdLocked(message);
            return true;
        }
        presenter.removePasswordFragment();
        return false;
    }

    /** Submit results: the pay password is wrong / locked. */
    private static final int SUBMIT_WRONG_PASSWORD = 9;
    private static final int SUBMIT_PASSWORD_LOCKED = 23;

    private TakeSpendStagePresenter.OnOperateListener mOnOperateListener;

    /** Where a tap on a take-spend stage goes (the take-spend stage presenter). */
    public void setOnOperateListener(TakeSpendStagePresenter.OnOperateListener listener) {
        mOnOperateListener = listener;
    }

    /**
     * A discount (or recommend) row chose how to pay: its saved card (3), third-party way (4) or
     * take-spend (128) is selected, with the discount the row chose kept for the pay; the
     * half-screens it was chosen in go away.
     */
    @Override
    public void clickDiscountPayType(Integer catalog, Object payTypeModel, PDiscountInformationModel discount, boolean isTopDiscount) {
        if (mCacheBean == null) {
            return;
        }
        PayInfoModel info = new PayInfoModel();
        if (payTypeModel instanceof CreditCardViewItemModel) {
            ((CreditCardViewItemModel) payTypeModel).isNewCard = false;
            info.selectPayType = BasicPayTypeEnum.Credit.getValue();
            info.selectCardModel = (CreditCardViewItemModel) payTypeModel;
        } else if (payTypeModel instanceof ThirdPayViewModel) {
            mCacheBean.selectThirdPayViewModel = (ThirdPayViewModel) payTypeModel;
            info.selectPayType = mCacheBean.selectThirdPayViewModel.payType;
        } else if (payTypeModel instanceof TakeSpendViewModel) {
            info.selectPayType = 512;
        } else {
            return;
        }
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        updateSelectPayData(info);
    }

    /** A recommended third-party way (by its category) is selected. */
    @Override
    public void clickRecommendThird(RecommendViewModel recommendViewModel, boolean isTopDiscount) {
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
        reloadSelectInfoBar(recommendViewModel.recommendCategory, null);
    }

    /** The discount the pay uses: the one shown for the selection while usable, else the one chosen. */
    @Override
    public PDiscountInformationModel getCurrentPDiscountModel() {
        if (mDefaultPayTypePresenter != null) {
            return mDefaultPayTypePresenter.getCurrentDiscountInformationModel();
        }
        return mCacheBean == null || mCacheBean.discountCacheModel == null ? null : mCacheBean.discountCacheModel.getCurrentDiscountModel();
    }

    /** The take-spend section under the take-spend row: the stages, a tap on one pays with it. */
    private TakeSpendView mTakeSpendView;
    private TakeSpendStagePresenter mTakeSpendStagePresenter;

    /**
     * Joins the take-spend row (shown when the pay list offers take-spend): a tap selects take-spend
     * and asks its stages (TakeSpendStagePresenter); they show in the take-spend section, and a tap on
     * one goes to the presenter, which has the pay password verified and this page submit the stage.
     */
    private void initTakeSpend(View view) {
        mTakeSpendView = view.findViewById(R.id.pay_type_take_spend_view);
        if (mCacheBean == null || mTakeSpendView == null) {
            return;
        }
        mTakeSpendStagePresenter = new TakeSpendStagePresenter(mCacheBean, new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
            @Override
            public void onSendVerifyPayInfo() {
                submit();
            }

            @Override
            public void onSendVerifyPayInfoWithSMS() {
                submit();
            }
        });
        mTakeSpendStagePresenter.attachView(this);
        mTakeSpendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayInfoModel info = new PayInfoModel();
                info.selectPayType = 512;
                updateSelectPayData(info);
                mTakeSpendView.loading(false);
                mTakeSpendStagePresenter.loadStageData();
            }
        });
        mTakeSpendView.setOnRefreshListener(new TakeSpendView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mTakeSpendView.loading(false);
                mTakeSpendStagePresenter.loadStageData();
            }
        });
        mTakeSpendView.getTakeSpendGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                if (mOnOperateListener != null) {
                    mOnOperateListener.onStagePayClick((StageInfoWarpModel) parent.getItemAtPosition(position));
                }
            }
        });
    }

    /** The take-spend row is marked while take-spend is selected; its section shows only then. */
    private void markTakeSpendRow() {
        if (mTakeSpendText == null || mTakeSpendView == null) {
            return;
        }
        boolean selected = PaymentType.containPayType(mCacheBean.selectPayType, 512);
        mTakeSpendText.setSelected(selected);
        mTakeSpendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.pay_type_item_checked : 0, 0);
        mTakeSpendView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /** The stages in the take-spend section (none: the section's error, to load them again). */
    private void showTakeSpendStages(List<StageInformationModel> stages) {
        if (mTakeSpendView == null) {
            return;
        }
        if (stages == null || stages.isEmpty()) {
            mTakeSpendView.error();
            return;
        }
        List<StageInfoWarpModel> warps = TakeSpendUtils.makeStages(stages);
        mTakeSpendView.setTitle(warps.get(0), getString(R.string.pay_take_spend), null);
        mTakeSpendView.showStage(warps);
    }

    /** The row of the account's balances (gift cards), when the pay list offers any: it opens the gift-card page. */
    private void addGiftCardRow(LinearLayout list, final DialogFragment dialog) {
        if (!PaymentType.containPayType(mCacheBean.supportPayType, BasicPayTypeEnum.Traval.getValue())) {
            return;
        }
        TextView row = payTypeRow(getString(R.string.pay_type_page_gift_card,
                PayUtil.toDecimalStringWithRMB(mCacheBean.travelMoneyOfTotal.priceValue)),
                mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss(dialog);
                        go2GiftCard();
                    }
                });
        row.setId(R.id.pay_type_gift_card_row);
        list.addView(row);
    }

    /** Opens the gift-card page over this page, which hears of its choice (onFinishClick). */
    public void go2GiftCard() {
        if (mCacheBean == null || getFragmentManager() == null) {
            return;
        }
        GiftCardFragment fragment = new GiftCardFragment();
        Bundle args = new Bundle();
        CtripPageExchangeModel exchange = new CtripPageExchangeModel();
        exchange.setViewData(mCacheBean);
        args.putParcelable("CtripBaseExchangeModel", exchange);
        args.putBoolean(PayUtil.IS_USETICKET, mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0);
        fragment.setArguments(args);
        fragment.setTargetFragment(this, 0);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, fragment.getTagName());
    }

    /**
     * The gift-card page closed with the balances chosen: the page is laid out for what is left to
     * pay; when balances are used and do not cover the order, the ways to pay the rest are offered
     * (the balance-not-enough choices).
     */
    @Override
    public void onFinishClick(boolean isUsedTicket) {
        reloadFragment();
        if (isUsedTicket && mCacheBean != null && mCacheBean.stillNeedToPay.priceValue > 0) {
            PayTypeFragmentUtil.showCustomerDialogWithDiffTag("balance_notenough", getFragmentManager(), this, getActivity());
        }
    }

    /** Submit result: the saved card can't pay any more (expired or closed by its bank). */
    private static final int SUBMIT_CARD_INVALID = 6;

    /**
     * A saved card the server refuses as invalid: the prompt offers to update the card (its
     * number and fields entered again on the card pages) or to change the pay type, which drops
     * the card from the saved cards and selects the next one that can pay (none: the page's
     * default). False when the selection is no saved card.
     */
    private boolean showInvalidCard(String message) {
        final CreditCardViewItemModel card = mCacheBean.cardViewPageModel == null ? null : mCacheBean.cardViewPageModel.selectCreditCard;
        if (card == null || card.isNewCard || !mCacheBean.bankListOfUsed.contains(card)) {
            return false;
        }
        final InvalidCardPresenter presenter = new InvalidCardPresenter();
        presenter.attachView(this);
        presenter.setCurrentCard(card);
        presenter.setBankListOfUsed(mCacheBean.bankListOfUsed);
        presenter.showPrompt("", message, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                go2CardBinWithDiscount(null, null, 0, false);
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                presenter.deleteCard();
                presenter.refreshAfterDeletingCard(mCacheBean.stillNeedToPay);
            }
        });
        return true;
    }

    /**
     * Back on the page after a wallet app was started for the pay and gave no answer: the pay's
     * result is asked of the pay server (ThirdBackflowPresenter) and goes to the pay worker as the
     * wallet's answer would (paid, failed, or no result: cancelled).
     */
    private void queryThirdPayResult() {
        final PayTransationWorker worker = getPayWorker();
        if (mCacheBean == null || worker == null || !isAdded() || !PayUtil.traceThirdPayCancelLog(mCacheBean)) {
            return;
        }
        ThirdBackflowPresenter presenter = new ThirdBackflowPresenter(this, mCacheBean);
        presenter.setBuCallback(new ThirdBackflowPresenter.BuCallback() {
            @Override
            public void call(int resultCode) {
                worker.onResult(resultCode);
            }
        });
        presenter.queryPayResult();
    }
}
