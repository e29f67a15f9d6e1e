/*
 * Empty ViewModel subclass that adds no fields to what ViewModel gives.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class SendMsgCardInformationModel extends ViewModel {
}
