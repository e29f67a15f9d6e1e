/*
 * Builds the byte frames sent to the server and parses the frames it returns, in a legacy
 * fixed-width layout (version 5) and a serialized-header layout (version 6). On the way out,
 * buileRequest picks the layout and a head is built from the CommConfig settings. Head and body
 * are then gzipped together, optionally passed through EncodeUtil.Encode, and a 14-byte prefix
 * carrying length, handling type and version is put in front. On the way in, buileResponse reads a
 * 6-byte prefix and undoes the handling type. It then splits head from body according to the
 * prefix's version and fills a ResponseDataBean. The version-6 paths also exchange cookie
 * extensions with CookieManager.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.model.header.RequestHead;
import ctrip.business.model.header.ResponseHead;
import ctrip.business.model.header.SerializeCode;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Has no fields; its helpers share data only through their arguments, the returned beans and the
 * CommConfig and CookieManager singletons.
 */
public class ProcoltolHandle {

    /**
     * Uses the version-6 layout only when the task supports extensions and CookieManager reports
     * the TCP head as enabled; in the other two cases it falls back to the legacy layout. Either
     * way totelData of the returned bean is the full frame to write.
     */
    public static RequestDataBean buileRequest(byte[] body, BusinessRequestEntity task) throws IOException {
        if(!task.isSupportExtention()){
            return getRequestDataBean(body, task);
        }

        if(CookieManager.getInstance().getTcpHeadEnable()){
            return getRequestDataBeanV6(body, task);
        }

        return getRequestDataBean(body, task);
    }

    /**
     * Writes the legacy head as twelve ASCII fields in a fixed order, each with the width given as
     * the second argument. Reordering or resizing any field shifts every later one. The first
     * field is the encoding type's ordinal minus one, so ordinal 2 is written as "1".
     */
    private static byte[] buileRequestHead(BusinessRequestEntity task, long serialNumber) throws UnsupportedEncodingException {
        String serviceCode = task.getRequestBean().getRealServiceCode();

        SerializeWriter sw = new SerializeWriter(
                118,
                "ASCII"
        );

        sw.writeString(String.valueOf(task.getCommEncodingType().ordinal() - 1), 2);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getSystemCode(), 2);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getLanguage(), 2);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getUserID(), 20);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getClientID(), 20);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient(), 20);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getVersion(), 8);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getSourceID(), 8);
        sw.writeString(CommConfig.getInstance().getCommConfigSource().getValidExtSourceStr(), 8);
        sw.writeString(serviceCode, 8);
        sw.writeString("" + serialNumber, 20);
        // Concatenating with the empty string turns a null ticket into the text "null" rather than
        // throwing.
        sw.writeString("" + CommConfig.getInstance().getCommConfigSource().getLoginTikcet(), 64);
        return sw.toByteArr();
    }

    /**
     * Builds the legacy request prefix, 14 bytes in all: body length in 8 characters, handling
     * type in 4 and protocol version 5 in 2. Callers pass 6 + payload length, so the 6 covers the
     * 4-character type and 2-character version fields that follow the length field.
     */
    private static byte[] buileRequestHeadOfPrefix(int requestBodyLength, int dataHandleType)
            throws UnsupportedEncodingException {
        SerializeWriter sw = new SerializeWriter(
                14,
                "ASCII"
        );
        sw.writeInt(requestBodyLength, 8);
        sw.writeInt(dataHandleType, 4);
        sw.writeInt(5, 2);
        return sw.toByteArr();
    }
    
    /**
     * Identical to the legacy prefix except that the version field carries 6 instead of 5.
     */
    private static byte[] buileRequestHeadOfPrefixV6(int requestBodyLength, int dataHandleType)
            throws UnsupportedEncodingException {
        SerializeWriter sw = new SerializeWriter(
                14,
                "ASCII"
        );
        sw.writeInt(requestBodyLength, 8);
        sw.writeInt(dataHandleType, 4);
        sw.writeInt(6, 2);
        return sw.toByteArr();
    }
    /**
     * Puts the same settings as the legacy head, plus app id and the CookieManager extensions,
     * into a RequestHead and serializes it with Serialize.writeMessage. The result is prefixed by
     * its length as a 4-character ASCII number so the reader knows where the head ends. Unlike the
     * legacy head, an encoding that SerializeCode cannot map fails with IOException before
     * anything is built.
     */
    private static byte[] buileRequestHeadV6(BusinessRequestEntity task, long serialNumber) throws IOException {
        String serviceCode = task.getRequestBean().getRealServiceCode();

        int serializeCode = task.getCommEncodingType().ordinal() - 1;
        SerializeCode serializeCodeEnum = SerializeCode.fromInt(serializeCode);
        if (null == serializeCodeEnum) {
            throw new IOException("Encoding" + serializeCode + "编码方式不支持");
        }
        RequestHead requestHead =new RequestHead();
		requestHead.serializeCode=serializeCodeEnum;
		requestHead.systemCode=CommConfig.getInstance().getCommConfigSource().getSystemCode();
		requestHead.language=CommConfig.getInstance().getCommConfigSource().getLanguage();
		requestHead.userId=CommConfig.getInstance().getCommConfigSource().getUserID();
		requestHead.clientId=CommConfig.getInstance().getCommConfigSource().getClientID();
		requestHead.clientToken=CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient();
		requestHead.clientVersion=CommConfig.getInstance().getCommConfigSource().getVersion();
		requestHead.sourceId=CommConfig.getInstance().getCommConfigSource().getSourceID();
		requestHead.exSourceId=CommConfig.getInstance().getCommConfigSource().getValidExtSourceStr();
		requestHead.serviceCode=serviceCode;
		requestHead.messageNumber=serialNumber+"";
		requestHead.authToken=CommConfig.getInstance().getCommConfigSource().getLoginTikcet();
        requestHead.extentionList = CookieManager.getInstance().getCookieToExtentions();
        requestHead.appId= CommConfig.getInstance().getCommConfigSource().getAppId();

        // The extension list is handed over before serialization, so any change trackMarketData
        // makes to it goes out with this request.
        if (task.isMarketTrack()) {
            CookieManager.getInstance().trackMarketData(requestHead.extentionList);
        }

        byte[] buff = Serialize.writeMessage(requestHead);
        int buffLength =buff.length;
		SerializeWriter sw = new SerializeWriter(
				4,
				"ASCII"
		);
		// Example: a 250-byte serialized head yields 4 + 250 = 254 returned bytes.
		sw.writeInt(buffLength,4);

        return ListUtil.combineByteArr(sw.toByteArr(), buff);
    }

    /**
     * Expects a frame with no length field: 6 prefix bytes (4 for handling type, 2 for version),
     * then the payload. Type 2 is decoded and then gunzipped and type 1 is only gunzipped,
     * reversing the request steps; any other type leaves the payload as is. Version 6 selects the
     * length-prefixed serialized head; every other version selects the fixed 73-byte legacy head.
     */
    public static ResponseDataBean buileResponse(byte[] byteArr) throws IOException {
        ResponseDataBean responseBean = new ResponseDataBean();
        byte[] headPrefixData = ListUtil.subByteArr(byteArr, 0, 6);
        byte[] temp = ListUtil.subByteArr(byteArr, 6);

        buileResponseHeadOfPrefix(headPrefixData, responseBean);

        if (responseBean.getDataHandleType() == 2) {
            temp = EncodeUtil.Decode(temp);
            temp = GzipUtil.uncompress(temp);
        } else if (responseBean.getDataHandleType() == 1) {
            temp = GzipUtil.uncompress(temp);
        }

        ResponseDataBean rds = null;
        if (responseBean.getVersion() == 6) {
            rds = getResponseDataBeanV6(responseBean, headPrefixData, temp);
        } else {
            rds = getResponseDataBean(responseBean, headPrefixData, temp);
        }
        return rds;
    }

    /**
     * Called only when the head reports RESPONSE_CODE_FAIL. It reads the body as a 10-character
     * error code, then a 4-character length followed by the debug text, then another 4-character
     * length followed by the error text. The charset comes from the encoding code already set from
     * the head, so the head must be parsed first: code 1 reads UTF-8, anything else GBK.
     */
    private static void buileResponseErrorInfo(ResponseDataBean responseBean, byte[] body) {
        String charsetName = responseBean.getCharsetName();

        SerializeReader sr = new SerializeReader(body, charsetName);
        int errorCode = sr.readInt(10);
        int debugInfoLength = sr.readInt(4);
        String debugInfo = sr.readString(debugInfoLength);
        int errorInfoLength = sr.readInt(4);
        String errorInfo = sr.readString(errorInfoLength);

        responseBean.setErrorCode(errorCode);
        responseBean.setDebugInfor(debugInfo);
        responseBean.setErrorInfor(errorInfo);
    }

    /**
     * Reads the legacy head in fixed widths 2, 2, 20, 8, 20, 20 and 1, which sum to the 73 bytes
     * getResponseDataBean cuts off. Changing a width here means changing that constant too. isLast
     * becomes true only for the value 1.
     */
    private static void buileResponseHead(byte[] headData, ResponseDataBean responseBean) {
        SerializeReader sr = new SerializeReader(headData, "ASCII");
        int serializeCode = sr.readInt(2);
        int responseCode = sr.readInt(2);
        String token = sr.readString(20);
        String serviceCode = sr.readString(8);
        String messageNumber = sr.readString(20);
        String clientId = sr.readString(20);
        int isLast = sr.readInt(1);

        responseBean.setEncodingCode(serializeCode);
        responseBean.setResponseCode(responseCode);
        responseBean.setToken(token);
        responseBean.setServiceCode(serviceCode);
        responseBean.setMessageNumber(messageNumber);
        responseBean.setClientId(clientId);
        responseBean.setIsLast(isLast == 1);
    }
    
    /**
     * Deserializes the head into ResponseHead and copies its fields into the bean. Unlike the
     * legacy parser, it also takes the gateway time from the extension list and passes the
     * extensions to CookieManager.UpdateCookiesOrNot.
     */
    private static void buileResponseHeadV6(byte[] headData, ResponseDataBean responseBean) {
        ResponseHead responseHead =	(ResponseHead) Serialize.readMessage(headData, ResponseHead.class);
        responseBean.setEncodingCode(responseHead.serializeCode.getValue());
        responseBean.setResponseCode(responseHead.responseCode);
        responseBean.setToken(responseHead.clientToken);
        responseBean.setServiceCode(responseHead.serviceCode);
        responseBean.setMessageNumber(responseHead.messageNumber);
        responseBean.setClientId(responseHead.clientId);
        responseBean.setIsLast(responseHead.isLast);
        responseBean.setGatewayTime(CookieManager.getInstance().getGatewayTime(responseHead.extentionList));
        CookieManager.getInstance().UpdateCookiesOrNot(responseHead.extentionList);
    }

    /**
     * Reads only the 6-byte reply prefix; the version must be known before buileResponse can
     * choose a head parser.
     */
    private static void buileResponseHeadOfPrefix(byte[] headPrefixData, ResponseDataBean responseBean) {
        SerializeReader sr = new SerializeReader(headPrefixData, "ASCII");
        int dataHandleType = sr.readInt(4);
        int version = sr.readInt(2);

        responseBean.setDataHandleType(dataHandleType);
        responseBean.setVersion(version);
    }


    /**
     * Uses the current time in milliseconds as the serial number and writes it into the head. Head
     * and body are compressed together in one GzipUtil call, so the head travels inside the
     * processed payload. Example: a 200-byte processed payload gives a prefix length of 206 and a
     * totelData of 14 + 200 = 214 bytes. body keeps the raw body; headAndBody keeps the processed
     * payload.
     */
    private static RequestDataBean getRequestDataBean(byte[] requestBodyData,BusinessRequestEntity task) throws IOException {

        String serviceCode=task.getRequestBean().getRealServiceCode();
        RequestDataBean rds = new RequestDataBean();

        rds.serialNumber = System.currentTimeMillis();
        byte[] headData = buileRequestHead(task, rds.serialNumber);

        int dataHandleType = 0;
        byte[] temp = requestBodyData;

        // Encoding is added when CommConfig lists the service code or the task asks for it. Both
        // branches compress, so the handling type sent is 1 or 2 and never 0.
        if (CommConfig.isNeedCtripEnc(serviceCode)||task.isNeedEncrypted()) {
            temp = GzipUtil.compress(headData, temp);
            temp = EncodeUtil.Encode(temp);
            dataHandleType = 2;
        } else {
            temp = GzipUtil.compress(headData, temp);
            dataHandleType = 1;
        }

        byte[] headPrefixData = buileRequestHeadOfPrefix(6 + temp.length, dataHandleType);

        rds.head = headData;
        rds.body = requestBodyData;
        rds.dataHandleType = dataHandleType;
        rds.headPrefix = headPrefixData;
        rds.headAndBody = temp;
        rds.totelData = ListUtil.combineByteArr(headPrefixData, temp);
        rds.charsetName = CommConfig.getCharsetByRequestEntity(task);
        return rds;
    }
    
    
    /**
     * Same steps as getRequestDataBean; only the head builder and the prefix version differ. A
     * change to compression, encoding or the length rule has to be made in both.
     */
    private static RequestDataBean getRequestDataBeanV6(byte[] requestBodyData,BusinessRequestEntity task) throws IOException {

        String serviceCode=task.getRequestBean().getRealServiceCode();
        RequestDataBean rds = new RequestDataBean();

        rds.serialNumber = System.currentTimeMillis();
        byte[] headData = buileRequestHeadV6(task, rds.serialNumber);

        int dataHandleType = 0;
        byte[] temp = requestBodyData;

        if (CommConfig.isNeedCtripEnc(serviceCode)||task.isNeedEncrypted()) {
            temp = GzipUtil.compress(headData, temp);
            temp = EncodeUtil.Encode(temp);
            dataHandleType = 2;
        } else {
            temp = GzipUtil.compress(headData, temp);
            dataHandleType = 1;
        }

        byte[] headPrefixData = buileRequestHeadOfPrefixV6(6 + temp.length, dataHandleType);

        rds.head = headData;
        rds.body = requestBodyData;
        rds.dataHandleType = dataHandleType;
        rds.headPrefix = headPrefixData;
        rds.headAndBody = temp;
        rds.totelData = ListUtil.combineByteArr(headPrefixData, temp);
        rds.charsetName = CommConfig.getCharsetByRequestEntity(task);
        return rds;
    }

    /**
     * Splits the processed payload at byte 73, the total of the legacy head widths read by
     * buileResponseHead; the rest is the body. Success and repeat codes leave bodyData for the
     * caller to interpret.
     */
    private static ResponseDataBean getResponseDataBean(ResponseDataBean responseBean,byte[] headPrefixData, byte[] tempData) {
        byte[] headData = ListUtil.subByteArr(tempData, 0, 73);
        byte[] resBody = ListUtil.subByteArr(tempData, 73);

        responseBean.setHeadPrefixData(headPrefixData);
        responseBean.setHeadData(headData);
        responseBean.setBodyData(resBody);

        buileResponseHead(headData, responseBean);
        if (responseBean.getResponseCode() == ResponseDataBean.RESPONSE_CODE_FAIL) {
            buileResponseErrorInfo(responseBean, resBody);
        }
        return responseBean;
    }
    
    /**
     * The payload starts with the head length as a 4-character ASCII number, mirroring
     * buileRequestHeadV6; the body is everything from byte 4 + headLength. Example: a length of
     * 120 puts the body at byte 124.
     */
    private static ResponseDataBean getResponseDataBeanV6(ResponseDataBean responseBean,byte[] headPrefixData, byte[] tempData) {
    	SerializeReader sr = new SerializeReader(tempData, "ASCII");
        int headLength = sr.readInt(4);
        byte[] headData = ListUtil.subByteArr(tempData, 4, headLength);
        byte[] resBody = ListUtil.subByteArr(tempData, 4+headLength);

        responseBean.setHeadPrefixData(headPrefixData);
        responseBean.setHeadData(headData);
        responseBean.setBodyData(resBody);
        buileResponseHeadV6(headData, responseBean);
        if (responseBean.getResponseCode() == ResponseDataBean.RESPONSE_CODE_FAIL) {
            buileResponseErrorInfo(responseBean, resBody);
        }
        return responseBean;
    }
}
