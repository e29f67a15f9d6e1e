/*
 * Carries the parameters of one jump to another Activity: the target Activity class, an optional
 * Bundle, a request code, a NavigationType, and three flags for reordering, opening in a new task
 * and finishing the caller. All four constructors chain into the full one. Where an argument is
 * omitted they pass null data or Integer.MAX_VALUE as the request code. The three flags start
 * false and change only through their setters.
 */
package com.ctrip.ct.leoma.model;

import android.app.Activity;
import android.os.Bundle;

public class ActNavigationModel {

    //Activity的action or class
    private Class<? extends Activity> pushToAct;

    //要传递跳转到Activity中的data
    private Bundle data;
    /**
     * Every constructor without a requestCode parameter passes Integer.MAX_VALUE explicitly, so
     * the field holds that value whenever no code was given.
     */
    private int requestCode=Integer.MAX_VALUE;//正整数

    private boolean needActivityReorder=false;//是否需要Activity重排序
    private boolean isNewTaskMode=false;//是否在新任务栈中打开

    private boolean finishSelf=false;//打开新页面时，自己是否finish
    //跳转方式
    private NavigationType navigationType;

    public ActNavigationModel(Class<? extends Activity> pushToAct,int requestCode, NavigationType navigationType){
        // Passes null for data, so getData() returns null here and not an empty Bundle.
        this(pushToAct,null,requestCode,navigationType);
    }

    /**
     * Only this constructor assigns the fields; the other three delegate to it, so a new field
     * that needs constructor input belongs here.
     */
    public ActNavigationModel(Class<? extends Activity> pushToAct, Bundle data,int requestCode, NavigationType navigationType){
        this.pushToAct=pushToAct;
        this.data=data;
        this.requestCode=requestCode;
        this.navigationType=navigationType;
    }

    public ActNavigationModel(Class<? extends Activity> pushToAct,Bundle data, NavigationType navigationType){
        this(pushToAct,data,Integer.MAX_VALUE,navigationType);
    }

    public ActNavigationModel(Class<? extends Activity> pushToAct, NavigationType navigationType){
        this(pushToAct,null,Integer.MAX_VALUE,navigationType);
    }

    public Bundle getData() {
        return data;
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    public Class<? extends Activity> getPushToAct() {
        return pushToAct;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isFinishSelf() {
        return finishSelf;
    }

    public boolean isNeedActivityReorder() {
        return needActivityReorder;
    }

    public boolean isNewTaskMode() {
        return isNewTaskMode;
    }



    public void setData(Bundle data) {
        this.data = data;
    }

    public void setFinishSelf(boolean finishSelf) {
        this.finishSelf = finishSelf;
    }

    public void setNavigationType(NavigationType navigationType) {
        this.navigationType = navigationType;
    }

    public void setNeedActivityReorder(boolean needActivityReorder) {
        this.needActivityReorder = needActivityReorder;
    }

    public void setNewTaskMode(boolean newTaskMode) {
        isNewTaskMode = newTaskMode;
    }

    public void setPushToAct(Class<? extends Activity> pushToAct) {
        this.pushToAct = pushToAct;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
