/*
 * Routes URLs and scheme strings to an in-app screen: a CRN container reached through the Bus, a
 * Hybridv3Manager path, an activity picked from containerMap, the shared H5Container activity, or
 * the link handler in IntentHandlerUtil. The short overloads of goToH5Container,
 * goToH5AdvContainer, goToLocalHybridPage and openUrl fill in defaults and pass down to the
 * longest form. That form reads query parameters with CtripURLUtil.getValueMap and copies them
 * into Intent extras such as "load url", "url title", "show_loading" and "hide nav bar flag".
 * Query flags then steer the launch: disableanimation=yes removes the transition, a default or
 * fade flag plays an alpha pair, and closecurrentpage=yes finishes the calling activity. Every
 * method first asks ASMUtils.getInterface for its own index, and when an interface comes back it
 * hands the arguments to accessFunc and skips its own body.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.bus.Bus;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.URLDispatcherH5ToCRN;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.hybrid3.Hybridv3Manager;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5页面跳转管理器
 *
 */
public class CtripH5Manager
{
    public static final int H5HOTELTYPE = 1;
    public static final int H5TRAINTYPE = 3;
    public static final int H5MYCTRIPTYPE = 5;
    public static final int H5TRAVELTYPE = 6;
    public static final int H5PAYTYPE = 7;
    public static final int H5CALLCENTERTYPE = 9;

	/**
	 * 通知H5 dom更新，发送"update web view"广播
	 * @param activity
	 * @param userInfo
	 */
	public static void notifyHTML5(Activity activity,JSONObject userInfo) {
        // When ASMUtils returns an interface for index 1, the arguments go to its accessFunc and
        // nothing below runs. Each method here opens with the same check under its own index from
        // 1 to 33.
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 1) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 1).accessFunc(1, new Object[]{activity, userInfo}, null);
            return;
        }
        // With no activity there is nothing to send the broadcast from, so the call does nothing.
        if (activity == null)
            return;
		Intent intent = new Intent();
		// Receivers must register for exactly this action string to hear about the update.
		intent.setAction("update web view");

		// JSONObject is neither Parcelable nor Serializable, so it travels as its string form.
		// When userInfo is null the "userInfo" extra is simply absent, and receivers must allow
		// for that.
		if(userInfo != null) {
			intent.putExtra("userInfo", userInfo.toString());
		}

		activity.sendBroadcast(intent);
	}

	/**
	 * 通知H5 dom更新，发送"update web view"广播
	 * @param activity
	 */
	public static void notifyHTML5(Activity activity)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 2) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 2).accessFunc(2, new Object[]{activity}, null);
            return;
        }
        // Passing null means the broadcast goes out with no "userInfo" extra.
        notifyHTML5(activity,null);
	}

	/**
	 * 跳转到H5页面
	 *
	 * @param context - 当前页面
	 * @param schemeUrl - scheme，示例  <p>ctrip://wireless/h5?
	 * <p>page=index.html&path=hotel/web
	 */
	public static boolean goToH5PageContainer(Context context, String schemeUrl)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 3) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 3).accessFunc(3, new Object[]{context, schemeUrl}, null);
        }
        // Without an animation flag the transition depends only on the URL's own disableanimation
        // parameter.
        return goToH5PageContainer(context, schemeUrl, false);
	}

    public static boolean goToH5PageContainer(Context context, String schemeUrl, boolean withDefaultAnimation)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 4) != null) {
            // Boolean arguments reach accessFunc boxed as a Byte of 1 for true or 0 for false.
            // Every overload with flags follows the same convention.
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 4).accessFunc(4, new Object[]{context, schemeUrl, new Byte(withDefaultAnimation ? (byte) 1 : (byte) 0)}, null);
        }
        // An empty scheme or a null context returns false before any parsing, and nothing is
        // launched.
        if (StringUtil.emptyOrNull(schemeUrl) || context == null) {
            return false;
        }

        // urlHandler runs before urlFilter, so the filter sees the rewritten URL. A true result
        // from the filter is reported to the caller as handled.
        schemeUrl = urlHandler(schemeUrl);
        if (urlFilter(schemeUrl)) return true;

        Uri uri = Uri.parse(schemeUrl);
        HashMap<String, String> map = CtripURLUtil.getValueMap(uri);

        String path = map.get("path");
        String page = map.get("page");
        // Both page and path are required to build the module URL. If either is missing, the
        // method returns false.
        if(StringUtil.emptyOrNull(page) || StringUtil.emptyOrNull(path)){
            return false;
        }

        String title = map.get("title");
        // For a scheme with page=index.html, path=hotel/web and title=Hi, this yields the module
        // base for hotel/web followed by index.html, and the loop below appends ?title=Hi.
        String realUrl = H5URL.getHybridModuleURL(path) + page;

        String ret = "";
        // Every query parameter except page and path, compared case-insensitively, is carried into
        // the new URL. Because the map is a HashMap, the order of the parameters is not fixed.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equalsIgnoreCase("page") || key.equalsIgnoreCase("path")) {
                continue;
            }
            ret += "&" + key + "=" + value;
        }
        // Each pair is added with a leading "&", so the first one is stripped before the "?" is
        // attached.
        if (ret.startsWith("&")) {
            ret = ret.substring(1, ret.length());
        }
        if (!StringUtil.emptyOrNull(ret)) {
            realUrl += "?" + ret;
        }

        // 有可能是CRN的scheme
        String newH5CRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(realUrl);
        // A non-empty result from the CRN dispatcher replaces realUrl. If it is a CRN URL it opens
        // the CRN container; otherwise the converted string, not realUrl, is what H5Container
        // loads.
        if(!StringUtil.isEmpty(newH5CRNUrl)){
            boolean isCRNScheme = CtripURLUtil.isCRNURL(newH5CRNUrl);
            if(isCRNScheme){
                // 跳CRN页面
                Bus.callData(context, "reactnative/START_CRN_CONTAINER", newH5CRNUrl);
                return true;
            }
        }else{
            // With no CRN mapping, the rebuilt module URL is loaded as is.
            newH5CRNUrl = realUrl;
        }

        if(!StringUtil.emptyOrNull(newH5CRNUrl)){
            // The Intent is built on the application context, and startActivity may receive a
            // non-Activity context. FLAG_ACTIVITY_NEW_TASK is set so the launch is allowed in both
            // cases.
            final Intent intent = new Intent(FoundationContextHolder.getApplication(),
                    H5Container.class);
            intent.putExtra("load url", newH5CRNUrl);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!StringUtil.emptyOrNull(title)) {
                intent.putExtra("url title",title);
            }
            context.startActivity(intent);
            // Here an explicit withDefaultAnimation takes precedence over disableanimation=yes in
            // the URL. overridePendingTransition only takes effect when called right after
            // startActivity.
            if (withDefaultAnimation && context instanceof Activity) {
                showAnimFromActivity((Activity) context);
            } else if (disableAnimation(newH5CRNUrl) && context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(0, 0);
            }
            // The caller is finished only after the new page has been started, and only when the
            // URL asks for it.
            closeCurrentPage(newH5CRNUrl, context);
            return true;
        }

        return false;
    }

	/**
	 * 跳转到H5页面
	 *
	 * @param context - 当前页面
	 * @param urlString - 要跳转到的URL
	 * @param title
	 * @param path
	 * @param disableTitle
	 */
	public static void goToH5AdvContainer(Context context, String urlString, String title, String path, boolean disableTitle)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 5) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 5).accessFunc(5, new Object[]{context, urlString, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Defaults to showing the loading indicator and to no default animation.
        goToH5AdvContainer(context, urlString, title, path, disableTitle, true, false);
	}

	public static void goToH5AdvContainer(Context context, String urlString, String title, String path, boolean disableTitle, boolean needLoading)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 6) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 6).accessFunc(6, new Object[]{context, urlString, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Keeps needLoading and turns the default animation off.
        goToH5AdvContainer(context, urlString, title, path, disableTitle, needLoading, false);
	}

    public static void goToH5AdvContainer(Context context, String urlString, String title, String path, boolean disableTitle, boolean needLoading, boolean withDefaultAnimation)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 7) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 7).accessFunc(7, new Object[]{context, urlString, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(withDefaultAnimation ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Unlike goToH5Container, this path skips the CRN conversion and the Hybrid3 check and
        // always opens H5Container.
        if (context == null || StringUtil.emptyOrNull(urlString))
            return;

        urlString = urlHandler(urlString);
        if (urlFilter(urlString)) return;

        final Intent intent = new Intent(FoundationContextHolder.getApplication(),
                H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", urlString);
        // path is passed through as the page name, and disableTitle hides the navigation bar in
        // the container.
        intent.putExtra("page name", path);
        intent.putExtra("show_loading", needLoading);
        intent.putExtra("hide nav bar flag", disableTitle);

        Uri uri = Uri.parse(urlString);
        HashMap<String, String> tUrlMap = CtripURLUtil.getValueMap(uri);

        // An empty title argument falls back to the URL's own title parameter. If both are empty,
        // no "url title" extra is added.
        if (StringUtil.emptyOrNull(title))
            title = tUrlMap.get("title");
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title",title);
        }

        // A disable_sotp_over_http query value is written to the shared preferences from
        // getHttpOverTcpSP. It stays stored after this page closes. When the parameter is absent,
        // the stored value is left unchanged. apply() writes asynchronously.
        String disableSotp = tUrlMap.get("disable_sotp_over_http");
        if(!StringUtil.emptyOrNull(disableSotp)) {
            LogUtil.d("disable_sotp_over_http","disable_sotp_over_http=" + disableSotp);
            CtripAppHttpSotpManager.getHttpOverTcpSP().edit().putString("disable_sotp_over_http",disableSotp).apply();
        }

        context.startActivity(intent);
        // withDefaultAnimation is checked first, so it beats disableanimation=yes in this method.
        if (withDefaultAnimation && context instanceof Activity) {
            showAnimFromActivity((Activity) context);
        } else if (disableAnimation(urlString) && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
        closeCurrentPage(urlString, context);

    }

	/**
	 * 跳转到H5页面
	 *
	 * @param context - 当前页面
	 * @param urlString - 要跳转到的URL
	 * @param title
	 * @param path
	 * @param disableTitle
	 */
	public static void goToH5Container(final Context context, String urlString, String title, String path, boolean disableTitle) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 8) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 8).accessFunc(8, new Object[]{context, urlString, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Defaults to showing the loading indicator.
        goToH5Container(context, urlString, title, path, disableTitle, true);
    }

    public static void goToH5Container(final Context context, String urlString, String title, String path, boolean disableTitle, boolean needLoading) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 9) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 9).accessFunc(9, new Object[]{context, urlString, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // An empty loadingTips string is passed on as the LOADING_TIPS extra.
        goToH5Container(context, urlString, title, path, disableTitle, needLoading, "");
    }

    public static void goToH5Container(final Context context, String urlString, String title, String path, boolean disableTitle, boolean needLoading, String loadingTips) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 10) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 10).accessFunc(10, new Object[]{context, urlString, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0), loadingTips}, null);
            return;
        }
        // Turns the default animation off; the URL's disableanimation flag can still remove the
        // transition.
        goToH5Container(context, urlString, title, path, disableTitle, needLoading, false, loadingTips);
    }

	public static void goToH5Container(final Context context, String url, String title, String path, boolean disableTitle, boolean needLoading, boolean withDefaultAnimation, String loadingTips) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 11) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 11).accessFunc(11, new Object[]{context, url, title, path, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(withDefaultAnimation ? (byte) 1 : (byte) 0), loadingTips}, null);
            return;
        }
        if (context == null || StringUtil.emptyOrNull(url))
			return;

		// 有可能是CRN的scheme
        String newH5CRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
		// The CRN conversion runs first, so both the Hybrid3 check and urlHandler see the
		// converted URL. A CRN result opens the CRN container and stops here.
		if(!StringUtil.isEmpty(newH5CRNUrl)){
            boolean isCRNScheme = CtripURLUtil.isCRNURL(newH5CRNUrl);
            if(isCRNScheme){
                // 跳CRN页面
				Bus.callData(context, "reactnative/START_CRN_CONTAINER", newH5CRNUrl);
                return;
            }else{
                url = newH5CRNUrl;
			}
		}

		// If Hybridv3Manager claims the URL, it handles it and no activity is started from here.
		// In that case title, path, loading and animation arguments have no effect.
		if (Hybridv3Manager.getInstance().isSupportHybrid3(url)) {
			Hybridv3Manager.getInstance().handlePath(url);
			return;
		} else {
            // urlHandler runs only on the H5Container route, after both the CRN and the Hybrid3
            // decisions.
            url = urlHandler(url);
			if (urlFilter(url)) return;

			final Intent intent = new Intent(FoundationContextHolder.getApplication(),
					H5Container.class);
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("load url", url);
			intent.putExtra("show_loading", needLoading);

			intent.putExtra("page name", path);
			intent.putExtra("hide nav bar flag", disableTitle);

            // The tips string is passed through as given, including the empty default.
            intent.putExtra("LOADING_TIPS",loadingTips);

			Uri uri = Uri.parse(url);
            HashMap<String, String> tUrlMap = CtripURLUtil.getValueMap(uri);

			if (StringUtil.emptyOrNull(title))
				title = tUrlMap.get("title");

            // A non-empty container parameter, with containerMap set, sends the launch to
            // goToBuNewContainer, and the Intent built above is never started. A mark missing from
            // the map gives a null class name, so goToBuNewContainer returns and nothing opens.
            String containMark = tUrlMap.get("container");
            if(!StringUtil.isEmpty(containMark) && containerMap != null){
                String containerName = containerMap.get(containMark);
                goToBuNewContainer(context, containerName, url, title, needLoading, disableTitle, loadingTips);
                return;
            }

            if (!StringUtil.emptyOrNull(title)) {
                intent.putExtra("url title",title);
            }

			context.startActivity(intent);
            // In this method disableanimation=yes is checked first and beats withDefaultAnimation,
            // the reverse of the order in goToH5AdvContainer and goToH5PageContainer.
            if (disableAnimation(url) &&
                context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(0, 0);
            } else if (withDefaultAnimation && context instanceof Activity) {
                showAnimFromActivity((Activity) context);
            }
            closeCurrentPage(url, context);

		}
	}

    /**
     * Opens the URL in H5Container with ONLY_USE_WEBVIEW_HISTORY_BACK set and the navigation bar
     * shown. It skips CRN conversion, Hybrid3 routing and container lookup, and takes no animation
     * flag.
     */
    public static void goToH5AdvContainerWithWebviewHistoryBack(final Context context, String urlString, String title) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 12) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 12).accessFunc(12, new Object[]{context, urlString, title}, null);
            return;
        }
        if (context == null || StringUtil.emptyOrNull(urlString))
            return;

        urlString = urlHandler(urlString);
        if (urlFilter(urlString)) return;

        final Intent intent = new Intent(FoundationContextHolder.getApplication(),
                H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", urlString);
        // The container receives this flag as true on every launch from this method.
        intent.putExtra("ONLY_USE_WEBVIEW_HISTORY_BACK", true);
        intent.putExtra("hide nav bar flag", false);

        Uri uri = Uri.parse(urlString);
        HashMap<String, String> tUrlMap = CtripURLUtil.getValueMap(uri);

        if (StringUtil.emptyOrNull(title))
            title = tUrlMap.get("title");
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title",title);
        }

        context.startActivity(intent);
        // Only the URL's disableanimation flag affects the transition here.
        if (disableAnimation(urlString) &&
            context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
        closeCurrentPage(urlString, context);
    }

	/**
	 * 跳转到H5页面，默认disableTitle=false
	 *
	 * @param context - 当前页面
	 * @param urlString - 要跳转到的URL
	 *
	 * @see #goToH5AdvContainer(Context, String, String, String, boolean)
	 */
	public static void goToH5AdvContainer(Context context, String urlString)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 13) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 13).accessFunc(13, new Object[]{context, urlString}, null);
            return;
        }
        // Empty title and path, with the navigation bar shown. Through the next overload, loading
        // is on and the default animation is off.
        goToH5AdvContainer(context, urlString, "", "", false);
	}

    public static void goToH5Container(Context context, String urlString, String title, String path)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 14) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 14).accessFunc(14, new Object[]{context, urlString, title, path}, null);
            return;
        }
        // This overload checks only the URL. It adds no "show_loading" extra and does not fall
        // back to the URL's title.
        if (StringUtil.emptyOrNull(urlString)) {
			return;
		}

		// 有可能是CRN的scheme
        String newH5CRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(urlString);
		// Same order as the eight-argument goToH5Container: a CRN result either opens CRN or
		// replaces the URL, then Hybrid3 may take over.
		if(!StringUtil.isEmpty(newH5CRNUrl)){
            boolean isCRNScheme = CtripURLUtil.isCRNURL(newH5CRNUrl);
            if(isCRNScheme){
                // 跳CRN页面
				Bus.callData(context, "reactnative/START_CRN_CONTAINER", newH5CRNUrl);
                return;
            }else{
                urlString = newH5CRNUrl;
			}
		}

		if (Hybridv3Manager.getInstance().isSupportHybrid3(urlString)) {
			Hybridv3Manager.getInstance().handlePath(urlString);
			return;
		} else {
            urlString = urlHandler(urlString);
			if (urlFilter(urlString)) return;

			final Intent intent = new Intent(FoundationContextHolder.getApplication(),
					H5Container.class);
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("load url", urlString);
			// title and path are put even when null or empty, so the container receives them as
			// given.
			intent.putExtra("url title", title);
			intent.putExtra("page name", path);

			context.startActivity(intent);
            if (disableAnimation(urlString) && context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(0, 0);
            }
            closeCurrentPage(urlString, context);
		}
	}

	public static void goToH5Container(Context context, String urlString, String title)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 15) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 15).accessFunc(15, new Object[]{context, urlString, title}, null);
            return;
        }
        // A null path means the "page name" extra is put with a null value.
        goToH5Container(context, urlString, title, null);
	}

	/**
	 * 打开本地h5页面
	 *
	 * @param context
	 * @param localURL - 本地URL，格式参照 "/h5_common/app/network/network.html"
	 * @param title
	 *
	 * @see #goToH5Container(Context, String, String, String, boolean, boolean, boolean, String)
	 */
	public static void goToLocalHybridPage(Context context, String localURL, String title)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 16) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 16).accessFunc(16, new Object[]{context, localURL, title}, null);
            return;
        }
        // Shows the navigation bar.
        goToLocalHybridPage(context, localURL, title, false);
	}

	public static void goToLocalHybridPage(Context context, String localURL, String title, boolean disableTitle)
	{
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 17) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 17).accessFunc(17, new Object[]{context, localURL, title, new Byte(disableTitle ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Shows the loading indicator.
        goToLocalHybridPage(context, localURL, title, disableTitle, true);
	}

    public static void goToLocalHybridPage(Context context, String localURL, String title, boolean disableTitle, boolean needLoading)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 18) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 18).accessFunc(18, new Object[]{context, localURL, title, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // No default animation.
        goToLocalHybridPage(context, localURL, title, disableTitle, needLoading, false);
    }

    public static void goToLocalHybridPage(Context context, String localURL, String title, boolean disableTitle, boolean needLoading, boolean withDefaultAnimation)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 19) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 19).accessFunc(19, new Object[]{context, localURL, title, new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(withDefaultAnimation ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Both guards are repeated in goToH5Container, but returning here avoids building the
        // prefixed URL for nothing.
        if (context == null || StringUtil.emptyOrNull(localURL))
    		return;

		// The local path is appended to the base that H5URL gives for a null module. For example,
		// "/h5_common/app/network/network.html" becomes that base plus this path, which then goes
		// through CRN conversion and Hybrid3 routing like any other URL.
		goToH5Container(context, H5URL.getHybridModuleURL(null)+localURL, title, "", disableTitle, needLoading, withDefaultAnimation,"");
    }

	/**
	 * 打开一个H1/H5页面
	 * @param context - 当前页面
	 * @param url - 要打开的链接
     * &disableanimation=YES，使新页面跳转没有动画
	 * @param title
	 * @param needLoading
	 * @param disableTitle
	 * @return 链接由native直接处理 返回true;否则返回false
	 */
    public static boolean openUrl(Context context, String url, String title, boolean needLoading, boolean disableTitle)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 20) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 20).accessFunc(20, new Object[]{context, url, title, new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(disableTitle ? (byte) 1 : (byte) 0)}, null);
        }
        // A null uniqueKey is passed on to the Bus calls below.
        return openUrl(context, url, title, needLoading, disableTitle, null);
    }

    public static boolean openUrl(Context context, String url, String title, boolean needLoading, boolean disableTitle, String uniqueKey)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 21) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 21).accessFunc(21, new Object[]{context, url, title, new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(disableTitle ? (byte) 1 : (byte) 0), uniqueKey}, null);
        }
        // No default animation unless the URL requests a fade.
        return openUrl(context, url, title, needLoading, disableTitle, false, uniqueKey);
    }

    public static boolean openUrl(Context context, String url, String title, boolean needLoading, boolean disableTitle, boolean withDefaultAnimation, String uniqueKey)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 22) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 22).accessFunc(22, new Object[]{context, url, title, new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(disableTitle ? (byte) 1 : (byte) 0), new Byte(withDefaultAnimation ? (byte) 1 : (byte) 0), uniqueKey}, null);
        }
        // An empty URL returns false before any Bus call or metric logging.
        if (StringUtil.emptyOrNull(url)){
            return false;
        }

        // An empty result from the CRN dispatcher means no mapping exists, and the original URL is
        // used.
        String newUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
        if (StringUtil.isEmpty(newUrl)){
            newUrl = url;
        }

        // A filtered URL counts as handled and returns true without logging the metric.
        newUrl = CtripH5Manager.urlHandler(newUrl);
        if (urlFilter(newUrl)) return true;

        Uri uri = Uri.parse(newUrl);
        boolean ret = false;
        // The lower-cased copy is used only for matching. newUrl keeps its case for launching,
        // except in the Hybrid3 branch below.
        String tUrl = newUrl.toLowerCase();
        // The fade flag starts true when the URL has jumpanimation=fade or the caller asks for the
        // default animation. disableanimation=yes then clears it. For example,
        // "jumpAnimation=fade&disableAnimation=YES" ends false.
        boolean tFixFlag = (uri != null && tUrl.contains("jumpanimation=fade"));
        if (withDefaultAnimation){
            tFixFlag = true;
        }
        if (tFixFlag) {
            tFixFlag = !tUrl.contains("disableanimation=yes");
        }

        // Only a URL carrying a non-empty container parameter enters this branch, and only while
        // containerMap is set. Any other URL goes on to the later branches.
        if (uri != null && newUrl.contains("container") && containerMap != null
                && !StringUtil.isEmpty(CtripURLUtil.getValueMap(uri).get("container"))){
            // The outer condition already guarantees a non-empty mark and a set map, so this
            // branch always returns true. That early return skips the o_openurl metric.
            HashMap<String, String> map = CtripURLUtil.getValueMap(uri);
            String containerMark = map.get("container");
            if(!StringUtil.isEmpty(containerMark) && containerMap != null){
                String containerName = containerMap.get(containerMark);
                goToBuNewContainer(context, containerName, newUrl, title, needLoading, disableTitle, "");
                return true;
            }
        }else if (CtripURLUtil.isCRNURL(newUrl)) {
            // 跳转CRN页面
            ret = (boolean) Bus.callData(context, "reactnative/START_CRN_CONTAINER", newUrl, uniqueKey);
            if (context instanceof Activity && tFixFlag) {
                showAnimFromActivity((Activity) context);
            }
        } else if (tUrl.startsWith("ctrip://")) {
            // 处理外连跳转
            ret = IntentHandlerUtil.isJumpByUrl(newUrl);
        } else if (uri != null && tUrl.startsWith("http")
                && !StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
            // 处理PDF url
            ret = true;
            // http links whose path ends in .pdf open in H5Container. With no context nothing
            // opens and the result is false.
            if (context != null) {
                goToH5AdvContainer(context, newUrl, "", "", false);
            } else {
                ret = false;
            }
        } else if (tUrl.startsWith("http")) {
            // 处理一般h5页面
            ret = true;
            // Every other http(s) link opens through the hybrid webview on the Bus and reports
            // true. The result of that call is not checked.
            Bus.callData(context, "hybrid/OPEN_WEBVIEW", newUrl, uniqueKey);
        } else if (tUrl.startsWith("/")) {
			// A path starting with "/" is offered to Hybridv3Manager in lower case. If it accepts,
			// it handles that lower-cased path and the result stays false.
			if (Hybridv3Manager.getInstance().isSupportHybrid3(tUrl)) {
				Hybridv3Manager.getInstance().handlePath(tUrl);
			} else {
				// 处理本地页面
				ret = true;
				if (context != null) {
					// Local pages keep the original case and reuse the fade flag as
					// withDefaultAnimation.
					goToLocalHybridPage(context, newUrl, title, disableTitle, needLoading, tFixFlag);
				} else {
					ret = false;
				}
			}
        } else {
            // Any other scheme is still sent to the hybrid webview, but the result stays false.
            Bus.callData(context, "hybrid/OPEN_WEBVIEW", newUrl, uniqueKey);
        }

        // The final URL and a 1 or 0 success value are logged under o_openurl for every route
        // except the early returns above.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("url", newUrl);
        LogUtil.logMetric("o_openurl", ret ? 1 : 0, map);

        return ret;
    }

    /**
	 *
	 * @param context
	 * @param url - 要打开的链接
     * &disableanimation=YES，使新页面跳转没有动画
	 * @param title
	 * @return 链接由native直接处理 返回true;否则返回false
	 */
    public static boolean openUrl(Context context, String url, String title)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 23) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 23).accessFunc(23, new Object[]{context, url, title}, null);
        }
        // Shows the loading indicator and the navigation bar.
        return openUrl(context, url, title, true, false);
    }

	/**
	 *
	 * @param context
	 * @param url - 要打开的链接
	 * @param title
	 * @param disableTitle
	 * @return 链接由native直接处理 返回true;否则返回false
	 */
    public static boolean openUrl(Context context, String url, String title, boolean disableTitle)
    {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 24) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 24).accessFunc(24, new Object[]{context, url, title, new Byte(disableTitle ? (byte) 1 : (byte) 0)}, null);
        }
        // Shows the loading indicator, and hides the title when disableTitle is set.
        return openUrl(context, url, title, true, disableTitle);
    }

    /**
     * Appends navBarStyle=white to chat location URLs and returns all other URLs unchanged. A null
     * url throws NullPointerException at trim, so callers check for empty first.
     */
    public static String urlHandler(String url) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 25) != null) {
            return (String) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 25).accessFunc(25, new Object[]{url}, null);
        }
        // The trimmed copy is used only for the check. The returned string is the untrimmed
        // original plus the suffix.
        String newUrl = url.trim();
        if (newUrl.contains("webapp/cchat/location")) {
            if (newUrl.contains("?")) {
                // For example, ".../webapp/cchat/location?id=1" becomes
                // ".../webapp/cchat/location?id=1&navBarStyle=white".
                return url + "&navBarStyle=white";
            }
            return url + "?navBarStyle=white";
        }
        return url;
    }

    /**
     * When this returns true, each caller stops without opening anything. goToH5PageContainer and
     * openUrl report that case as handled.
     */
    public static boolean urlFilter(String url) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 26) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 26).accessFunc(26, new Object[]{url}, null);
        }
        return false;
    }

    /**
     * Shows plain text in H5Container. The text travels in STRING_DATA_TO_LOAD, with a fixed "load
     * url" and the loading indicator off. Empty text or a null context does nothing.
     */
    public static void showTextInH5Container(Context context, String title, String text) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 27) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 27).accessFunc(27, new Object[]{context, title, text}, null);
            return;
        }
        if (context == null || StringUtil.emptyOrNull(text)){
            return;
        }
        final Intent intent = new Intent(FoundationContextHolder.getApplication(),
                H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", "http://dev-text2show.unused.me");
        intent.putExtra("STRING_DATA_TO_LOAD", text);
        intent.putExtra("show_loading", false);
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title",title);
        }
        context.startActivity(intent);
    }

    /**
     * Same as showTextInH5Container, but the content goes in HTML_DATA_TO_LOAD. Only context is
     * checked, so null or empty HTML still launches the container.
     */
    public static void showHTMLDataInH5Container(Context context, String title, String text) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 28) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 28).accessFunc(28, new Object[]{context, title, text}, null);
            return;
        }
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(FoundationContextHolder.getApplication(),
                H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", "http://dev-text2show.unused.me");
        intent.putExtra("HTML_DATA_TO_LOAD", text);
        intent.putExtra("show_loading", false);
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title",title);
        }
        context.startActivity(intent);
    }

    /**
     * The match ignores case and looks for the substring anywhere, so "disableAnimation=YES" in
     * the query returns true.
     */
    public static boolean disableAnimation(String url) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 29) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 29).accessFunc(29, new Object[]{url}, null);
        }
        if (!StringUtil.isEmpty(url) &&
            url.toLowerCase().contains("disableanimation=yes")) {
            return true;
        }
        return false;
    }

    /**
     * Plays the alpha in and out pair from the pay extra resources. It must be called right after
     * startActivity, and callers pass it only an Activity.
     */
    private static void showAnimFromActivity(Activity fromActivity) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 30) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 30).accessFunc(30, new Object[]{fromActivity}, null);
            return;
        }
        fromActivity
                .overridePendingTransition(
                        ctrip.android.pay.extra.R.anim.common_anim_home_alpha_in,
                        ctrip.android.pay.extra.R.anim.common_anim_home_alpha_out);
    }

    /**
     * Finishes the calling Activity when the URL contains closecurrentpage=yes, ignoring case, and
     * the Activity is not already finishing. A non-Activity context or an empty URL leaves the
     * caller open.
     */
    public static void closeCurrentPage(String url, Context context) {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 31) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 31).accessFunc(31, new Object[]{url, context}, null);
            return;
        }
        try {
            if (context != null &&
                context instanceof Activity &&
                !StringUtil.emptyOrNull(url)) {
                String tUrl = url.toLowerCase();
                if (tUrl.contains("closecurrentpage=yes") &&
                    !((Activity)context).isFinishing()) {
                    ((Activity)context).finish();
                }
            }
        } catch (Exception e) {
            // An exception while finishing is printed and swallowed, so the launch already made is
            // not undone.
            e.printStackTrace();
        }
    }

    /**
     * Maps a URL's container mark to an activity class name used by goToBuNewContainer. While it
     * is null, both goToH5Container and openUrl skip container routing.
     */
    private static HashMap<String, String> containerMap = null;

    /**
     * Starts the activity named by cnName with the same extras H5Container reads. An empty name or
     * a null context does nothing. Start failures, such as a class that is not declared, are
     * logged and not rethrown, and then closeCurrentPage does not run.
     */
    private static void goToBuNewContainer(Context context, String cnName, String url, String title, boolean needLoading, boolean disableTitle, String loadingTips){
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 32) != null) {
            ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 32).accessFunc(32, new Object[]{context, cnName, url, title, new Byte(needLoading ? (byte) 1 : (byte) 0), new Byte(disableTitle ? (byte) 1 : (byte) 0), loadingTips}, null);
            return;
        }
        if (StringUtil.isEmpty(cnName) || context == null){
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        intent.putExtra("show_loading", needLoading);
        intent.putExtra("hide nav bar flag", disableTitle);
        intent.putExtra("LOADING_TIPS",loadingTips);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setClassName resolves the name within the package of the given context.
        intent.setClassName(context, cnName);
        try{
            context.startActivity(intent);
            if (disableAnimation(url) &&
                    context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(0, 0);
            }
            closeCurrentPage(url, context);
        }catch (Exception e){
            LogUtil.d("CtripH5Manager", "goToBuNewContainer error:"+e.getMessage());
        }
    }

    /**
     * Reads the AboutHy3Switch flag from the MyCtripSwitch mobile config category.
     */
    public static boolean getAboutHy3SwitchConfig() {
        if (ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 33) != null) {
            return (boolean) ASMUtils.getInterface("ce77415e1265dc993ef3d9a4cc9976ac", 33).accessFunc(33, new Object[0], null);
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MyCtripSwitch");
        // The switch defaults to true when no model exists, when its content is empty, or when the
        // key cannot be read.
        boolean aboutHy3Switch = true;

        if (model != null && !StringUtil.emptyOrNull(model.configContent)) {
            try {
                // getBoolean throws when the key is missing or not a boolean. The catch below logs
                // the error and keeps the default of true.
                aboutHy3Switch = model.configJSON().getBoolean("AboutHy3Switch");
            }catch (Exception e) {
                LogUtil.e("error in json",e);
            }
        }
        return aboutHy3Switch;
    }

}
