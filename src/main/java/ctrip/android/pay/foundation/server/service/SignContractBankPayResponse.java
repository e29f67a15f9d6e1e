/*
 * Declares no fields and sets no service code.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class SignContractBankPayResponse extends CtripBusinessBean {
}
