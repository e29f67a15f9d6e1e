/*
 * The order being paid, plus the shared request ids in payOrderCommModel. Clone gives the copy its
 * own amount objects so the two can change apart.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * The order being paid: ids, description and amounts (cents) with their currencies.
 */
public class PayOrderInfoViewModel extends ViewModel {
    public long orderID;
    public String orderDesc = "";
    public PriceType mainOrderAmount = new PriceType();
    public String mainCurrency = "";
    public PriceType slaveOrderAmount = new PriceType();
    public String slaveCurrency = "";
    public String recallTypeForPay = "";
    public String externalNOForGroup = "";
    public String merchantId = "";
    public PayOrderCommModel payOrderCommModel = new PayOrderCommModel();
    
    @Override
    public PayOrderInfoViewModel clone() {
        PayOrderInfoViewModel model = (PayOrderInfoViewModel) super.clone();
        // The check lets a null result from super.clone come back unchanged instead of failing on
        // the field writes.
        if (model != null) {
            // Each PriceType is cloned and a null amount stays null. payOrderCommModel is not
            // re-cloned here.
            model.mainOrderAmount = mainOrderAmount == null ? null : mainOrderAmount.clone();
            model.slaveOrderAmount = slaveOrderAmount == null ? null : slaveOrderAmount.clone();
        }
        return model;
    }
}
