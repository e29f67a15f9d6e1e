/*
 * Gathers static helpers used across the chat UI: resource and network lookups, click throttling,
 * URL building, masking of user ids for display, choosing a local or remote image address, and
 * dial and email intents. The only in-memory state is lastClickTime, which isFastClick and
 * checkClickValidate both read and write. checkAndSaveDialogShownFlag keeps its state in
 * SharedPreferences. getShowName and getUserName pick the first non-empty name and fall back to a
 * masked uid. getImageMessageThumbUrl falls back to getImageMessageUrl when no thumbnail is found.
 */
package ctrip.android.imkit.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.receiver.NetworkConnectReceiver;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMThreadInfo;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.io.File;

public class Utils {

    /**
     * Time in ms of the last accepted click, shared by every caller of isFastClick in the process.
     */
    private static long lastClickTime;

    public static String getStringRes(Context context, @StringRes int resId) {
        // A null context falls back to the application context.
        return (context == null ? BaseContextUtil.getApplicationContext() : context).getString(resId);
    }

    public static boolean isFastClick(long durationIn) {
        long duration = durationIn;
        // A zero or negative duration falls back to 800 ms.
        if (durationIn <= 0) {
            duration = 800L;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: with lastClickTime 1000 and now 1500, the 500 ms gap is under 800, so the click
        // is rejected and lastClickTime stays 1000. A click at 1900 is accepted and recorded.
        // Math.abs also rejects clicks when the clock has moved back by less than the duration.
        if (Math.abs(timeD) < duration) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isNetAvailable() {
        //ConnectivityManager连接管理器，由于没有上下文，可以由此Context获取系统级别的
        ConnectivityManager manager = (ConnectivityManager) BaseContextUtil.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取活动的网络状态
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static void checkNetworkAndToast(Context context) {
        // The toast appears only for the NOT_CONNECTED status reported by NetworkConnectReceiver;
        // any other status is silent.
        if (NetworkConnectReceiver.getNetworkStatus(context) == NetworkConnectReceiver.NetworkStatus.NOT_CONNECTED) {
            ChatCommonUtil.showToast("网络连接已关闭，请打开移动数据或Wi-Fi来访问数据 ");
        }
    }

    public static boolean pcm2Amr(String pcmFilePath, String amrFilePath) {
        return false;
    }

    public static String getThreadUrl(IMThreadInfo threadInfo) {
        String link = null;
        if (threadInfo != null) {
            // Prefers the native link, then the hybrid link, then the H5 link. The result is null
            // when threadInfo is null or all three links are empty.
            if (!TextUtils.isEmpty(threadInfo.getNativeLink())) {
                link = threadInfo.getNativeLink();
            } else if (!TextUtils.isEmpty(threadInfo.getHybridLink())) {
                link = threadInfo.getHybridLink();
            } else if (!TextUtils.isEmpty(threadInfo.getH5Link())) {
                link = threadInfo.getH5Link();
            }
        }
        return link;
    }

    public static String getUserName(String uid, String name) {

        // A missing name is replaced by the masked uid from encryptUID.
        if (StringUtil.isEmpty(name)) {
            name = encryptUID(uid);
        }

        return name;
    }

    public static void makeEmail(final Context ctx, String mailTo) {
        Uri uri = Uri.parse("mailto:" + mailTo);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        try {
            // The address goes through a chooser. If no app can handle it, the
            // ActivityNotFoundException is logged and ignored.
            ctx.startActivity(Intent.createChooser(intent, "留言"));
        } catch (ActivityNotFoundException e) {
            LogUtil.d("makeEmail", e);
        }
    }

    public static void makeCall(final Context context, final String number) {
        // Unlike URLUtils.creatTelDialog, this method makes no Activity check before asking
        // DialogUtils for the dialog.
        DialogUtils.showNoticeDialog(context, "确认拨打电话：" + number, "拨打", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_im_didcancel");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                CtripActionLogUtil.logCode("c_im_didcall");
            }
        });
    }

    public static boolean checkClickValidate() {
        // True when at least 800 ms have passed since the last accepted click; that same call then
        // records this click as the new last one.
        return !Utils.isFastClick(800L);
    }

    public static String encryptUID(String uid) {
        // Null, empty or single-character ids are returned unchanged.
        if (TextUtils.isEmpty(uid) || uid.length() == 1) {
            return uid;
        }

        //两字昵称名的只显示第一个字符，其后用一个*来处理
        if (uid.length() == 2) {
            return String.valueOf(uid.charAt(0)) + "*";
        }

        //若为多字命名,只显示前n个字符，n为总长度除以3的整数
        int index = uid.length() / 3;
        StringBuilder sb = new StringBuilder();
        sb.append(uid.subSequence(0, index));

        //加入需要加* 的个数:最大不能超过 剩余字符个数
        int min = Math.min(index + 1, uid.length() - index);
        for (int i = 0; i < min; i++) {
            sb.append('*');
        }

        // For three characters, index is 1 and min is 2, so "abc" becomes "a**" with nothing left
        // to append.
        if (index + min == uid.length()) {
            return sb.toString();
        }

        sb.append(uid.subSequence(index + min, uid.length()));

        return sb.toString();
    }


    /**
     * 转义正则特殊字符 （$()*+.[]?\^{}|）
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Backslash is handled first so the backslashes inserted for later characters are not
            // escaped again. For example, "a.b" becomes "a\.b".
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    /**
     * 获取消息中图片的url
     */
    public static String getImageMessageUrl(String localPath, String netUrl, String sender) {

        String url = netUrl;
        String uid = IMSDK.getService(IMLoginService.class).currentAccount();

        // Only the current account's own messages use the local file, and only while that file
        // exists. Otherwise netUrl is returned as given.
        if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(uid) && !StringUtil.isEmpty(localPath)) {
            File image = new File(localPath);
            if (image != null && image.exists()) {
                url = "file://" + localPath;
            }
        }

        return url;
    }

    /**
     * 获取消息中图片缩略图的url
     */
    public static String getImageMessageThumbUrl(String thumbPath, String cacheKey, String localPath, String netUrl, String sender) {

        // Tries three sources in order: the sender's own thumbnail file, the image loader's disk
        // cache entry for cacheKey, then getImageMessageUrl.
        String uid = IMSDK.getService(IMLoginService.class).currentAccount();

        // 本地的缩略图 存在
        if (!TextUtils.isEmpty(thumbPath) && !TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(uid)) {
            // 检查文件是否真实存在
            File file = new File(thumbPath);
            if (file != null && file.exists()) {
                return "file://" + thumbPath;
            }
        }

        // 本地图片缓存存在
        if (!TextUtils.isEmpty(cacheKey) && IMImageLoaderUtil.isInDiskCache(cacheKey)) {
            // A cache hit is not used until the file is fetched and confirmed to exist.
            File file = IMImageLoaderUtil.getFileFromCache(cacheKey);
            if (file != null && file.exists()) {
                return "file://" + file.getAbsolutePath();
            }
        }

        // 使用原图地址
        return getImageMessageUrl(localPath, netUrl, sender);
    }

    public static String getShowName(String noteName, String groupNoteName, String nickName, String uid) {

        // A note name wins, then the group note name, then the nickname.
        String showName = noteName;

        if (TextUtils.isEmpty(showName)) {

            if (!TextUtils.isEmpty(groupNoteName)) {
                showName = groupNoteName;
            } else if (!TextUtils.isEmpty(nickName)) {
                showName = nickName;
            } else {
                // With every name empty, the uid goes to StringUtil.encryptUID rather than this
                // class's encryptUID.
                showName = StringUtil.encryptUID(uid);
            }

        }

        return showName;
    }

    /**
     * 在url后追加参数
     */
    public static String urlAppendParam(String url, String param) {
        String backUrl = url;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return backUrl;
        }
        // Example: url "a?x=1" with param "y=2" gives "a?x=1&y=2", while "a" gives "a?y=2".
        if (backUrl.contains("?")) {
            backUrl += ("&" + param);
        } else {
            backUrl += ("?" + param);
        }
        return backUrl;
    }

    public static String getSystemBrand() {
        return Build.BRAND;
    }

    public static boolean checkAndSaveDialogShownFlag(String flagStr) {
        // Returns the flag as it was before this call. The first call for a key gives false and
        // stores true; later calls give true.
        boolean flag = SharedPreferencesUtil.getCPBoolean(flagStr, false);
        if (!flag) {
            SharedPreferencesUtil.putCPBoolean(flagStr, true);
        }
        return flag;
    }

    public static int valueOf(String value, int defaultVal) {
        int valueInt = defaultVal;
        try {
            // Non-numeric input, including null, throws NumberFormatException, which is printed
            // and leaves defaultVal. For example, valueOf("12a", 5) returns 5.
            valueInt = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return valueInt;
    }

}
