/*
 * Wraps the IM SDK's IMLoginService and SDK options in static helpers for the current account. It
 * also provides a ChatUserInfo holder built from an account or an IMUserInfo. Each helper looks
 * the service up through IMSDK.getService on every call instead of caching it.
 */
package ctrip.android.imkit.dependent;

import android.app.Activity;

import ctrip.android.imkit.utils.Utils;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.model.IMUserInfo;

/**
 * 账号依赖
 * */
public class ChatUserManager {

  /**
   * 获取当前登录用户id
   * */
  public static String getLoginUid() {

    return IMSDK.getService(IMLoginService.class).currentAccount();
  }

  /**
   * 获取当前登录用户昵称
   * */
  public static String getLoginNick() {

    IMLoginInfo userInfo =
        IMSDK.getService(IMLoginService.class).currentLoginInfo();
    // Returns an empty nickname, not null, when there is no login info.
    return userInfo != null ? userInfo.getNickName() : "";
  }

  /**
   * 获取当前登录用户信息
   * */
  public static IMLoginInfo getLoginUserInfo() {

    return IMSDK.getService(IMLoginService.class).currentLoginInfo();
  }

  /**
   * 是否处于用户登录状态
   * */
  public static boolean isLogin() {
    return  IMSDK.getService(IMLoginService.class).isLogined();
  }

  /**
   * 跳转到登录界面
   * */
  public static void jumpToLogin(Activity activity) {
  }

  /**
   * 账号环境设置
   */
  public static void setupEnvironment(EnvType type) {
    // Read-modify-write of the SDK options object. Logging is on for every environment except PRD.
    IMSDKOptions sdkOptions = IMSDK.getSDKOptions();
    sdkOptions.envType = type;
    sdkOptions.enableLog = (type != EnvType.PRD);
    IMSDK.setSDKOptions(sdkOptions);
  }

  /**
   * 更新当前登录用户信息;
   */
  public static void updateLoginUserInfo() {
    // Passes the current login info back into IMLoginManager; getLoginNick shows this value may be
    // null.
    IMLoginManager.instance().updateLoginInfo(getLoginUserInfo());
  }


  /**
   * 聊天使用的user信息
   */
  public static class ChatUserInfo {

    /**
     * The constructor sets only userName and avatar, so nickName stays null and isLeader false
     * unless assigned later.
     */
    public String userName;
    public String nickName;
    public String avatar;
    public boolean isLeader;

    public ChatUserInfo(String account, String userHeadImg) {

      userName = account;
      avatar = userHeadImg;
    }

    public static ChatUserInfo parse(String account, IMUserInfo chatUserInfo) {

      // A missing IMUserInfo falls back to the account, with an empty nick and an empty avatar.
      if (chatUserInfo == null) {
        return new ChatUserInfo(Utils.getUserName(account, ""), "");
      }
      String userName = Utils.getUserName(chatUserInfo.getUserID(), chatUserInfo.getNick());
      return new ChatUserInfo(userName, chatUserInfo.getPortraitUrl());
    }
  }
}
