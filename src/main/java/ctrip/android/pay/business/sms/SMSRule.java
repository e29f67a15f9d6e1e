/*
 * An empty view model that adds no fields or methods to ViewModel.
 */
package ctrip.android.pay.business.sms;

import ctrip.business.ViewModel;

public class SMSRule extends ViewModel {
}
