/*
 * Answers a hybrid page's request for locally stored payment settings. For each name in the page's
 * names array, it copies the matching value from the ctrip_payment_setting SharedPreferences into
 * the object. Names starting with payment_route are folded into a single payment_route_gate
 * number. In the test environment with the local-parameter switch on, it also adds a param string
 * read from a local file, and the object is then sent back through the listener.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hotfix.patchdispatcher.ASMUtils;
import com.hotfix.patchdispatcher.IChangeDispatcher;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.test.SettingCtripPayTestFragment;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayDataFromNativeJob extends AbstractJob {
    public GetPayDataFromNativeJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public GetPayDataFromNativeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        IChangeDispatcher dispatcher = ASMUtils.getInterface("dd4bae5aa4785b8ae8ecf14c2419523b", 1);
        if (dispatcher != null) {
            ASMUtils.getInterface("dd4bae5aa4785b8ae8ecf14c2419523b", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }

        // When the page supplies an object it is filled in place, so the page's own keys are
        // returned too.
        JSONObject obj = null;
        if (jsonObject == null) {
            obj = new JSONObject();
        } else {
            obj = jsonObject;
        }
        PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | getPayDataFromNative：paramString-" + obj);
        //1.判断传递参数中是否有names字段
        JSONArray names = obj.optJSONArray("names");
        if (names != null) {
            final SharedPreferences sp = CtripPayInit.INSTANCE.getApplication()
                    .getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE);

            int nameLength = names.length();
            try {
                Map<String, ?> datas = sp.getAll();

                for (int i = 0; i < nameLength; i++) {
                    String name = names.optString(i);

                    // 判断是否存在payment_route 参数，如果存在，则转换成payment_route_gate 存储到jsonObject中
                    if (name.startsWith("payment_route")) {
                        String preferName = name.replace("payment_route", "key_route");
                        // The lookup key swaps the payment_route prefix for key_route, so
                        // payment_route_x reads key_route_x. A missing entry becomes the string
                        // null before StringUtil.toInt, which is given 1 as its default. Every
                        // such name writes the same payment_route_gate key, so the last one wins.
                        String value = String.valueOf(datas.get(preferName));

                        int gate = StringUtil.toInt(value, 1);

                        obj.put("payment_route_gate", gate);
                        // 防止同时传递很多 payment_route 参数返回无对应key的参数情况
                        continue;
                    }


                    // In org.json, put with a null value removes the key, so names absent from the
                    // preferences do not appear in the reply.
                    obj.put(name, datas.get(name));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A non-empty local file is returned under param. Otherwise a toast says nothing was read
        // and the reply goes out unchanged.
        if (Env.isTestEnv() && SettingCtripPayTestFragment.HYBRID_LOCAL_PARAM) {
            // 测试环境下读取本地的hybrid参数
            String filePath = FileUtil.getExternalDirPath() + "/ctrip/Commlog/PAY_hybrid_local_param.txt";
            String localParam = PayUtil.readStringFromFile(filePath);
            if (!StringUtil.emptyOrNull(localParam)) {
                try {
                    obj.put("param", localParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtil.showToast("没有读取到本地的hybridURL，将会按照原路径继续");
            }
        }
        H5Helper.callBackToH5(obj, listener);
    }
}
