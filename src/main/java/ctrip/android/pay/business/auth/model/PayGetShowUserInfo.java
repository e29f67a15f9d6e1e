/*
 * Carries the user name to show; empty until set.
 */
package ctrip.android.pay.business.auth.model;

import ctrip.business.ViewModel;

public class PayGetShowUserInfo extends ViewModel {
    public String userName = "";
}
