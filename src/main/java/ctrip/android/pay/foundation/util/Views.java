/*
 * Static helpers for views, text fitting, toasts and screen metrics. Every public method first
 * asks ASMUtils.getInterface for an object under a fixed key and the method's own index; when one
 * is returned, the call goes to its accessFunc and the body below is skipped. Otherwise the local
 * code runs. Window height, real height and status bar height are cached in static fields that use
 * -1 for "not yet known", and one toast is built lazily and reused. adjustTextSize trims the
 * view's width and hands the result to decreaseFontSize.
 */
package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.hotfix.patchdispatcher.ASMUtils;

import java.lang.reflect.Method;

import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.view.CustomToast;
import ctrip.android.pay.foundation.view.SysToast;
import ctrip.android.pay.foundation.view.ToastCapacity;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

public final class Views {

    private Views() {}

    @SuppressWarnings("unchecked")
    public static <V extends View> V findViewById(final Object target, final int id) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 1) != null) {
            return (V) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 1).accessFunc(1,
                    new Object[] { target, new Integer(id) }, null);
        }
        if (target instanceof View) return (V) ((View) target).findViewById(id);

        if (target instanceof Activity) return (V) ((Activity) target).findViewById(id);

        if (target instanceof Window) return (V) ((Window) target).findViewById(id);

        if (target instanceof Fragment) return (V) ((Fragment) target).getView().findViewById(id);

        if (target instanceof android.app.Fragment) return (V) ((android.app.Fragment) target).getView().findViewById(id);

        return null;
    }

    public static boolean isTextOverView(final TextView tv) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 2) != null) {
            return (boolean) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 2).accessFunc(2, new Object[] { tv }, null);
        }
        // A null layout means the view has not been laid out yet, so no truncation is reported.
        final Layout layout = tv.getLayout();
        if (layout == null) return false;
        final int lineCount = tv.getLineCount();
        if (lineCount <= 0) return false;
        // Only the last line is checked, because ellipsizing in a TextView shows up there.
        final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
        return ellipsisCount > 0;
    }

    public static boolean isTextOverViewWidth(TextView tv, String text) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 3) != null) {
            return (boolean) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 3).accessFunc(3,
                    new Object[] { tv, text }, null);
        }
        if (tv != null && text != null) {
            // Compares the text's width in the view's current paint with the full view width,
            // padding included.
            return tv.getPaint().measureText(text) > tv.getWidth();
        }
        return false;
    }

    public static void adjustTextSize(TextView textView, CharSequence text, int step) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 4) != null) {
            ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 4).accessFunc(4, new Object[] { textView, text, new Integer(step) }, null);
            return;
        }
        if (textView == null || text == null) {
            return;
        }
        // Usable width is the view width minus total left and right padding minus 4dp. For
        // example, 600px minus 20 + 20 padding minus 8px (4dp at density 2) gives 552. Before
        // layout getWidth is 0, so the method returns without changing anything.
        final int width =
                textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight() - DeviceUtil
                        .getPixelFromDip(4);
        if (width <= 0) return;
        Views.decreaseFontSize(textView, text, step, width);
    }

    /**
     * Reports true when the last line starts with a character from the "[IMAGE]" tag, or when that
     * line breaks inside the pay_recommend_use string and only a part of the tag follows it.
     */
    public static boolean isSwitchTextOverLine(final TextView tv) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 5) != null) {
            return (boolean) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 5).accessFunc(5, new Object[] { tv }, null);
        }
        final Layout layout = tv.getLayout();
        if (layout == null) return false;
        final int lineCount = tv.getLineCount();
        if (lineCount <= 0) return false;
        final int start = layout.getLineStart(lineCount - 1);
        CharSequence text = tv.getText();
        if (start >= text.length()) return false;
        // Only the first character of the last line is examined.
        CharSequence charSequence = text.subSequence(start, start + 1);
        final String tag = "[IMAGE]";
        // String.contains with a single character is true for any character that appears in
        // "[IMAGE]", not only '['.
        if (tag.contains(charSequence)) return true;
        String substring = charSequence.toString();
        String sub_text = PayResourcesUtilKt.getString(R.string.pay_recommend_use);
        // Only the first occurrence of that character in the resource string is tried. For
        // example, with a resource "AB" and text "xxAB[IMAGE]" whose last line starts at 3, index
        // is 1, so copyStart is 2 and copyEnd is 4.
        int index = sub_text.indexOf(substring);
        if (index < 0) return false;
        int copyStart = start - index;
        int copyEnd = copyStart + sub_text.length();
        if (copyStart < 0 || copyEnd > text.length()) return false;
        CharSequence copy = text.subSequence(copyStart, copyEnd);
        CharSequence rest = text.subSequence(copyEnd, text.length());
        // In that example copy is "AB" and rest is "[IMAGE]", so the result is true. An empty rest
        // also passes, because every string contains "".
        if (sub_text.equals(copy.toString()) && tag.contains(rest)) return true;
        return false;
    }

    /**
     * A single shared toast, created on the first successful showToast call and reused afterwards.
     */
    private static ToastCapacity toast = null;

    public static void showToast(final View parentView, final String message, final int horizontalOffset,
            final int verticalOffset) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 6) != null) {
            ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 6).accessFunc(6,
                    new Object[] { parentView, message, new Integer(horizontalOffset), new Integer(verticalOffset) }, null);
            return;
        }
        TextView tv = null;
        // If the inflated layout has no message TextView, the method returns before assigning
        // toast, so the next call tries to build it again.
        if (toast == null) {
            View view = LayoutInflater.from(FoundationContextHolder.context).inflate(R.layout.pay_layout_toast_popup, null);
            tv = view.findViewById(R.id.tv_toast_message);
            if (null == tv) return;
            // Uses a system Toast when notifications are enabled; otherwise it wraps a ToastCompat
            // in CustomToast.
            if (NotificationManagerCompat.from(FoundationContextHolder.context).areNotificationsEnabled()) {
                toast = new SysToast(new Toast(FoundationContextHolder.context));
            } else {
                toast = new CustomToast(new ToastCompat(FoundationContextHolder.context));
            }
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setMargin(0, 0);
        } else {
            // A reused ToastCompat-backed toast is cancelled first so that the new message
            // replaces the one still showing.
            if (toast.getToastInstance() instanceof ToastCompat) {
                toast.cancel();
            }
            tv = toast.getView().findViewById(R.id.tv_toast_message);
        }
        int[] xy = new int[2];
        parentView.getLocationInWindow(xy);
        // The toast is anchored bottom-left. Its y offset is the distance from the screen bottom
        // up to the parent's top, plus verticalOffset. For example, a screen of 1920, a parent at
        // y 1500 and an offset of 20 give 440.
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, xy[0] + horizontalOffset,
                DeviceUtil.getScreenHeight() - xy[1] + verticalOffset);
        tv.setText(message);
        toast.show();
    }

    /**
     * -1 means not yet measured. A failed lookup leaves it at -1, so the next call retries.
     */
    private static int mWindowsHeight = -1;
    private static int mWindowsRealHeight = -1;
    private static int statusBarHeight = -1;

    public static int getWindowAppShowHeight(Activity activity) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 7) != null) {
            return (int) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 7).accessFunc(7, new Object[] { activity }, null);
        }
        int windowsHeigh = Views.getWindowHeightWithoutVirtualkey();
        int statusBarHeight = Views.getStatusBarHeight();
        // The default is window height minus status bar height, for example 2000 - 80 = 1920.
        int heightVal = windowsHeigh - statusBarHeight;

        // On API 28 and above, the cutout's safe top inset replaces the status bar correction.
        // With an inset of 120 the result is 2000 - |120 - 80| = 1960. Any reflection failure is
        // printed and the default value is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DisplayCutout displayCutout = null;
                WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                Method methodGetDisplayCutout = rootWindowInsets.getClass().getDeclaredMethod("getDisplayCutout");
                displayCutout = (DisplayCutout) methodGetDisplayCutout.invoke(rootWindowInsets);
                if (displayCutout != null) {
                    Method methodGetSafeTopInset = displayCutout.getClass().getDeclaredMethod("getSafeInsetTop");
                    int invokeDisplayCutoutHeight = (int) methodGetSafeTopInset.invoke(displayCutout);
                    heightVal = windowsHeigh - Math.abs(invokeDisplayCutoutHeight - statusBarHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return heightVal;
    }

    public static int getWindowHeightWithoutVirtualkey() {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 8) != null) {
            return (int) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 8).accessFunc(8, new Object[0], null);
        }
        // Measured once through getMetrics, as opposed to getRealMetrics in getWindowRealHeight,
        // and then served from the cache.
        if (mWindowsHeight < 0) {
            try {
                WindowManager wm = (WindowManager) FoundationContextHolder.context.getSystemService(Context.WINDOW_SERVICE);
                // A null WindowManager returns -1 without caching, so a later call measures again.
                if (wm == null) return mWindowsHeight;
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                mWindowsHeight = dm.heightPixels;
            } catch (Exception ex) {
                mWindowsHeight = -1;
            }
        }
        return mWindowsHeight;
    }

    //获取物理屏幕高度
    public static int getWindowRealHeight() {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 9) != null) {
            return (int) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 9).accessFunc(9, new Object[0], null);
        }
        // Cached after the first successful getRealMetrics call. Any exception, including one from
        // a null WindowManager, leaves -1 and is retried next time.
        if (mWindowsRealHeight < 0) {
            try {
                WindowManager wm = (WindowManager) FoundationContextHolder.context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                mWindowsRealHeight = dm.heightPixels;
            } catch (Exception ex) {
                mWindowsRealHeight = -1;
            }
        }
        return mWindowsRealHeight;
    }

    public static int getStatusBarHeight() {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 10) != null) {
            return (int) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 10).accessFunc(10, new Object[0], null);
        }
        // A negative result from ViewUtilKt is not kept, so it is fetched again on the next call.
        if (statusBarHeight < 0) {
            statusBarHeight = ViewUtilKt.getStatusBarHeight(FoundationContextHolder.context);
        }
        return statusBarHeight;
    }

    public static void setStateForDiffView(final View e, final View v) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 11) != null) {
            ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 11).accessFunc(11, new Object[] { e, v }, null);
            return;
        }
        if (e == null || v == null) {
            return;
        }
        // Touches on e are mirrored as pressed state onto v, so v shows feedback for a gesture it
        // does not receive itself.
        e.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ASMUtils.getInterface("e1611b9a979e0e67d7ea563fa5d532fd", 1) != null) {
                    return (boolean) ASMUtils.getInterface("e1611b9a979e0e67d7ea563fa5d532fd", 1).accessFunc(1, new Object[]{view, motionEvent}, this);
                }
                switch (motionEvent.getAction()) {
                    // DOWN falls through to MOVE, so both set v pressed. CANCEL likewise falls
                    // through to UP to clear it.
                    case MotionEvent.ACTION_DOWN:
                        // 按下处理
                    case MotionEvent.ACTION_MOVE:
                        v.setPressed(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // 移出区域或者cancel消失
                    case MotionEvent.ACTION_UP:
                        //设置触摸弹起的效果
                        v.setPressed(false);
                        break;
                    default:
                        break;

                }
                // Returning false leaves the event unconsumed, so e's own touch and click handling
                // still runs.
                return false;
            }
        });
    }

    public static int[] getLocationInWindow(View view) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 12) != null) {
            return (int[]) ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 12).accessFunc(12, new Object[] { view }, null);
        }
        // A null view yields {0, 0}.
        int location[] = new int[2];
        if (view != null)
            view.getLocationInWindow(location);
        return location;
    }

    //设置左边距
    public static void setViewLeftMargin(View view, int leftMargin) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 13) != null) {
            ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 13).accessFunc(13, new Object[] { view, new Integer(leftMargin) }, null);
            return;
        }
        if (null == view) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin-aware layout params are changed. setLayoutParams is called again so that the
        // new margin triggers a relayout.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = leftMargin;
            view.setLayoutParams(params);
        }
    }

    //旋转的动画
    public static void rotateView(View bottomView) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 14) != null) {
            ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 14).accessFunc(14, new Object[] { bottomView }, null);
            return;
        }
        if (null == bottomView) {
            return;
        }
        // The animation is loaded with the application context held by FoundationContextHolder.
        bottomView.startAnimation(AnimationUtils.loadAnimation(FoundationContextHolder.context, R.anim.pay_foundation_progress_anim_rotate_always));
    }

    /**
     * 调整字体大小，尽量保证该段文字在一行之内展示完毕
     *
     * @param textView 显示该段文字的TextView
     * @param text 文本
     * @param step 步长
     * @param targetWidth 目标宽度
     */
    public static void decreaseFontSize(TextView textView, CharSequence text, int step, int targetWidth) {
        if (ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 15) != null) {
            ASMUtils.getInterface("5f6319e8f2cebee1f2fa54300a3a0dae", 15).accessFunc(15,
                    new Object[] { textView, text, new Integer(step), new Integer(targetWidth) }, null);
            return;
        }
        if (textView == null || text == null) {
            return;
        }
        final int width = targetWidth;
        if (width <= 0) return;
        // Measuring with a copy of the paint keeps the view's own paint unchanged while sizes are
        // tried.
        final TextPaint textPaint = new TextPaint(textView.getPaint());
        float fontSize = textPaint.getTextSize();
        // Shrinks by step until the text fits or the next size would be zero or less. For example,
        // starting at 40px with step 2, it tries 38, then 36, and stops at the first size whose
        // measured width is at most targetWidth.
        while (textPaint.measureText(text, 0, text.length()) > width) {
            final float newSize = fontSize - step;
            if (newSize <= 0) break;
            fontSize = newSize;
            textPaint.setTextSize(fontSize);
        }
        // The size is applied in pixels even when no shrinking happened, which leaves the current
        // size unchanged.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }
}
