package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * What the card checks need beyond the fields: whether the booking is made abroad and the pattern
 * a phone number must match.
 */
public class BankCardExtraModel extends ViewModel {
    public boolean isAboardBooking;
    public String phoneRegularExpression = "";
}
