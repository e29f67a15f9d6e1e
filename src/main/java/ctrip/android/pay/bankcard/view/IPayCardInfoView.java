package ctrip.android.pay.bankcard.view;

import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;

/**
 * The card page's input view: writes what was typed into the page model, and marks the items a
 * check found wrong.
 */
public interface IPayCardInfoView {
    void savePageData(CreditCardViewPageModel cardViewPageModel);

    void resetHighLightView();

    /** Marks the item of the error; the first one also takes the focus. */
    void hightLightView(PayErrorInfo errorInfo, boolean isFirst);
}
