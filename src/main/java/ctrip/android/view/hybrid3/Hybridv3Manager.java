package ctrip.android.view.hybrid3;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.FoundationContextHolder;

/**
 * Routes the pages of the newer hybrid packages (Hybrid 3). Which packages are Hybrid 3 comes
 * from the mobile config "Hybridv3" ({"products": [...]}); with none configured no page is.
 */
public class Hybridv3Manager {
    private static final Hybridv3Manager INSTANCE = new Hybridv3Manager();

    public static Hybridv3Manager getInstance() {
        return INSTANCE;
    }

    /** The package (first path segment) of a local page path or package URL. */
    private static String productOf(String url) {
        if (url == null) return null;
        String path = url;
        String root = H5URL.getHybridModuleURL(null);
        if (path.startsWith(root)) path = path.substring(root.length());
        path = Uri.parse(path).getPath();
        if (path == null) return null;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) return segment;
        }
        return null;
    }

    public boolean isSupportHybrid3(String url) {
        String product = productOf(url);
        if (product == null) return false;
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybridv3");
        if (model == null) return false;
        try {
            JSONObject json = model.configJSON();
            JSONArray products = json == null ? null : json.optJSONArray("products");
            for (int i = 0; products != null && i < products.length(); i++) {
                if (product.equalsIgnoreCase(products.optString(i))) return true;
            }
        } catch (Exception ignored) {
            // a malformed config supports no package
        }
        return false;
    }

    /** Opens a Hybrid 3 page: a local path is loaded from its installed package. */
    public void handlePath(String url) {
        String pageUrl = url.startsWith("/") ? H5URL.getHybridModuleURL(null) + url : url;
        CtripH5Manager.goToH5AdvContainer(FoundationContextHolder.getContext(), pageUrl);
    }
}
