/*
 * A non-cancelable two-button dialog described by a MultiContentModel. It shows either a plain
 * title and subtitle or, in multi-content mode, a recipient avatar and name plus a content line.
 * Static helpers build the model and show the dialog, and onCreate copies the model into the
 * inflated layout. Each button calls the matching callback method and then dismisses.
 */
package ctrip.android.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ctrip.ct.R;

import ctrip.android.imkit.utils.IMImageLoaderUtil;

public class ImkitMultiContentDialog extends Dialog implements View.OnClickListener {

    /**
     * Plain data holder that is read only in onCreate, so changes made after the dialog is created
     * are not shown.
     */
    public static class MultiContentModel {
        /**
         * 标题
         */
        public String textTitle;

        /**
         * 子标题
         */
        public String textSubTitle;

        /**
         * 确定文字
         */
        public String rightText;

        /**
         * Label for the cancel button; null or empty keeps the layout's default label.
         */
        public String leftText;

        /**
         * 是否是多内容布局
         */
        public boolean isMultiLayout;

        /*以下部分为多内容模式字段*/

        /**
         * 群聊标识
         */
        public boolean isGroupChat;

        /**
         * 头像
         */
        public String avatar;

        /**
         * 接收消息的人的名称
         */
        public String receiverName;

        /**
         * 内容类型
         */
        public String contentType;

        /**
         * 内容的标题，用于展示
         */
        public String contentText;
    }

    /**
     * onLeftClick belongs to the cancel button and onRightClick to the OK button; each runs before
     * dismiss.
     */
    public interface MultiDialogCallback {
        void onLeftClick();

        void onRightClick();
    }

    private TextView singleTextTitle, singleTextSubTitle;

    /**
     * 接收消息的人的头像
     */
    private RoundImageView receiverImg;

    /**
     * 接收消息的人的名称
     */
    private TextView receiverName;

    /**
     * 要发送的文件名称
     */
    private TextView fileName;

    private TextView ok;

    private TextView cancel;

    private MultiDialogCallback mCallback;

    private MultiContentModel mModel;

    public ImkitMultiContentDialog(Context context, int themeResId, MultiContentModel model, MultiDialogCallback callback) {
        super(context, themeResId);
        // The back key does not close it; the buttons dismiss it, and onCreate does too when the
        // model is null.
        setCancelable(false);
        this.mCallback = callback;
        this.mModel = model;
    }

    /**
     * dialog 文件转发弹窗
     */
    public static void showActionDialog(Context context, MultiContentModel multiModel, MultiDialogCallback callback){
        // A null context shows nothing. A null model still shows the dialog, which onCreate then
        // dismisses at once.
        if(context != null){
            Dialog dialog = new ImkitMultiContentDialog(context, R.style.imkitBottomDialog, multiModel, callback);
            dialog.show();
        }
    }

    /**
     * 仅文字弹框（用于功能确认）
     * @param title 标题
     * @param subTitle 子标题
     * @param callback 回调
     */
    public static void showCommonConfirmDialog(Context context, String title, String subTitle,
                                               String rightText, String leftText, MultiDialogCallback callback){
        // A non-empty title is required, or nothing is shown. A null subtitle or null button texts
        // fall back to the layout defaults.
        if(context != null && !TextUtils.isEmpty(title)){
            MultiContentModel model = new MultiContentModel();
            model.isMultiLayout = false;
            model.textTitle = title;
            model.textSubTitle = subTitle;
            model.rightText = rightText;
            model.leftText = leftText;

            showActionDialog(context, model, callback);
        }
    }

    /**
     * 简单文本弹框（用于网络设置）
     * @param title 标题
     * @param callback 回调
     */
    public static void showNetConfirmDialog(Context context, String title, MultiDialogCallback callback){
        // Only a title is set, so the subtitle stays hidden and both buttons keep their default
        // labels.
        if(context != null && !TextUtils.isEmpty(title)){
            MultiContentModel model = new MultiContentModel();
            model.isMultiLayout = false;
            model.textTitle = title;

            showActionDialog(context, model, callback);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons follow the same order: the callback (if any) runs first, then dismiss.
        if(id == ctrip.android.imkit.R.id.dialog_cancel){
            if(null != mCallback){
                mCallback.onLeftClick();
            }
            dismiss();
        }else if(id == ctrip.android.imkit.R.id.dialog_ok){
            if(null != mCallback){
                mCallback.onRightClick();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ctrip.android.imkit.R.layout.imkit_dialog_multi_content);

        View multiLayout = findViewById(ctrip.android.imkit.R.id.dialog_multi_content);

        singleTextTitle = findViewById(ctrip.android.imkit.R.id.dialog_text_title);
        singleTextSubTitle = findViewById(ctrip.android.imkit.R.id.dialog_text_sub_title);

        // Without a model nothing can be filled in, so the dialog closes right after it is
        // created.
        if(mModel == null){
            dismiss();
            return;
        }

        if(mModel.isMultiLayout){
            // 展示多层布局
            multiLayout.setVisibility(View.VISIBLE);
            singleTextTitle.setVisibility(View.GONE);
            singleTextSubTitle.setVisibility(View.GONE);

            receiverImg = findViewById(ctrip.android.imkit.R.id.dialog_receiver_avatar);
            receiverName = findViewById(ctrip.android.imkit.R.id.dialog_receiver_name);
            fileName = findViewById(ctrip.android.imkit.R.id.dialog_send_file_name);

            receiverName.setText(mModel.receiverName);
            // Group chats load the avatar through the group loader; other chats use the chat
            // loader.
            if(mModel.isGroupChat){
                IMImageLoaderUtil.displayGroupAvatar(mModel.avatar, receiverImg);
            }else {
                IMImageLoaderUtil.displayChatAvatar(mModel.avatar, receiverImg);
            }
            // The two parts are joined with no separator, and Java string concatenation turns a
            // null part into the text "null".
            fileName.setText(mModel.contentType + mModel.contentText);
        }else {
            multiLayout.setVisibility(View.GONE);

            singleTextTitle.setVisibility(View.VISIBLE);

            singleTextTitle.setText(mModel.textTitle);
            // The subtitle becomes visible only when it has text.
            if(!TextUtils.isEmpty(mModel.textSubTitle)){
                singleTextSubTitle.setText(mModel.textSubTitle);
                singleTextSubTitle.setVisibility(View.VISIBLE);
            }
        }

        ok = findViewById(ctrip.android.imkit.R.id.dialog_ok);

        // Null or empty text keeps the layout's default OK label.
        if(!TextUtils.isEmpty(mModel.rightText)){
            ok.setText(mModel.rightText);
        }

        cancel = findViewById(ctrip.android.imkit.R.id.dialog_cancel);

        if(!TextUtils.isEmpty(mModel.leftText)){
            cancel.setText(mModel.leftText);
        }

        // Listeners are attached after the null-model return, so a dialog dismissed there has no
        // click handlers.
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }
}
