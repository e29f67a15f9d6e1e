/*
 * Keeps a process-wide use count for each hybrid product name taken from a page URL, so other code
 * can ask whether a local package is currently in use. Online HTTP URLs and URLs that yield an
 * empty product name are ignored, and all three methods synchronize on the class.
 */
package ctrip.android.pkg.util;

import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class PackageCacheUtil {

    // 用于记录正在使用的h5产品扩展包，key:h5产品扩展名, value:使用的次数
    private static HashMap<String, Integer> g_h5UsedDict = new HashMap<String, Integer>();

    public static synchronized void decreaseProductUsedCount(String url) {
        if (CtripURLUtil.isOnlineHTTPURL(url)) {
            return;
        }
        String productName = PackageUtil.getHybridModuleNameByURL(url);
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }

        Integer count = g_h5UsedDict.get(productName);
        if (count != null) {
            // A count of one or less removes the key rather than storing zero, so the map holds
            // only positive counts. A product that was never counted is ignored, so an unmatched
            // decrease never goes negative.
            if (count <= 1) {
                g_h5UsedDict.remove(productName);
            } else {
                g_h5UsedDict.put(productName, count - 1);
            }
        }
    }

    public static synchronized void increaseProductUsedCount(String url) {
        if (CtripURLUtil.isOnlineHTTPURL(url)) {
            return;
        }
        String productName = PackageUtil.getHybridModuleNameByURL(url);
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }

        Integer count = g_h5UsedDict.get(productName);
        if (count != null) {
            count = count + 1;
        } else {
            count = 1;
        }
        g_h5UsedDict.put(productName, count);
    }

    public static synchronized boolean isProductInUse(String url) {
        boolean inUse = false;
        // There is no empty-name check here, but an empty or null name is never stored, so the
        // lookup finds nothing and the result stays false.
        if (!CtripURLUtil.isOnlineHTTPURL(url)) {
            String productName = PackageUtil.getHybridModuleNameByURL(url);
            Integer ret = g_h5UsedDict.get(productName);
            if (ret != null) {
                inUse = ret >= 1;
            }
        }
        return inUse;
    }
}
