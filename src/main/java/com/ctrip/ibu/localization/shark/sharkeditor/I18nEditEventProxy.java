/*
 * Turns a short tap on a localized text view into opening the translation dialog. It records
 * position and time on press and compares them on release.
 */
package com.ctrip.ibu.localization.shark.sharkeditor;

import android.view.MotionEvent;
import android.widget.TextView;

import com.ctrip.ibu.localization.shark.util.I18nViewUtil;
import com.ctrip.ibu.localization.shark.widget.II18nView;

public class I18nEditEventProxy {
  private long downTime;
  private float downX;
  private float downY;

  public boolean onTouchEvent(II18nView host, final MotionEvent event) throws Throwable {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downTime = System.currentTimeMillis();
        downX = event.getX();
        downY = event.getY();
        break;
      case MotionEvent.ACTION_UP:
        long upTime = System.currentTimeMillis();
        float upX = event.getX();
        float upY = event.getY();

        float offSetX = Math.abs(upX - downX);
        float offSetY = Math.abs(upY - downY);
        long interval = upTime - downTime;

        // A tap counts only when it lasts under 300 ms and drifts under 20 pixels on each axis.
        // For example, 250 ms with 5 px drift opens the dialog, while 400 ms does not. The host
        // must be a TextView, since it is cast.
        if (interval < 300 && offSetX < 20 && offSetY < 20) {
          //将此处点击事件限制在300ms以内
          I18nViewUtil.getInstance()
              .showTranslateDialog(host.getI18nContext(), (TextView) host, host.getI18nText());
          return false;
        }
        break;
    }
    return true;
  }
}
