/*
 * Request bean with five untagged fields; the constructor's only work is fixing serviceCode, so
 * every instance names the same service.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks the withholding agreement state of a card.
 */
public class QueryAgreementInfoRequest extends CtripBusinessBean {
    public int creditType;
    public long clientID;
    public int cardInfoId;
    public String cardToken = "";
    public String agreementNo = "";

    public QueryAgreementInfoRequest() {
        serviceCode = "31003401";
    }
}
