/*
 * Finds a working home domain by taking candidates one at a time from the engine's queue and
 * requesting the "dm" endpoint on each. A response body equal to one of three month tokens marks
 * the domain as valid. The tokens are computed once, when the singleton is first created. On a
 * match the domain is saved and the storage shift is prepared with it. On a mismatch or an error
 * the next candidate is tried from inside the callback. Once the queue is empty, the shift goes
 * ahead with the current home location.
 */
package com.ctrip.ct.model.leoma.frame;

import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.leoma.model.HomeLocationBean;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通过dm接口从homeLocation等待队列中查找有效域名。
 */

public class LeomaCheckDM {

    private static LeomaCheckDM instance;
    /**
     * Holds the candidate under test. It is static so the asynchronous callback can read it after
     * the request returns.
     */
    private static HomeLocationBean currHomeLocation;
    private static String lastMonthToken = "";//上个月token值
    private static String thisMonthToken = "";//这个月token值
    private static String nextMonthToken = "";//下个月token值
    private final static String VALIDATE_API = "dm";//域名校验接口，返回值应与按月生成的流水码一致。

    private LeomaCheckDM() {
    }

    /**
     * initValidator runs only on first creation, so the tokens reflect the month in which the
     * singleton was built.
     */
    public static LeomaCheckDM getInstance() {
        if (instance == null) {
            instance = new LeomaCheckDM();
            initValidator();
        }
        return instance;
    }

    /**
     * 初始化匹配的流水码组
     */
    private static void initValidator() {
        // Each token is the lowercase MD5 of "APP" plus a yyyyMM string. The calendar moves back
        // one month and then forward two, giving the previous, current and next month.
        // Calendar.add rolls the year, so for January the previous month is December of the year
        // before.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        thisMonthToken = ConvertUtils.getMD5("APP" + format.format(new Date(calendar.getTimeInMillis()))).toLowerCase();
        calendar.add(Calendar.MONTH, -1);
        lastMonthToken = ConvertUtils.getMD5("APP" + format.format(new Date(calendar.getTimeInMillis()))).toLowerCase();
        calendar.add(Calendar.MONTH, 2);
        nextMonthToken = ConvertUtils.getMD5("APP" + format.format(new Date(calendar.getTimeInMillis()))).toLowerCase();
    }

    /**
     * 验证域名有效性的入口。
     *
     * @param listener 验证通过后移步回调
     */
    public void startValidate(LeomaStorageShift.ILocalStorageMoveListener listener) {
        //从等待队列取出一个域名。
        currHomeLocation = CorpEngine.getInstance().getHomeLocationQueue().poll();
        // An empty queue ends the chain of retries.
        if (currHomeLocation == null) {//没有可用的域名了，就用旧的地址准备移步。
            LeomaStorageShift.getInstance().prepareShift(CorpEngine.homeLocation(), listener);
            return;
        }
        //okGo网络框架，设置网络超时时间
        OkGo.<String>get(HttpUtils.apiToAbsLocation(VALIDATE_API, currHomeLocation.toString()))
                .client(HttpApis.createCustomHttpClient(300L))
                .retryCount(0)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only the body is lowercased for the comparison, because the tokens are
                        // already lowercase.
                        String codeString = response.body();
                        //获得返回结果与一系列流水码匹配，成功证明域名有效。
                        if (codeString.toLowerCase().equals(lastMonthToken)
                                || codeString.toLowerCase().equals(thisMonthToken)
                                || codeString.toLowerCase().equals(nextMonthToken)) {
                            //更新并存储一个有用的域名。
                            CorpEngine.getInstance().updateHomeLocation(currHomeLocation.toString());
                            //有了可用的域名就可以移步了。
                            LeomaStorageShift.getInstance().prepareShift(currHomeLocation, listener);
                            //最后一个有效域名存储到app可读取的文件中。
                            SharedPrefUtils.putString("PREF_DNS", currHomeLocation.toString());
                        }else {
                            // Each call removes one entry from the queue, so the chain of calls
                            // ends once the queue runs out.
                            startValidate(listener);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network or HTTP error is treated like a token mismatch.
                        super.onError(response);
                        //访问出错就尝试用下一个域名验证。
                        startValidate(listener);
                    }
                });


    }
}
