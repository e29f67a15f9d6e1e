package ctrip.android.pay.view.iview;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

/**
 * The phone-number change page: told when the card's details for the change came back (the card,
 * or null) or failed.
 */
public interface ModifyPhoneNumberView {
    void loadModifyNumberSuccess(CreditCardViewItemModel card);

    void loadModifyNumberFail();
}
