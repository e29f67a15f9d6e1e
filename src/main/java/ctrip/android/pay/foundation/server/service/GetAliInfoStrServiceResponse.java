/*
 * Reply with a result code, a message and aliAuthInfo, none of them protobuf-tagged.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class GetAliInfoStrServiceResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String aliAuthInfo = "";
}
