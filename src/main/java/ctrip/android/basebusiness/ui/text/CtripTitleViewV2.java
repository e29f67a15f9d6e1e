/*
 * A title bar view that fills itself from a layout with a left button, a centred title text and
 * image, and three right buttons, each of which can show either an image or an icon-font glyph.
 * Construction runs setupChildViews and then initFromAttributes, which reads the XML attributes,
 * shows the chosen buttons and their round backgrounds, applies the theme through setNavBarStyle
 * and sends a trace log. Every child click goes through one shared listener, which logs the click
 * and calls the callback stored by the matching setter; a left click with no callback sends a back
 * key event instead. Each method first asks ASMUtils.getInterface for a handler under a fixed key
 * and index, and when one is returned the call goes to its accessFunc and the body below is
 * skipped.
 */
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hotfix.patchdispatcher.ASMUtils;

import com.ctrip.ct.corpvoip.IconFontView;
import ctrip.android.basebusiness.ui.NativeTitleBarEnum;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripTitleViewV2 extends RelativeLayout {
    /**
     * Theme name read from XML, replaced by "blue" when it is empty or when there are no
     * attributes. It feeds setNavBarStyle once and the "style" entry of every log map; a later
     * public setNavBarStyle call does not change it, so logs keep reporting the XML theme.
     */
    private String titleViewTheme;
    /**
     * Written by setNavBarStyle; any theme name that does not match the white, gray or transparent
     * names ends up as BLUE_TITLE_BAR.
     */
    private NativeTitleBarEnum currentNativeTitleBarEnum;
    private String mTitleText;
    /**
     * Read only from XML and used only to choose the "main" value of the trace log; this class
     * never puts it on screen.
     */
    private String mSubTitleText;
    private Drawable mImgLeftDrawable;
    private Drawable mImgRight3Drawable;
    private Drawable mImgRight2Drawable;
    private Drawable mImgRight1Drawable;
    /**
     * For each button a non-empty icon-font code wins over the drawable of the same position, and
     * the drawable is used only when the code is empty.
     */
    private String leftIconfontCode;
    private String right3IconfontCode;
    private String right2IconfontCode;
    private String right1IconfontCode;

    /**
     * Receives the theme background colour in setThemeStyleColor; the buttons and title sit inside
     * it.
     */
    private RelativeLayout rootView;
    /**
     * Stays GONE unless the transparent theme is applied with an Activity context, which sizes it
     * to the status bar height so the content is pushed below a see-through status bar.
     */
    private View transparentPaddingView;
    private ImageView mLeftImgView;
    private IconFontView mLeftIconfontView;
    /**
     * Round backgrounds behind the buttons are made visible only through showRoundShape while
     * showBgRoundShape is true; right button 1 has no such view.
     */
    private View mLeftBgRoundView;
    private ImageView mRight3ImgView;
    private IconFontView mRight3IconfontView;
    private View mRight3BgRoundView;
    private ImageView mRight2ImgView;
    private IconFontView mRight2IconfontView;
    private View mRight2BgRoundView;
    private ImageView mRight1ImgView;
    private IconFontView mRight1IconfontView;
    private TextView mTitleTextView;
    private ImageView mCenterImgView;

    //是否显示背景色块，主要用于"透明"标题栏
    private boolean showBgRoundShape = false;
    private TextView mRight2ibadge;
    private TextView mRight1ibadge;

    public CtripTitleViewV2(Context context) {
        this(context, null);
    }

    /**
     * setupChildViews must run before initFromAttributes, because the latter writes straight into
     * the child views it looks up. The one-argument constructor passes null attrs, which leads to
     * the default blue theme.
     */
    public CtripTitleViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews();
        initFromAttributes(context, attrs);
    }

    private void setupChildViews() {
        // When getInterface returns a handler for this key and index 1, the handler's accessFunc
        // gets the call with no arguments and this instance, and the inflation below does not run,
        // which leaves every view field null. The other methods follow the same pattern, each with
        // its own index.
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 1) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 1).accessFunc(1, new Object[0], this);
            return;
        }
        // With attachToRoot set to true, inflate adds the layout under this view and returns this
        // view, so every findViewById below searches this view's own tree.
        View childView = LayoutInflater.from(getContext())
                .inflate(R.layout.common_ctrip_title_view_v2, this, true);
        //主内容视图
        rootView = (RelativeLayout) childView.findViewById(R.id.common_ctrip_titleviewv2_content);
        //用于透明样式的占位View初始化
        transparentPaddingView = childView.findViewById(R.id.common_ctrip_titleviewv2_transparent_padding_view);
        // Hidden from the start so that only the transparent branch of setNavBarStyle can give it
        // height and visibility.
        transparentPaddingView.setVisibility(GONE);
        //中间标题初始化
        mTitleTextView = (TextView) childView.findViewById(R.id.common_titleview_text);
        mCenterImgView = (ImageView) childView.findViewById(R.id.common_titleview_imageView);
        // clickListener is declared further down, but it is an instance field initializer, so it
        // is assigned right after the super call and is already non-null here. All clickable
        // children share it, and it tells them apart by view ID.
        mTitleTextView.setOnClickListener(clickListener);
        //默认就显示
        mTitleTextView.setVisibility(VISIBLE);
        mCenterImgView.setOnClickListener(clickListener);
        //左侧按钮初始化
        mLeftImgView = (ImageView) childView.findViewById(R.id.common_titleview_btn_left);
        mLeftBgRoundView = childView.findViewById(R.id.left_roundel_for_transparent);
        mLeftIconfontView = (IconFontView) childView.findViewById(R.id.common_titleview_btn_left_iconfont);
        // Both the image form and the icon-font form of each button share the listener, so a click
        // works whichever form the attributes end up showing.
        mLeftImgView.setOnClickListener(clickListener);
        mLeftIconfontView.setOnClickListener(clickListener);
        //右侧按钮3初始化
        mRight3ImgView = (ImageView) childView.findViewById(R.id.common_titleview_btn_right3);
        mRight3BgRoundView = childView.findViewById(R.id.right3_roundel_for_transparent);
        mRight3IconfontView = (IconFontView) childView.findViewById(R.id.common_titleview_btn_right3_iconfont);
        mRight3ImgView.setOnClickListener(clickListener);
        mRight3IconfontView.setOnClickListener(clickListener);
        //右侧按钮2初始化
        mRight2ImgView = (ImageView) childView.findViewById(R.id.common_titleview_btn_right2);
        mRight2BgRoundView = childView.findViewById(R.id.right2_roundel_for_transparent);
        mRight2IconfontView = (IconFontView) childView.findViewById(R.id.common_titleview_btn_right2_iconfont);
        mRight2ImgView.setOnClickListener(clickListener);
        mRight2IconfontView.setOnClickListener(clickListener);
        //右侧按钮1初始化
        mRight1ImgView = (ImageView) childView.findViewById(R.id.common_titleview_btn_right1);
        // Right button 1 gets no round background lookup, unlike the left button and right buttons
        // 2 and 3.
        mRight1IconfontView = (IconFontView) childView.findViewById(R.id.common_titleview_btn_right1_iconfont);
        mRight1ImgView.setOnClickListener(clickListener);
        mRight1IconfontView.setOnClickListener(clickListener);

        /**================================以下角标不考虑换肤，所以不修改===================================================*/
        mRight2ibadge = (TextView) childView.findViewById(R.id.ibadge_img_right2);
        mRight1ibadge = (TextView) childView.findViewById(R.id.ibadge_img_right1);
    }

    private void initFromAttributes(Context ctx, AttributeSet attrs) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 2) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 2).accessFunc(2, new Object[]{ctx, attrs}, this);
            return;
        }
        //判断属性不为空，从attrs中获取属性
        if (attrs != null) {
            // All attribute values are copied into fields before a.recycle(), because the
            // TypedArray must not be read after it is recycled.
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CtripTitleViewV2);
            //titleview的主题风格，如blue,white,gray,transparent
            titleViewTheme = a.getString(R.styleable.CtripTitleViewV2_titlev2_theme);
            //主标题文本
            mTitleText = a.getString(R.styleable.CtripTitleViewV2_titlev2_text);
            //副标题文本
            mSubTitleText = a.getString(R.styleable.CtripTitleViewV2_subtitlev2_text);
            //是否显示背景色块，主要用于"透明"标题栏
            showBgRoundShape = a.getBoolean(R.styleable.CtripTitleViewV2_titlev2_show_bg_round_shape, false);
            //Note: 可以设置图片资源或者字体图标显示两种方式，优先显示字体图标。
            //左侧按钮图片
            mImgLeftDrawable = a.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_left_drawable);
            //右侧按钮1图片
            mImgRight1Drawable = a.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_right1_drawable);
            //右侧按钮2图片
            mImgRight2Drawable = a.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_right2_drawable);
            //右侧按钮3图片
            mImgRight3Drawable = a.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_right3_drawable);
            //左侧按钮字体图标代码值
            leftIconfontCode = a.getString(R.styleable.CtripTitleViewV2_titlev2_btn_left_iconfontcode);
            //右侧按钮1字体图标代码值
            right1IconfontCode = a.getString(R.styleable.CtripTitleViewV2_titlev2_btn_right1_iconfontcode);
            //右侧按钮2字体图标代码值
            right2IconfontCode = a.getString(R.styleable.CtripTitleViewV2_titlev2_btn_right2_iconfontcode);
            //右侧按钮3字体图标代码值
            right3IconfontCode = a.getString(R.styleable.CtripTitleViewV2_titlev2_btn_right3_iconfontcode);
            //获取主题之后回收资源
            a.recycle();
            //属性判断处理
            if (TextUtils.isEmpty(titleViewTheme)) {
                //默认蓝色主题
                titleViewTheme = "blue";
            }
            // With no icon code and a drawable set, the icon-font view is hidden and the image is
            // shown. With neither set, the visibilities from the layout are kept. With a code set,
            // only the glyph text changes, and the view keeps its layout visibility.
            if (TextUtils.isEmpty(leftIconfontCode)) {
                if (mImgLeftDrawable != null) {
                    mLeftIconfontView.setVisibility(GONE);
                    mLeftImgView.setVisibility(VISIBLE);
                    mLeftImgView.setImageDrawable(mImgLeftDrawable);
                }
            } else {
                mLeftIconfontView.setText(leftIconfontCode);
            }
            //左侧按钮背景色块显示初始化
            showRoundShape(mLeftBgRoundView);
            //右侧按钮3属性初始化
            if (TextUtils.isEmpty(right3IconfontCode)) {
                // The image branch shows the image view but does not touch the icon-font view's
                // visibility, unlike the left button, which hides it.
                if (mImgRight3Drawable != null) {
                    mRight3ImgView.setVisibility(VISIBLE);
                    mRight3ImgView.setImageDrawable(mImgRight3Drawable);
                    //右侧按钮3背景色块显示初始化
                    showRoundShape(mRight3BgRoundView);
                }
            } else {
                mRight3IconfontView.setText(right3IconfontCode);
                mRight3IconfontView.setVisibility(VISIBLE);
                showRoundShape(mRight3BgRoundView);
            }
            //右侧按钮2属性初始化
            if (TextUtils.isEmpty(right2IconfontCode)) {
                if (mImgRight2Drawable != null) {
                    mRight2ImgView.setVisibility(VISIBLE);
                    mRight2ImgView.setImageDrawable(mImgRight2Drawable);
                    //右侧按钮2背景色块显示初始化
                    showRoundShape(mRight2BgRoundView);
                }
            } else {
                mRight2IconfontView.setText(right2IconfontCode);
                mRight2IconfontView.setVisibility(VISIBLE);
                showRoundShape(mRight2BgRoundView);
            }
            //右侧按钮1属性初始化
            if (TextUtils.isEmpty(right1IconfontCode)) {
                // Right button 1 follows the same icon-or-drawable rule but never calls
                // showRoundShape.
                if (mImgRight1Drawable != null) {
                    mRight1ImgView.setVisibility(VISIBLE);
                    mRight1ImgView.setImageDrawable(mImgRight1Drawable);
                }
            } else {
                mRight1IconfontView.setText(right1IconfontCode);
                mRight1IconfontView.setVisibility(VISIBLE);
            }
            // An empty or missing title attribute keeps whatever text the layout gives the title
            // view.
            if (!TextUtils.isEmpty(mTitleText)) {
                mTitleTextView.setText(mTitleText);
            }
        } else {
            //传入的属性为空，设置默认属性
            titleViewTheme = "blue";
        }
        // Both branches reach this point, so the theme, status bar and trace log are always
        // applied. The log must come after the theme is defaulted, because it reads
        // titleViewTheme.
        setNavBarStyle(titleViewTheme, ctx);
        titleViewInvokeLog();
    }

    /**
     * Matches the theme against the enum names without regard to case; for example "White" picks
     * WHITE_TITLE_BAR, and "purple" falls to blue. Colours are always applied, but status bar
     * changes happen only when ctx is an Activity. Switching away from transparent leaves the
     * padding view as it was.
     */
    public void setNavBarStyle(String theme, Context ctx) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 3) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 3).accessFunc(3, new Object[]{theme, ctx}, this);
            return;
        }
        if (StringUtil.equalsIgnoreCase(NativeTitleBarEnum.WHITE_TITLE_BAR.getName(), theme)) {
            currentNativeTitleBarEnum = NativeTitleBarEnum.WHITE_TITLE_BAR;
            setThemeStyleColor(currentNativeTitleBarEnum);
            if (ctx instanceof Activity) {
                CtripStatusBarUtil.setStatusBarForWhiteTitleBar((Activity) ctx);
            }
        } else if (StringUtil.equalsIgnoreCase(NativeTitleBarEnum.GRAY_TITLE_BAR.getName(), theme)) {
            currentNativeTitleBarEnum = NativeTitleBarEnum.GRAY_TITLE_BAR;
            setThemeStyleColor(currentNativeTitleBarEnum);
            if (ctx instanceof Activity) {
                CtripStatusBarUtil.setStatusBarForH5GrayThemeTitleBar((Activity) ctx);
            }
        } else if (StringUtil.equalsIgnoreCase(NativeTitleBarEnum.TRANSPARENT_TITLE_BAR.getName(), theme)) {
            currentNativeTitleBarEnum = NativeTitleBarEnum.TRANSPARENT_TITLE_BAR;
            setThemeStyleColor(currentNativeTitleBarEnum);
            if (ctx instanceof Activity) {
                //只有透明主题才设置占位视图，来撑高控件，为透明的状态栏让位
                ViewGroup.LayoutParams lp = transparentPaddingView.getLayoutParams();
                lp.height = CtripStatusBarUtil.getStatusBarHeight((Activity) ctx);
                transparentPaddingView.setLayoutParams(lp);
                transparentPaddingView.setBackgroundColor(Color.TRANSPARENT);
                transparentPaddingView.setVisibility(VISIBLE);
                // The window is made transparent after the padding is in place, so the status bar
                // region is already reserved by the padding view.
                CtripStatusBarUtil.setTransparentForWindow((Activity) ctx);
            }
        } else {
            //默认蓝色主题
            currentNativeTitleBarEnum = NativeTitleBarEnum.BLUE_TITLE_BAR;
            setThemeStyleColor(currentNativeTitleBarEnum);
            if (ctx instanceof Activity) {
                CtripStatusBarUtil.setStatusBarForBlueTitleBar((Activity) ctx);
            }
        }
    }

    /**
     * 切换皮肤时只改变背景和所有字体颜色。
     */
    private void setThemeStyleColor(NativeTitleBarEnum themeStyle) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 4) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 4).accessFunc(4, new Object[]{themeStyle}, this);
            return;
        }
        rootView.setBackgroundColor(themeStyle.getBackgroundColor());
        mLeftIconfontView.setTextColor(themeStyle.getIconColor());
        mRight1IconfontView.setTextColor(themeStyle.getIconColor());
        mRight2IconfontView.setTextColor(themeStyle.getIconColor());
        mRight3IconfontView.setTextColor(themeStyle.getIconColor());
        mTitleTextView.setTextColor(themeStyle.getTitleColor());
    }

    /**
     * 设置是否显示透明标题样式下按钮的背景圆形色块。
     */
    public void setShowTransparentBgRoundShape(boolean showBgRoundShape) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 5) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 5).accessFunc(5, new Object[]{new Byte(showBgRoundShape ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        // Only stores the flag. Views already shown or hidden stay as they are, and only later
        // showRoundShape calls read it; here those calls happen during construction.
        this.showBgRoundShape = showBgRoundShape;
    }

    /**
     * 隐藏所有按钮当前可见的透明圆形背景色块.
     */
    public void setAllTransparentBgRoundShapeInvisible() {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 6) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 6).accessFunc(6, new Object[0], this);
            return;
        }
        //左侧按钮透明圆形背景色块
        if (mLeftBgRoundView != null && mLeftBgRoundView.getVisibility() == VISIBLE) {
            mLeftBgRoundView.setVisibility(GONE);
        }
        //右侧按钮3透明圆形背景色块
        if (mRight3BgRoundView != null && mRight3BgRoundView.getVisibility() == VISIBLE) {
            mRight3BgRoundView.setVisibility(GONE);
        }
        //右侧按钮2透明圆形背景色块
        if (mRight2BgRoundView != null && mRight2BgRoundView.getVisibility() == VISIBLE) {
            mRight2BgRoundView.setVisibility(GONE);
        }
    }

    /**
     * 为titleView左侧按钮设置点击监听事件
     *
     * @param listener 监听事件
     */
    public void setLeftImgClickListener(OnTitleViewClickListener listener) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 7) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 7).accessFunc(7, new Object[]{listener}, this);
            return;
        }
        // A null listener is ignored, so a callback once set cannot be cleared this way; for the
        // left button this means the default back event cannot be brought back.
        if (listener != null) {
            mLeftClick = listener;
        }
    }

    /**
     * 为titleView中间标题设置点击监听事件
     *
     * @param listener 监听事件
     */
    public void setCenterTitleClickListener(OnTitleViewClickListener listener) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 8) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 8).accessFunc(8, new Object[]{listener}, this);
            return;
        }
        // As with the other setters, null leaves the previous callback in place; with no callback,
        // a title click only logs.
        if (listener != null) {
            mCenterClick = listener;
        }
    }

    /**
     * 为titleView右侧按钮3设置点击监听事件
     *
     * @param listener 监听事件
     */
    public void setRight3ImgClickListener(OnTitleViewClickListener listener) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 9) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 9).accessFunc(9, new Object[]{listener}, this);
            return;
        }
        if (listener != null) {
            // Stored for the click handler, which reads the field at click time, so setting it
            // after construction still takes effect.
            mRight3Click = listener;
        }
    }

    /**
     * 为titleView右侧按钮2设置点击监听事件
     *
     * @param listener 监听事件
     */
    public void setRight2ImgClickListener(OnTitleViewClickListener listener) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 10) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 10).accessFunc(10, new Object[]{listener}, this);
            return;
        }
        if (listener != null) {
            mRight2Click = listener;
        }
    }

    /**
     * 为titleView右侧按钮1设置点击监听事件
     *
     * @param listener 监听事件
     */
    public void setRight1ImgClickListener(OnTitleViewClickListener listener) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 11) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 11).accessFunc(11, new Object[]{listener}, this);
            return;
        }
        if (listener != null) {
            mRight1Click = listener;
        }
    }

    /**
     * titleView显示时的埋点log
     * <p/>
     */
    private void titleViewInvokeLog() {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 12) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 12).accessFunc(12, new Object[0], this);
            return;
        }
        // The map key is spelled "plantform" as the log expects it, so renaming the key changes
        // the logged data.
        Map<String, Object> map = new HashMap<>();
        map.put("plantform", "Native");
        map.put("style", titleViewTheme);
        //透明标题栏样式优先于副标题属性
        String mainValue;
        // The transparent theme wins over the subtitle. For example, theme "Transparent" with a
        // subtitle gives "transparent", theme "blue" with subtitle "x" gives "main_sub_title", and
        // theme "blue" with no subtitle gives "maintitle".
        if ("transparent".equalsIgnoreCase(titleViewTheme)) {
            mainValue = "transparent";
        } else if (TextUtils.isEmpty(mSubTitleText)) {
            mainValue = "maintitle";
        } else {
            mainValue = "main_sub_title";
        }
        map.put("main", mainValue);
        LogUtil.logTrace("o_titlebar_call", map);
    }

    /**
     * 点击titleView中间区域时的埋点log
     *
     * @param value String 埋点值
     */
    private void centerViewInvokeLog(String value) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 13) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 13).accessFunc(13, new Object[]{value}, this);
            return;
        }
        // The click handler always calls this with "maintitle", whether the text or the centre
        // image was tapped.
        Map<String, Object> map = new HashMap<>();
        map.put("plantform", "Native");
        map.put("style", titleViewTheme);
        map.put("type", value);
        LogUtil.logCode("c_titlebar_main", map);
    }

    /**
     * 点击titleView右侧按钮的埋点log
     *
     * @param value String 埋点值
     */
    private void rightViewInvokeLog(String value) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 14) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 14).accessFunc(14, new Object[]{value}, this);
            return;
        }
        // The action value tells which right button was clicked; it is logged under "c_finish"
        // whatever the button does afterwards.
        Map<String, Object> map = new HashMap<>();
        map.put("plantform", "Native");
        map.put("style", titleViewTheme);
        map.put("action", value);
        LogUtil.logCode("c_finish", map);
    }

    /**
     * 点击titleView左侧按钮，发送后退事件
     * <p/>
     */
    private void sendKeyBackEvent() {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 15) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 15).accessFunc(15, new Object[0], this);
            return;
        }
        // getContext returns the context given to the constructor, so a wrapper around an Activity
        // fails the instanceof check and the back event is not sent.
        Context context = getContext();
        if (context instanceof Activity) {
            // An ACTION_DOWN and then an ACTION_UP back event are sent, and only through the decor
            // view of an Activity context. With any other context the left click logs and then
            // does nothing more.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(event);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(upEvent);
        }
    }

    /**
     * 点击事件的处理类
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The anonymous listener uses its own key, separate from the enclosing class's key,
            // with index 1.
            if(ASMUtils.getInterface("85dcf152dce1a0634a11c89a821d5d11", 1) != null) {
                ASMUtils.getInterface("85dcf152dce1a0634a11c89a821d5d11", 1).accessFunc(1, new Object[]{v}, this);
                return;
            }
            // These are independent ifs rather than else-ifs, but each view ID can match at most
            // one of them. The left click always logs "c_back" before running either the callback
            // or the default back event.
            if (R.id.common_titleview_btn_left == v.getId() || R.id.common_titleview_btn_left_iconfont == v.getId()) {
                LogUtil.logCode("c_back");
                if (mLeftClick != null) {
                    mLeftClick.onClick();
                } else {
                    sendKeyBackEvent();
                }
            }
            // The text and the centre image both count as the title, and the click is logged even
            // when no callback is set.
            if (R.id.common_titleview_text == v.getId() || R.id.common_titleview_imageView == v.getId()) {
                centerViewInvokeLog("maintitle");
                if (mCenterClick != null) {
                    mCenterClick.onClick();
                }
            }
            if (R.id.common_titleview_btn_right3 == v.getId() || R.id.common_titleview_btn_right3_iconfont == v.getId()) {
                // The logged numbers run opposite to the field names: right button 3 logs "1",
                // right button 2 logs "2", and right button 1 logs "3".
                rightViewInvokeLog("1");
                if (mRight3Click != null) {
                    mRight3Click.onClick();
                }
            }
            if (R.id.common_titleview_btn_right2 == v.getId() || R.id.common_titleview_btn_right2_iconfont == v.getId()) {
                rightViewInvokeLog("2");
                if (mRight2Click != null) {
                    mRight2Click.onClick();
                }
            }
            // Right button 1 is logged as "3"; with no callback set, the click only produces the
            // log.
            if (R.id.common_titleview_btn_right1 == v.getId() || R.id.common_titleview_btn_right1_iconfont == v.getId()) {
                rightViewInvokeLog("3");
                if (mRight1Click != null) {
                    mRight1Click.onClick();
                }
            }
        }
    };

    /**
     * 在开启背景色块显示时，显示指定的圆形背景视图
     *
     * @param targetBgRoundView 控件父视图为圆形轮廓的视图
     */
    private void showRoundShape(View targetBgRoundView) {
        if(ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 16) != null) {
            ASMUtils.getInterface("0e1493ee87e19dfb86ddf9e43ab11138", 16).accessFunc(16, new Object[]{targetBgRoundView}, this);
            return;
        }
        // The flag is read at call time, so a background only becomes visible if the flag was
        // already true when initFromAttributes ran for that button.
        if (showBgRoundShape && targetBgRoundView != null) {
            targetBgRoundView.setVisibility(VISIBLE);
        }
    }

    /**
     * Each callback is null until its setter gets a non-null listener; clickListener checks for
     * null before calling.
     */
    private OnTitleViewClickListener mLeftClick;
    private OnTitleViewClickListener mCenterClick;
    private OnTitleViewClickListener mRight3Click;
    private OnTitleViewClickListener mRight2Click;
    private OnTitleViewClickListener mRight1Click;

    /**
     * titleView点击事件监听接口
     */
    public interface OnTitleViewClickListener {
        /**
         * The callback gets no arguments, so a listener shared between buttons cannot tell which
         * one was clicked.
         */
        public void onClick();
    }
}
