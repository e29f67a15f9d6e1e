/*
 * Listens for incoming SMS broadcasts, pulls a numeric code out of message bodies and hands each
 * code found to a registered listener. One shared instance holds the context, the receiver and
 * filter, an optional custom regex and the listener. regSMSfetch builds a fresh receiver and
 * filter and registers them, and unRegSMSfetch unregisters the receiver from the latest
 * registration, so calls should be paired in that order. The receiver turns each PDU into a
 * message, passes the body of any message with a sender address to patternCode, and stores and
 * reports any non-empty match.
 */
package ctrip.android.basebusiness.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信抓取管理函数
 */
public class SMSFetchManagerUtil {

  private Context mContext = null;
  private static SMSFetchManagerUtil instance = null;
  private IntentFilter filter2;//短信广播过滤
  private BroadcastReceiver smsReceiver;//短信广播接收者

  /**
   * The lookarounds forbid a digit on either side, so "code 123456." matches 123456, while a run
   * of seven digits gives no six-digit match.
   */
  private static final String patternCoder6 = "(?<!\\d)\\d{6}(?!\\d)";
  private static final String patternCoder4 = "(?<!\\d)\\d{4}(?!\\d)";
  /**
   * Holds the last code found; it starts at a fixed placeholder and is overwritten on every match.
   */
  private String strContent = "0000";
  private FetchSMSInfoListener fetchSMSinfolistener;
  private String pattern;

  public SMSFetchManagerUtil(Context context) {
    mContext = context;
  }

  /**
   * All callers share one instance. The application context of the given context replaces the
   * stored one when they differ, and later register and unregister calls use it.
   */
  public static SMSFetchManagerUtil getInstance(Context context) {
    // Prefers the application context and falls back to the given one when that is null.
    Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    if (instance == null) {
      instance = new SMSFetchManagerUtil(appContext);
    }
    if (!instance.mContext.equals(appContext)) {
      instance.mContext = appContext;
    }
    return instance;
  }

  /**
   * 初始化短信广播过滤器和接收者
   */
  private void initSMSReceiver() {
    filter2 = new IntentFilter();
    filter2.addAction("android.provider.Telephony.SMS_RECEIVED");//只接收短信广播
    // On this ordered broadcast, a maximum priority makes this receiver run before receivers with
    // lower priority.
    filter2.setPriority(Integer.MAX_VALUE);

    smsReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
          return;
        }
        if (intent.getExtras().get("pdus") == null) {
          return;
        }
        // "pdus" holds raw byte arrays, one per message part, so a multipart SMS gets several
        // PDUs, each parsed and matched on its own.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");

        for (Object p : pdus) {
          //取出短信内容
          byte[] pdu = (byte[]) p;//取出数组元素
          SmsMessage message = SmsMessage.createFromPdu(pdu);
          //得到短信内容
          String content = message.getMessageBody();
          LogUtil.d("logo", "message     length " + (content == null ? 0 : content.length()));
          //得到短信发送者的号码
          String from = message.getOriginatingAddress();
          LogUtil.d("logo", "from     " + from);
          // Messages with no sender address are ignored.
          if (!TextUtils.isEmpty(from)) {
            String strCode = patternCode(content);
            if (!TextUtils.isEmpty(strCode)) {
              // If several messages in one broadcast match, the listener is called once for each,
              // and the last code stays in strContent.
              strContent = strCode;
              //回调成功的接口
              if (fetchSMSinfolistener != null) {
                fetchSMSinfolistener.fetchSMSInfoCallback(strContent);
              }
            }
          }
        }
      }
    };
  }

  /**
   * 关键字通过正则表达式提取：有自定义正则时使用它，否则先匹配6位数字再匹配4位数字
   */
  private String patternCode(String patternContent) {
    String patternCode = null;
    // Only bodies that contain this literal keyword are searched; any other body gives null.
    if (!TextUtils.isEmpty(patternContent) && patternContent.contains("示例")) {
      if (!TextUtils.isEmpty(pattern)) {
        // A custom regex takes precedence and is compiled on each call; group() returns the whole
        // match, not a capture group.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(patternContent);
        if (m.find()) {
          patternCode = m.group();
        }
      } else {
        // Six digits are tried first, so a body holding both "1234" and "567890" yields 567890.
        Pattern p = Pattern.compile(patternCoder6);
        Matcher m = p.matcher(patternContent);
        if (m.find()) {
          patternCode = m.group();
        } else {
          Pattern p2 = Pattern.compile(patternCoder4);
          Matcher m2 = p2.matcher(patternContent);
          if (m2.find()) {
            patternCode = m2.group();
          }
        }

      }
    }
    return patternCode;
  }

  /**
   * 注册摘取短信广播
   */
  public void regSMSfetch() {
    if (mContext != null) {
      //注册广播过滤器
      initSMSReceiver();
      mContext.registerReceiver(smsReceiver, filter2);
    }
  }

  //使用自定义的正则表达式提取验证码
  public void setPattern(String p) {
    // Applies to messages parsed after this call; clearPattern returns to the default search for
    // six digits, then four.
    pattern = p;
  }

  public void clearPattern() {
    pattern = null;
  }

  /**
   * 注销摘取短信广播
   */
  public void unRegSMSfetch() {
    if (mContext != null) {
      //注销广播
      mContext.unregisterReceiver(smsReceiver);
    }
  }


  public interface FetchSMSInfoListener {

    public void fetchSMSInfoCallback(String strinfo);
  }

  public void setFetchSMSInfoListener(FetchSMSInfoListener fcroomlist) {
    fetchSMSinfolistener = fcroomlist;
  }
}
