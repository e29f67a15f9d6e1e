package ctrip.business.schema;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/**
 * Opens an app link (such as ctrip://wireless/...) with the screen that declares it.
 */
public class IntentHandlerUtil {

    /** Starts the screen that handles the link; false when none does or the link is empty. */
    public static boolean isJumpByUrl(String url) {
        Context context = FoundationContextHolder.getContext();
        if (context == null || url == null || url.trim().isEmpty()) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
        if (handlers == null || handlers.isEmpty()) return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
