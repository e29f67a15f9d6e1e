package ctrip.android.pay.business.viewmodel;

import java.util.Calendar;

import ctrip.business.ViewModel;

/**
 * The order a card is checked for: its ids for the traces, how it is paid (use type bits) and the
 * last day a guarantee may run to.
 */
public class PayOrderModel extends ViewModel {
    public long orderID;
    public String requestID = "";
    public int busType;
    public int useEType;
    public Calendar lastGuranteeDay;
    /** The pay token the order is paid under (the services check it). */
    public String payToken = "";
}
