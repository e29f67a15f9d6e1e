/*
 * Holds three static hooks the H5 container calls through: business, URL routing and view. Each
 * one is the shared DefaultConfig instance until init replaces it. Callers fetch the current hook
 * through the getters on every use, so a later init changes only later calls.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import java.io.File;

import ctrip.android.view.h5.debug.H5Setting;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * What the host app supplies to the H5 container: business hooks, URL routing and dialogs. Until
 * the host sets its own (init), the container's defaults below are used.
 */
public class HybridConfig {

    /** Told of the message box's unread state. */
    public interface MessageBoxStatusCallback {
        void onHandle(String type, int count);
    }

    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    public interface HybridBusinessConfig {
        boolean defaultHideNavBar();

        void checkToSetCookie();

        void getMessageBoxMsgStatus(Context context, boolean checkInterval, MessageBoxStatusCallback callback);

        void clearMessageBoxMsg();

        void handleWebViewSSLError(SslErrorHandler handler, boolean proceed);

        boolean isHomeCreated();

        void downloadFile(String url, String dir, String fileName);

        void openImageChooser(Activity activity, ValueCallback<Uri[]> callback);

        /**
         * The activity class for H5 test settings; the default returns H5Setting.
         */
        Class getH5TestClazz();
    }

    public interface HybridUrlConfig {
        boolean jumpByUrl(String url);

        void goToH5Container(Context context, String url, String title);

        void startNetDiagnose(String failingUrl);
    }

    public interface HybridViewConfig {
        void showDialog(H5Fragment fragment, String tag, String message, String positiveText, String negativeText, DialogClickListener listener);
    }

    /** The container's own behaviour. */
    static class DefaultConfig implements HybridBusinessConfig, HybridUrlConfig, HybridViewConfig {
        public boolean defaultHideNavBar() {
            // By default the navigation bar is shown.
            return false;
        }

        public void checkToSetCookie() {
            // Only turns cookie acceptance on; no cookie is written here.
            CookieManager.getInstance().setAcceptCookie(true);
        }

        /** There is no message box without the host: the page is not told of any. */
        public void getMessageBoxMsgStatus(Context context, boolean checkInterval, MessageBoxStatusCallback callback) {
        }

        public void clearMessageBoxMsg() {
        }

        public void handleWebViewSSLError(SslErrorHandler handler, boolean proceed) {
            // The caller decides: proceed keeps loading despite the certificate error, and
            // anything else cancels the load.
            if (proceed) handler.proceed();
            else handler.cancel();
        }

        /** The home screen exists when another screen is open below the container. */
        public boolean isHomeCreated() {
            // For example, a count of 1 (only the container) gives false.
            return FoundationContextHolder.getActivityCount() > 1;
        }

        public void downloadFile(String url, String dir, String fileName) {
            Context context = FoundationContextHolder.getContext();
            // With no context or no download service, the download is skipped without any signal.
            DownloadManager manager = context == null ? null : (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) return;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The file is saved as fileName inside dir.
            request.setDestinationUri(Uri.fromFile(new File(dir, fileName)));
            manager.enqueue(request);
        }

        public void openImageChooser(Activity activity, ValueCallback<Uri[]> callback) {
            // Without an activity, nothing opens. The pick comes back in the activity's
            // onActivityResult under FILE_CHOOSER_RESULT_CODE.
            if (activity == null) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Images only; CATEGORY_OPENABLE limits choices to content that can be opened as a
            // stream.
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, null), H5Fragment.FILE_CHOOSER_RESULT_CODE);
        }

        public Class getH5TestClazz() {
            return H5Setting.class;
        }

        /** An app link (ctrip://) is opened by the app instead of the page. */
        public boolean jumpByUrl(String url) {
            return url != null && url.toLowerCase().startsWith("ctrip://") && IntentHandlerUtil.isJumpByUrl(url);
        }

        public void goToH5Container(Context context, String url, String title) {
            CtripH5Manager.goToH5Container(context, url, title);
        }

        public void startNetDiagnose(String failingUrl) {
            // The default only logs the failing URL; no diagnosis runs.
            LogUtil.d("HybridConfig", "page failed to load: " + failingUrl);
        }

        public void showDialog(H5Fragment fragment, String tag, String message, String positiveText, String negativeText, final DialogClickListener listener) {
            // The dialog needs a live activity to host it; without one nothing shows and neither
            // listener method is called.
            if (fragment == null || fragment.getActivity() == null) return;
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(message)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With a null listener, either button just closes the dialog.
                            if (listener != null) listener.onPositive();
                        }
                    })
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) listener.onNegative();
                        }
                    })
                    .show();
        }
    }

    /**
     * A single instance fills all three roles.
     */
    private static final DefaultConfig DEFAULT = new DefaultConfig();
    private static HybridBusinessConfig businessConfig = DEFAULT;
    private static HybridUrlConfig urlConfig = DEFAULT;
    private static HybridViewConfig viewConfig = DEFAULT;

    /** The host's configs; a null one keeps the container's default. */
    public static void init(HybridBusinessConfig business, HybridUrlConfig url, HybridViewConfig view) {
        // Each role is replaced on its own; passing null resets that role to the default, even if
        // a host config was set before.
        businessConfig = business == null ? DEFAULT : business;
        urlConfig = url == null ? DEFAULT : url;
        viewConfig = view == null ? DEFAULT : view;
    }

    public static HybridBusinessConfig getHybridBusinessConfig() {
        // Never null, since the initial values and init both fall back to DEFAULT.
        return businessConfig;
    }

    public static HybridUrlConfig getHybridUrlConfig() {
        return urlConfig;
    }

    public static HybridViewConfig getHybridViewConfig() {
        return viewConfig;
    }
}
