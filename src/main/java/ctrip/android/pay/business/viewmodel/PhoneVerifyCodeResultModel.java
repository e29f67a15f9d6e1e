package ctrip.android.pay.business.viewmodel;

import java.util.ArrayList;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.business.ViewModel;

/**
 * What the SMS-code request of a card pay answered: the result (0 sent, 31 to 35 discount
 * results), its message, the reference the code is tied to and the discounts the server gave.
 */
public class PhoneVerifyCodeResultModel extends ViewModel {
    public int result = -1;
    public String reulstMessage = "";
    public String referenceID = "";
    public ArrayList<PDiscountInformationModel> discounts = new ArrayList<>();
}
