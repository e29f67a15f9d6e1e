/*
 * Describes how one frame is opened and shown. It holds the navigation style (navi: PUSH, MODAL or
 * TAB), the stack index, the show-now, reverse, backward and root flags, a cancel callback name,
 * its NavigationBarModel, its FrameInfo content, Platform settings and the attached Fragment. It
 * is Serializable with the Fragment transient, so a deserialized copy has no fragment. When the
 * FrameInfo site starts with "native", isNavigateNativeScene reports true. generateNativeHandler
 * then turns the frame into a LeomaInteractionBean that names a NativeScene handler.
 */
package com.ctrip.ct.leoma.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.Serializable;

/**
 *
 * Frame内包括UI信息Bar、NavigationBar 内容信息Frame/Platform/Handler(由content模块维护)
 * navi type,
 navi 为动画类型 0push 1 modal 2 tab
 */
public class InitFrame implements Serializable {
    /**
     * isPush, isModal and isTab compare navi against these values. Because navi defaults to 0, a
     * frame whose navi was never set counts as a push.
     */
    public static final int PUSH = 0;
    public static final int MODAL = 1;
    public static final int TAB = 2;

    //常规参数
    private int cancelAfter;
    //Frame是立即显示
    private boolean now = true;
    //跳转动画类型
    private int navi;
    //页面入栈index
    private int index = Integer.MAX_VALUE;
    //跳转效果反向
    private boolean reverse;
    private boolean backward;
    //是否是页面栈的根frame
    private boolean isRoot;
    //页面被关闭时执行的方法
    private String cancelFunc;
    //frame 对应的navi Bar
    private NavigationBarModel bar;
    //frame
    private FrameInfo frame;
    //支持的Leoma协议
    private Platform platform;
    //对应的fragment
    private transient Fragment fragment;

    //native frame 下才有有用
    private boolean isSameActivity=true;


    /**
     * Requires frame to be set and its site to contain "//". Otherwise frame.getSite() throws
     * NullPointerException, or fields[1] throws ArrayIndexOutOfBoundsException.
     */
    public LeomaInteractionBean generateNativeHandler(){
        // Splits on every "//" and keeps only the second piece. For example, "native//scan" gives
        // ["native","scan"], so the handler becomes "NativeScene.scan".
        String[] fields=frame.getSite().split("//");
        String handlerName=fields[1];

        LeomaInteractionBean interactionBean=new LeomaInteractionBean();
        interactionBean.setHandler("NativeScene."+handlerName);
        // FrameInfo.data is transient and may be null, for example after deserialization; in that
        // case no Data is set. Otherwise the JsonObject is passed as its JSON text.
        if(frame.getData()!=null) {
            interactionBean.setData(frame.getData().toString());
        }
        // Native scene handlers are always dispatched as SyncJSCore (1).
        interactionBean.setInterAction(LeomaInteractionBean.SyncJSCore);
        return interactionBean;
    }

    public NavigationBarModel getBar() {
        return bar;
    }

    public int getCancelAfter() {
        return cancelAfter;
    }

    public String getCancelFunc() {
        return cancelFunc;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public FrameInfo getFrame() {
        return frame;
    }

    public int getIndex() {
        return index;
    }

    public int getNavi() {
        return navi;
    }

    public Platform getPlatform() {
        return platform;
    }

    public boolean isBackward() {
        return backward;
    }

    public boolean isModal() {
        return navi == MODAL;
    }

    /**
     * A null frame or an empty site gives false. This is a plain prefix test, so any site
     * beginning with "native" counts.
     */
    public boolean isNavigateNativeScene() {
        if (frame != null) {
            String site = frame.getSite();
            return !TextUtils.isEmpty(site) && site.startsWith("native");
        }
        return false;
    }

    public boolean isNow() {
        return now;
    }

    public boolean isPush() {
        return navi == PUSH;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isRoot() {
        return isRoot;
    }

    /**
     * Defaults to true until setSameActivity changes it.
     */
    public boolean isSameActivity() {
        return isSameActivity;
    }

    public boolean isTab() {
        return navi == TAB;
    }

    public void setBackward(boolean backward) {
        this.backward = backward;
    }

    public void setBar(NavigationBarModel bar) {
        this.bar = bar;
    }

    public void setCancelAfter(int cancelAfter) {
        this.cancelAfter = cancelAfter;
    }

    public void setCancelFunc(String cancelFunc) {
        this.cancelFunc = cancelFunc;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFrame(FrameInfo frame) {
        this.frame = frame;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNavi(int navi) {
        this.navi = navi;
    }

    public void setNow(boolean now) {
        this.now = now;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public void setSameActivity(boolean sameActivity) {
        isSameActivity = sameActivity;
    }

    @Override
    public String toString() {
        return "InitFrame{" +
                "navi=" + navi +
                ", cancelAfter=" + cancelAfter +
                ", now=" + now +
                ", reverse=" + reverse +
                ", backward=" + backward +
                ", isRoot=" + isRoot +
                ", cancelFunc='" + cancelFunc + '\'' +
                ", bar=" + bar +
                ", frame=" + frame +
                ", platform=" + platform +
                ", index=" + index +
                ", fragment=" + fragment +
                '}';
    }
}
