package ctrip.android.pay.view;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

/**
 * The view of the ID second route (IDSecondRoutePresenter): the card whose ID type is changed,
 * and the outcome of routing the card's channel for the ID type picked.
 */
public interface IDSecondRouteView {
    Fragment getFragment();

    /** The card being paid with. */
    CreditCardViewItemModel getCardInfo();

    /** The number of a new card, as typed. */
    String getCardNumber();

    /** The ID type needs no other channel: it is taken and the ID type list closes. */
    void dissmissIDCardList(IDCardChildModel idCard);

    /** The card's channel was routed for the ID type: it is taken. */
    void onChangeChannel(IDCardChildModel idCard);

    /** The card can't be paid with the ID type (the server's reason). */
    void unSupportIdType(String message);

    /** Routing failed for another reason: the ID type stays as it was. */
    void onFailedChangeChannel();
}
