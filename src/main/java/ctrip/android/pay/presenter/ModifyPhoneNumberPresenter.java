/*
 * Presenter that loads card data for changing the phone number on a saved card. getCardInfo sends
 * a used-card second-route request with the given route model and card, then reports back to
 * ModifyPhoneNumberView. On success it passes the page model's selectCreditCard from the route
 * model, or null when either is missing. On failure it calls loadModifyNumberFail.
 */
package ctrip.android.pay.presenter;

import androidx.annotation.NonNull;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel;
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.iview.ModifyPhoneNumberView;
import ctrip.business.comm.SOTPClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModifyPhoneNumberPresenter {
    /**
     * The only receiver of results, set once in the constructor.
     */
    private ModifyPhoneNumberView mView;

    public ModifyPhoneNumberPresenter(@NonNull ModifyPhoneNumberView view){
        this.mView = view;
    }

    /**
     * 获取卡信息
     */
    public void getCardInfo(final CardSecondRouteModel cardSecondRouteModel, CreditCardViewItemModel creditCardViewItemModel){
        // When a replacement is registered under index 1, it receives both arguments and the
        // request below is not sent.
        if (ASMUtils.getInterface("3cf38b0d551326f045843615a1acc2fb", 1) != null) {
            ASMUtils.getInterface("3cf38b0d551326f045843615a1acc2fb", 1).accessFunc(1, new Object[]{cardSecondRouteModel, creditCardViewItemModel}, this);
            return;
        }
        // The ID type argument is an empty string and both boolean arguments are false.
        PaymentSOTPClient.sendUsedCardSecondRequest(
                cardSecondRouteModel,
                creditCardViewItemModel,
                "",
                false,
                false,
                new PaySOTPCallback<UsedCardSecondResponse>() {

                    @Override
                    public void onSucceed(@NotNull UsedCardSecondResponse response) {
                        // The callback checks for its own registered replacement before running
                        // its body.
                        if(ASMUtils.getInterface("e7851a78669f883462a9322bea24091c", 1)!=null){
                            ASMUtils.getInterface("e7851a78669f883462a9322bea24091c", 1).accessFunc(1, new Object[]{response}, this);
                            return;
                        }
                        // The card handed to the view comes from cardSecondRouteModel, not from
                        // the response; a null model or page model sends null instead.
                        if(cardSecondRouteModel!=null&&cardSecondRouteModel.getCardViewPageModel()!=null){
                            mView.loadModifyNumberSuccess(cardSecondRouteModel.getCardViewPageModel().selectCreditCard);
                        }else {
                            mView.loadModifyNumberSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SOTPClient.SOTPError error) {
                        if(ASMUtils.getInterface("e7851a78669f883462a9322bea24091c", 2)!=null){
                            ASMUtils.getInterface("e7851a78669f883462a9322bea24091c", 2).accessFunc(2, new Object[]{error}, this);
                            return;
                        }
                        // Every failure, including a null error, ends here without passing any
                        // error detail to the view.
                        mView.loadModifyNumberFail();
                    }
                },""
        );
    }


}
