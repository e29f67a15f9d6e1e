package ctrip.android.pay.business.initpay;

/**
 * A pay transaction: what a pay entry hands to the pay pages so that they report the result back.
 */
public interface ICtripPayTransaction {
}
