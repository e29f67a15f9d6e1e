/*
 * Static conversions for values read from the database, plus the fallback database directory used
 * below API 16.
 */
package ctrip.android.basebusiness.db;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

public class DBToolsUtil {
    public static final String DB_PATH = FoundationContextHolder.context.getDir("databases", 0).getAbsolutePath();

    /**
     * Non-String objects, unparsable text, null and "" all give 0; "12" gives 12 and "abc" gives
     * 0.
     */
    public static int objectToInt(Object object) {
        int value = 0;
        try {
            if (object != null) {
                value = !StringUtil.emptyOrNull((String) object) ? Integer.valueOf((String) object).intValue() : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String objectToString(Object object) {
        String value = "";
        try {
            if (object != null) {
                value = object != null ? String.valueOf(object) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
