package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Asks the extend data newer than the local version.
 */
public class ExtendDataSearchRequest extends CtripBusinessBean {
    public int dataVersion;

    public ExtendDataSearchRequest() {
        serviceCode = "31000502";
    }
}
