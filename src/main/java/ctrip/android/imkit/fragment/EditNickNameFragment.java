/*
 * Lets the signed-in user change their nickname in one group. While typing, the save button is
 * enabled only once the weighted length reaches 4 and the text differs from the starting nickname.
 * On save the text is checked for allowed characters and a weighted length of 4 to 30; a valid
 * unchanged name just closes, and a valid changed one is sent to the group service. Success posts
 * an UpdateGroupUserNickEvent and closes the fragment; failure shows a toast and re-enables save,
 * both handled on the UI thread.
 */
package ctrip.android.imkit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.EditLengthFilter;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.events.UpdateGroupUserNickEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;

public class EditNickNameFragment extends BaseFragment implements TextWatcher , View.OnClickListener{
    private ViewHolder mRootHolder;
    private static final  String BUNDLE_TAG_GROUP_ID = "group_id";
    private static final  String BUNDLE_TAG_NICK_NAME = "nick_name";
    private static final  String BUNDLE_TAG_USER_ID = "user_id";

    private String groupId;
    private String nickName;
    private String userId;
    private GroupChatSettingFragment mLastFragment;



    /**
     * Packs the group id, starting nickname and user id into the arguments that onCreate reads
     * back.
     */
    public static EditNickNameFragment newInstance(@NonNull String groupId, String nickName, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TAG_GROUP_ID, groupId);
        bundle.putString(BUNDLE_TAG_NICK_NAME, nickName);
        bundle.putString(BUNDLE_TAG_USER_ID, userId);
        EditNickNameFragment fragment = new EditNickNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // nickName is already set here because onCreate, which reads the arguments, runs before
        // onCreateView.
        View rootView = inflater.inflate(R.layout.imkit_fragment_edit_nick_name, container, false);
        mRootHolder = new ViewHolder(rootView);
        if(!TextUtils.isEmpty(nickName)){
            mRootHolder.etNickname.setText(nickName);
        }
        // The limit of 30 passed to EditLengthFilter matches the upper bound checkValid enforces
        // at save time.
        mRootHolder.etNickname.setFilters(new InputFilter[]{new EditLengthFilter(30)});
        mRootHolder.etNickname.addTextChangedListener(this);
        mRootHolder.tvCancel.setOnClickListener(this);
        mRootHolder.tvSave.setOnClickListener(this);
        mRootHolder.ivEtNicknameClear.setOnClickListener(this);
        // The setText above runs before the watcher is added, so it does not reach
        // afterTextChanged and save starts disabled with the faded colour.
        mRootHolder.tvSave.setEnabled(false);
        mRootHolder.tvSave.setTextColor(Color.parseColor("#A5D3EF"));
        return rootView;
    }

    @Override
    protected String generatePageCode() {
        return "IM_modifiedgroupnickname";
    }

    /**
     * One listener serves cancel, save and the clear icon, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_cancel){
            dismissSelf();
        }else if (view.getId() == R.id.tv_save){
            saveNickName();
        }else if (view.getId() == R.id.iv_et_nickname_clear){
            cleanInput();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Example: "abcd" weighs 4 and enables save unless it equals the starting nickname; a single
     * character in the 19968–40869 range weighs 3 and leaves save disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s_length(s.toString()) >= 4 && !s.toString().equals(nickName)){
            setSaveBtnState(true);
        }else {
            setSaveBtnState(false);
        }
    }

    /**
     * Clearing goes through setText, so afterTextChanged runs and disables save.
     */
    private void cleanInput() {
        mRootHolder.etNickname.setText("");
    }

    private class ViewHolder{
        public EditText etNickname;
        public TextView tvCancel;
        public ImageView ivEtNicknameClear;
        public TextView tvSave;

        public ViewHolder(View rootView){
            etNickname = rootView.findViewById(R.id.et_nickname);
            tvCancel = rootView.findViewById(R.id.tv_cancel);
            ivEtNicknameClear = rootView.findViewById(R.id.iv_et_nickname_clear);
            tvSave = rootView.findViewById(R.id.tv_save);
        }
    }
    /**
     * Weights each character: 2 for the 19968–40869 range, 1 for ASCII letters, digits, '-' and
     * '_'. Any other character shows a toast and fails at once. The total must fall within 4 to
     * 30. Example: two wide-range characters weigh 4 and pass; "abc" weighs 3 and fails with the
     * length toast. Empty input fails with no toast.
     */
    private boolean checkValid(String content){
        if (TextUtils.isEmpty(content)){
            return false;
        }
        int len = content.length();
        int count = 0;
        for (int i = 0;i < len; i++){
            char ch = content.charAt(i);
            if (ch >= 19968 && ch <= 40869){
                count += 2;
            }else if ((ch >= 97 && ch <= 122) || (ch >= 65 && ch <= 90)
            ){
                count += 1;
            }else if (ch == 45 || ch == 95 || (ch >=48 && ch <= 57)){
                count += 1;
            }else{
                ChatCommonUtil.showToast("仅可输入中英文、数字、“-”、“_”");
                return false;
            }
        }

        if (count < 4 || count > 30){
            ChatCommonUtil.showToast("请输入4-30个字符");
            return false;
        }

        return true;
    }

    /**
     * Weighted length used only to enable save: 3 per character in the 19968–40869 range and 1 for
     * any other, so it can differ from the weight checkValid applies. Example: one wide-range
     * character plus "a" gives 4 here but 3 in checkValid.
     */
    private int s_length(String str){
        int count = 0;
        for (int i = 0,len = str.length(); i < len; i ++) {
            char ch = str.charAt(i);
            if(ch >= 19968 && ch <= 40869){
               count += 3;
            }else{
                count += 1;
            }
        }
        return count;
    }

    private void saveNickName(){
        InputMethodUtils.hideSoftKeyboard(mRootHolder.etNickname);
        String content = mRootHolder.etNickname.getText().toString();
        if (checkValid(content)){
            // A valid but unchanged name closes without calling the group service.
            if (content.equals(nickName)){
                dismissSelf();
            }else{
                // The update is sent for the account currently signed in.
                String uid = IMSDK.getService(IMLoginService.class).currentAccount();
                IMSDK.getService(IMGroupService.class).updateMyNickNameInGroup(uid, content, groupId, new IMResultCallBack() {
                    @Override
                    public void onResult(final IMResultCallBack.ErrorCode errorCode, Object s, Exception e) {
                        // The result is handled on the UI thread, where the toast, button state
                        // and dismissal are applied.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(errorCode == IMResultCallBack.ErrorCode.SUCCESS){
                                    EventBusManager.postOnUiThread(new UpdateGroupUserNickEvent(groupId, ChatUserManager.getLoginUid()));
                                    dismissSelf();
                                }else{
                                    ChatCommonUtil.showToast("修改失败，稍后再试");
                                    // Re-enables save so the same text can be retried;
                                    // afterTextChanged would not do it because the text has not
                                    // changed.
                                    setSaveBtnState(true);
                                }
                            }
                        });


                    }
                });
            }
        }else{
            // Invalid input only marks the field selected; checkValid has already shown any toast.
            mRootHolder.etNickname.setSelected(true);
        }
    }

    public void setGroupSettingObj(GroupChatSettingFragment fragment){
        this.mLastFragment = fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            groupId = bundle.getString(BUNDLE_TAG_GROUP_ID);
            nickName = bundle.getString(BUNDLE_TAG_NICK_NAME);
            userId = bundle.getString(BUNDLE_TAG_USER_ID);
        }
    }

    /**
     * Colour and enabled state change together so the button's look matches whether it accepts
     * clicks.
     */
    private void setSaveBtnState(boolean isEnable){
        if(isEnable){
            mRootHolder.tvSave.setTextColor(Color.parseColor("#099fde"));
        }else {
            mRootHolder.tvSave.setTextColor(Color.parseColor("#A5D3EF"));
        }
        mRootHolder.tvSave.setEnabled(isEnable);
    }

}
