/*
 * A view model holding one UI policy string, which is empty until it is set.
 */
package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

public class ABTestInfo extends ViewModel {
    public String specifyPolicyUI = "";

    public String getSpecifyPolicyUI() {
        return specifyPolicyUI;
    }
}
