/*
 * Turns ID-type codes, given as single ints or as '|'-separated strings, into IDCardChildModel
 * entries looked up in the map held by the IdCardTypeData singleton, and formats typed ID numbers
 * with spaces. Single-code lookups that miss fall back to a built-in type 1 model, while the list
 * builder drops unknown codes and may append a custom type 0 entry instead. Every public method
 * first asks ASMUtils for a replacement registered under this class key and its own index. If one
 * exists, the method returns that replacement's result instead of running its own body.
 */
package ctrip.android.pay.business.utils;

import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.idtype.IdCardTypeData;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

import java.util.ArrayList;
import java.util.HashMap;

public class IDCardUtil {

    /**
     * 返回 idcardtypelist 中的第一个证件类型，解析失败时默认使用身份证。idcardtypelist样例：“1|2”
     */
    public static IDCardChildModel getFirstIDCardType(String idcardtypelist) {
        // A non-null replacement for index 1 takes over the call; the same guard, with its own
        // index, opens every method below.
        if (ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 1) != null) {
            return (IDCardChildModel) ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 1).accessFunc(1, new Object[]{idcardtypelist}, null);
        }
        //默认返回身份证
        int idCardType = 1;
        // Type 1 stays the result whenever the list is empty, starts with '|', or its first part
        // is not a valid int.
        if (!TextUtils.isEmpty(idcardtypelist)) {
            //截取第一个证件
            if (idcardtypelist.contains("|")) {
                // Only the part before the first '|' is kept, so "2|1" becomes "2", while "|1"
                // becomes empty and keeps the default.
                idcardtypelist = idcardtypelist.substring(0, idcardtypelist.indexOf("|"));
            }
            // Checked again because the cut above can leave an empty string.
            if (!TextUtils.isEmpty(idcardtypelist)) {
                try {
                    idCardType = Integer.parseInt(idcardtypelist);
                } catch (NumberFormatException e) {
                    // A non-numeric entry such as "abc" only prints the trace; idCardType stays 1
                    // and a model is still returned.
                    e.printStackTrace();
                }
            }
        }
        // Codes with no map entry are resolved by the fallback in findAssignIDCardType, so this
        // path yields a model rather than null.
        return findAssignIDCardType(idCardType);
    }

    /**
     * 获取 assignIDCardType
     */
    public static IDCardChildModel findAssignIDCardType(int originAssignIDCardType) {
        if (ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 2) != null) {
            return (IDCardChildModel) ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 2).accessFunc(2, new Object[]{originAssignIDCardType}, null);
        }
        // The map is fetched from the IdCardTypeData singleton on each call rather than cached
        // here.
        HashMap<Integer, IDCardChildModel> idCardTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        IDCardChildModel idCardChildModel = null;
        // A null or empty map and a code missing from a filled map both end in the default model,
        // so this path never returns null; e.g. code 7 with no entry yields type 1.
        if (null != idCardTypeMap && idCardTypeMap.size() > 0) {
            idCardChildModel = idCardTypeMap.get(originAssignIDCardType);
        } else {
            idCardChildModel = idCardTypeDefaultValue();
        }
        if (null == idCardChildModel) {
            idCardChildModel = idCardTypeDefaultValue();
        }
        return idCardChildModel;
    }

    public static String getIDCardNameStr(int originAssignIDCardType) {
        if (ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 3) != null) {
            return (String) ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 3).accessFunc(3, new Object[]{originAssignIDCardType}, null);
        }
        // Unlike findAssignIDCardType there is no fallback: a null or empty map or a missing code
        // gives the empty string rather than a default name.
        String idCardNameStr = "";
        HashMap<Integer, IDCardChildModel> idCardTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        IDCardChildModel idCardChildModel = null;
        if (null != idCardTypeMap && idCardTypeMap.size() > 0) {
            idCardChildModel = idCardTypeMap.get(originAssignIDCardType);
        }
        if (null != idCardChildModel) {
            idCardNameStr = idCardChildModel.idCardName;
        }
        return idCardNameStr;
    }

    //身份证类型 默认返回
    private static IDCardChildModel idCardTypeDefaultValue() {
        if (ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 4) != null) {
            return (IDCardChildModel) ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 4).accessFunc(4, new Object[0], null);
        }
        // A new object is built on each call, so changing one returned default does not affect any
        // other.
        IDCardChildModel idCardChildModel = new IDCardChildModel();
        idCardChildModel.iDCardType = 1;
        idCardChildModel.idCardName = "身份证";
        return idCardChildModel;
    }

    //获取证件列表(idcardtypelist中包含 0 则需要加上以 majorIdcardtypelist 为名称的自定义证件类型)
    public static ArrayList<IDCardChildModel> getIdCardChildModels(String idcardtypelist, String majorIdcardtypelist) {
        if (ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 5) != null) {
            return (ArrayList<IDCardChildModel>) ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 5).accessFunc(5, new Object[]{idcardtypelist, majorIdcardtypelist}, null);
        }
        // Stays null, and is returned as null, only when the map from IdCardTypeData is null.
        ArrayList<IDCardChildModel> idCardChildModelList = null;
        // Split on a literal '|', escaped because split takes a regex; e.g. "1|0|2" gives ["1",
        // "0", "2"].
        String[] types = idcardtypelist.split("\\|");
        HashMap<Integer, IDCardChildModel> idCardTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        if (null != types && null != idCardTypeMap) {
            idCardChildModelList = new ArrayList<>();
            boolean isMajorIdcardtype0 = false;
            IDCardChildModel idCardChildModel = null;
            for (String type : types) {
                // Code "0" adds nothing inside the loop; it only flags that the custom entry is
                // appended after all listed codes, wherever the 0 appears.
                if (type.equals("0")) {
                    // Resetting to null keeps the previous iteration's model from being added a
                    // second time.
                    idCardChildModel = null;
                    isMajorIdcardtype0 = true;
                } else {
                    try {
                        // Codes missing from the map give null and are skipped; duplicates such as
                        // "1|1" add the same model twice.
                        idCardChildModel = idCardTypeMap.get(Integer.parseInt(type));
                    } catch (NumberFormatException e) {
                        idCardChildModel = null;
                        e.printStackTrace();
                    }
                }
                if (null != idCardChildModel) {
                    idCardChildModelList.add(idCardChildModel);
                }
            }
            //补充自定义证件类型
            if (isMajorIdcardtype0 && !TextUtils.isEmpty(majorIdcardtypelist)) {
                IDCardChildModel cardChildModel = new IDCardChildModel();
                cardChildModel.idCardName = majorIdcardtypelist;
                cardChildModel.iDCardType = 0;
                idCardChildModelList.add(cardChildModel);
            }
        }
        return idCardChildModelList;
    }


    public static String formatIDCardInput(CharSequence charSequenceInput, boolean isNewBankName) {
        if (ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 6) != null) {
            return (String) ASMUtils.getInterface("3205ee27484d3c3c6984556ca4ad8dec", 6).accessFunc(6, new Object[]{charSequenceInput, isNewBankName ? (byte) 1 : (byte) 0}, null);
        }
        // Existing spaces are stripped first, so formatting text that is already spaced gives the
        // same result.
        StringBuilder realTmp = new StringBuilder(charSequenceInput.toString().replace(" ", ""));
        if (TextUtils.isEmpty(charSequenceInput))
            return realTmp.toString();
        // Both branches insert at index 6 and then, counting that space, at index 15, giving
        // groups of 6 and 8 characters; 18 chars become "110101 19900101 1234".
        if (isNewBankName) {
            // This branch only puts spaces between characters: 6 chars stay as typed, and 14 chars
            // give "123456 12345678" with no trailing space.
            if (realTmp.length() <= 6)
                return realTmp.toString();
            if (realTmp.length() > 6)
                realTmp.insert(6, " ");
            if (realTmp.length() > 15)
                realTmp.insert(15, " ");
        } else {
            // This branch also inserts at exact lengths, so 6 chars give "123456 " and 14 chars
            // give "123456 12345678 " with a trailing space.
            if (realTmp.length() >= 6)
                realTmp.insert(6, " ");
            if (realTmp.length() >= 15)
                realTmp.insert(15, " ");
        }


        return realTmp.toString();
    }

}
