/*
 * Extracts 7z archives through the Un7Zip library, either from a file path or from an APK asset,
 * and returns false without calling the library when the source is absent.
 */
package ctrip.android.pkg.util;

import android.content.Context;

import com.hzy.lib7z.Un7Zip;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.InputStream;

public class Un7zUtil {

    /**
     *
     * @param filePath           7z 文件路径
     * @param destinationPath    解压目标目录
     * @return
     */
    public static boolean extract7z(String filePath, String destinationPath){
        // Requires both paths and an existing source file; the library's result is returned as is.
        if(null != filePath && null != destinationPath &&  new File(filePath).exists())
        {
            return Un7Zip.extract7z(filePath, destinationPath);
        }
        return false;
    }

    /**
     *
     * @param activity             android.content.Context
     * @param fileName             assets 下的 7z 文件名
     * @param sDestinationPath     解压目标目录
     * @return
     */
    public static boolean extractAssets(Context activity, String fileName, String sDestinationPath)
    {
        boolean execResult = false;
        if (null != activity && null != sDestinationPath )
        {
            //先判断 assets 中文件是否存在，避免解压不存在的7z文件报错
            boolean fExist = false;
            // Opening the asset through the global context only probes that it exists, and the
            // stream is closed at once; a failure keeps the result false and prints the trace only
            // outside the production environment.
            try {
                InputStream is = FoundationContextHolder.context.getAssets().open(fileName);
                if (is != null)
                {
                    is.close();
                }
                fExist = true;
            } catch (Exception e) {
                if(!Env.isProductEnv()){
                    e.printStackTrace();
                }
                fExist = false;
            }
            if(fExist)
            {
                execResult = Un7Zip.extract7zFromAssets(activity, fileName, sDestinationPath);
            }
        }
        return execResult;
    }

}
