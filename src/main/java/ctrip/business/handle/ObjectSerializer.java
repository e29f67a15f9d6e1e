/*
 * Writes one JSON record per call, holding the request bean, the response state, the error code
 * and info, and the response bean. The file name comes from the request bean's class, so each
 * exchange of the same request type replaces the previous file. Failures are dropped quietly:
 * missing inputs or context return at once, a folder that cannot be made skips the write, and
 * write errors are only logged.
 */
package ctrip.business.handle;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * Keeps the last SOTP exchange of each request type on disk outside production: the request bean
 * and the answer (state, error, response bean) as JSON in cache/sotp/&lt;request class&gt;.json.
 */
public class ObjectSerializer {

    public static void serialize(Object requestBean, BusinessResponseEntity responseEntity) {
        Context context = FoundationContextHolder.getContext();
        if (context == null || requestBean == null || responseEntity == null) {
            return;
        }
        JSONObject record = new JSONObject();
        // fastjson turns the beans into nested JSON when the record is serialised below.
        record.put("request", requestBean);
        record.put("responseState", responseEntity.getResponseState());
        record.put("errorCode", responseEntity.getErrorCode());
        record.put("errorInfo", responseEntity.getErrorInfo());
        record.put("response", responseEntity.getResponseBean());
        File dir = new File(context.getCacheDir(), "sotp");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening without append truncates the earlier file before writing.
            out = new FileOutputStream(new File(dir, requestBean.getClass().getName() + ".json"));
            out.write(JSON.toJSONString(record).getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e("ObjectSerializer", "serialize failed: " + e.getMessage());
        } finally {
            // Closed in finally, so the file handle is released even when writing fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
