/*
 * Shows a nickname prompt for users who have no nickname. needShow checks login state, a stored
 * flag and a per-account timestamp to decide whether more than 60 days have passed since the last
 * showing. showNickGuideUI then binds the child views, records the new timestamp and lays
 * suggested nicknames out in two rows. calculateLines packs suggestions into rows, and
 * refreshSuggestTags draws them and rotates the shown ones to the end so each "change" tap pages
 * onward. Submitting validates with checkNameValid, calls the IMKit service, and drives a loading
 * overlay through showLoadView, whose delayed Handler messages hide the overlay or the whole
 * prompt.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.service.IMKitServiceManager;
import ctrip.android.imkit.utils.IMViewUtil;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own TextWatcher for the nickname box and its own click listener for the buttons;
 * showNickGuideUI must run before any click or back() handling, because it is where every child
 * view is found.
 */
public class ChatNickSettingLayout extends RelativeLayout implements TextWatcher, View.OnClickListener {
    //上次弹出提示的时间
    private static final String LAST_SHOW_TIME = "last_show_nick_setting_time";
    //提交状态
    enum SubMitStatus {
        /**
         * Each state picks the icon, default text and follow-up in showLoadView; only DUPLICATE
         * closes the overlay at once instead of scheduling a delayed message.
         */
        SUBMIT_LOADING,
        FAILED,
        SUCCESS_NEED_VERIFY,
        SUCCESS_NO_VERIFY,
        DUPLICATE
    }
    //弹出间隔 60天
    private static final long minTimeInterval = 60L * 24 * 60 * 60 * 1000;
    private View guideSetting;
    private LinearLayout guideLine1;
    private LinearLayout guideLine2;
    private EditText guideNickEdit;
    private View guideNickClear;
    private View guideNickSubmit;
    private View guideNickLoading;
    private View guideChange;
    private View guideClose;
    private View guideRemindOK;
    private ImageView guideLoadImg;
    private TextView guideLoadText;
    //行宽度
    private int guideLineWidth = 1080;
    //元素间隔
    private int minDividerWidth = 20;
    //单个元素最大宽度
    private int maxSuggestWidth = 400;

    /**
     * This is the caller's list object itself, so refreshSuggestTags reorders the caller's list in
     * place; submitNick also checks it to tell a picked suggestion from typed text.
     */
    private ArrayList<String> suggestTags; //原有的建议昵称
    /**
     * Tag views currently on screen, rebuilt from scratch on every refresh.
     */
    private ArrayList<TextView> currentViews;
    /**
     * Rows computed from the current order of suggestTags; refreshSuggestTags draws only the first
     * two.
     */
    private ArrayList<List<String>> tagLines; //根据原有的算好要填进去几行显示

    /**
     * Counts taps on the change button for the lifetime of this view and is sent with each tap's
     * log event.
     */
    private int changeTimes = 0;
    /**
     * Runs the delayed follow-ups queued by showLoadView; it is set to null in
     * onDetachedFromWindow so later results stop touching the views.
     */
    private Handler mHandler = new Handler() {



        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SUBMIT_SERVICE_BACK:
                    //IMKit接口的回调中操作，已切换到主线程
                    break;
                // Two seconds after a successful submit, hides the overlay and then the whole
                // prompt.
                case SUBMIT_SUCCESS:
                    guideNickLoading.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                    break;
                // After a failure only the overlay goes away, leaving the edit box open for
                // another try.
                case SUBMIT_FAILED:
                    guideNickLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public ChatNickSettingLayout(Context context) {
        super(context);
    }

    public ChatNickSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatNickSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //按行宽把建议昵称分成若干行
    private void calculateLines() {
        // A throwaway TextView with the same style and padding as the real tags, used only for its
        // Paint so measured widths match what gets drawn.
        TextView textView = generateTextView();
        tagLines = new ArrayList<>();
        float lineCountSoFar = 0;
        List<String> tagsSoFar = new ArrayList<>();
        // Example with a 600 px row and 20 px dividers: widths 250, 250, 200 give 250, then
        // 250+250+1·20=520 ≤ 600 so the second joins, then 500+200+2·20=740 > 600 so the third
        // opens a new row; result [[a,b],[c]]. An empty list leaves tagLines empty.
        for (int i = 0; i < suggestTags.size(); i ++) {
            // Text width plus padding on both sides, capped at maxSuggestWidth because
            // generateTextView caps each tag there and ellipsizes the rest.
            float tagWidth = Math.min(textView.getPaint().measureText(suggestTags.get(i))
                    + 2 * getResources().getDimensionPixelSize(R.dimen.imkit_nick_setting_text_padding), maxSuggestWidth);
            // lineCountSoFar sums tag widths only; the overflow test adds one divider for each tag
            // already on the row.
            if (tagsSoFar.size() == 0) {
                lineCountSoFar += tagWidth;
                tagsSoFar.add(suggestTags.get(i));
                // Every branch closes the open row on the last tag, because the loop has no step
                // after it to add the final row.
                if (i == suggestTags.size() - 1) {
                    tagLines.add(tagsSoFar);
                }
            } else if (lineCountSoFar + tagWidth + tagsSoFar.size() * minDividerWidth > guideLineWidth) {
                //换行处理
                tagLines.add(tagsSoFar);
                // The overflowing tag opens a new row and its width restarts the running sum.
                tagsSoFar = new ArrayList<>();
                tagsSoFar.add(suggestTags.get(i));
                //如果刚好最后一个元素超出guideLineWidth，另起一个列表
                if (i == suggestTags.size() - 1) {
                    lineCountSoFar = tagWidth;
                    tagLines.add(tagsSoFar);
                } else {
                    lineCountSoFar = tagWidth;
                }
            } else {
                lineCountSoFar += tagWidth;
                tagsSoFar.add(suggestTags.get(i));
                if (i == suggestTags.size() - 1) {
                    tagLines.add(tagsSoFar);
                }
            }
        }
        Log.d("autoLayout", "setupFinish");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tag taps and the clear button also pass through here; the prefill in showNickGuideUI
        // happens before this watcher is added, so it does not.
        String nickStr = guideNickEdit.getText().toString();
        if (TextUtils.isEmpty(nickStr)) {
            guideNickClear.setVisibility(GONE);
        } else {
            guideNickClear.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // A tap on the shadow only hides the keyboard; the prompt stays open.
        if (id == R.id.nick_guide_shadow) {//点在弹出框外的阴影
            InputMethodUtils.hideSoftKeyboard(v);
        } else if (id == R.id.guide_change) {
            // Each tap shows the next page of suggestions, since refreshSuggestTags draws the
            // first two rows of the already rotated list.
            changeTimes ++;
            Map<String, Object> extra = new HashMap<>();
            extra.put("times", changeTimes);
            CtripActionLogUtil.logCode("click_other_random_nickname", extra);
            refreshSuggestTags();

        } else if (id == R.id.guide_submit) {
            InputMethodUtils.hideSoftKeyboard(v);
            // Validation runs before the overlay appears, so an invalid name only shows a toast
            // and no request is sent.
            if (checkNameValid()) {
                showLoadView(SubMitStatus.SUBMIT_LOADING, null);
                submitNick(guideNickEdit.getText().toString());
            } else {
                ChatCommonUtil.showToast("昵称限4-30个字符，可由中文、英文字母、数字、“-”或“_”组成", R.layout.imkit_nick_guide_toast);
            }

        } else if (id == R.id.guide_close) {
            // Close and the remind OK button both hide the prompt without submitting.
            InputMethodUtils.hideSoftKeyboard(v);
            setVisibility(GONE);
        } else if (id == R.id.remind_ok) {
            InputMethodUtils.hideSoftKeyboard(v);
            setVisibility(GONE);
        } else if (id == R.id.guide_nick_clear) {
            guideNickEdit.setText("");
            guideNickClear.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds both rows from tagLines[0] and [1], moves the shown tags to the end of suggestTags,
     * then recomputes tagLines so the next call shows the tags that follow. Example: tags a..e in
     * rows [[a,b],[c,d],[e]] draw a,b / c,d, and the list becomes e,a,b,c,d.
     */
    private void refreshSuggestTags() {
        currentViews = new ArrayList<>();
        guideLine1.removeAllViews();
        guideLine2.removeAllViews();

        if (tagLines != null && tagLines.size() >= 1) {
            //第一行
            List<String> firstLine = tagLines.get(0);
            for (int j = 0; j < firstLine.size(); j++) {
                TextView textView = generateTextView();
                textView.setText(firstLine.get(j));
                currentViews.add(textView);
                guideLine1.addView(textView);
                // Dividers go only between tags, never after the last one.
                if (j != firstLine.size() - 1) {
                    guideLine1.addView(generateDivider());
                }
            }
            //同时刷新原有列表 （填入的挪到最后，下次默认显示第一个昵称）
            suggestTags.removeAll(firstLine);
            suggestTags.addAll(firstLine);
        }

        if (tagLines != null && tagLines.size() >= 2) {
            //第二行
            List<String> secondLine = tagLines.get(1);
            for (int j = 0; j < secondLine.size(); j++) {
                TextView textView = generateTextView();
                textView.setText(secondLine.get(j));
                currentViews.add(textView);
                guideLine2.addView(textView);
                if (j != secondLine.size() - 1) {
                    guideLine2.addView(generateDivider());
                }
            }
            //同时刷新原有列表
            suggestTags.removeAll(secondLine);
            suggestTags.addAll(secondLine);
        }
        // Recomputing from the new order prepares the rows for the next change tap; the rows on
        // screen are left as they are.
        calculateLines();
    }

    /**
     * Back-key hook that returns true when this view was visible and consumed the press. If the
     * submit overlay is showing, the first press cancels it, its animation and its pending hide
     * messages. A second press then hides the prompt.
     */
    public boolean back() {
        if (getVisibility() == VISIBLE) {
            if (guideNickLoading != null && guideNickLoading.getVisibility() == VISIBLE) {
                guideLoadImg.clearAnimation();
                guideNickLoading.setVisibility(GONE);
                mHandler.removeMessages(SUBMIT_SUCCESS);
                mHandler.removeMessages(SUBMIT_FAILED);
            } else {
                setVisibility(GONE);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 随机显示建议昵称或引导提交昵称弹框的总入口
     * @param tagList   建议昵称列表
     */
    public void showNickGuideUI(ArrayList<String> tagList) {
        this.suggestTags = tagList;
        // A null or empty list returns before anything is bound or recorded, so nothing is shown
        // and the stored show time is not updated.
        if (this.suggestTags == null || this.suggestTags.size() == 0) {
            return;
        }
        CtripActionLogUtil.logCode("show_nickname_popups");
        String accountId = IMSDK.getService(IMLoginService.class).currentAccount();
        // Stores the current time under LAST_SHOW_TIME plus the lowercased account id (nothing
        // when the id is empty); needShow reads it to keep the 60-day gap.
        SharedPreferencesUtil.put(BaseContextUtil.getApplicationContext(), LAST_SHOW_TIME + (TextUtils.isEmpty(accountId) ? "" : accountId.toLowerCase(Locale.getDefault())), System.currentTimeMillis());
        // Usable row width is the dialog width minus horizontal padding on both sides.
        guideLineWidth = getResources().getDimensionPixelSize(R.dimen.imkit_nick_guide_width)
                - 2 * getResources().getDimensionPixelSize(R.dimen.imkit_nick_horizontal_padding);
        minDividerWidth = getResources().getDimensionPixelSize(R.dimen.imkit_nick_horizontal_space);
        // 行宽减去一个间隔后平分给两个标签
        maxSuggestWidth = (guideLineWidth - minDividerWidth) / 2;

        guideRemindOK = IMViewUtil.$(this, R.id.remind_ok);
        guideClose = IMViewUtil.$(this, R.id.guide_close);
        guideChange = IMViewUtil.$(this, R.id.guide_change);
        guideSetting = IMViewUtil.$(this, R.id.nick_guide_setting);
        guideLine1 = (LinearLayout) IMViewUtil.$(this, R.id.guide_suggestion_1);
        guideLine2 = (LinearLayout) IMViewUtil.$(this, R.id.guide_suggestion_2);
        guideNickEdit = (EditText) IMViewUtil.$(this, R.id.guide_nick);
        guideNickClear = IMViewUtil.$(this, R.id.guide_nick_clear);
        guideNickSubmit = IMViewUtil.$(this, R.id.guide_submit);
        guideNickLoading = IMViewUtil.$(this, R.id.nick_guide_loading);
        guideLoadImg = (ImageView) IMViewUtil.$(this, R.id.guide_load_img);
        guideLoadText = (TextView) IMViewUtil.$(this, R.id.guide_load_text);


        // Prefills the first suggestion before the watcher is attached, so this setText does not
        // run afterTextChanged.
        guideNickEdit.setText(suggestTags.get(0));
        // Setting a listener makes the layout clickable, so taps on it are consumed here instead
        // of reaching views behind the prompt.
        setOnClickListener(this);
        guideChange.setOnClickListener(this);
        guideNickSubmit.setOnClickListener(this);
        guideClose.setOnClickListener(this);
        guideRemindOK.setOnClickListener(this);
        guideNickClear.setOnClickListener(this);
        guideNickEdit.addTextChangedListener(this);
        //建议昵称的标签
        calculateLines();
        refreshSuggestTags();
    }

    //创建可复用的按钮控件
    private TextView generateTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.chat_text_14_666666);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setIncludeFontPadding(false);
        // Caps the width at maxSuggestWidth and ellipsizes, matching the cap calculateLines used
        // when packing rows.
        textView.setMaxWidth(maxSuggestWidth);
        textView.setBackgroundResource(R.drawable.imkit_guide_suggest_tag_selector);
        // Tapping a tag copies its text into the edit box, moves the cursor to the end and logs
        // the choice.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                guideNickEdit.setText(tv.getText());
                guideNickEdit.setSelection(tv.getText().length());
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("nickname", tv.getText());
                CtripActionLogUtil.logCode("click_random_nickname", extra);
            }
        });
        return textView;
    }

    //创建分隔View，宽度固定，高度MATCH_PARENT
    private View generateDivider() {
        View imageView = new View(getContext());
        // Fixed at minDividerWidth, the same gap calculateLines counts between tags.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(minDividerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Returns true only when a user is logged in, has an empty nickname, has the "bIMUser" flag
     * set in the "IMUser" preferences, and more than minTimeInterval has passed since the stored
     * show time. An account with no stored time reads 0, so it qualifies at once.
     */
    public static boolean needShow() {
        boolean needShow = false;
        if (ChatUserManager.isLogin() && TextUtils.isEmpty(ChatUserManager.getLoginNick())
                && BaseContextUtil.getApplicationContext().getSharedPreferences("IMUser", Context.MODE_PRIVATE).getBoolean("bIMUser", false)) {

            String accountId = ChatUserManager.getLoginUid();
            long lastShowTime = (Long) SharedPreferencesUtil.get(BaseContextUtil.getApplicationContext(), LAST_SHOW_TIME
                    + (TextUtils.isEmpty(accountId) ? "" : accountId.toLowerCase(Locale.getDefault())), 0L);
            // Example: shown at time T, this stays false until more than 5,184,000,000 ms (60
            // days) after T.
            needShow = System.currentTimeMillis() - lastShowTime > minTimeInterval;
        }
        return needShow;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing queued messages and nulling the handler stops delayed hides after detach;
        // showLoadView checks for null, so a late submit result does nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Moves the overlay to the given state. Pending success and failure messages are dropped first
     * so a hide scheduled by an earlier state cannot cut the new one short. A null or empty
     * message falls back to that state's default text.
     */
    private void showLoadView(SubMitStatus status, String message) {
        // 已从窗口移除时不再更新
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(SUBMIT_SUCCESS);
        mHandler.removeMessages(SUBMIT_FAILED);
        switch (status) {
            case SUBMIT_LOADING:
                guideLoadImg.setImageResource(R.drawable.imkit_nick_guide_loading);
                // Spins the icon about its centre from 0 to 359 degrees every 2000 ms at linear
                // speed, repeating until a later state clears it.
                RotateAnimation rotate  = new RotateAnimation(0, 359,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);
                rotate.setDuration(2000);
                rotate.setFillAfter(true);
                rotate.setRepeatCount(Animation.INFINITE);
                guideLoadImg.startAnimation(rotate);
                guideLoadText.setText("提交中...");
                guideNickLoading.setVisibility(VISIBLE);
                break;
            case FAILED:
                guideLoadImg.clearAnimation();
                guideLoadImg.setImageResource(R.drawable.imkit_nick_guide_error);
                guideLoadText.setText(TextUtils.isEmpty(message) ? "提交失败\n请重试" : message);
                // Keeps the error visible for 2 s, after which the Handler hides only the overlay.
                mHandler.sendEmptyMessageDelayed(SUBMIT_FAILED, 2000);
                break;
            case SUCCESS_NEED_VERIFY:
                guideLoadImg.clearAnimation();
                guideLoadImg.setImageResource(R.drawable.imkit_nick_guide_success);
                guideLoadText.setText(TextUtils.isEmpty(message) ? "昵称已提交审核" : message);
                // Success states stay for 2 s, after which the Handler hides the whole prompt.
                mHandler.sendEmptyMessageDelayed(SUBMIT_SUCCESS, 2000);
                break;
            case SUCCESS_NO_VERIFY:
                guideLoadImg.clearAnimation();
                guideLoadImg.setImageResource(R.drawable.imkit_nick_guide_success);
                guideLoadText.setText(TextUtils.isEmpty(message) ? "昵称提交成功" : message);
                mHandler.sendEmptyMessageDelayed(SUBMIT_SUCCESS, 2000);
                break;
            case DUPLICATE:
                guideLoadImg.clearAnimation();
                // A duplicate name closes the overlay at once and reports through a toast, so the
                // user can edit the name right away.
                guideNickLoading.setVisibility(GONE);
                ChatCommonUtil.showToast(TextUtils.isEmpty(message) ? "昵称已存在，换一个吧" : message, R.layout.imkit_nick_guide_toast);
                break;
        }
    }

    //Handler消息类型
    private static final int SUBMIT_SERVICE_BACK = 0;
    private static final int SUBMIT_SUCCESS = 1;
    private static final int SUBMIT_FAILED = 2;

    /**
     * Service reply: resultCode 0 means accepted, 1 means the name exists, and any other value
     * counts as failure; a non-empty resultMsg replaces the default overlay or toast text.
     */
    public static class SubmitResult {
        public int resultCode;
        public String resultMsg;
    }
    private void submitNick(final String nickname) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("nickname", nickname);
        // A name equal to one of the suggestions is logged as random, any other as input.
        extra.put("type", suggestTags.contains(nickname) ? "random" : "input");
        CtripActionLogUtil.logCode("submit_im_nickname", extra);
        IMKitServiceManager.submitNickName(nickname, new IMResultCallBack<SubmitResult>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode errorcode, final SubmitResult result, Exception exception) {
                // Posted to the UI thread because showLoadView changes views and uses the Handler.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result keeps code -1 and so falls to the failure branch with
                        // default text.
                        int code = -1;
                        if (result != null) {
                            code = result.resultCode;
                        }
                        if (code == 0) { // 提交成功
                            // A submitted suggestion gets SUCCESS_NO_VERIFY and typed text gets
                            // SUCCESS_NEED_VERIFY; only the overlay text differs.
                            showLoadView(suggestTags.contains(nickname) ? SubMitStatus.SUCCESS_NO_VERIFY : SubMitStatus.SUCCESS_NEED_VERIFY, null);
                        } else if (code == 1) { // 重复
                            showLoadView(SubMitStatus.DUPLICATE, result == null ? null : result.resultMsg);
                        } else { // 失败
                            showLoadView(SubMitStatus.FAILED, result != null ? result.resultMsg : null);
                        }
                    }
                });

            }
        });

    }

    /**
     * Weights each character: a CJK ideograph in U+4E00–U+9FA5 counts 2, and ASCII letters,
     * digits, '-' and '_' count 1. Any other character rejects the name at once, and the total
     * must be 4 to 30. Example: "ab中" scores 1+1+2=4 and passes, "abc" scores 3 and fails, and "a
     * b" fails on the space.
     */
    private boolean checkNameValid() {
        //中文2个 数字 字母1个 其他1个
        //规则：4-30位以内，仅支持中文、英文字母、数字、“-”、“_”
        String name = guideNickEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int count = 0;
        char[] array = name.toCharArray();
        for (char sub : array) {
            if (sub >= 0x4e00 && sub <= 0x9fa5) {
                count += 2;
            } else if ((sub >= 0x0041 && sub <= 0x005a) || (sub >= 0x0061 && sub <= 0x007a)) {
                count ++;
            } else if (sub == '-' || sub == '_') {
                count ++;
            } else if (sub >= '0' && sub <= '9') {
                count ++;
            } else {
                return false;
            }
        }
        return count >= 4 && count <= 30;
    }
}
