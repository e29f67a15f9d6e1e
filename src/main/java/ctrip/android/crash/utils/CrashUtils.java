/*
 * Static helpers shared by the crash code: gzip compression of an upload payload, two checks on
 * process names, and the tag used for crash logging. No method keeps state between calls. Each
 * method first checks ASMUtils for a replacement and returns that result when one exists.
 */
package ctrip.android.crash.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.foundation.util.AppInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class CrashUtils {

    // 上传前尝试压缩
    public static byte[] compressUploadByte(byte[] crashStringByte)
    {
       if(ASMUtils.getInterface("07ca799f68039e9a2fe5d52544e90fc1", 1)!=null){
           return (byte[]) ASMUtils.getInterface("07ca799f68039e9a2fe5d52544e90fc1", 1).accessFunc(1, new Object[]{crashStringByte}, null);
       }
        byte[] crashByte = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // close() must come before toByteArray(), because closing finishes the gzip stream and
            // writes its trailer; reading earlier would give incomplete data. On an IOException
            // the method returns null.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(crashStringByte);
            gzip.close();
            crashByte = out.toByteArray();
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return crashByte;

    }

    public static boolean isValidProcess(Context context)
    {
        if(ASMUtils.getInterface("07ca799f68039e9a2fe5d52544e90fc1", 2)!=null){
            return (boolean) ASMUtils.getInterface("07ca799f68039e9a2fe5d52544e90fc1", 2).accessFunc(2, new Object[]{context}, null);
        }
        try
        {
            String processName = AppInfoUtil.getProcessName(context);
            // This is true only for the main process, whose name equals the package, or for the
            // ":crashservice" process. With package "com.a.b", the process "com.a.b:push" gives
            // false. Any exception, including one from a null name, also gives false.
            if (processName.equals(context.getPackageName()) || processName.equals(context.getPackageName() + ":crashservice"))
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isSamePackageProcessExist(Context context)
    {
        if(ASMUtils.getInterface("07ca799f68039e9a2fe5d52544e90fc1", 3)!=null){
            return (boolean) ASMUtils.getInterface("07ca799f68039e9a2fe5d52544e90fc1", 3).accessFunc(3, new Object[]{context}, null);
        }
        // Looks for a process of this app other than the caller. A match needs a name that starts
        // with the package plus ":", so the main process, named exactly like the package, never
        // matches. From "com.a.b:x" the main "com.a.b" is not found, while from the main process a
        // live "com.a.b:crashservice" returns true. A missing ActivityManager or process list
        // gives false.
        int selfPid = android.os.Process.myPid();
        String selfPackageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null)
        {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null)
            {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList)
                {
                    if (processInfo.pid != selfPid && processInfo.processName.startsWith(selfPackageName + ":"))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * This log tag is shared by the crash code, including every log line in HeartBeatSender.
     */
    public static final String CRASH_TAG = "CTRIP_CRASH";
}
