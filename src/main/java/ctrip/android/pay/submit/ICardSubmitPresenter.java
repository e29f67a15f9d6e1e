package ctrip.android.pay.submit;

import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;

/**
 * What the card page tells the card submit: the card operation, the page's choices and the SMS
 * step.
 */
public interface ICardSubmitPresenter {
    PayCardOperateEnum getOperateEnum();

    boolean isSaveUseCard();

    boolean isUseTicket();

    boolean isAboardHotelBooking();

    boolean isFromExpire();

    /** True when the SMS step takes over (the submit waits for the code). */
    boolean smsHandle();

    void hideSoftInputFromWindow();
}
