/*
 * Declares no fields; it adds nothing to CtripBusinessBean but a type of its own.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class SendVerifyCodeResponse extends CtripBusinessBean {
}
