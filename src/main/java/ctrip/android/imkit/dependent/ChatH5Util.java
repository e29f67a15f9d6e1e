package ctrip.android.imkit.dependent;

import android.content.Context;

import com.ctrip.ct.model.handler.CorpConversation;

/**
 * H5对外依赖接口
 * */
public class ChatH5Util {

  /**
   * 打开app 内嵌的 h5
   *
   * @param url h5 地址
   * @param title 标题
   * @param isSharePort 是否来自C端分享入口
   * */
  public static boolean openUrl(Context context, String url, String title, boolean isSharePort) {
    // Always returns false and opens nothing. A caller cannot rely on this to show the page.
    return false;
  }

  /**
   * 打开内嵌的 h5
   * */
  public static boolean openUrl(Context context, String url, String title) {

    // Always returns false, like the four-argument overload.
    return false;
  }

  /**
   * 打开企业号内嵌的 h5
   *
   * @param corpId 企业号的id
   * @param shareUrl 分享的页面地址
   * @param title 标题
   * @param type 用企业号界面自动跳转到指定的tab
   * */
  public static void openCorpUrl(String corpId, String shareUrl, String title, int type) {

    // Delegates straight to CorpConversation, with the arguments passed through unchanged.
    CorpConversation.jump(corpId, shareUrl, title, type);
  }
}
