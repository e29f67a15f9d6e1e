package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * Whether take-spend can pay this order and, when it can't, why: the reason code, the grey text
 * of the pay row and the toast.
 */
public class PayTakeSpendUnUseInfo extends ViewModel {
    public boolean isCanUse = true;
    public int unUseType;
    public String unUseContent = "";
    public String unUseToast = "";
}
