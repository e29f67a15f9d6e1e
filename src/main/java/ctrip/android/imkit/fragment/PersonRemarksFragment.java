/*
 * Edits the remark (memo) name for one user. The field is prefilled from the arguments. Saving
 * validates the text, sends it through IMUserService.updateContactsInfo and, on success, closes
 * the page and posts a PersonRemarkEvent so that subscribers such as PersonDetailFragment refresh.
 * A failed update shows a toast and leaves the page open.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.EditLengthFilter;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.events.PersonRemarkEvent;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.StringUtil;

public class PersonRemarksFragment extends BaseFragment implements View.OnClickListener {

    public static final String USER_ID = "user_id";
    public static final String USER_MEMO_NAME = "user_memo_name";

    private String userId;
    private String memoName;
    private EditText remarks;

    private View rootView;

    public static PersonRemarksFragment newInstance(String userId, String memoName) {
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putString(USER_MEMO_NAME, memoName);
        PersonRemarksFragment fragment = new PersonRemarksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(USER_ID);
            // The default is the field itself, which is still null here, so a missing key yields
            // null.
            memoName = bundle.getString(USER_MEMO_NAME, memoName);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.imkit_fragment_person_remarks, container, false);
        TextView backText = (TextView) rootView.findViewById(R.id.chat_back_text);
        backText.setOnClickListener(this);
        backText.setText("取消");
        backText.setPadding(DensityUtils.dp2px(getContext(), 10), 0, 0, 0);
        backText.setTextColor(0xff333333);
        backText.setOnClickListener(this);
        rootView.findViewById(R.id.chat_back).setVisibility(View.GONE);
        TextView titleView = (TextView) rootView.findViewById(R.id.chat_title);
        titleView.setText("设置备注");

        remarks = (EditText) rootView.findViewById(R.id.person_remarks_memo);
        // The filter limits the text as it is typed. checkValid applies its own weighted limit of
        // 30 when saving.
        remarks.setFilters(new InputFilter[]{new EditLengthFilter(30)});
        // When the memo equals the encrypted user id (ignoring case), the field starts empty
        // rather than holding that id.
        if (!StringUtil.equalsIgnoreCase(memoName, Utils.encryptUID(userId))) {
            remarks.setText(memoName);
        }

        TextView rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setText("保存");
        rightText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so focus and the soft keyboard can be applied to the field.
        remarks.setFocusable(true);
        remarks.requestFocus();
        InputMethodUtils.showSoftKeyboard(remarks);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // The keyboard is hidden on both cancel and save, before the page may close.
        InputMethodUtils.hideSoftKeyboard(v);
        if (viewId == R.id.chat_back_text) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.right_text) {
            // Captured as final, so the event posted in the callback carries exactly the text that
            // was sent.
            final String text = remarks.getText().toString();
            if (checkValid(text)) {
                IMSDK.getService(IMUserService.class).updateContactsInfo(userId, text, null, new IMResultCallBack<Object>() {
                    @Override
                    public void onResult(final IMResultCallBack.ErrorCode errorCode, Object data, Exception e) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is handled on the UI thread, because it touches the
                                // activity and shows a toast.
                                if (errorCode == IMResultCallBack.ErrorCode.SUCCESS) {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                    // Posted after onBackPressed. PersonDetailFragment stays
                                    // registered until its onDestroy, so it still receives the
                                    // event.
                                    EventBusManager.post(new PersonRemarkEvent(userId, text));
                                } else if (getContext() != null) {
                                    Toast.makeText(getContext(), Utils.getStringRes(getContext(), R.string.imkit_person_remark_setting_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Empty text is valid, which allows clearing a remark. Otherwise it adds a weighted length.
     * Example: "张三ab" weighs 2+2+1+1=6. Any other character, including a space, shows a toast and
     * returns false at once.
     */
    private boolean checkValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        int length = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char cha = text.charAt(i);
            // CJK ideographs in U+4E00–U+9FA5 weigh 2, while ASCII letters, digits, '-' and '_'
            // weigh 1.
            if((int) cha >= 0x4e00 && (int) cha <= 0x9fa5) {
                length += 2;
            } else if (((int) cha >= 97 && (int) cha <= 122) || (((int) cha >= 65 && (int) cha <= 90))) {
                length += 1;
            } else if (cha == '-' || cha == '_') {
                length += 1;
            } else if (cha >= '0' && cha <= '9') {
                length += 1;
            } else {
                ChatCommonUtil.showToast("仅可输入中英文、数字、“-”、“_”");
                return false;
            }
        }

        // The limit is on the weighted total: 15 ideographs weigh exactly 30 and pass, while 16
        // weigh 32 and are rejected.
        if (length > 30) {
            ChatCommonUtil.showToast("请输入不超过30个字符");
            return false;
        }
        return true;
    }
}
