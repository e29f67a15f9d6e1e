/*
 * Process-wide static settings for the phone SDK, plus a few helpers around them. Setters store
 * the channel, domain, SIP id, app key, environment, UBT mode, debug and quality-report flags and
 * the audio stream timeout, and the getters read those same fields back. setContext must run
 * before the SharedPreferences helpers do anything, since both check the stored context first. The
 * other helpers turn an encrypted app id back into text, build a thread pool and hash a string
 * with MD5.
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientEnvironment;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.UBTModeType;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CommonUtils {
    private static String channel;
    private static String domain;
    private static String sipId;
    private static Context mContext;
    private static String appKey;
    /**
     * Debug stays on until setDebug turns it off.
     */
    private static boolean isDebug = true;
    private static final String VERSION = "Android_2.1";
    private static boolean isEnableCallQualityReport = false;
    private static ClientEnvironment clientEnvironment = ClientEnvironment.RELEASE;
    private static UBTModeType ubtModeType = UBTModeType.NOUSEUBT;
    /**
     * Number of unchanged-packet-size checks that CallInfoUtils.getRtpTimeoutTimes counts before
     * reporting a timeout; only positive values replace it.
     */
    private static int audioStreamTimeout = 60;
    /**
     * Public and atomic, so it can be read and set from any thread, directly or through the
     * accessor pair below.
     */
    public static AtomicBoolean isNotifyRtpTimeout = new AtomicBoolean(false);
    /**
     * ECB mode takes no IV, and doFinal strips the PKCS5 padding on decrypt.
     */
    private final static String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * Base64-decodes the app id, DES-decrypts it with the bytes of contentKey, then Base64-decodes
     * the decrypted text again and returns those bytes as a String. Any failure in the chain,
     * including a null key or one shorter than the eight bytes DESKeySpec needs, is caught and
     * yields "".
     */
    public static String appIdValidate(String appid, String contentKey) {
        try {
            byte[] src = decodeBase64(appid);
            byte[] decrypted = decodeBase64(decodeDes(src, contentKey.getBytes()));
            return new String(decrypted);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Fixed pool of nThreads threads with an unbounded queue, so extra tasks wait instead of being
     * rejected. allowCoreThreadTimeOut lets even core threads end after 60 seconds idle.
     * ThreadPoolExecutor throws IllegalArgumentException when nThreads is below 1.
     */
    public static Executor createThreadPool(int nThreads) {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(nThreads, nThreads, (long) 60000, TimeUnit.MILLISECONDS, workQueue);
        threadPool.allowCoreThreadTimeOut(true);
        return threadPool;
    }

    /**
     * Delegates the decoding, and any IOException it raises, to MyBase64Decoder.decodeBuffer.
     */
    public static byte[] decodeBase64(String key) throws IOException {
        MyBase64Decoder base64Decoder = new MyBase64Decoder();
        String decoded = key;
        return base64Decoder.decodeBuffer(decoded);
    }


    /**
     * Decrypts with DES keyed from the first eight bytes of key; doFinal throws
     * BadPaddingException when the padding does not check out. The plaintext bytes become a String
     * in the platform default charset.
     */
    public static String decodeDes(byte[] cryptograph,
                                   byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESKeySpec desKeySpec = new DESKeySpec(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), new SecureRandom());
        byte[] encrypted = cipher.doFinal(cryptograph);
        return new String(encrypted);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static int getAudioStreamTimeout() {
        return CommonUtils.audioStreamTimeout;
    }

    public static String getChannel() {
        return channel;
    }

    public static ClientEnvironment getClientEnvironment() {
        return clientEnvironment;

    }

    public static Context getContext() {
        return mContext;
    }

    public static String getDomain() {
        return domain;
    }

    public static boolean getNotifyRtpTimeout() {
        return isNotifyRtpTimeout.get();
    }

    /**
     * Reads from the private "phonesdk" preferences file; returns "" when the key is absent or no
     * context has been set.
     */
    public static String getSharedPreference(String key) {
        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences("phonesdk", Context.MODE_PRIVATE);
            return prefs.getString(key, "");
        } else {
            return "";
        }
    }

    public static String getSipId() {
        return sipId;
    }

    public static UBTModeType getUbtModeType() {
        return ubtModeType;
    }

    public static String getVERSION() {
        return VERSION;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isEnableCallQualityReport() {
        return isEnableCallQualityReport;
    }

    /**
     * Hashes the default-charset bytes and writes each byte as two lowercase hex digits, padding
     * single digits: byte 0x0a gives "a", then "0a", so a hash is always 32 characters. Null or
     * empty input, or a missing MD5 provider, gives "".
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // The & 0xff turns negative bytes into 128..255, so toHexString gives at most two
                // digits instead of an eight-digit negative form.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }


    /**
     * Writes to the same "phonesdk" file, and commit blocks until the write finishes. Without a
     * stored context the value is dropped.
     */
    public static void saveSharedPreference(String key, String value) {
        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences("phonesdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void setAppKey(String appKey) {
        CommonUtils.appKey = appKey;

    }

    /**
     * Zero or negative values are ignored and the previous timeout stays.
     */
    public static void setAudioStreamTimeout(int audioStreamTimeout) {
        if (audioStreamTimeout > 0) {
            CommonUtils.audioStreamTimeout = audioStreamTimeout;
        }
    }

    public static void setChannel(String channel) {
        CommonUtils.channel = channel;
    }

    /**
     * Null is ignored, so the environment always has a value, RELEASE by default.
     */
    public static void setClientEnvironment(ClientEnvironment clientEnvironment) {
        if (clientEnvironment != null) {
            CommonUtils.clientEnvironment = clientEnvironment;
        }
    }

    /**
     * A null argument throws NullPointerException here; the stored application context lives as
     * long as the process.
     */
    public static void setContext(Context context) {
        CommonUtils.mContext = context.getApplicationContext();
    }

    public static void setDebug(boolean isDebug) {
        CommonUtils.isDebug = isDebug;
    }

    public static void setDomain(String domain) {
        CommonUtils.domain = domain;
    }

    public static void setEnableCallQualityReport(boolean isEnableCallQualityReport) {
        CommonUtils.isEnableCallQualityReport = isEnableCallQualityReport;
    }

    public static void setNotifyRtpTimeout(boolean isNotifyRtpTimeout) {

        CommonUtils.isNotifyRtpTimeout.set(isNotifyRtpTimeout);
    }

    public static void setSipId(String sipId) {
        CommonUtils.sipId = sipId;
    }

    /**
     * Null is ignored, so the mode stays NOUSEUBT or the last value set.
     */
    public static void setUbtModeType(UBTModeType ubtModeType) {
        if (ubtModeType != null) {
            CommonUtils.ubtModeType = ubtModeType;
        }
    }
}
