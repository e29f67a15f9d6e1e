/*
 * Dispatches business requests. excuteData wraps execCommand and turns anything it throws into a
 * response entity. execCommand checks the request token for cancellation before and after the
 * work. It sends JSON-encoded requests to the server through Executors, and routes other encodings
 * to a Bus handler by the two-digit prefix of the formatted service code. formatServiceCode fills
 * a shared static table on first use, mapping raw codes to "prefix_code"; codes not in the table
 * pass through unchanged. responseMap is a shared store where each entry can be read once.
 */
package com.ctrip.ct.corpfoundation.sotp;

import android.content.Context;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.Executors;
import ctrip.business.handle.ObjectSerializer;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class SOTPBusinessHandler {
    public static enum BusinessTypeEnum {
        BusinessType_None, BusinessType_Common, 
        BusinessType_Hotel, BusinessType_Flight, BusinessType_Payment, 
        BusinessType_Train, BusinessType_Destination, BusinessType_Schedule;
    }

    /**
     * An entry stays here until getResponseModel reads it once; a key that is never read is kept.
     */
    private static HashMap<String, ResponseModel> responseMap = new HashMap<String, ResponseModel>();

    /**
     * 获取返回Entity
     * 
     * @param requestEntity
     * @return
     */
    public static BusinessResponseEntity excuteData(
        BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = null;
        try {
            responseEntity = execCommand(requestEntity);
        }

        catch (CtripException cte) {
            LogUtil.d("CtripException", cte);
            responseEntity = BusinessResponseEntity.getInstance();
            // execCommand throws code 1 when the token is cancelled. The thread state is dropped
            // and state "2" is returned with no error code, unlike the "1"/90004 failure used for
            // every other code.
            if (cte.getExceptionCode() == 1) {
                ThreadStateManager.removeThreadState(requestEntity.getToken());

                responseEntity.setResponseState("2");
            } else {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(90004);
                responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
            }
        }

        catch (Exception ex) {
            // Any other exception lands here as the same generic 90004 failure. That includes a
            // code shorter than two characters, or a prefix that Integer.parseInt rejects.
            LogUtil.d("Exception", ex);
            responseEntity = BusinessResponseEntity.getInstance();

            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(90004);
            responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
        }

        return responseEntity;
    }

    /**
     * 发送数据处理
     * 
     * @param requestEntity
     * @return
     */
    public static BusinessResponseEntity execCommand(
        BusinessRequestEntity requestEntity) {

        // 请求请求报文头，获取ServiceCode信息
        String serviceCode = requestEntity.getRequestBean().getRealServiceCode();

        BusinessResponseEntity responseEntity = null;
        
        // 处理此serviceCode之前，判断线程token是否已经被取消，如果已经被取消的话，抛出异常
        if (ThreadStateManager.isThreadStateCancel(requestEntity.getToken())) {
            // Checking before dispatch avoids doing any work for a token that was already
            // cancelled.
            throw new CtripException(1, "Thread of token:"
                + requestEntity.getToken() + " has canceled");
        }

        // 根据传入的编码类型判断要执行的方法
        CommEncodingType encodingType = requestEntity.getCommEncodingType();
        // Only PBJson, SotpJson and Json go to the server; every other encoding is dispatched
        // locally by prefix.
        boolean isNeedServer = (encodingType == CommEncodingType.PBJson
            || encodingType == CommEncodingType.SotpJson || encodingType == CommEncodingType.Json);
        if (isNeedServer) {
            responseEntity = sendServer(requestEntity, CtripBusinessBean.class);
        } else {
            // 根据appID进行转发
            String servcieCodePrefix = formatServiceCode(serviceCode).substring(0, 2);
            // The prefix is the first two characters of the formatted code. For example,
            // "95000501" maps to "80_95000501", giving 80 and the common handler. An unlisted
            // "95123456" stays as it is, giving 95 and the login handler.
            int serviceCodePrefixInt = Integer.parseInt(servcieCodePrefix);
            switch (serviceCodePrefixInt) {
                case 80:
                    responseEntity = (BusinessResponseEntity) Bus.callData(
                            (Context) null, "common/ExecCommand", requestEntity);
                    break;
                case 95:
                    responseEntity = (BusinessResponseEntity) Bus.callData(
                            (Context) null, "login/ExecCommand", requestEntity);
                    break;
                default:
                    // Any other prefix returns error 91002 without throwing; for example,
                    // "90200401" formats to "31_90200401" and so gives 31.
                    responseEntity = BusinessResponseEntity.getInstance();

                    responseEntity.setResponseState("1");
                    responseEntity.setErrorCode(91002);
                    responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002));
                    break;
            }
        }
        
        // 处理完此serviceCode的响应之前，判断线程token是否已经被取消，如果已经被取消的话，抛出异常
        String currToken = requestEntity.getToken();
        // Checked again because the token may be cancelled while the request runs; throwing code 1
        // discards the result instead of returning it.
        if (ThreadStateManager.isThreadStateCancel(currToken)) {
            throw new CtripException(1, "Thread of token:" + currToken
                + " has canceled");
        } else {
            // 否则设置线程的状态为finish
            ThreadStateManager.setThreadState(currToken, ThreadStateEnum.finish);
        }

        if (!Env.isProductEnv()) {
            ObjectSerializer.serialize(requestEntity.getRequestBean(), responseEntity);
        }

        return responseEntity;
    }

    /**
     * Public and static. It stays empty until the first formatServiceCode call fills it while
     * holding the class lock.
     */
    public static HashMap<String, String> codeMap = new HashMap<String, String>();

    /**
     * 将原始的serviceCode格式化为appID_realServiceCode
     * 
     * @param serviceCode
     * @return
     */
    public static synchronized String formatServiceCode(String serviceCode) {
        // The isEmpty test limits the fill to the first call, and the synchronized method keeps
        // two first callers from filling it together.
        if (codeMap.isEmpty()) {
            codeMap.put("90200401", "31_90200401");

            codeMap.put("30100101", "25_30100101");

            codeMap.put("95000000", "80_95000000");

            codeMap.put("95000501", "80_95000501");

            codeMap.put("95002001", "80_95002001");

            codeMap.put("95004301", "80_95004301");

            codeMap.put("95100304", "80_95100304");

            codeMap.put("95100307", "80_95100307");

            codeMap.put("90100001", "80_90100001");

            codeMap.put("95007701", "80_95007701");

            codeMap.put("30200101", "81_30200101");

            codeMap.put("95001201", "16_95001201");

            codeMap.put("95001301", "16_95001301");

            codeMap.put("95001401", "16_95001401");

            codeMap.put("95001701", "16_95001701");

            codeMap.put("95002101", "16_95002101");

            codeMap.put("95007101", "55_95007101");

            codeMap.put("95007301", "55_95007301");

            codeMap.put("95007401", "55_95007401");

            codeMap.put("95007404", "55_95007404");

            codeMap.put("95007405", "55_95007405");

            codeMap.put("95003201", "55_95003201");

            codeMap.put("95003301", "55_95003301");

            codeMap.put("95004501", "56_95004501");

            codeMap.put("95004601", "56_95004601");

            codeMap.put("90000201", "56_90000201");

            codeMap.put("90000301", "56_90000301");

            codeMap.put("90000401", "56_90000401");

            codeMap.put("90000501", "56_90000501");

            codeMap.put("90000601", "56_90000601");

            codeMap.put("90000701", "56_90000701");

            codeMap.put("90000801", "56_90000801");
        }

        String formatString = codeMap.get(serviceCode);

        // An unlisted code comes back unchanged, so callers take the prefix from the raw code's
        // own first two digits.
        return formatString == null ? serviceCode : formatString;
    }

    /**
     * 获取某个业务码的业务类型
     * 
     * @param businessCode
     * @return
     */
    public static BusinessTypeEnum getBusinessTypeOfBusinessCode(String businessCode) {
        BusinessTypeEnum businessType = BusinessTypeEnum.BusinessType_None;
        // Same prefix rule as execCommand: 80, 90 and 95 are Common and anything else is None. For
        // example, "90200401" formats to prefix 31 and is None, while an unlisted "90123456" keeps
        // 90 and is Common.
        String servcieCodePrefix = formatServiceCode(businessCode).substring(0, 2);
        int serviceCodePrefixInt = Integer.parseInt(servcieCodePrefix);
        switch (serviceCodePrefixInt) {
            case 80:
                businessType = BusinessTypeEnum.BusinessType_Common;
                break;
            case 90:
                businessType = BusinessTypeEnum.BusinessType_Common;
                break;
            case 95:
                businessType = BusinessTypeEnum.BusinessType_Common;
                break;
            default:
                businessType = BusinessTypeEnum.BusinessType_None;
                break;
        }

        return businessType;
    }

    public static ResponseModel getResponseModel(String key) {
        // Reading consumes the entry: the model is returned and the key removed, so a second read,
        // like a missing key, yields null.
        ResponseModel model = responseMap.get(key);
        responseMap.remove(key);
        return model;
    }

    public static void putResponseModel(String key, ResponseModel response) {
        responseMap.put(key, response);
    }

    public static BusinessResponseEntity sendServer(
        BusinessRequestEntity requestEntity, Class<?> cls) {
        // Runs refreshClientIDIfNeed before every doService call; cls is passed through unchanged,
        // and execCommand supplies CtripBusinessBean.class.
        Executors.refreshClientIDIfNeed();
        return Executors.doService(requestEntity, cls);
    }
}
