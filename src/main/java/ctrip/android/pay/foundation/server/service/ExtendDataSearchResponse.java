/*
 * Reply with an int result and a list of DataInformationModel items, none of them tagged. The list
 * starts empty, never null.
 */
package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.DataInformationModel;
import ctrip.business.CtripBusinessBean;

public class ExtendDataSearchResponse extends CtripBusinessBean {
    public int result;
    public ArrayList<DataInformationModel> datasList = new ArrayList<>();
}
