package ctrip.android.pay.view.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.HandleAfterPasswordSetting;
import ctrip.android.pay.business.auth.util.AuthUtil;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtilKt;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum;
import ctrip.android.pay.business.utils.PayNetworkHandler;
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayAnimationUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.view.component.PayTipsView;
import ctrip.android.pay.presenter.PayPasswordPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.GiftCardIntegralExplainDialog;
import ctrip.android.pay.view.PayADFragment;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.ServiceFeeTipDialog;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.iview.IPayFaceAuthView;
import ctrip.android.pay.view.listener.IPayContentCallback;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.comm.SOTPClient;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GiftCardFragment extends PayBaseFragment implements IOnKeyBackEvent, IProcessPayFail, IPayFaceAuthView,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {
    /**
     * Shared prefix for the two session key constants declared below it.
     */
    private static final String GIFTCARD_SESSION = "GIFTCARD_";
    private static final String SESSION_TICKET_CHECK = GIFTCARD_SESSION + "SESSION_TICKET_CHECK";
    private static final String SESSION_VERIFY_PAY_INFO = GIFTCARD_SESSION + "SESSION_VERIFY_PAY_INFO";
    /**
     * Dialog tags: each dialog shown by this fragment carries one of these strings, and the button
     * callbacks choose their action by comparing the tag they receive against these constants.
     */
    public static final String DIALOG_TAG_NO_DISPATCH = "DIALOG_TAG_NO_DISPATCH";
    public static final String DIALOG_TAG_NO_INVOICE = "DIALOG_TAG_NO_INVOICE";
    public static final String DIALOG_TAG_CHECK_TICKET_FAILED = "DIALOG_TAG_CHECK_TICKET_FAILED";
    public static final String DIALOG_TAG_NO_REBATE = "DIALOG_TAG_NO_REBATE";
    /**
     * Both of these are CUSTOMER dialogs whose content view is built on demand by getCustomerView
     * from the same tag.
     */
    private static final String DIALOG_TAG_SERVICE_FEE = "DIALOG_TAG_SERVICE_FEE";
    private static final String DIALOG_TAG_INTEGRAL_EXPLAIN = "DIALOG_TAG_INTEGRAL_EXPLAIN"; // 积分说明弹窗
    /**
     * Raised from the submit button when tickets are selected but the account has no ticket
     * password; its positive button opens the password setting page.
     */
    private static final String DIALOG_TAG_PASSWORD_NOT_YET_SET = "DIALOG_TAG_PASSWORD_NOT_YET_SET";
    /**
     * Both tags are raised by consumeKeyBackEvent when the selection differs from the snapshot
     * taken in onCreateView: the first when tickets are still in use, the second when none are.
     */
    private static final String DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED = "DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED";
    private static final String DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO = "DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO";
    /**
     * One holder per ticket type, filled by initGiftCardItemLayout only for tickets with
     * mIsShouldShow set, so each stays null when no such ticket exists and every use checks for
     * null. If two shown tickets share a type, the later one replaces the earlier holder.
     */
    private GiftCardInfoViewHolder vRenWoXingLayoutViewHolder;
    private GiftCardInfoViewHolder vRenWoYouLayoutViewHolder;
    private GiftCardInfoViewHolder vWalletLayoutViewHolder;
    /**
     * 积分卡
     */
    private GiftCardInfoViewHolder vIntegralLayoutViewHolder;
    /**
     * Holder for tickets whose type is NULL; it is still filled, shown and refreshed like the
     * others.
     */
    @Deprecated
    private GiftCardInfoViewHolder vGenericGiftCardLayoutViewHolder;
    private CtripTitleView ctvTitle;
    private TextView tvTip;

    private CtripTextView ctvSubmit;
    private LinearLayout llGiftCardItemContainer;
    private RelativeLayout mPaySubmintContainer;

    /**
     * Result of sendGetAccountInfoService. A response whose result is not 0 is treated like a
     * network failure. A failure shows a retry dialog that cannot be dismissed by back or by
     * tapping outside; retry resends the request through onPositiveBtnClick, and cancel removes
     * this fragment through onNegtiveBtnClick.
     */
    private PaySOTPCallback getAccountInfoInterface = new PaySOTPCallback<GetAccountInfoResponse>() {
        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse result) {
            // When the dispatcher returns a handler for this key and index, it receives the call
            // instead and the code below does not run; the same guard opens every method in this
            // file.
            if (ASMUtils.getInterface("bfd42774353f8e5a2ada432379b02774", 1) != null) {
                ASMUtils.getInterface("bfd42774353f8e5a2ada432379b02774", 1).accessFunc(1, new Object[]{result}, this);
                return;
            }
            // A zero result needs no further work here.
            if (result.result != 0) {
                onFailed(null);
                return;
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (ASMUtils.getInterface("bfd42774353f8e5a2ada432379b02774", 2) != null) {
                ASMUtils.getInterface("bfd42774353f8e5a2ada432379b02774", 2).accessFunc(2, new Object[]{error}, this);
                return;
            }
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder model = new CtripDialogExchangeModel.
                    CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, DIALOG_TAG_CHECK_TICKET_FAILED);
            model.setBackable(false).setSpaceable(false).setPostiveText(PayResourcesUtilKt.getString(R.string.pay_retry))
                    .setNegativeText(CtripPayInit.INSTANCE.getApplication().getResources().getString(R.string.cancel)).
                    setDialogContext(PayResourcesUtilKt.getString(R.string.commom_error_net_unconnect));
            CtripDialogManager.showDialogFragment(getFragmentManager(), model.creat(), GiftCardFragment.this, null);
        }
    };

    /**
     * Risk entries for the selected tickets; filled by blockProcessWithRiskCtrl and read back by
     * writeRiskSuccessInfoToCache after the risk page reports a pass.
     */
    private List<RiskSubtypeInfo> riskSubList = new ArrayList<>();
    /**
     * Sum over available, selected tickets of use price minus service fee; recomputed by every
     * calculateMoneyVariables run.
     */
    private long mTotalMoneyOfUsedWithoutServiceFee;// 已使用金额总额（扣除服务费）
    /**
     * 订单金额
     */
    private long mOrderTotalAmount;
    /**
     * Clones of every ticket taken once in onCreateView. Back-key handling compares the live list
     * against it, and discarding changes puts this list back into the cache.
     */
    private ArrayList<TravelTicketPaymentModel> mOriginalTicketList;
    /**
     * Fingerprint choice on entry; used to restore or clear the fingerprint info whenever the
     * snapshot list is put back.
     */
    private boolean mOriginUseFinger;

    /**
     * Set to "PAY" in onCreate, and only when extras were supplied.
     */
    protected String actionCodePrefix;
    /**
     * 是否使用票券
     */
    private boolean mUseTicket = false;
    /**
     * Created lazily by initPasswordPresenter and then reused; it stays null until a path needs
     * it, which is why several callers check it first.
     */
    private PayPasswordPresenter mPasswordPresenter = null;

    //需要额外支付的金额
    private long mStillNeedToPay;

    private ViewGroup mLayoutServiceFee;
    private TextView mTxtOrderAmount;
    private TextView mTxtServiceAmount;
    private TextView mTxtNeedPay;
    private SVGImageView mSvgServiceFeeQuest;

    /**
     * Set once in onCreateView to the sum of the three cached totals. The test mTravelMoneyOfTotal
     * > 0 with mStillNeedToPay == 0 is how this class recognises that tickets pay the whole order.
     */
    private long mTravelMoneyOfTotal;
    /**
     * Password last returned by the password presenter; it is copied into the submit model and,
     * before the fingerprint guide page, into the cache.
     */
    private String tmpPwd;
    /**
     * Service fee across all selected tickets, taken from PayUtil.getTotalServiceFee during each
     * recalculation.
     */
    private long mTravelMoneyOfServiceFee;// 使用票券支付部分实际的服务费总额

    /**
     * Row click handler. Each row's tag is its ticket type, so one tap flips mIsSelected on every
     * ticket of that type. After the amounts are recomputed, any ticket whose use price came out
     * as 0 is unselected again, so a ticket that adds nothing to an order already covered cannot
     * stay ticked. mUseTicket ends true only when at least one ticket is still selected.
     */
    private View.OnClickListener mOnGiftInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ASMUtils.getInterface("63dd84921db801321a71522a685a2bb5", 1) != null) {
                ASMUtils.getInterface("63dd84921db801321a71522a685a2bb5", 1).accessFunc(1, new Object[]{v}, this);
                return;
            }
            // Ignores a second tap that arrives too quickly, so one gesture cannot toggle a ticket
            // twice.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            if (v.getTag() instanceof TravelTicketTypeEnum) {
                TravelTicketTypeEnum type = (TravelTicketTypeEnum) v.getTag();
                for (TravelTicketPaymentModel ticket : mCacheBean.travelTicketList) {
                    if (ticket.mTicketType == type) {
                        ticket.mIsSelected = !ticket.mIsSelected;
                    }
                }

                // Recalculation runs first because the zero-price check below reads the use prices
                // left by this recalculation.
                calculateMoneyVariables(false);

                boolean isAnyItemSelected = false;
                for (TravelTicketPaymentModel ticket : mCacheBean.travelTicketList) {
                    if (ticket.getUsePaymentPrice().priceValue == 0) {
                        ticket.mIsSelected = false;
                    }
                    // A plain OR that collects whether any ticket remains selected across the
                    // whole list.
                    isAnyItemSelected = isAnyItemSelected | ticket.mIsSelected;
                }

                mUseTicket = isAnyItemSelected;
                refreshGiftCardInfoView();
            }
        }
    };

    /**
     * Submit button handler, covering both the pay-with-tickets path and the leave-without-tickets
     * path.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ASMUtils.getInterface("88296bb44411db94e8638a2f4db097cc", 1) != null) {
                ASMUtils.getInterface("88296bb44411db94e8638a2f4db097cc", 1).accessFunc(1, new Object[]{v}, this);
                return;
            }
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (v.getId() == R.id.pay_gift_card_submit_ctv) {
                PayUbtLogUtilKt.payLogCode("c_pay_wallet_submit", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum
                        + "");
                // When the re-submit check says to intercept, only a trace is logged and the tap
                // does nothing else.
                if (PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, GiftCardFragment.this)) {
                    PayUbtLogUtilKt.payLogTrace("o_pay_gift_intercept_thirdpay", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum
                            + "", "", "");
                    return;
                }
                // Paying with tickets requires a ticket password; without one, the user is offered
                // the setting page and nothing is paid.
                if (mUseTicket) {
                    // 用户没有设置交易密码不能用票券支付
                    if (!mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().getHasSetTicketPassword()) {
                        PayUbtLogUtilKt.payLogCode("c_pay_setpassword_wallet_alert", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum
                                + "");
                        // The dialog is tagged DIALOG_TAG_PASSWORD_NOT_YET_SET so that its
                        // positive button in onPositiveBtnClick opens the password setting flow.
                        AlertUtils.showExcute(GiftCardFragment.this, "", getString(R.string.pay_password_not_set_hint)
                                , getString(R.string.pay_go_to_set), getString(R.string.cancel), DIALOG_TAG_PASSWORD_NOT_YET_SET, false, true);
                        return;
                    } else {
                        giftCardPay();
                    }
                } else {
                    // 不使用票券：清除指纹信息和已使用金额后返回
                    FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);

                    // Resets all three used amounts in the cache so the calling screen sees no
                    // ticket money in use.
                    mCacheBean.travelMoneyOfUsedWithoutServiceFee = 0;
                    mCacheBean.walletMoneyOfUsedWithoutServiceFee = 0;
                    mCacheBean.integralMoneyOfUsedWithoutServiceFee = 0;

                    // The target fragment has to implement OnFinishClickListener or this cast
                    // throws; false tells it no ticket is used.
                    if (getTargetFragment() != null) {
                        ((OnFinishClickListener) getTargetFragment()).onFinishClick(false);
                    }

                    dismissSelf();
                }
            }
        }
    };

    /**
     * Called by the password presenter once input is done. An empty password skips the server
     * check and continues straight to sendTicketCheckServiceSuccess. Otherwise the password is
     * kept, checked on the server, and on success the same continuation runs with no risk info.
     */
    private IPayContentCallback mFinishedCallback = new IPayContentCallback() {
        @Override
        public void onCallback(String password) {
            if (ASMUtils.getInterface("5ea1fb4cf6a22e041b6e61ec51600ff6", 1) != null) {
                ASMUtils.getInterface("5ea1fb4cf6a22e041b6e61ec51600ff6", 1).accessFunc(1, new Object[]{password}, this);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                sendTicketCheckServiceSuccess(null);
                return;
            }
            // Stored before the check so that getOrderSubmitPaymentModel can put it into the
            // submit model afterwards.
            tmpPwd = password;
            initPasswordPresenter();
            mPasswordPresenter.sendPasswordCheckService(password, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    if (ASMUtils.getInterface("7440d0fe82f04f322b02fb9174467b7a", 1) != null) {
                        ASMUtils.getInterface("7440d0fe82f04f322b02fb9174467b7a", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    sendTicketCheckServiceSuccess(null);
                }
            });
        }
    };

    /**
     * Entry point for paying with selected tickets. checkNotNeedToPay returns true when it has
     * raised the invoice confirmation dialog; in that case nothing more happens here and the flow
     * resumes from that dialog's positive button. Otherwise, full coverage starts password
     * verification, and anything less is handed back through partPay.
     */
    private void giftCardPay() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 1) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 1).accessFunc(1, new Object[0], this);
            return;
        }
        boolean isPay = !checkNotNeedToPay();

        if (isPay) {
            // 票券支付全额，验证密码
            if (mTravelMoneyOfTotal > 0 && mStillNeedToPay == 0) {
                initPasswordPresenter();
                mPasswordPresenter.startVerify();
            }
            // 点pay button 提交订单的情况
            else {
                partPay();
            }
        }
    }

    //使用旅游钱包支付之后的处理方式
    private void processSuccess() {
        // Runs after the verify-payment request succeeds. It sets bit 0 of selectPayType, writes
        // the possibly invoice-reduced order amount back to the cached order, and then either
        // reports success directly or first passes through the fingerprint guide page.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 2) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 2).accessFunc(2, new Object[0], this);
            return;
        }
        // Nothing happens without cached order info, and the success report is skipped as well
        // when no target fragment is set.
        if (mCacheBean.orderInfoModel != null) {
            mCacheBean.selectPayType |= 1;
            mCacheBean.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;
            if (getTargetFragment() != null) {
                // 只有开启了指纹，或者不支持（关闭）指纹，直接提交
                if (mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay() ||
                        (!(mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().isNativeSupportFinger() && !mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().getHasOpenFingerPay()))) {
                    giftCardFullPayCallback();
                } else {
                    // The password is put in the cache before the guide page opens. Whether the
                    // guide succeeds or is cancelled, the flow continues into
                    // giftCardFullPayCallback.
                    mCacheBean.travelMoneyOfPassword = tmpPwd;
                    PayHalfScreenUtilKt.go2FingerprintGuidePage(getFragmentManager(), mCacheBean, new PayForChoiceFragment.OperationCallback() {
                        @Override
                        public void onSuccess(@NotNull Fragment fragment) {
                            if (ASMUtils.getInterface("c81b1535cf236f40ee44133dc6862deb", 1) != null) {
                                ASMUtils.getInterface("c81b1535cf236f40ee44133dc6862deb", 1).accessFunc(1, new Object[]{fragment}, this);
                                return;
                            }
                            giftCardFullPayCallback();
                        }

                        @Override
                        public void onCancel(@NotNull Fragment fragment) {
                            if (ASMUtils.getInterface("c81b1535cf236f40ee44133dc6862deb", 2) != null) {
                                ASMUtils.getInterface("c81b1535cf236f40ee44133dc6862deb", 2).accessFunc(2, new Object[]{fragment}, this);
                                return;
                            }
                            giftCardFullPayCallback();
                        }
                    }, true);
                }
            }
        }
    }

    private void removePassword() {
        // Errors 16 and 17 send the user to risk control from startPayFailProcssWithErrorCode, so
        // for those codes the password fragment stays; for any other code it is removed.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 3) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 3).accessFunc(3, new Object[0], this);
            return;
        }
        if (mCacheBean.errorCode != 16 && mCacheBean.errorCode != 17 && mPasswordPresenter != null) {
            mPasswordPresenter.removePasswordFragment();
        }
    }

    private void giftCardFullPayCallback() {
        // Reports a completed full payment through the pay worker of the hosting activity; with
        // any other activity type nothing happens.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 4) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 4).accessFunc(4, new Object[0], this);
            return;
        }
        // Only a CtripPayBaseActivity goes on to report success.
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripPayBaseActivity) {
            // When traveler auth applies, the traveler list is non-empty and time-difference auth
            // is supported, a PayADFragment is added and the method returns without reporting
            // success from here.
            if (PayTypeFragment.isSupportTravelPeopleAuth(mCacheBean) &&
                    mCacheBean.travelerInfoModelList != null && mCacheBean.travelerInfoModelList.size() > 0) {
                if (AuthUtil.isSupportTimeDifferenceAuth()) {
                    PayADFragment payADFragment = PayADFragment.newInstance(mCacheBean, 2, -1);
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), payADFragment, "PayADFragment");
                    return;
                }
            }
            // 提交订单，显示success
            ((CtripPayBaseActivity) activity).getCtripPayTransaction().getPayWorker().onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel);

        }
    }

    /**
     * Compares the two lists element by element in order, using TravelTicketPaymentModel.equals.
     * Lists of different size are unequal at once. The non-short-circuit & visits every pair even
     * after a mismatch. The same tickets in another order compare as unequal.
     */
    private static boolean isEqualTwoTravelList(ArrayList<TravelTicketPaymentModel> expecteds, ArrayList<TravelTicketPaymentModel> actuals) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 5) != null) {
            return (Boolean) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 5).accessFunc(5, new Object[]{expecteds, actuals}, null);
        }
        boolean equals = true;
        if (expecteds.size() != actuals.size()) {
            return false;
        }
        for (int i = 0; i < expecteds.size(); i++) {
            equals = equals & expecteds.get(i).equals(actuals.get(i));
        }
        return equals;
    }

    /**
     * Returns the selection of the first ticket of type W and ignores any later ones; returns
     * false when no such ticket exists.
     */
    private boolean isUsedWallet() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 6) != null) {
            return (Boolean) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 6).accessFunc(6, new Object[0], this);
        }
        boolean walletIsSelected = false;
        for (TravelTicketPaymentModel travelTicketPaymentModel : mCacheBean.travelTicketList) {
            if (travelTicketPaymentModel.mTicketType == TravelTicketTypeEnum.W) {
                walletIsSelected = travelTicketPaymentModel.mIsSelected;
                break;
            }
        }
        return walletIsSelected;
    }

    /**
     * Same lookup as isUsedWallet, but for the first ticket of type I.
     */
    private boolean isUsedIntegral() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 7) != null) {
            return (Boolean) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 7).accessFunc(7, new Object[0], this);
        }
        boolean walletIsSelected = false;
        for (TravelTicketPaymentModel travelTicketPaymentModel : mCacheBean.travelTicketList) {
            if (travelTicketPaymentModel.mTicketType == TravelTicketTypeEnum.I) {
                walletIsSelected = travelTicketPaymentModel.mIsSelected;
                break;
            }
        }
        return walletIsSelected;
    }

    @Override
    public void onAttach(Activity activity) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 8) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 8).accessFunc(8, new Object[]{activity}, this);
            return;
        }
        super.onAttach(activity);
    }

    /**
     * Applies only when tickets cover the whole order, no W ticket is selected and the order needs
     * an invoice. It then prepares the password presenter, shows a confirm dialog tagged
     * DIALOG_TAG_NO_DISPATCH and returns true; in every other case it shows nothing and returns
     * false. With a positive delivery fee, the dialog text ends with the amount used plus the
     * service fee, for example 9000 + 100 formatted as 9100.
     */
    private boolean checkNotNeedToPay() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 9) != null) {
            return (Boolean) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 9).accessFunc(9, new Object[0], this);
        }
        boolean result = false;
        // 票券支付全额且需要发票时，先弹窗确认
        if (mTravelMoneyOfTotal > 0 && mStillNeedToPay == 0 && !isUsedWallet() && mCacheBean.isNeedInvoice) {
            // Created here so that the dialog's positive button finds a presenter and can call
            // startVerify.
            initPasswordPresenter();
            result = true;
            if (mCacheBean.invoiceDeliveryFee.priceValue > 0) {
                String title = "";
                String content;
                if (isUsedIntegral()) {
                    title = getString(R.string.pay_use_gift_card_should_pay).replace("礼品卡", "礼品卡和积分");
                } else {
                    title = getString(R.string.pay_use_gift_card_should_pay);
                }
                content = title + PayAmountUtilsKt.toDecimalStringWithRMB(mTotalMoneyOfUsedWithoutServiceFee + mTravelMoneyOfServiceFee);
                AlertUtils.showExcute(this, "", content, getString(R.string.pay_btn_confirm), getString(R.string.cancel), DIALOG_TAG_NO_DISPATCH, false, true);
            } else {
                String title;
                if (isUsedIntegral()) {
                    title = getString(R.string.pay_use_gift_card_no_invoice).replace("礼品卡", "礼品卡和积分");
                } else {
                    title = getString(R.string.pay_use_gift_card_no_invoice);
                }
                AlertUtils.showExcute(this, "", title, getString(R.string.pay_btn_confirm), getString(R.string.cancel), DIALOG_TAG_NO_DISPATCH, false, true);
            }

        }
        return result;

    }

    /**
     * Creates the presenter only once. It is wired to mFinishedCallback and to the cache's verify
     * info, and later calls reuse the same instance.
     */
    private void initPasswordPresenter() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 12) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 12).accessFunc(12, new Object[0], this);
            return;
        }
        if (mPasswordPresenter == null) {
            mPasswordPresenter = new PayPasswordPresenter(this,
                    mCacheBean.payUserVerifyInfoModel,
                    mFinishedCallback,
                    LogTraceUtil.getLogTraceViewModel(mCacheBean),
                    0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the page code before the base onCreate, then reads the initial mUseTicket flag from
        // the extras, defaulting to false when the key is missing.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 10) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 10).accessFunc(10, new Object[]{savedInstanceState}, this);
            return;
        }
        PageCode = "pay_wallet";
        super.onCreate(savedInstanceState);
        if (mExtraData != null) {
            mUseTicket = mExtraData.getBoolean("IS_USETICKET", false);
            actionCodePrefix = "PAY";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of steps matters. initVariables must set mCacheBean before initViews reads it.
        // initViews must find the container before rows are added to it. The first recalculation
        // and the ticket snapshot happen before the first refresh and before listeners are
        // attached.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 11) != null) {
            return (View) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 11).accessFunc(11, new Object[]{inflater, container, savedInstanceState}, this);
        }
        // Inflated with no parent, so the root layout params from the XML are not applied against
        // a container.
        View view = inflater.inflate(R.layout.pay_layout_gift_card, null);
        initVariables();
        initViews(view);
        initGiftCardItemLayout(inflater);
        PayUbtLogUtilKt.payLogPage("pay_wallet", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum
                + "");

        // 礼品卡 + 旅游钱包 + 积分 的总额
        mTravelMoneyOfTotal = mCacheBean.travelMoneyOfTotal.priceValue + mCacheBean.walletMoneyOfTotal.priceValue + mCacheBean.integralMoneyOfTotal.priceValue;

        // setPriceTip already ran inside initViews while mTravelMoneyOfTotal was still 0;
        // refreshGiftCardInfoView below redraws the tip with the real amounts.
        calculateMoneyVariables(false);

        // The snapshot is taken after the first recalculation, so the back-key comparison starts
        // from the recalculated ticket state rather than the raw one.
        mOriginalTicketList = new ArrayList<>();
        for (TravelTicketPaymentModel t : mCacheBean.travelTicketList) {
            mOriginalTicketList.add(t.clone());
        }
        mOriginUseFinger = mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay();
        refreshGiftCardInfoView();
        registerListeners();

        // Account info, which includes whether a ticket password is set, is requested only when no
        // earlier request has succeeded.
        if (!mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().isHasRequestSucceed()) {
            sendGetAccountInfoService();
        }
        return view;
    }

    private void initGiftCardItemLayout(LayoutInflater inflater) {
        // Inflates one row per shown ticket and records its holder by type. The rows are then
        // added in a fixed order (I, Y, X, W, NULL), whatever order the ticket list has.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 13) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 13).accessFunc(13, new Object[]{inflater}, this);
            return;
        }
        // 根据礼品卡数量，创建Item
        for (TravelTicketPaymentModel travelTicketPaymentModel : mCacheBean.travelTicketList) {
            if (travelTicketPaymentModel.mIsShouldShow) {
                View rootView = inflater.inflate(R.layout.pay_layout_gift_card_item, null);
                GiftCardInfoViewHolder vHolderItem = new GiftCardInfoViewHolder();

                TravelTicketTypeEnum type = null;
                switch (travelTicketPaymentModel.mTicketType) {
                    case X:
                        vRenWoXingLayoutViewHolder = vHolderItem;
                        type = TravelTicketTypeEnum.X;
                        break;
                    case Y:
                        vRenWoYouLayoutViewHolder = vHolderItem;
                        type = TravelTicketTypeEnum.Y;
                        break;
                    case W:
                        vWalletLayoutViewHolder = vHolderItem;
                        type = TravelTicketTypeEnum.W;
                        break;
                    case I:
                        vIntegralLayoutViewHolder = vHolderItem;
                        type = TravelTicketTypeEnum.I;
                        break;
                    case NULL: // 所有类型不识别的礼品卡都算通用礼品卡
                        vGenericGiftCardLayoutViewHolder = vHolderItem;
                        type = TravelTicketTypeEnum.NULL;
                        break;
                }

                // The click listener reads this tag to know which ticket type to toggle.
                rootView.setTag(type);

                vHolderItem.rootView = rootView;
                vHolderItem.iconView = (SVGImageView) rootView.findViewById(R.id.svgIcon);
                vHolderItem.titleView = (TextView) rootView.findViewById(R.id.list_item_line_1);
                vHolderItem.helpIconView = (SVGImageView) rootView.findViewById(R.id.list_item_line_1_explain);
                // Help icon tinted with the theme colour for this screen; setSvgSrc is called
                // after the colour is set.
                int color = PayResourcesUtilKt.getColor(CodeBasedThemeHelper.getResId(5));
                vHolderItem.helpIconView.setSvgPaintColor(color);
                vHolderItem.helpIconView.setSvgSrc(R.raw.pay_btn_help_info_svg, getActivity());
                vHolderItem.subtitleView = (TextView) rootView.findViewById(R.id.list_item_line_2);
                vHolderItem.rightTextView = (TextView) rootView.findViewById(R.id.tv_right);
                vHolderItem.rightTipsView = (PayTipsView) rootView.findViewById(R.id.tv_right_2);
                vHolderItem.dividerView = rootView.findViewById(R.id.list_item_line);
            }
        }

        // The container order is decided here, not by the ticket list, so changing this sequence
        // changes what the user sees.
        if (vIntegralLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vIntegralLayoutViewHolder.rootView);
        }
        if (vRenWoYouLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vRenWoYouLayoutViewHolder.rootView);
        }
        if (vRenWoXingLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vRenWoXingLayoutViewHolder.rootView);
        }

        if (vWalletLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vWalletLayoutViewHolder.rootView);
        }

        if (vGenericGiftCardLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vGenericGiftCardLayoutViewHolder.rootView);
        }
    }

    /**
     * Plain holder for the child views of one ticket row; it is filled in initGiftCardItemLayout
     * and read in the refresh methods.
     */
    private class GiftCardInfoViewHolder {
        View rootView;
        SVGImageView iconView;
        TextView titleView;
        SVGImageView helpIconView;
        TextView subtitleView;
        TextView rightTextView;
        PayTipsView rightTipsView;
        View dividerView;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Dispatches positive dialog buttons by tag. Fast repeated taps and empty tags are
        // ignored.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 14) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 14).accessFunc(14, new Object[]{tag}, this);
            return;
        }
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (DIALOG_TAG_NO_DISPATCH.equals(tag)) {
            // Marks that the order goes without delivery. The flag is read and reset by the next
            // getOrderSubmitPaymentModel, and verification starts only if the presenter was
            // already created.
            noDispatch = true;
            if (mPasswordPresenter != null) {
                mPasswordPresenter.startVerify();
            }

        } else if ("error dialog with call".equals(tag)) {
            // For the call error dialog, the bus is asked for the channel number and then to place
            // the call; this happens only while attached to an activity.
            if (getActivity() != null) {
                Bus.callData(getActivity(), "call/goCall", getActivity(), Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        } else if (DIALOG_TAG_NO_INVOICE.equals(tag)) {
            if (mPasswordPresenter != null) {
                mPasswordPresenter.startVerify();
            }
        } else if (DIALOG_TAG_NO_REBATE.equals(tag)) {

            // Runs the whole pay decision again from the start.
            giftCardPay();
        } else if (DIALOG_TAG_CHECK_TICKET_FAILED.equals(tag)) { // 重试
            // Retry for a failed account-info request.
            sendGetAccountInfoService();
        } else if (DIALOG_TAG_PASSWORD_NOT_YET_SET.equals(tag)) {
            PayUbtLogUtilKt.payLogCode("c_pay_setpassword_wallet", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum
                    + "");
            // Saves a flag and the order trace data, and registers lifecycle callbacks, before
            // opening the trading password page. The presenter is marked as well, so that onResume
            // can refresh it when the user comes back.
            PayDataStore.putValue("password_setting_gift_card_pay", true);
            PayDataStore.putValue("DATA_ORDER_INFO", new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.mBuzTypeEnum));
            FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new HandleAfterPasswordSetting());
            PayJumpUtil.jumpToSetTradingPasswordPage(getActivity());
            initPasswordPresenter();
            mPasswordPresenter.setFromMyCtrip(true);
        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(tag)) {
            // 不做处理
        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO.equals(tag)) {
            // 清除已使用金额和指纹信息后返回
            mCacheBean.travelMoneyOfUsedWithoutServiceFee = 0;
            mCacheBean.walletMoneyOfUsedWithoutServiceFee = 0;
            mCacheBean.integralMoneyOfUsedWithoutServiceFee = 0;
            FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);

            // Same exit as submitting without tickets: the used amounts and fingerprint info are
            // cleared, the target is told false, and this fragment is dismissed.
            if (getTargetFragment() != null) {
                ((OnFinishClickListener) getTargetFragment()).onFinishClick(false);
            }
            dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Dispatches negative dialog buttons. Cancelling the account-info retry removes this
        // fragment. Discarding changed amounts restores the snapshot list and the original
        // fingerprint state, then dismisses. The negative button of the zero-amount dialog does
        // nothing, so the user stays on this screen.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 15) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 15).accessFunc(15, new Object[]{tag}, this);
            return;
        }
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (DIALOG_TAG_CHECK_TICKET_FAILED.equals(tag)) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(tag)) {
            // The snapshot list object itself becomes the cache's ticket list.
            mCacheBean.travelTicketList = mOriginalTicketList;
            // 重置FingerModel
            if (mOriginUseFinger) {
                FingerInfoControl.INSTANCE.setFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
            } else {
                FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
            }

            if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(tag)) {
                dismissSelf();
            }
        } else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO.equals(tag)) {
        }
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 16) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 16).accessFunc(16, new Object[0], this);
            return;
        }
        // The view data must be a PaymentCacheBean; any other type makes this cast throw.
        mCacheBean = (PaymentCacheBean) mViewData;
    }

    private void calculateMoneyVariables(boolean isOrderTotalWithInvoice) {
        // Recomputes all amounts from the current selection, in a fixed order. The order amount
        // comes first; the cache then recalculates ticket use prices against it; the used sum is
        // read from those prices; then the service fee; and last, still to pay is the order amount
        // minus the used sum. Every later step reads values written by the one before it.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 17) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 17).accessFunc(17, new Object[]{new Byte(isOrderTotalWithInvoice ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // 订单金额
        mOrderTotalAmount = getOrderTotalAmount(isOrderTotalWithInvoice);
        //重新计算面板数据
        mCacheBean.calculateUseTravelTicketPrice(mOrderTotalAmount);
        // 已使用金额
        mTotalMoneyOfUsedWithoutServiceFee = getTotalMoneyOfUsedWithoutServiceFee();
        // 服务费总额
        mTravelMoneyOfServiceFee = PayUtil.getTotalServiceFee(mCacheBean);
        // 还需要支付的金额
        mStillNeedToPay = (mOrderTotalAmount - mTotalMoneyOfUsedWithoutServiceFee);

        // 剩余需付金额不足发票快递费时，按扣除快递费后的订单金额再计算一次
        boolean needCalculateAgain = (mCacheBean.isNeedPrecisedToJiao() || mOrderTotalAmount % 100 == 0) &&
                mStillNeedToPay + getWalletMoneyOfUsedWithoutServiceFee() < mCacheBean.invoiceDeliveryFee.priceValue &&
                !isOrderTotalWithInvoice;
        // The second pass runs only when the first pass was made without the invoice reduction.
        // That rule limits recursion to one level. Example: order 10000, delivery fee 1000, used
        // 9500, no W ticket → 10000 % 100 == 0 and 500 + 0 < 1000, so the amounts are recomputed
        // with the order total reduced to 9000.
        if (needCalculateAgain) {
            calculateMoneyVariables(true);
            return;
        }
    }

    private void initViews(View view) {
        // Looks up the fixed views and colours the icons. It also shows the order amount once,
        // taken from the cached main order amount at creation time.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 18) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 18).accessFunc(18, new Object[]{view}, this);
            return;
        }
        ctvTitle = (CtripTitleView) view.findViewById(R.id.ctvTitle);
        ctvTitle.setLeftButtonIconfontColor(PayResourcesUtilKt.getColor(R.color.pay_color_333333));
        llGiftCardItemContainer = (LinearLayout) view.findViewById(R.id.gift_card_item_container);
        mPaySubmintContainer = (RelativeLayout) view.findViewById(R.id.pay_submint_container);

        tvTip = (TextView) view.findViewById(R.id.pay_gift_card_tip_tv);
        // Runs again on every refresh; this first call only makes the tip visible.
        setPriceTip(tvTip);

        mLayoutServiceFee = (ViewGroup) view.findViewById(R.id.pay_gift_card_service_fee_ll);
        mTxtOrderAmount = (TextView) view.findViewById(R.id.pay_gift_card_order_amount_tv);
        mTxtServiceAmount = (TextView) view.findViewById(R.id.pay_gift_card_service_amount);
        mTxtNeedPay = (TextView) view.findViewById(R.id.pay_gift_card_still_needpay_tv);
        mSvgServiceFeeQuest = (SVGImageView) view.findViewById(R.id.svg_service_fee_quest);
        int color = PayResourcesUtilKt.getColor(CodeBasedThemeHelper.getResId(5));
        mSvgServiceFeeQuest.setSvgPaintColor(color);
        mSvgServiceFeeQuest.setSvgSrc(R.raw.pay_btn_help_info_svg, getActivity());

        // The whole frame around the question icon opens the service fee dialog, which gives a
        // larger tap area than the icon alone.
        FrameLayout svgServiceFreeQuestLayout = (FrameLayout) view.findViewById(R.id.svg_service_fee_quest_layout);
        svgServiceFreeQuestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ASMUtils.getInterface("8c0fd8ded29fdf3ac627fb6ade89cf4d", 1) != null) {
                    ASMUtils.getInterface("8c0fd8ded29fdf3ac627fb6ade89cf4d", 1).accessFunc(1, new Object[]{view}, this);
                    return;
                }
                showServiceFeeDialog();
            }
        });
        ctvSubmit = (CtripTextView) view.findViewById(R.id.pay_gift_card_submit_ctv);
        ctvSubmit.setText(R.string.confirm_to_use);
        ctvSubmit.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());

        // Set once here, so this line is not updated when the selection changes.
        TextView submitHint = view.findViewById(R.id.pay_gift_card_service_amount_tv);
        submitHint.setText(getDisplayOrderAmount(mCacheBean));
    }

    /**
     * 展示订单总价
     *
     * @param mCacheBean
     * @return
     */
    private SpannableString getDisplayOrderAmount(PaymentCacheBean mCacheBean) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 19) != null) {
            return (SpannableString) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 19).accessFunc(19, new Object[]{mCacheBean}, this);
        }
        // Builds prefix, currency symbol and amount as three touching spans with their own styles.
        // The parameter hides the field of the same name. Example: a prefix of length 3, a symbol
        // of length 1 and "123.45" give spans [0,3), [3,4) and [4,10).
        String orderPrefix = getString(R.string.pay_order_sum_prefix);
        String priceStrymb = getString(R.string.pay_rmb);
        String priceStr = PayAmountUtilsKt.toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        String headInfo = orderPrefix + priceStrymb + priceStr;
        SpannableString mTitleText = new SpannableString(headInfo);
        mTitleText.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_text_14_000000_a80), 0, orderPrefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleText.setSpan(new TextAppearanceSpan(getActivity(), CodeBasedThemeHelper.getStyleId(2)),
                orderPrefix.length(),
                orderPrefix.length() + priceStrymb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleText.setSpan(new TextAppearanceSpan(getActivity(), CodeBasedThemeHelper.getStyleId(4)),
                orderPrefix.length() + priceStrymb.length(),
                orderPrefix.length() + priceStrymb.length() + priceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mTitleText;
    }

    private void refreshGiftCardInfoView() {
        // Redraws every shown row, the service fee panel, the tip and the submit bar from the
        // values left by the last recalculation. It must therefore run after
        // calculateMoneyVariables.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 20) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 20).accessFunc(20, new Object[0], this);
            return;
        }

        GiftCardInfoViewHolder viewHolder;
        boolean isServiceFeeVisible = false;

        for (int i = 0; i < mCacheBean.travelTicketList.size(); i++) {
            TravelTicketPaymentModel ticket = mCacheBean.travelTicketList.get(i);
            viewHolder = null;

            if (ticket.mIsShouldShow) {
                switch (ticket.mTicketType) {
                    case X:
                        viewHolder = vRenWoXingLayoutViewHolder;
                        break;
                    case Y:
                        viewHolder = vRenWoYouLayoutViewHolder;
                        break;
                    case W:
                        viewHolder = vWalletLayoutViewHolder;
                        break;
                    case I:
                        viewHolder = vIntegralLayoutViewHolder;
                        break;
                    case NULL://无法识别type，归位为通用礼品卡处理
                        viewHolder = vGenericGiftCardLayoutViewHolder;
                        break;
                }
                if (viewHolder != null) {
                    // The divider is hidden only when the last list entry is shown, and it is
                    // never made visible again afterwards.
                    if (i == mCacheBean.travelTicketList.size() - 1) {
                        //最后一个礼品卡的分割线隐藏掉
                        viewHolder.dividerView.setVisibility(View.INVISIBLE);
                    }
                    updateGiftCardStatus(viewHolder, ticket);
                }
                // The fee panel is shown once any shown ticket has both a positive use price and a
                // positive fee rate.
                if (!isServiceFeeVisible
                        && ticket.getUsePaymentPrice().priceValue > 0
                        && ticket.mServiceFeeRate > 0) {
                    isServiceFeeVisible = true;
                }
            }
        }


        if (isServiceFeeVisible) {
            mLayoutServiceFee.setVisibility(View.VISIBLE);
            // 已使用金额（不含服务费）
            String orderAmountStr = PayAmountUtilsKt.toDecimalStringWithRMB(mTotalMoneyOfUsedWithoutServiceFee);
            mTxtOrderAmount.setText(orderAmountStr);
            // 服务费总额
            String serviceAmountStr = PayAmountUtilsKt.toDecimalStringWithRMB(mTravelMoneyOfServiceFee);
            mTxtServiceAmount.setText(serviceAmountStr);
        } else {
            mLayoutServiceFee.setVisibility(View.GONE);
            mTxtOrderAmount.setText("");
            mTxtServiceAmount.setText("");
        }

        setPriceTip(tvTip);
        if (mUseTicket) { // 使用礼品卡
            // Partial coverage shows "still to pay" with the amount and keeps the confirm-to-use
            // label. Full coverage switches the label to confirm-to-pay.
            if (mStillNeedToPay > 0) {

                String part1 = getString(R.string.pay_quick_need_pay);
                String part2 = PayResourcesUtilKt.getString(R.string.pay_rmb)
                        + PayAmountUtilsKt.toDecimalString(mStillNeedToPay);
                String wholeText = part1 + part2;
                SpannableString spannableString = new SpannableString(wholeText);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_12_000000),
                        0, part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), CodeBasedThemeHelper.getStyleId(14)),
                        part1.length(), wholeText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTxtNeedPay.setText(spannableString);

                ctvSubmit.setText(R.string.confirm_to_use);
            } else {
                // When tickets cover everything but an invoice with a delivery fee is needed and
                // no W ticket is selected, the full-pay text is followed by the no-delivery
                // wording.
                if (!isUsedWallet() && mCacheBean.isNeedInvoice &&
                        mCacheBean.invoiceDeliveryFee.priceValue > 0) {
                    String part1 = getString(R.string.pay_quick_wallet_full_pay);
                    String part2 = getString(R.string.pay_quick_ticket_full_pay_without_delivery);
                    String wholeText = part1 + part2;
                    SpannableString spannableString = new SpannableString(wholeText);
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), CodeBasedThemeHelper.getStyleId(14)),
                            0, part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), CodeBasedThemeHelper.getStyleId(9)),
                            part1.length(), wholeText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTxtNeedPay.setText(spannableString);
                } else {
                    String wholeText = getString(R.string.pay_quick_wallet_full_pay);
                    SpannableString spannableString = new SpannableString(wholeText);
                    spannableString.setSpan(new TextAppearanceSpan(getContext(), CodeBasedThemeHelper.getStyleId(10)),
                            0, wholeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTxtNeedPay.setText(spannableString);
                }

                ctvSubmit.setText(R.string.confirm_to_pay);
            }

            // Expands only on the first reveal. The bar is measured, collapsed to height 0 and
            // then animated up to the measured height over 300 ms, so later refreshes do not
            // replay the animation.
            if (mPaySubmintContainer.getVisibility() != View.VISIBLE) {
                mPaySubmintContainer.setVisibility(View.VISIBLE);
                mPaySubmintContainer.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int height = mPaySubmintContainer.getMeasuredHeight();
                mPaySubmintContainer.getLayoutParams().height = 0;
                mPaySubmintContainer.startAnimation(PayAnimationUtilKt.createExpandAnimation(mPaySubmintContainer, height,
                        300L, 0L));
            }
        } else {
            // Without tickets, the bar is hidden and the button shows the plain confirm label.
            mPaySubmintContainer.setVisibility(View.GONE);
            ctvSubmit.setText(R.string.pay_btn_confirm);
        }
    }

    /**
     * 更新礼品卡选择框的状态
     *
     * @param target
     * @param isSelected
     */
    private void updateCheckBoxStatus(SVGImageView target, boolean isSelected) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 21) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 21).accessFunc(21, new Object[]{target, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // Rows may have no icon view, so a null target is skipped.
        if (target == null) {
            return;
        }
        // Selected rows use the theme colour with the checked icon, and unselected rows use grey
        // with the unchecked icon.
        int color = PayResourcesUtilKt.getColor(CodeBasedThemeHelper.getResId(5));
        target.setSvgPaintColor(isSelected ? color : getResources().getColor(R.color.color_999999));
        target.setSvgSrc(isSelected ? R.raw.pay_icon_checkout_select_svg : R.raw.pay_icon_checkbox_unselect_svg, getActivity());

    }

    private void registerListeners() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 22) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 22).accessFunc(22, new Object[0], this);
            return;
        }
        ctvTitle.setOnTitleClickListener(mOnTitleClickListener);
        if (vIntegralLayoutViewHolder != null) {
            vIntegralLayoutViewHolder.rootView.setOnClickListener(mOnGiftInfoClickListener);
            vIntegralLayoutViewHolder.helpIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ASMUtils.getInterface("39c0596c917059de613e72aa7826606e", 1) != null) {
                        ASMUtils.getInterface("39c0596c917059de613e72aa7826606e", 1).accessFunc(1, new Object[]{view}, this);
                        return;
                    }
                    showIntegralExplainDialog();
                }
            });
        }
        if (vRenWoXingLayoutViewHolder != null) {
            vRenWoXingLayoutViewHolder.rootView.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vRenWoYouLayoutViewHolder != null) {
            vRenWoYouLayoutViewHolder.rootView.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vWalletLayoutViewHolder != null) {
            vWalletLayoutViewHolder.rootView.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vGenericGiftCardLayoutViewHolder != null) {
            vGenericGiftCardLayoutViewHolder.rootView.setOnClickListener(mOnGiftInfoClickListener);
        }

        ctvSubmit.setOnClickListener(mOnClickListener);
    }


    /**
     * The title's back logo only logs a trace here.
     */
    private CtripTitleView.SimpleTitleClickListener mOnTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            if (ASMUtils.getInterface("83efd4e945966f6b08c518071b658271", 1) != null) {
                ASMUtils.getInterface("83efd4e945966f6b08c518071b658271", 1).accessFunc(1, new Object[]{view}, this);
                return;
            }
            PayUbtLogUtilKt.payLogCode("c_pay_wallet_back", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum
                    + "");
        }
    };

    /**
     * Risk control continuation. A pass resumes submission with the returned sub info. Going back
     * from the risk page clears the cached sequence id.
     */
    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {

        @Override
        public void excuteBlockProcess(RiskSubtypeInfo subInfo) {
            if (ASMUtils.getInterface("ab0532cb64ac5d257805ea31ccc1618e", 1) != null) {
                ASMUtils.getInterface("ab0532cb64ac5d257805ea31ccc1618e", 1).accessFunc(1, new Object[]{subInfo}, this);
                return;
            }
            sendTicketCheckServiceSuccess(subInfo);
        }

        @Override
        public void backFromRiskCtrl() {
            if (ASMUtils.getInterface("ab0532cb64ac5d257805ea31ccc1618e", 2) != null) {
                ASMUtils.getInterface("ab0532cb64ac5d257805ea31ccc1618e", 2).accessFunc(2, new Object[0], this);
                return;
            }
            mCacheBean.seqId = "";
        }
    };

    private void blockProcessWithRiskCtrl(IExcuteBlockProcess process) {
        // Collects risk entries for the selected tickets into riskSubList, then opens the risk
        // page with the given continuation.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 23) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 23).accessFunc(23, new Object[]{process}, this);
            return;
        }
        riskSubList = RiskCtrlProcProxy.getGiftCardSelectListFromRoutinePay(mCacheBean.travelTicketList);
        PayHalfScreenUtilKt.go2RiskPage(getFragmentManager(), mCacheBean, process, false);
    }

    /**
     * 发送验证支付信息
     *
     * @param riskSubInfo 风险验证结果
     */
    private void sendTicketCheckServiceSuccess(RiskSubtypeInfo riskSubInfo) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 25) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 25).accessFunc(25, new Object[]{riskSubInfo}, this);
            return;
        }
        // Copies the risk result into the cache first. A real submit follows only when tickets
        // cover the whole order; a partial amount stops here. isGurantee picks the Guarantee use
        // type in place of Pay.
        writeRiskSuccessInfoToCache(mCacheBean, riskSubList, riskSubInfo);
        mCacheBean.stillNeedToPay.priceValue = mStillNeedToPay;
        if (mTravelMoneyOfTotal > 0 && mCacheBean.stillNeedToPay.priceValue == 0) {
            mCacheBean.selectPayType = 1;
            // Builds the model and keeps it in the cache, where faceAuthSuccess and the failure
            // callback reuse it later.
            mCacheBean.orderSubmitPaymentModel = getOrderSubmitPaymentModel(mOrderTotalAmount, mTotalMoneyOfUsedWithoutServiceFee);
            if (mCacheBean.isGurantee) {
                sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel);
            } else {
                sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel);
            }
        }
    }

    // 点pay button 提交订单的情况
    private void partPay() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 26) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 26).accessFunc(26, new Object[0], this);
            return;
        }
        // The amounts are written to the cache and the target is told true only when a target
        // exists; the fragment is dismissed in either case.
        if (getTargetFragment() != null) {

            mCacheBean.stillNeedToPay.priceValue = mStillNeedToPay;
            mCacheBean.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;

            mCacheBean.travelMoneyOfUsedWithoutServiceFee = mTotalMoneyOfUsedWithoutServiceFee;
            mCacheBean.walletMoneyOfUsedWithoutServiceFee = getWalletMoneyOfUsedWithoutServiceFee();
            mCacheBean.integralMoneyOfUsedWithoutServiceFee = getIntegralMoneyOfUsedWithoutServiceFee();

            ((OnFinishClickListener) getTargetFragment()).onFinishClick(true);
        }
        dismissSelf();

    }

    private void writeRiskSuccessInfoToCache(PaymentCacheBean cacheBean, List<RiskSubtypeInfo> riskSubList, RiskSubtypeInfo riskSubInfo) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 27) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 27).accessFunc(27, new Object[]{cacheBean, riskSubList, riskSubInfo}, this);
            return;
        }
        // Acts only when the list is non-empty and both the cache and the result are present.
        // Every entry takes the pass flag and the entered code, and is stored by its pay type, so
        // entries with the same type overwrite each other.
        if (riskSubList != null && riskSubList.size() > 0 && cacheBean != null && riskSubInfo != null) {
            if (cacheBean.riskCtrlInfo == null) {
                cacheBean.riskCtrlInfo = new RiskControlInfo();
            }
            if (cacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                cacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
            }
            for (RiskSubtypeInfo riskSubtype : riskSubList) {
                riskSubtype.riskCtrlPassed = riskSubInfo.riskCtrlPassed;
                riskSubtype.verifyCodeFromInput = riskSubInfo.verifyCodeFromInput;
                cacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskSubtype.risk_PayType, riskSubtype);
            }
        }
    }

    private void setPriceTip(TextView view) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 28) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 28).accessFunc(28, new Object[]{view}, this);
            return;
        }

        StringBuilder sb = new StringBuilder();
        // The base text comes from display setting 10. When tickets cover the order, a line break
        // and the finish hint follow it, even when the base text is empty. The whole string is
        // parsed as HTML, so tags in the setting take effect.
        String paymentTip = mCacheBean.getStringFromPayDisplaySettings(10);
        if (!StringUtil.emptyOrNull(paymentTip)) {
            sb.append(paymentTip);
        }

        if (mTravelMoneyOfTotal > 0 && mStillNeedToPay == 0) {
            sb.append("<br>").append(PayResourcesUtilKt.getString(R.string.pay_click_pay_button_to_finish_order));
        }
        view.setText(Html.fromHtml(sb.toString()));
        view.setVisibility(View.VISIBLE);
    }

    private void sendGetAccountInfoService() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 24) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 24).accessFunc(24, new Object[0], this);
            return;
        }
        // Does nothing when detached or before the cache is set. The activity must be the pay base
        // activity, or the cast throws.
        if (getActivity() == null || mCacheBean == null) {
            return;
        }
        PayNetworkHandler.sendGetAccountInfoService((CtripPayBaseActivity) getActivity(), getAccountInfoInterface,
                LogTraceUtil.getLogTraceViewModel(mCacheBean), mCacheBean.ctripPaymentDeviceInfosModel,
                mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel(), mCacheBean.orderInfoModel.payOrderCommModel
        );
    }

    /**
     * Result of the verify-payment request sent by sendVeryfyPayInfo.
     */
    private PaySOTPCallback<PaymentSubmitSearchResponse> mVeryfyPayInfoServerInterface = new PaySOTPCallback<PaymentSubmitSearchResponse>() {
        @Override
        public void onSucceed(@NotNull final PaymentSubmitSearchResponse result) {
            if (ASMUtils.getInterface("0a75817f73929a8606af4e698fc9212e", 2) != null) {
                ASMUtils.getInterface("0a75817f73929a8606af4e698fc9212e", 2).accessFunc(2, new Object[]{result}, this);
                return;
            }

            if (mPasswordPresenter != null) {
                mPasswordPresenter.dismissProgress();
            }
            // With fingerprint pay, success continues at once; otherwise a success toast is shown
            // first and processSuccess runs from its callback.
            if (mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay()) {
                processSuccess();
            } else {
                PayCustomDialogUtilKt.showPaymentSuccessToast(getFragmentManager(), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (ASMUtils.getInterface("c8d0e3d2898f88428b9142c197d0231d", 1) != null) {
                            ASMUtils.getInterface("c8d0e3d2898f88428b9142c197d0231d", 1).accessFunc(1, new Object[0], this);
                            return;
                        }
                        processSuccess();
                    }
                });
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (ASMUtils.getInterface("0a75817f73929a8606af4e698fc9212e", 1) != null) {
                ASMUtils.getInterface("0a75817f73929a8606af4e698fc9212e", 1).accessFunc(1, new Object[]{error}, this);
                return;
            }
            if (mPasswordPresenter != null) {
                mPasswordPresenter.dismissProgress();
            }

            // Called before the failure handling so that the password fragment is gone unless the
            // error leads to risk control.
            removePassword();

            String message = "";
            if (error != null) {
                message = error.errorInfo;
            }
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof CtripPayBaseActivity) {
                PayTransationWorker payWorker = ((CtripPayBaseActivity) activity).getCtripPayTransaction().getPayWorker();
                // This fragment is passed as the fail handler, together with the cached error code
                // and submit model.
                payWorker.processSubmitFail(mCacheBean.errorCode, message, GiftCardFragment.this, mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
            }
        }
    };

    /**
     * One-shot flag, set from the no-delivery dialog and cleared when it is copied into a submit
     * model.
     */
    @Deprecated
    // 是否使用礼品卡后提交不配送
    private boolean noDispatch = false;

    private void sendVeryfyPayInfo(BasicUseTypeEnum basicUseTypeEnum, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 29) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 29).accessFunc(29, new Object[]{basicUseTypeEnum, orderSubmitPaymentModel}, this);
            return;
        }
        // The presenter is created first because both the progress choice and the request
        // arguments ask it whether fingerprint pay will be used.
        initPasswordPresenter();

        if (!mPasswordPresenter.isWillUseFingerPay()) {
            if (mPasswordPresenter != null) {
                mPasswordPresenter.showProgress();
            }
        }

        // With fingerprint pay, the fragment manager and a paying-in-progress text go to the
        // client; otherwise null and an empty text are passed, and the presenter's own progress
        // shown above is used.
        PaymentSOTPClient.sendVerifyPaymentInfo(getContext(), mCacheBean, basicUseTypeEnum, orderSubmitPaymentModel,
                mCacheBean.pageTypeBusiness, mVeryfyPayInfoServerInterface,
                mPasswordPresenter.isWillUseFingerPay() ? getFragmentManager() : null,
                mPasswordPresenter.isWillUseFingerPay() ? (PayResourcesUtilKt.getString(R.string.pay_ing) + PayResourcesUtilKt.getString(R.string.pay_foundation_suspension_points)) : "");
    }

    public OrderSubmitPaymentModel getOrderSubmitPaymentModel(long orderTotalMoney, long moneyOfUsedWithoutServiceFee) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 30) != null) {
            return (OrderSubmitPaymentModel) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 30).accessFunc(30, new Object[]{new Long(orderTotalMoney), new Long(moneyOfUsedWithoutServiceFee)}, this);
        }
        OrderSubmitPaymentModel model = new OrderSubmitPaymentModel();

        model.orderInfoModel = mCacheBean.orderInfoModel.clone();
        model.businessTypeEnum = mCacheBean.mBuzTypeEnum;

        // The main amount is replaced only on the cloned order info, and only when it and its
        // amount exist.
        if (model.orderInfoModel != null && model.orderInfoModel.mainOrderAmount != null) {
            model.orderInfoModel.mainOrderAmount.priceValue = orderTotalMoney;
        }

        long mTravelMoneyOfUsedWithoutServiceFee = moneyOfUsedWithoutServiceFee;
        // 旅游钱包
        long mWalletMoneyOfUsedWithoutServiceFee = getWalletMoneyOfUsedWithoutServiceFee();
        // 信用积分抵扣
        long mIntegralMoneyOfUsedWithoutServiceFee = getIntegralMoneyOfUsedWithoutServiceFee();

        // 礼品卡
        mTravelMoneyOfUsedWithoutServiceFee -= mWalletMoneyOfUsedWithoutServiceFee;
        mTravelMoneyOfUsedWithoutServiceFee -= mIntegralMoneyOfUsedWithoutServiceFee;
        if (mTravelMoneyOfUsedWithoutServiceFee > 0) {
            model.isUseTravelMoney = true;
        }
        if (mWalletMoneyOfUsedWithoutServiceFee > 0) {
            model.isUseWallet = true;
        }
        if (mIntegralMoneyOfUsedWithoutServiceFee > 0) {
            model.isUseIntegral = true;
        }
        model.isUseCreditCard = false;
        model.isUseThirdPay = false;

        model.travelMoneyOfUsed.priceValue = mTravelMoneyOfUsedWithoutServiceFee;
        model.walletMoneyOfUsed.priceValue = mWalletMoneyOfUsedWithoutServiceFee;
        model.integralMoneyOfUsed.priceValue = mIntegralMoneyOfUsedWithoutServiceFee;

        model.travelMoneyOfPassword = tmpPwd;

        // Consumed here, so only the next submit after the no-delivery dialog carries the
        // no-delivery mark.
        if (noDispatch) {
            noDispatch = false;
            model.isNotNeedDelivery = true;
        }
        model.travelMoneyOfPaymentWayID = mCacheBean.travelMoneyOfPaymentWayID;

        if (mCacheBean.isNeedCardRisk) {
            model.opAdapterBitMap |= 1;
        }
        // Bit 2 is always set; bit 0 only when card risk is needed; bit 4 only when fingerprint
        // pay is on and some ticket amount is used.
        model.opAdapterBitMap |= (1 << 2);
        // 指纹支付相关
        boolean isUseFingerPay = mCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay()
                && (model.isUseIntegral || model.isUseWallet || model.isUseTravelMoney);
        if (isUseFingerPay) {
            model.opAdapterBitMap |= (1 << 4);
        }
        long freeMoney = PayUtil.getTotalServiceFee(mCacheBean);
        // A negative total fee is clamped to 0.
        model.serviceFree.priceValue = freeMoney > 0 ? freeMoney : 0;
        return model;
    }

    /**
     * 返回订单金额，如果能开发票，这里返回的金额就是要排除无发票时的快递费后的金额
     *
     * @param isOrderTotalWithInvoice
     * @return
     */
    private long getOrderTotalAmount(boolean isOrderTotalWithInvoice) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 31) != null) {
            return (Long) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 31).accessFunc(31, new Object[]{new Byte(isOrderTotalWithInvoice ? (byte) 1 : (byte) 0)}, this);
        }
        // Subtracts the delivery fee only when all four hold: the flag is set, the fee is
        // positive, the gap between order and used is at most the fee, and an invoice is needed.
        // Example: order 10000, fee 1000, used 9500 → gap 500 ≤ 1000 → 9000; with used 8000 the
        // gap is 2000, so 10000 is returned.
        long orderTotal = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        return (isOrderTotalWithInvoice && mCacheBean.invoiceDeliveryFee.priceValue > 0 &&
                (orderTotal - getTotalMoneyOfUsedWithoutServiceFee() <= mCacheBean.invoiceDeliveryFee.priceValue)
                && mCacheBean.isNeedInvoice) ?
                (mCacheBean.orderInfoModel.mainOrderAmount.priceValue - mCacheBean.invoiceDeliveryFee.priceValue) : orderTotal;
    }

    /**
     * 已使用总金额（不包含服务费）
     *
     * @return
     */
    private long getTotalMoneyOfUsedWithoutServiceFee() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 32) != null) {
            return (Long) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 32).accessFunc(32, new Object[0], this);
        }
        // Only tickets that are both available and selected count; each adds its use price minus
        // its fee. Example: use price 5100 with fee 100 adds 5000.
        long totalMoneyOfUsedWithoutServiceFee = 0;
        for (TravelTicketPaymentModel ticket : mCacheBean.travelTicketList) {
            if (ticket.mIsAvailable && ticket.mIsSelected) {
                totalMoneyOfUsedWithoutServiceFee +=
                        ticket.getUsePaymentPrice().priceValue - ticket.getServiceFeePrice().priceValue;
            }
        }
        return totalMoneyOfUsedWithoutServiceFee;
    }

    /**
     * 旅游钱包已使用金额（不包含服务费）
     *
     * @return
     */
    private int getWalletMoneyOfUsedWithoutServiceFee() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 33) != null) {
            return (Integer) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 33).accessFunc(33, new Object[0], this);
        }
        // Same sum as the total, limited to type W tickets.
        int walletMoneyOfUsedWithoutServiceFee = 0;
        for (TravelTicketPaymentModel ticket : mCacheBean.travelTicketList) {
            if (ticket.mTicketType == TravelTicketTypeEnum.W && ticket.mIsAvailable && ticket.mIsSelected) {
                walletMoneyOfUsedWithoutServiceFee +=
                        ticket.getUsePaymentPrice().priceValue - ticket.getServiceFeePrice().priceValue;
            }
        }
        return walletMoneyOfUsedWithoutServiceFee;
    }

    /**
     * 积分已使用金额（不包含服务费）
     *
     * @return
     */
    private int getIntegralMoneyOfUsedWithoutServiceFee() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 34) != null) {
            return (Integer) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 34).accessFunc(34, new Object[0], this);
        }
        int walletMoneyOfUsedWithoutServiceFee = 0;
        for (TravelTicketPaymentModel ticket : mCacheBean.travelTicketList) {
            if (ticket.mTicketType == TravelTicketTypeEnum.I && ticket.mIsAvailable && ticket.mIsSelected) {
                walletMoneyOfUsedWithoutServiceFee +=
                        ticket.getUsePaymentPrice().priceValue - ticket.getServiceFeePrice().priceValue;
            }
        }
        return walletMoneyOfUsedWithoutServiceFee;
    }

    private void updateGiftCardStatus(GiftCardInfoViewHolder viewHolder, TravelTicketPaymentModel ticket) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 35) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 35).accessFunc(35, new Object[]{viewHolder, ticket}, this);
            return;
        }
        updateCheckBoxStatus(viewHolder.iconView, ticket.mIsSelected);
        setGiftCardStyle(viewHolder, ticket);
        if (ticket.mTicketType == TravelTicketTypeEnum.I) {
            if (ticket.mIsSelected) {
                viewHolder.rightTipsView.setText("使用" + mCacheBean.deductionInfomationModel.creditDefuctionAmout + "积分");
            } else {
                viewHolder.rightTipsView.setText("");
            }
        } else {
            setGiftCardServiceFee(viewHolder, ticket);
        }
    }

    private void setGiftCardStyle(GiftCardInfoViewHolder viewHolder, TravelTicketPaymentModel ticket) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 36) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 36).accessFunc(36, new Object[]{viewHolder, ticket}, this);
            return;
        }
        // Skipped when detached, since the styling needs a context.
        if (viewHolder == null || getActivity() == null) {
            return;
        }
        ViewGroup itemView = (ViewGroup) viewHolder.rootView;
        String title = getPaymentTitle(ticket);
        String rightText;
        String subTitle;
        // Three states. An available ticket shows its use amount and balance. A service error
        // shows only the error text. Any other ticket shows an unavailable label with its balance.
        if (ticket.mIsAvailable) {
            rightText = PayAmountUtilsKt.toDecimalStringWithRMB(ticket.getUsePaymentPrice().priceValue);
            // An amount that formats as the currency symbol followed by 0.00 is shown as the
            // not-used label instead.
            if (rightText.equals(PayResourcesUtilKt.getString(R.string.pay_rmb) + "0.00")) {
                rightText = "未使用";
            }
            if (ticket.mTicketType == TravelTicketTypeEnum.I) {
                subTitle = getString(R.string.pay_gift_card_integral_deduction)
                        + PayAmountUtilsKt.toDecimalStringWithRMB(ticket.mOriginAmount.priceValue);
            } else {
                subTitle = getString(R.string.trip_all_balance)
                        + PayAmountUtilsKt.toDecimalStringWithRMB(ticket.mOriginAmount.priceValue);
            }
        } else if (ticket.mIsServiceError) {
            rightText = getString(R.string.pay_wallet_service_error);
            subTitle = "";
        } else {
            rightText = getString(R.string.pay_this_order_unavailable);
            subTitle = getString(R.string.trip_all_balance)
                    + PayAmountUtilsKt.toDecimalStringWithRMB(ticket.mOriginAmount.priceValue);
        }

        // A ticket that is unavailable or not selectable gets grey styles and a forced unchecked
        // icon, whatever its selection flag says.
        if (ticket.mIsAvailable && ticket.mIsSelectable) {
            viewHolder.titleView.setTextAppearance(getContext(), R.style.pay_text_16_000000);
            viewHolder.subtitleView.setTextAppearance(getContext(), R.style.pay_text_13_000000_a40);
            viewHolder.rightTextView.setTextAppearance(getContext(),
                    (ticket.mIsSelected == false) ? R.style.pay_text_13_000000_a40 : R.style.pay_text_16_000000);
            viewHolder.rightTipsView.setTextAppearance(getContext(), R.style.pay_text_13_000000_a40);
        } else {
            viewHolder.titleView.setTextAppearance(getContext(), R.style.text_16_b8b8b8);
            viewHolder.subtitleView.setTextAppearance(getContext(), R.style.text_13_b8b8b8);
            viewHolder.rightTextView.setTextAppearance(getContext(), R.style.text_14_b8b8b8);
            viewHolder.rightTipsView.setTextAppearance(getContext(), R.style.text_13_b8b8b8);
            updateCheckBoxStatus(viewHolder.iconView, false);
        }

        viewHolder.titleView.setText(title);
        if (ticket.mTicketType == TravelTicketTypeEnum.I) {
            viewHolder.helpIconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.helpIconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(subTitle);
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }
        viewHolder.rightTextView.setText(rightText);

        // A disabled row no longer delivers clicks, so tickets that cannot be selected cannot be
        // toggled.
        itemView.setEnabled(ticket.mIsSelectable);
    }

    private String getPaymentTitle(TravelTicketPaymentModel ticket) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 37) != null) {
            return (String) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 37).accessFunc(37, new Object[]{ticket}, this);
        }
        // Types X and Y get the gift card prefix in front of their name; every other type shows
        // the name alone.
        String result = "";
        switch (ticket.mTicketType) {
            case W:
                result = ticket.getName();
                break;
            case X:
            case Y:
                result = getString(R.string.pay_gift_card_front) + ticket.getName();
                break;
            default:
                result = ticket.getName();
                break;
        }
        return result;
    }

    private void setGiftCardServiceFee(GiftCardInfoViewHolder viewHolder, TravelTicketPaymentModel ticket) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 38) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 38).accessFunc(38, new Object[]{viewHolder, ticket}, this);
            return;
        }
        boolean isShowPrice = true;
        // Clears earlier text first. For tickets without a fee rate, or unavailable ones, the tip
        // stays empty.
        viewHolder.rightTipsView.cleanText();
        if (ticket.mServiceFeeRate > 0 && ticket.mIsAvailable) {
            if (ticket.getServiceFeePrice().priceValue > 0) { // 当服务费大于0 的时候
                // The server template with key 31000101-49 is preferred when present; it fills {0}
                // with the rate and {1} with the fee.
                if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-49"))) {
                    CharSequence content = transFormStyle(mCacheBean.getStringFromTextList("31000101-49"),
                            ticket.getRateDesp(false),
                            PayAmountUtilsKt.toDecimalString(ticket.getServiceFeePrice().priceValue)
                    );
                    viewHolder.rightTipsView.setText(content);
                } else {
                    viewHolder.rightTipsView.addText(getString(R.string.pay_service_fee_has),
                            R.style.pay_text_13_000000_a40)
                            .addText(ticket.getRateDesp(true), R.style.pay_order_sum_unit_small_txt)
                            .addText(getString(R.string.pay_service_fee), R.style.pay_text_13_000000_a40)
                            .addText(PayAmountUtilsKt.toDecimalStringWithRMB(ticket.getServiceFeePrice().priceValue),
                                    R.style.pay_order_sum_unit_small_txt)
                            .showText();
                }
            } else { // 当服务费小于等于0的时候
                // A fee of 0 or less on a used ticket shows the small-fee wording. An unused
                // ticket shows the rate alone and skips amount highlighting.
                if (ticket.getUsePaymentPrice().priceValue > 0) {
                    viewHolder.rightTipsView.addText(getString(R.string.pay_service_fee_less), R.style.pay_text_13_000000_a40)
                            .showText();
                } else { // 未使用该票券
                    String plainText = "";
                    if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-48"))) {
                        // Server template 31000101-48 with {0} replaced by the rate; otherwise the
                        // local default string is formatted with it.
                        plainText = mCacheBean.getStringFromTextList("31000101-48").replace("{0}", ticket.getRateDesp(false));
                    } else {
                        plainText = String.format(getString(R.string.pay_service_fee_default), ticket.getRateDesp(true));
                    }
                    viewHolder.rightTipsView.addText(plainText, R.style.pay_text_13_000000_a40)
                            .showText();
                    isShowPrice = false;
                }
            }
            // Width left for the tip is the screen width minus 15, 20 and 45 dp minus the subtitle
            // width. Example: 1080 px at density 3 with a 300 px subtitle gives 1080 − 45 − 60 −
            // 300 − 135 = 540 px.
            viewHolder.subtitleView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int rightTipsMaxWidth = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0] -
                    DeviceInfoUtil.getPixelFromDip(15) -
                    DeviceInfoUtil.getPixelFromDip(20) -
                    viewHolder.subtitleView.getMeasuredWidth() -
                    DeviceInfoUtil.getPixelFromDip(45);

            String contentstr = getRateContent(viewHolder.rightTipsView.getText().toString(),
                    viewHolder.rightTipsView.getTextSize(),
                    rightTipsMaxWidth);
            // After truncation, amounts and percentages get the highlight style, unless this is
            // the rate-only text.
            if (isShowPrice) {
                SpannableStringBuilder builder = new SpannableStringBuilder(contentstr);
                viewHolder.rightTipsView.setText(getRateWithColor(builder));
            } else {
                viewHolder.rightTipsView.setText(contentstr);
            }
        }
    }

    private Spannable getRateWithColor(SpannableStringBuilder s) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 39) != null) {
            return (Spannable) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 39).accessFunc(39, new Object[]{s}, this);
        }
        // Highlights every "¥" followed by digits with an optional decimal part, then every such
        // number followed by "%". Example: "rate 1.5% fee ¥3.00" highlights "1.5%" and "¥3.00".
        String regex = "¥[0-9]+([.]{0,1}[0-9]+){0,1}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        while (m.find()) {
            s.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_order_sum_unit_small_txt), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String regex2 = "[0-9]+([.]{0,1}[0-9]+){0,1}%";
        Pattern p1 = Pattern.compile(regex2);
        Matcher m1 = p1.matcher(s);
        while (m1.find()) {
            s.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_order_sum_unit_small_txt), m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * 根据父view的宽度计算出实际显示的wording
     */
    private String getRateContent(String rateContent, float textSize, int rightTipsMaxWidth) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 40) != null) {
            return (String) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 40).accessFunc(40, new Object[]{rateContent, new Float(textSize), new Integer(rightTipsMaxWidth)}, this);
        }
        // Returns an empty string for empty text or a width of 0 or less. At each character it
        // checks the width measured so far, before adding that character. Example: 10 px
        // characters with a max of 25: at i=3 the sum is 30 > 25, so the first 3 characters are
        // returned. Text that never passes the limit is returned whole.
        String result = "";
        if (rateContent == null || StringUtil.isEmpty(rateContent)) {
            return "";
        }
        if (rightTipsMaxWidth <= 0) {
            return "";
        }
        Paint rectPaint = new Paint();
        rectPaint.setTextSize(textSize);
        char[] contentArr = rateContent.toCharArray();
        float measureWidth = 0.0f;
        for (int i = 0; i < contentArr.length; i++) {
            float realWidth = rectPaint.measureText(contentArr, i, 1);
            if (rightTipsMaxWidth < measureWidth) {
                result = String.valueOf(rateContent.subSequence(0, i));
                return result;
            }
            measureWidth += realWidth;
        }
        return rateContent;
    }

    private Spannable transFormStyle(String allStr, String committer, String share) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 41) != null) {
            return (Spannable) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 41).accessFunc(41, new Object[]{allStr, committer, share}, this);
        }
        // Acts only when the template contains both "%" and "¥". Spans are set over the
        // 4-character runs "{0}%" and "¥{1}", and the placeholders are then replaced. Example:
        // "Fee {0}% ¥{1}" with "2" and "4.00" becomes "Fee 2% ¥4.00". Any other template is
        // returned as plain text.
        if (allStr.contains("%") && allStr.contains("¥")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(allStr);
            int c1 = allStr.indexOf("{0}%");
            int c2 = allStr.indexOf("¥{1}");
            builder.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_order_sum_unit_small_txt), c1, c1 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_order_sum_unit_small_txt), c2, c2 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int c3 = builder.toString().indexOf("{0}");
            builder.replace(c3, c3 + 3, committer);
            int c4 = builder.toString().indexOf("{1}");
            return builder.replace(c4, c4 + 3, share);
        } else {
            return new SpannableString(allStr);
        }
    }

    @Override
    public void onResume() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 42) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 42).accessFunc(42, new Object[0], this);
            return;
        }
        // Refreshes the presenter when one exists, for example after returning from the password
        // setting page.
        super.onResume();
        if (mPasswordPresenter != null) {
            mPasswordPresenter.onResume(mCacheBean.ctripPaymentDeviceInfosModel, true,
                    mCacheBean.orderInfoModel.payOrderCommModel);
        }
    }

    @Nullable
    @Override
    public View getCustomerView(@Nullable String tag) {
        // Builds the content of the two CUSTOMER dialogs by tag and returns null for any other
        // tag. -1 and -2 are MATCH_PARENT and WRAP_CONTENT, centred with 20 dp side margins. Each
        // cancel action removes its dialog by the same tag.
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 43) != null) {
            return (View) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 43).accessFunc(43, new Object[]{tag}, this);
        }
        if (DIALOG_TAG_SERVICE_FEE.equalsIgnoreCase(tag)) {
            ServiceFeeTipDialog dialog = new ServiceFeeTipDialog(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
            layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(20);
            layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(20);
            dialog.setLayoutParams(layoutParams);
            dialog.showServiceFee(mCacheBean.travelTicketList);
            dialog.setTips(mCacheBean.getStringFromTextList("31000101-47"));
            dialog.setOnCancelClickListener(new ServiceFeeTipDialog.OnCancelClickListener() {
                @Override
                public void onCancel(View v) {
                    if (ASMUtils.getInterface("159a059eaa0aacc12d71fde09fb99e28", 1) != null) {
                        ASMUtils.getInterface("159a059eaa0aacc12d71fde09fb99e28", 1).accessFunc(1, new Object[]{v}, this);
                        return;
                    }
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), DIALOG_TAG_SERVICE_FEE);
                }
            });
            return dialog;
        } else if (DIALOG_TAG_INTEGRAL_EXPLAIN.equalsIgnoreCase(tag)) {
            GiftCardIntegralExplainDialog dialog = GiftCardIntegralExplainDialog.newInstance(getContext(), mCacheBean);
            dialog.setOnCancelClickListener(new GiftCardIntegralExplainDialog.OnCancelClickListener() {
                @Override
                public void onCancel() {
                    if (ASMUtils.getInterface("4bd12b3bc6a79b9516fd4e70729adc7e", 1) != null) {
                        ASMUtils.getInterface("4bd12b3bc6a79b9516fd4e70729adc7e", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), DIALOG_TAG_INTEGRAL_EXPLAIN);
                }
            });
            return dialog;
        }
        return null;
    }

    /**
     * 点击显示服务费详情按钮
     */
    private void showServiceFeeDialog() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 44) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 44).accessFunc(44, new Object[0], this);
            return;
        }

        // The content comes from getCustomerView with this fragment as callback. Back and a tap
        // outside both close the dialog.
        if (getActivity() != null) {
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.
                    CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, DIALOG_TAG_SERVICE_FEE).
                    setBackable(true).
                    setSpaceable(true).
                    creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), model, GiftCardFragment.this, getActivity());
        }
    }

    /**
     * 显示积分说明弹窗
     */
    private void showIntegralExplainDialog() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 45) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 45).accessFunc(45, new Object[0], this);
            return;
        }

        // Same dialog setup as the service fee dialog, under the points explanation tag.
        if (getActivity() != null) {
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.
                    CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, DIALOG_TAG_INTEGRAL_EXPLAIN).
                    setBackable(true).
                    setSpaceable(true).
                    creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), model, GiftCardFragment.this, getActivity());
        }
    }


    /**
     * 物理返回键
     */
    @Override
    public boolean consumeKeyBackEvent() {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 46) != null) {
            return (Boolean) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 46).accessFunc(46, new Object[0], this);
        }
        // Returns false while state is missing, so back proceeds. If the selection changed, a
        // confirm dialog is shown and true is returned, so the back press is consumed. If nothing
        // changed, the snapshot list and the original fingerprint state are restored and false
        // lets back continue.
        boolean isConsumed = false;
        if (mOriginalTicketList == null || mCacheBean == null) {
            return false;
        }
        if (!isEqualTwoTravelList(mOriginalTicketList, mCacheBean.travelTicketList)) {
            if (mUseTicket) { // 使用礼品卡
                AlertUtils.showExcute(this, "", getString(R.string.pay_input_pay_password_to_confirm_update), getString(R.string.pay_btn_confirm), getString(R.string.discard_change), DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED, false, false);
            } else {
                // Hard-coded confirm text; its positive button clears the used amounts and leaves,
                // and its negative button keeps the screen.
                AlertUtils.showExcute(this, "", "确认不使用示例钱包的金额?", "不使用", "再想想", DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO, false, false);
            }
            isConsumed = true;
        } else {
            // 恢复原始票券列表
            mCacheBean.travelTicketList = mOriginalTicketList;

            // 重置FingerModel
            if (mOriginUseFinger) {
                FingerInfoControl.INSTANCE.setFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
            } else {
                FingerInfoControl.INSTANCE.cleanFingerPayInfo(mCacheBean.payUserVerifyInfoModel);
            }
        }
        return isConsumed;
    }


    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode, String errorInfo) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 47) != null) {
            return (Boolean) ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 47).accessFunc(47, new Object[]{new Integer(errorCode), errorInfo}, this);
        }

        boolean result = true;
        // Switches on the cached error code rather than the errorCode argument. Codes 5 and 19
        // reload a PayTypeFragment target and dismiss. Code 9 shows the password again. Codes 16
        // and 17 go to risk control. Code 41 opens face auth and code 42 reports a face failure.
        // Codes 9, 17 and unknown codes return false; the rest return true.
        switch (mCacheBean.errorCode) {
            case 5:
            case 19:
                //关闭页面
                if (getTargetFragment() != null) {
                    Fragment target = getTargetFragment();
                    if (target instanceof PayTypeFragment) {
                        ((PayTypeFragment) target).reloadFragment();
                        dismissSelf();
                    }
                }
                break;
            case 9:
                // 重新显示密码输入

                if (mPasswordPresenter != null) {
                    mPasswordPresenter.showPassword();
                }

                result = false;
                break;

            case 16:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);

                break;
            case 17:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                result = false;
                break;
            case 41://人脸识别
                PayHalfScreenUtilKt.go2HalfFragment(getFragmentManager(),
                        PayFaceAuthFragment.Companion.newInstance(LogTraceUtil.getLogTraceViewModel(mCacheBean), this));
                break;
            case 42:
                faceAuthFailedOrCancel(false);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }


    @Override
    public void faceAuthSuccess(@NotNull String faceToken) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 48) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 48).accessFunc(48, new Object[]{faceToken}, this);
            return;
        }
        // Keeps the token, then resends verification with the submit model saved earlier in the
        // cache.
        mCacheBean.faceToken = faceToken;
        sendVeryfyPayInfo(mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel);
    }

    @Override
    public void faceAuthFailedOrCancel(boolean isCancel) {
        if (ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 49) != null) {
            ASMUtils.getInterface("d0f0d9448bf3ad6cde7774bd690eba01", 49).accessFunc(49, new Object[]{new Byte(isCancel ? (byte) 1 : (byte) 0)}, this);
            return;
        }

        // The token is always cleared. Only a failure, not a cancel, shows the server message, and
        // its button removes every half-screen fragment.
        mCacheBean.faceToken = "";
        if (!isCancel) {
            AlertUtils.showErrorInfo(getActivity(), mCacheBean.getStringFromTextList("31003601-FaceVerification-Fail"), PayResourcesUtilKt.getString(R.string.pay_yes_i_konw), "", new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    if (ASMUtils.getInterface("89b1f0065bcc06b04da5240ffc3f22a7", 1) != null) {
                        ASMUtils.getInterface("89b1f0065bcc06b04da5240ffc3f22a7", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    PayHalfScreenUtilKt.removeHalfScreenAllFragment(getFragmentManager());
                }
            });
        }
    }

    /**
     * Must be implemented by the target fragment. partPay passes true; the paths that leave
     * without tickets pass false.
     */
    public interface OnFinishClickListener {
        //isUsedTicket 表示是否使用了钱包
        void onFinishClick(boolean isUsedTicket);
    }
}
