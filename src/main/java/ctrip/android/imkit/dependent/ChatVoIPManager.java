/*
 * Exposes voice-call checks that query other modules through Bus.callData by string key. Each
 * check converts the returned Boolean to a primitive, reading null as false.
 */
package ctrip.android.imkit.dependent;

import android.app.Activity;
import android.content.Context;

import ctrip.android.bus.Bus;
import ctrip.android.imlib.sdk.implus.VoIPMessageType;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMUserInfo;

/**
 * 语音通话外部依赖接口
 * */
public class ChatVoIPManager {

  /**
   * 回调事件
   * */
  public interface ChatVoIPCallBack {
    void onCallEnd(ChatVoIPCallEvent event, VoIPMessageType messageType, String content);
  }

  /**
    * VoIP call event.
   */
  public static class ChatVoIPCallEvent {
  }

  /**
   * 校验语音通话是否可用
   * */
  public static boolean isVoIPEnable(Context context) {
    // The result is cast to Boolean, so a handler returning another type throws
    // ClassCastException. A null result yields false.
    Boolean isEnable = (Boolean) Bus.callData(context, "call/isVOIPEnable");
    return isEnable != null && isEnable;
  }

  /**
   * 开始语音电话
   * */
  public static void callOnChat(Activity activity, IMConversation conversation,
                                IMUserInfo chatUserInfo, String calledUid, ChatVoIPCallBack callBack) {
  }

  /**
   * 群语音电话
   */
  public static void callOnGroupChat(Activity activity, IMConversation imConversation,
                                     IMGroupMember chatUserInfo, String groupId, String calledId, ChatVoIPCallBack callBack) {
  }

  /**
   * 校验当前用户当前是否处于呼叫状态
   * */
  public static boolean isOnCalling(Context context, String uid) {
    // Same null-as-false pattern, passing uid as the extra argument under the
    // call/checkCallingByGroupId key.
    Boolean isCalling =  (Boolean) Bus.callData(context, "call/checkCallingByGroupId", uid);
    if(isCalling != null && isCalling.booleanValue())
        return true;
    else
        return false;
  }

  public static boolean checkOnCalling() {
    return false;
  }
}
