package com.ctrip.ct.model.navigator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.leoma.model.TransitionAnimationGenerator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.BaseCorpWebActivity;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.util.DialogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Corp native activity navigation responder.
 */

public class CorpActivityNavigator {
    public static final String NAVIGATION_TYPE = "NAVIGATION_TYPE";
    public static final String NAVIGATION_DATA = "NAVIGATION_DATA";

    private static final int RESULT_COMMON = 1000;

    public Activity currentActivity() {
        return ActivityStack.Instance().curr();
    }

    /**
     * Integer.MAX_VALUE marks "no request code": the target is started without expecting a result.
     */
    private static final int DEFAULT_CODE = 0x7fffffff;
    private final String TAG = CorpActivityNavigator.class.getSimpleName();

    /*
     * transition animations of the two Activities, passed to overridePendingTransition.
     */
    private int[] animates;

    private Dialog exitDialog;

    private static CorpActivityNavigator navigator;

    public static CorpActivityNavigator getInstance() {
        if (navigator == null) {
            navigator = new CorpActivityNavigator();
        }
        return navigator;
    }

    private CorpActivityNavigator() {

    }

    /**
     * dispatch navigation for redirect page right now.
     *
     * @param configModel navigation config
     */
    public void dispatchNavigation(ActNavigationModel configModel) {
        if (configModel == null) {
            return;
        }

        // The origin is captured before the new activity starts. That start changes the top of the
        // stack, and later steps still need the page that started it. A current activity must
        // exist.
        final Activity originActivity = currentActivity();    // page turning action starting point
        Intent intent = new Intent(currentActivity(), configModel.getPushToAct());

        // add animation resource info
        NavigationType type = configModel.getNavigationType();
        intent.putExtra(NAVIGATION_TYPE, type);
        // This is overwritten on every dispatch. A null result means the default system transition
        // is kept.
        animates = TransitionAnimationGenerator.getInstance().generateAnimation(type);

        // add navigation data info
        if (configModel.getData() != null) {
            intent.putExtra(NAVIGATION_DATA, configModel.getData());
        }

        if (configModel.isNeedActivityReorder()) {                        // {intent.flag=REORDER_TO_FRONT, onNewIntent will be called, activity does not recreate
            /*在页面管理栈中移除此页面前的单例目标页，追加到当前页面之后*/
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // The most recent existing instance of the target class is located in the stack. The
            // reorder leaves origin then target on top, matching REORDER_TO_FRONT.
            if (ActivityStack.Instance().exist4Class(configModel.getPushToAct())) {            // 存在之前的目标页面，先移除，再追加到当前页面
                Activity destActivity = null;
                for (int i = ActivityStack.Instance().getSize() - 1; i >= 0 && destActivity == null; i--) {
                    Activity act = ActivityStack.Instance().get(i);
                    if (act != null && configModel.getPushToAct().equals(act.getClass())) {
                        destActivity = act;
                    }
                }
                // Bookkeeping only (pushActivityToStack drops the earlier entry): the target is
                // brought forward, not finished.
                if (destActivity != null) {
                    pushActivityToStack(originActivity);
                    pushActivityToStack(destActivity);
                }
            }

        }
        if (configModel.isNewTaskMode()) {                                // { new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        /*✈️开始跳转*/
        if (configModel.getRequestCode() != DEFAULT_CODE) {                // { result forward, interface invoker will receive the callback from target activity
            // Only in this branch does the origin receive onActivityResult from the target.
            originActivity.startActivityForResult(intent, configModel.getRequestCode());
        } else {
            originActivity.startActivity(intent);
        }

        if (animates != null) {            //{ page turning animation set, remember apply at the moment when origin is called finished
            // overridePendingTransition takes effect only when called right after startActivity or
            // finish.
            originActivity.overridePendingTransition(animates[0], animates[1]);
        }

        /*当前页面回收管理*/
        if (configModel.isFinishSelf()) {    // { finish current when page turning done
            // Posted rather than called inline, so the finish runs after this call returns and
            // after the transition has been applied.
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    CorpActivityNavigator.this.finishActivity(originActivity);
                }
            }, 0);
        }
    }

    /**
     * finish an activity.
     */
    public void finishActivity(Activity activity) {
        // Null is ignored. Only BaseCorpActivity gets dealloc before it is popped with animation.
        if (activity != null) {
            if (activity instanceof BaseCorpActivity) {
                ((BaseCorpActivity) activity).dealloc();
            }
            ActivityStack.Instance().pop(activity, true);
        }
    }

    private void showExitDialog() {
        // prompt notify user if quit app or not.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = DialogUtils.showConfirmExitAppDialog(currentActivity());
        }
    }

    /**
     * push the target activity to the top of activity stack
     */
    public void pushActivityToStack(Activity activity) {
        // Removes any earlier entry first, so the activity appears only once, at the top.
        int position = ActivityStack.Instance().indexOf(activity);
        if (position != -1) {
            ActivityStack.Instance().pop(position);
        }
        ActivityStack.Instance().push(activity);
        for (Activity act : ActivityStack.Instance().all()) {
            CorpLog.e(TAG, "pushActivityToStack: " + act.getClass().getName());
        }
    }

    /**
     * pop the target activity from activity stack
     */
    public void popActivityFromStack(Activity activity) {
        popActivityFromStack(activity, true);
    }

    public void popActivityFromStack(Activity activity, boolean animated) {
        ActivityStack.Instance().pop(activity, animated);
        for (Activity act : ActivityStack.Instance().all()) {
            CorpLog.e(TAG, "popActivityFromStack: " + act.getClass().getName());
        }
    }

    /**
     * finish all activities in activity stack
     */
    public void finishAllActivities() {
        // dealloc runs on every page before the stack is emptied.
        List<Activity> all = ActivityStack.Instance().all();
        if (!IOUtils.isListEmpty(all)) {
            for (Activity act : all) {
                if (act instanceof BaseCorpActivity) {
                    ((BaseCorpActivity) act).dealloc();
                }
            }
        }
        ActivityStack.Instance().popAll();
    }

    /**
     * handle back-pressed keyevent
     */
    public boolean onBackPressed() {
        boolean flag = false;

        Activity current = currentActivity();
        if (current != null) {
            try {
                // The cast assumes WebViewActivity is a BaseCorpActivity. If it fails, the catch
                // below returns false.
                if (current instanceof WebViewActivity
                        && CorpBusinessNavigator.getInstance((BaseCorpActivity) current).getCurrentWebViewIndex() == 0
                        && CorpActivityNavigator.getInstance().getHomeActivity() == null) {
                    /*当前页面是WebViewActivity的首个webview，且栈中没有首页，打开Corp-CRN首页*/
                    Leoma.getInstance().LeomaInterActionDispatcher(LeomaHandlerGenerator.getInstance()
                            .generateLeomaHandler("CorpCRN.open_crn_home_page"), null);
                    flag = true;
                } else {
                    int[] animation = TransitionAnimationGenerator.getInstance().generateAnimation(NavigationType.pushBack);
                    List<Activity> all = ActivityStack.Instance().all();
                    // With a single page left, the user is asked to confirm exit instead. An empty
                    // list falls to the finish branch.
                    if (!IOUtils.isListEmpty(all) && all.size() <= 1) {
                        showExitDialog();
                        flag = true;
                    } else {
                        finishActivity(current);
                        // Applied after finish so that the pop-back animation replaces the
                        // default.
                        current.overridePendingTransition(animation[0], animation[1]);
                        flag = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * get activity stack size
     */
    public int getActivityStackSize() {
        return ActivityStack.Instance().getSize();
    }

    /**
     * get webviewactivity with the highest priority of activity stack.
     */
    public BaseCorpActivity getWebViewActivity() {
        List<Activity> all = ActivityStack.Instance().all();
        if (!IOUtils.isListEmpty(all)) {
            // Reversed so the search starts from the most recently pushed page.
            Collections.reverse(all);
            for (Activity activity : all) {
                if (activity instanceof WebViewActivity) {
                    return (BaseCorpActivity) activity;
                }
            }
        }
        return null;
    }

    /**
     * get businessactivity with the highest priority of activity stack.
     */
    public BaseCorpActivity getBusinessActivity() {
        List<Activity> all = ActivityStack.Instance().all();
        if (!IOUtils.isListEmpty(all)) {
            Collections.reverse(all);
            for (Activity activity : all) {
                if (activity instanceof BusinessActivity) {
                    return (BaseCorpActivity) activity;
                }
            }
        }
        return null;
    }

    /**
     * get homeactivity with the highest priority of activity stack.
     */
    public BaseCorpActivity getHomeActivity() {
        List<Activity> all = ActivityStack.Instance().all();
        if (!IOUtils.isListEmpty(all)) {
            Collections.reverse(all);
            for (Activity activity : all) {
                if (activity instanceof HomeActivity) {
                    return (BaseCorpActivity) activity;
                }
            }
        }
        return null;
    }

    /**
     * clear webview cache.
     */
    public void clearAllWebViewCache() {
        List<Activity> all = ActivityStack.Instance().all();
        if (!IOUtils.isListEmpty(all)) {
            for (Activity activity : all) {
                if (activity instanceof BaseCorpActivity) {
                    ((BaseCorpActivity) activity).clearWebViewCache();
                }
            }
        }
    }

    /**
     * Matches any BaseCorpWebActivity, searching newest first.
     */
    public BaseCorpActivity currentWebActivity() {
        List<Activity> all = ActivityStack.Instance().all();
        if (!IOUtils.isListEmpty(all)) {
            Collections.reverse(all);
            for (Activity activity : all) {
                if (activity instanceof BaseCorpWebActivity) {
                    return (BaseCorpActivity) activity;
                }
            }
        }
        return null;
    }

    /**
     * The activity under the top one, i.e. the page that opened the current screen; the top one
     * when it is alone.
     */
    public Activity getActivityExcludeTop() {
        int size = ActivityStack.Instance().size();
        if (size >= 2) {
            return ActivityStack.Instance().get(size - 2);
        }
        return currentActivity();
    }
}
