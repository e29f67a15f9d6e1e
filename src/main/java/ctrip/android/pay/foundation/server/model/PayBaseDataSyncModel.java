/*
 * Describes one base-data item to sync: its action info, key, ID, code, several name forms and a
 * list of sub items. The nested model and the list start as new objects.
 */
package ctrip.android.pay.foundation.server.model;

import java.util.ArrayList;
import ctrip.business.ViewModel;

public class PayBaseDataSyncModel extends ViewModel {
    public BaseDataActionInfoModel baseDataActionInfoModel = new BaseDataActionInfoModel();
    public String itemKey = "";
    public String itemID = "";
    public int itemCode;
    public String itemName = "";
    public String itemShortName = "";
    public String itemNamePY = "";
    public String itemFirstLetterPY = "";
    public String itemNameJP = "";
    /**
     * Each entry is a PaySubBaseDataModel with its own ID, code and name, and the list starts
     * empty.
     */
    public ArrayList<PaySubBaseDataModel> subBaseDataList = new ArrayList<>();
    public String itemNameEN = "";
    public String itemFirstLetterEN = "";
}
