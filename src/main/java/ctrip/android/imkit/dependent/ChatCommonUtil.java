/*
 * Shows long-duration toasts from any thread. Display always runs on the main looper, either
 * directly or via ThreadUtils.runOnUiThread.
 */
package ctrip.android.imkit.dependent;

import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.widget.Toast;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

/**
 * 通用外部依赖
 * */
public class ChatCommonUtil {

    /**
     * One Toast is created lazily and then reused, so later calls change its text and show it
     * again instead of building new toasts.
     */
    private static  Toast sToast;

    private static  void show(final String msg){

        if (sToast == null) {
            sToast = Toast.makeText(BaseContextUtil.getApplicationContext(), msg,
                Toast.LENGTH_LONG);
        } else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

  /**
   * 展示toast
   */
  public static void showToast(final String msg) {

      // On the main thread the toast is shown immediately; from any other thread it is posted,
      // because a Toast must be driven from the UI thread.
      if (Looper.myLooper() == Looper.getMainLooper()) {
          show(msg);
          return;
      }

      ThreadUtils.runOnUiThread(new Runnable() {
          @Override public void run() {

              show(msg);
          }
      });
  }

  /**
   * 展示toast
   */
  public static void showToast(final String msg, final @LayoutRes int drawableResourceId) {

    // Same thread routing as the one-argument overload, but display goes through
    // CommonUtil.showToast instead of the shared sToast.
    if (Looper.myLooper() == Looper.getMainLooper()) {

      CommonUtil.showToast(msg);

      return;
    }

    ThreadUtils.runOnUiThread(new Runnable() {
      @Override public void run() {

        CommonUtil.showToast(msg);
      }
    });
  }
}
