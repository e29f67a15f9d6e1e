/*
 * Reply type that declares no fields beyond those CtripBusinessBean gives.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PayServiceMapResponse extends CtripBusinessBean {
}
