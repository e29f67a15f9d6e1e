/*
 * Shows one chat user's profile page. onCreateView first fills the avatar, title, location, gender
 * and nickname from locally stored user and group-member records, then asks IMUserService for
 * fresh contact data and repaints on the UI thread when the data arrives. updateInfo merges the
 * two records into the header, and the user record's contact info wins over the group member's.
 * The "more" bottom sheet opens PersonRemarksFragment to edit the memo name. The fragment stays on
 * the event bus from onCreate to onDestroy, so a PersonRemarkEvent for the same user updates
 * memoName and the title in place.
 */
package ctrip.android.imkit.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ct.R;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.events.PersonRemarkEvent;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.entity.UserInfo;
import ctrip.android.imlib.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.StringUtil;

import org.greenrobot.eventbus.Subscribe;

public class PersonDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String USER_ID = "user_id";
    public static final String PARTNER_ID = "partner_id";
    public static final String CONVERSATION_TYPE = "conversation_type";

    /**
     * Computed once when the class loads and used as the title's maximum width: the screen width
     * minus 130dp. It does not follow later changes to the screen size.
     */
    private static int titleWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(null, 130);

    private RoundImageView avatar;
    private ImageView gender;
    private TextView title, nick, address;
    private View history;
    private Button startChat;

    private String userId;
    private String partnerId;
    private String conversationType;
    /**
     * The remark name shown in the title. updateInfo sets it from contact info, onEvent replaces
     * it, and it prefills the remarks editor.
     */
    private String memoName;

    /**
     * Loaded only when the conversation is a group chat, so it stays null for one-to-one chats.
     */
    private IMGroupMember memberInfo;
    /**
     * Starts as the cached database record and is replaced by the fetched record after a
     * successful fetch.
     */
    private UserInfo userInfo;

    private View rootView;

    /**
     * The three values go into the arguments Bundle so they survive re-creation; onCreate reads
     * them back.
     */
    public static PersonDetailFragment newInstance(String userId, String partnerId, String conversationType) {
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putString(PARTNER_ID, partnerId);
        args.putString(CONVERSATION_TYPE, conversationType);
        PersonDetailFragment fragment = new PersonDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(USER_ID);
            partnerId = bundle.getString(PARTNER_ID);
            conversationType = bundle.getString(CONVERSATION_TYPE);
        }
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole life, even while no view exists. onEvent guards against a null title for that
        // case.
        EventBusManager.register(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ctrip.android.imkit.R.layout.imkit_fragment_person_detail, container, false);
        // Only the literal "groupchat" type looks up a member record, with partnerId as the first
        // argument and userId as the member.
        if (TextUtils.equals("groupchat", conversationType)) {
            memberInfo = CTChatGroupMemberDbStore.instance().getGrogupMember(partnerId, userId);
        }
        userInfo = CTChatUserInfoDbStore.instance().userInfoForID(userId);

        rootView.findViewById(ctrip.android.imkit.R.id.chat_back).setOnClickListener(this);
        TextView titleView = (TextView) rootView.findViewById(ctrip.android.imkit.R.id.chat_title);
        titleView.setText("详细资料");

        TextView rightText = (TextView) rootView.findViewById(ctrip.android.imkit.R.id.right_text);
        rightText.setTextColor(0xff333333);
        rightText.setText("更多");
        rightText.setOnClickListener(this);

        avatar = (RoundImageView) rootView.findViewById(ctrip.android.imkit.R.id.person_detail_img);
        title = (TextView) rootView.findViewById(ctrip.android.imkit.R.id.person_detail_name);
        title.setMaxWidth(titleWidth);
        gender = (ImageView) rootView.findViewById(ctrip.android.imkit.R.id.person_detail_gender);
        gender.setVisibility(View.GONE);
        history = rootView.findViewById(ctrip.android.imkit.R.id.person_detail_history);
        history.setVisibility(View.GONE);
        address = (TextView) rootView.findViewById(ctrip.android.imkit.R.id.person_detail_address);
        nick = (TextView) rootView.findViewById(ctrip.android.imkit.R.id.person_detail_nick);

        startChat = (Button) rootView.findViewById(ctrip.android.imkit.R.id.person_detail_chat);

        // Paints the cached data first, so the page is filled while the network fetch runs.
        updateInfo(userInfo, memberInfo);
        // On success with non-null data, the callback re-reads the group member from the database,
        // keeps the fetched user and posts the repaint to the UI thread. On an error or null data,
        // the cached display stays as it is.
        IMSDK.getService(IMUserService.class).fetchContactsInfo(userId, new IMResultCallBack<UserInfo>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode errorCode, UserInfo data, Exception e) {
                if (errorCode == IMResultCallBack.ErrorCode.SUCCESS && data != null) {
                    if (TextUtils.equals("groupchat", conversationType)) {
                        memberInfo = CTChatGroupMemberDbStore.instance().getGrogupMember(partnerId, userId);
                    }
                    userInfo = data;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateInfo(userInfo, memberInfo);
                        }
                    });
                }
            }
        });

        String currentAccount = IMSDK.getService(IMLoginService.class).currentAccount();
        // The case-insensitive match with the logged-in account hides both the chat button and the
        // "more" action, so users cannot chat with themselves or remark themselves.
        if (StringUtil.equalsIgnoreCase(userId, currentAccount)) {
            startChat.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else {
            startChat.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            startChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // finish() only schedules the close, so the same activity can still launch
                        // the one-to-one chat, and the profile is not left behind it.
                        getActivity().finish();
                        ChatActivity.startChatDetail(getActivity(), userId, 0, ConversationType.CHAT);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Merges the sources in order: the member record supplies the group nickname and contact info,
     * and the user record supplies the nickname and overrides the member's contact info when it
     * has one. A non-empty contact nickname then overrides the user nickname. Example: the member
     * contact has nickname "A", the user contact has nickname "B", and the user nickname is "C",
     * so nickName ends as "B".
     */
    private void updateInfo(UserInfo userInfo, IMGroupMember memberInfo) {
        String nickName = "";
        String userIDFromServer = userId;
        String nickInGroup = "";
        ContactInfo userContactInfo = null;
        if (memberInfo != null) {
            nickInGroup = memberInfo.getNick();
            if (memberInfo.getContactInfo() != null) {
                userContactInfo = memberInfo.getContactInfo();
            }
        }
        if (userInfo != null) {
            nickName = userInfo.getNickName();
            if (userInfo.getContactInfo() != null) {
                userContactInfo = userInfo.getContactInfo();
            }
        }
        if (userContactInfo != null && !TextUtils.isEmpty(userContactInfo.getNickName())) {
            nickName = userContactInfo.getNickName();
        }
        // Without contact info, an empty avatar URL is passed to the loader.
        IMImageLoaderUtil.displayChatAvatar(userContactInfo != null ? userContactInfo.getAvatar() : "", avatar);
        if (userContactInfo != null) {
            memoName = userContactInfo.getMemoName();
        } else {
            memoName = "";
        }
        // The memo, group nickname, nickname and raw user id all go to Utils.getShowName, which
        // picks the title.
        title.setText(Utils.getShowName(memoName, nickInGroup, nickName, userIDFromServer));
        String loc = userContactInfo != null ? userContactInfo.getLocation() : "";
        // "UNKNOWN" is treated like an empty location and hides the row.
        if (!TextUtils.isEmpty(loc) && !loc.equals("UNKNOWN")) {
            address.setVisibility(View.VISIBLE);
            address.setText(loc);
        } else {
            address.setVisibility(View.GONE);
        }
        // Missing contact info counts as "UNKNOWN". Values other than "UNKNOWN", "M" and "F" leave
        // the icon as the previous call set it.
        String userGender = userContactInfo == null ? "UNKNOWN" : userContactInfo.getGender();
        if (TextUtils.equals(userGender, "UNKNOWN")) {
            gender.setVisibility(View.GONE);
        } else if (TextUtils.equals(userGender, "M")) {
            gender.setVisibility(View.VISIBLE);
            gender.setImageResource(ctrip.android.imkit.R.drawable.imkit_chat_person_detail_male);
        } else if (TextUtils.equals(userGender, "F")) {
            gender.setVisibility(View.VISIBLE);
            gender.setImageResource(ctrip.android.imkit.R.drawable.imkit_chat_person_detail_female);
        }
        // The nickname line shows the nickname unless it is empty or equals the encrypted user id
        // (ignoring case). In those cases it shows the encrypted id.
        if (!TextUtils.isEmpty(nickName) && !StringUtil.equalsIgnoreCase(nickName, StringUtil.encryptUID(userIDFromServer))) {
            nick.setVisibility(View.VISIBLE);
            nick.setText("昵称：" + nickName);
        } else {
            nick.setVisibility(View.VISIBLE);
            nick.setText("昵称：" + StringUtil.encryptUID(userIDFromServer));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.checkClickValidate rejects are dropped.
        if (v == null || !Utils.checkClickValidate()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == ctrip.android.imkit.R.id.chat_back) {
            if (getActivity() != null)
                getActivity().onBackPressed();
        } else if (viewId == ctrip.android.imkit.R.id.right_text) {
            showMoreDialog();
        }
    }

    /**
     * Builds a full-width sheet anchored to the bottom of the screen. It returns early when the
     * fragment has no context or activity, because the Dialog needs a context.
     */
    private void showMoreDialog() {
        Context context = getContext();
        if (context == null || getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.imkitBottomDialog);
        View view = LayoutInflater.from(context).inflate(ctrip.android.imkit.R.layout.imkit_dialog_person_detail_more, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.imkitBottomDialogAnim);
        // Zero decor padding, together with MATCH_PARENT width, lets the sheet reach both screen
        // edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);

        Button remark = (Button) view.findViewById(ctrip.android.imkit.R.id.more_remark);
        Button blacklist = (Button) view.findViewById(ctrip.android.imkit.R.id.more_blacklist);
        Button delete = (Button) view.findViewById(ctrip.android.imkit.R.id.more_delete);
        Button cancel = (Button) view.findViewById(ctrip.android.imkit.R.id.more_cancel);

        dialog.show();

        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the editor with the memo if one is set, else the user's nickname, else
                // null.
                String memo = TextUtils.isEmpty(memoName) ? (userInfo != null ? userInfo.getNickName() : null) : memoName;
                addFragment(PersonRemarksFragment.newInstance(userId, memo));
                dialog.dismiss();
            }
        });
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(PersonRemarkEvent eventData) {
        // Events for other users are ignored. The uid is compared ignoring case, as elsewhere in
        // this class.
        if (eventData == null || !StringUtil.equalsIgnoreCase(userId, eventData.uid)) {
            return;
        }
        memoName = eventData.memoName;
        // Keeps the new memo in the in-memory contact info. When the user has no contact info, it
        // builds a ContactInfo from the SDK's stored user and saves it through updateUserInfo.
        if (userInfo != null) {
            if (userInfo.getContactInfo() != null) {
                userInfo.getContactInfo().setMemoName(memoName);
            } else {
                IMUserInfo user = IMSDK.getService(IMUserService.class).userInfo(userInfo.getUserID());
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setContactId(user.getUserID());
                contactInfo.setAvatar(user.getPortraitUrl());
                contactInfo.setMemoName(memoName);
                contactInfo.setNickName(user.getNick());
                user.setContactInfo(contactInfo);
                IMSDK.getService(IMUserService.class).updateUserInfo(user, false, null);
            }
        }
        // title is null until onCreateView has run.
        if (title != null) {
            // A cleared memo falls back to getShowName with no group nickname, unlike updateInfo,
            // which passes one.
            if (TextUtils.isEmpty(memoName)) {
                if (userInfo != null) {
                    title.setText(Utils.getShowName(memoName, null, userInfo.getNickName(), userInfo.getUserID()));
                } else {
                    title.setText(Utils.getShowName(memoName, null, null, userId));
                }
            } else {
                title.setText(memoName);
            }
        }
    }
}
