/*
 * Holds one generic data record: integer type, sub type and language, and a string version, key
 * and relation ID. It also has content, sub content and extension text, a sort order and an
 * operation type.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class DataInformationModel extends ViewModel {
    public int dataType;
    public int subDataType;
    public int language;
    public String version = "";
    public String key = "";
    public String relationID = "";
    public String content = "";
    public String subContent = "";
    public String extend = "";
    public int sort;
    public int operationType;
}
