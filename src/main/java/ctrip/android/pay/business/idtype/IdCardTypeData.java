package ctrip.android.pay.business.idtype;

import java.util.HashMap;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * The ID types pay knows, by type code (one instance for the app). The ID type lists the server
 * sends ("1|2") name types by these codes.
 */
public class IdCardTypeData {
    private static final IdCardTypeData INSTANCE = new IdCardTypeData();

    private final HashMap<Integer, IDCardChildModel> idCardTypeMap = new HashMap<>();

    private IdCardTypeData() {
        put(1, "身份证");
        put(2, "护照");
    }

    private void put(int type, String name) {
        IDCardChildModel model = new IDCardChildModel();
        model.iDCardType = type;
        model.idCardName = name;
        idCardTypeMap.put(type, model);
    }

    public static IdCardTypeData getInstance() {
        return INSTANCE;
    }

    public HashMap<Integer, IDCardChildModel> getIdCardTypeMap() {
        return idCardTypeMap;
    }
}
