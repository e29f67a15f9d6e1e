/*
 * Builds a flat fastjson JSONObject that describes the device, the current process and the app at
 * the moment of the call, and is used as crash and heartbeat report data. collector fills fixed
 * keys from Build, the Context and helper utilities, then adds the provider's extension keys last.
 * formatMemorySize turns byte counts into the readable sizes used by the storage and memory
 * entries. Each method first asks ASMUtils for a replacement interface; when one is returned, it
 * hands over its arguments, returns that result and skips its own body.
 */
package ctrip.android.crash.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.crash.CrashContextProvider;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.TimeZone;

public class DeviceInfoCollector {

    /**
     * 收集设备信息
     */
    public static JSONObject collector(Context context, CrashContextProvider provider)
    {
       // When ASMUtils returns an interface for this method, the whole collection is delegated to
       // it with the context and provider as arguments, and none of the code below runs.
       if(ASMUtils.getInterface("52b31eae57baf69dcfef059188761bad", 1)!=null){
           return (JSONObject) ASMUtils.getInterface("52b31eae57baf69dcfef059188761bad", 1).accessFunc(1, new Object[]{context, provider}, null);
       }

        JSONObject deviceInfo = new JSONObject();

        // The provider must be non-null on entry, because its methods are called here with no
        // check.
        deviceInfo.put("buildId", provider.getBuildId());
        deviceInfo.put("platform", "android");
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        deviceInfo.put("androidPackage", context.getPackageName());

        //sdk版本
        deviceInfo.put("sdkVersion", Build.VERSION.SDK_INT);
        deviceInfo.put("deviceName", Build.MODEL);
        deviceInfo.put("deviceType", Build.MODEL);
        deviceInfo.put("model", Build.MODEL);
        // This is the short name of the default zone's standard time, in the default locale;
        // daylight saving is ignored because the first argument is false.
        deviceInfo.put("timeZone", TimeZone.getDefault().getDisplayName(false, 0));

        // This is the ISO language code of the current configuration's locale, such as "en".
        deviceInfo.put("lang", context.getResources().getConfiguration().locale.getLanguage());

        deviceInfo.put("mac", DeviceUtil.getMacAddress());
        deviceInfo.put("root", DeviceUtil.isRoot());
        deviceInfo.put("carrier", NetworkStateUtil.getCarrierName());
        deviceInfo.put("screen", DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight());
        deviceInfo.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        deviceInfo.put("deviceId", AppInfoConfig.getDeviceId());
        // Both process entries share one try block, so a failure in the process lookup drops both
        // keys and only prints the stack trace. isMainProcess compares names ignoring case, so it
        // is true only in the process whose name matches the configured package name.
        try
        {
            deviceInfo.put("isMainProcess", StringUtil.equalsIgnoreCase(DeviceUtil.getCurrentProcessName(context), AppInfoConfig.getPackageName()));
            deviceInfo.put("processName", DeviceUtil.getCurrentProcessName(context));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //SD卡可用大小,百分比
        try
        {
            // Each of the three blocks writes "<available>(<ratio>)": with 1 GiB free out of 4 GiB
            // this gives "1.0G(0.2500)". An exception silently leaves that key out, so each entry
            // can fail without affecting the others.
            long availableSDSize = DeviceUtil.getSDAvailableSize();
            long totalSDSize = DeviceUtil.getSDTotalSize();
            // The ratio is divided in float and printed with four decimals using the default
            // locale, so the decimal separator may not be a dot.
            deviceInfo.put("sdCard", String.format("%s(%s)", formatMemorySize(availableSDSize), String.format("%.4f", (float) availableSDSize / totalSDSize)));
        }
        catch (Exception e)
        {
        }

        //磁盘可用大小,百分比
        try
        {
            long availableDiskSize = DeviceUtil.getDiskAvailableSize();
            long totalDiskSize = DeviceUtil.getDiskTotalSize();
            deviceInfo.put("disk", String.format("%s(%s)", formatMemorySize(availableDiskSize), String.format("%.4f", (float) availableDiskSize / totalDiskSize)));
        }
        catch (Exception e)
        {

        }

        //内存可用大小,百分比
        try
        {
            long availableMemSize = DeviceUtil.getAvailableMemory();
            long totalMemSize = DeviceUtil.getTotalMemorySize();
            deviceInfo.put("memory", String.format("%s(%s)", formatMemorySize(availableMemSize), String.format("%.4f", (float) availableMemSize / totalMemSize)));
        }
        catch (Exception e)
        {

        }

        //uid
        deviceInfo.put("uID", provider.getUserId());

        //ctrip sdk info
        deviceInfo.put("clientCode", provider.getClientID());
        deviceInfo.put("sourceID", provider.getSourceId());

        try
        {
            // The flag 16384 is passed to getPackageInfo unchanged. If the package is not found,
            // both version keys are left out and only the stack trace is printed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            deviceInfo.put("appVersionCode", packageInfo.versionCode);
            deviceInfo.put("appVersion", packageInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        deviceInfo.put("cpu_abi", Build.CPU_ABI);
        deviceInfo.put("cpu_abi2", Build.CPU_ABI2);
        deviceInfo.put("rom", Build.BRAND);
        //增加业务扩展字段
        if (provider != null)
        {
            // Extension entries are put last, so an extension key that matches a built-in one (for
            // example "model") replaces the built-in value. extDeviceData() is called again for
            // every key. Any exception stops the loop, and the keys added so far are kept.
            try
            {
                if (provider.extDeviceData() != null)
                {
                    for (String key : provider.extDeviceData().keySet())
                    {
                        deviceInfo.put(key, provider.extDeviceData().get(key));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    //内存大小格式化
    private static String formatMemorySize(long memSize)
    {
       // This is the same delegation as in collector, with the size boxed as a Long.
       if(ASMUtils.getInterface("52b31eae57baf69dcfef059188761bad", 2)!=null){
           return (String) ASMUtils.getInterface("52b31eae57baf69dcfef059188761bad", 2).accessFunc(2, new Object[]{new Long(memSize)}, null);
       }
        String result;

        // The input is treated as bytes, and dividing by 1024 twice gives mebibytes. For example,
        // 3221225472 gives 3072.0, which is at least 1024 and prints as "3.0G"; 524288000 gives
        // 500.0 and prints as "500.0M".
        float m = (float) memSize / 1024 / 1024;
        if (m >= 1024)
        {
            result = String.format("%.1fG", m / 1024);
        }
        else
        {
            result = String.format("%.1fM", m);
        }

        return result;

    }

}
