/*
 * A chat input bar view that inflates its layout and wires an edit field, a send button and four
 * panels (more-actions grid, emoji, voice recording, gift), then reports user actions to listeners
 * set by the host. initViewData must run first: it inflates the layout, picks which action-menu
 * stub to inflate from InputOptions.inputState, and looks up every child view that the click, text
 * and focus callbacks later use. Panels are opened only through hideOtherPans, which shows the
 * chosen one, hides the rest and swaps the emoji and voice icons to match. Text, @-mentions,
 * images picked behind runtime permission checks and recorded audio all end in
 * OnSendMessageListener callbacks. setUpInputState switches between plain input, action menus and
 * a toggle between the two.
 */
package ctrip.android.imkit.widget.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.OnChooseCallback;
import ctrip.android.imkit.dependent.ChatImageManager;
import ctrip.android.imkit.extend.ChatExtendViewListener;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.InputMethodUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ShowActionMenuConfig;
import ctrip.android.imkit.widget.customai.IMKitPopWindow;
import ctrip.android.imkit.widget.emoji.ClassicEmojiItemInfo;
import ctrip.android.imkit.widget.emoji.EmoLayout;
import ctrip.android.imkit.widget.emoji.EmoUtils;
import ctrip.android.imkit.widget.emoji.EmotionViewPager;
import ctrip.android.imkit.widget.gift.ChatGiftView;
import ctrip.android.imlib.sdk.callback.IMAudioRecordCallBack;
import ctrip.android.imlib.sdk.implus.ai.GiftInfo;
import ctrip.android.imlib.sdk.implus.ai.Member;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageInputBar extends FrameLayout implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener, OnChooseCallback,
        EmoLayout.OnEmojiEditListener {
    /**
     * Request codes passed to PermissionsDispatcher. permissionListener branches on them to start
     * the camera, the gallery or a recording reset once the matching permissions are granted.
     */
    protected final int PERMISSION_REQUEST_CODE_CAMER = 101;
    protected final int PERMISSION_REQUEST_CODE_STORAGE = 102;
    protected final int PERMISSION_REQUEST_CODE_AUDIO = 103;

    private ImageButton vMoreBtn, ivEmoji, ivGift;
    private ImageView ivVoice;
    private Button btSend;
    private View vImage;
    private View vCamera;
    private ChatMessageInputBarGridView lMorePan;
    private AudioRecordButton tvRecordingPan;
    private ChatGiftView chatGiftView;
    private EmoLayout chatEmojiView;
    private ChatEditText cetInput;
    private String chatId;
    private int bizType;

    private OnMorePanVisible onMorePanVisible;
    private OnChooseAtRequest onChooseAtRequest;
    private OnSendMessageListener onSendMessageListener;
    private OnAIActionClickListener onAIActionClickListener;
    private boolean isGroupChat;
    private OnGiftClickListener giftClickListener;
    /**
     * When false, typing "@" never asks the host to pick a member. It is toggled by
     * needChooseAction(boolean).
     */
    private boolean needChooseAction = true;
    /**
     * Copied from InputOptions in initViewData. setRobotMode reads it, so leaving robot mode shows
     * the voice button only when audio input was enabled.
     */
    private boolean needAudioInput = true;

    /**
     * The action-menu containers come from view stubs and stay null unless initViewData inflates
     * the stub for the chosen state. The left and right menus point into whichever container was
     * inflated.
     */
    private View lInputCommon, lInputActionOuter, lInputActionInner, leftActionMenu, rightActionMenu;
    private View leftActionArrow, rightActionArrow;
    /**
     * Times in milliseconds when each side's popup was last dismissed. fastShow writes and reads
     * them, and they are zero until the first dismissal.
     */
    private long lastLeftPopHide, lastRightPopHide;
    private ImageView actionSwitch;


    /**
     * The current layout mode. setUpInputState writes it, and updateActionMenus and hideActionMenu
     * read it to decide whether menus exist.
     */
    private InputState inputState = InputState.INPUT_ONLY;

    public void setGiftClickListener(OnGiftClickListener onGiftClickListener) {
        this.giftClickListener = onGiftClickListener;
    }

    /**
     * Toggles the emoji panel. Closing it restores the emoji icon and reports pan type 0. Opening
     * goes through hideOtherPans, which also hides the keyboard, and reports type 2. The edit
     * field is made visible first because the voice panel may have hidden it.
     */
    private void clickOnEmojiBtn() {
        cetInput.setVisibility(VISIBLE);
        if (chatEmojiView.getVisibility() == VISIBLE) {
            chatEmojiView.setVisibility(GONE);
            ivEmoji.setImageResource(R.drawable.chat_emoji);
            if (onPansPopListener != null)
                onPansPopListener.onPopUp(0);
        } else {
            hideOtherPans(chatEmojiView);
            if (onPansPopListener != null)
                onPansPopListener.onPopUp(2);
        }
    }

    /**
     * Toggles the voice recording panel, which takes the edit field's place. Opening hides the
     * field and the other panels; closing shows the field again and restores the voice icon. Pan
     * type 0 is reported either way.
     */
    private void clickOnVoiceBtn() {
        if (tvRecordingPan.getVisibility() == VISIBLE) {
            tvRecordingPan.setVisibility(GONE);
            cetInput.setVisibility(VISIBLE);
            ivVoice.setImageResource(R.drawable.chat_voice);
        } else {
            hideOtherPans(tvRecordingPan);
            cetInput.setVisibility(GONE);
        }
        if (onPansPopListener != null)
            onPansPopListener.onPopUp(0);
    }

    private void clickOnCamera() {
        startCamera();
    }

    private void clickOnImage() {
        startGallery();
    }

    /**
     * Neither picker starts here: only the permission check runs, and doCamera or doImage is
     * reached from permissionListener after a grant.
     */
    private void startCamera() {
        requestCameraPermission();
    }

    private void startGallery() {
        requestStoragePermission();
    }

    /**
     * Casts the context to Activity, so the bar must be hosted in an Activity. Chosen images go to
     * onSendImagesMessage, which switches to the UI thread before calling the send listener.
     */
    private void doCamera() {
        ChatImageManager.doCamera((Activity) getContext(), new ChatImageManager.ChatImageChooseCallBack() {
            @Override
            public void onChooseSuccess(ArrayList<ChatImageManager.ChatImageInfo> mapListList) {
                onSendImagesMessage(mapListList);
            }
        });
    }

    private void doImage() {
        ChatImageManager.doImage((Activity) getContext(), new ChatImageManager.ChatImageChooseCallBack() {
            @Override
            public void onChooseSuccess(ArrayList<ChatImageManager.ChatImageInfo> mapListList) {
                onSendImagesMessage(mapListList);
            }
        });
    }

    /**
     * Posting defers the emoji setup until after initViewData has returned, to a later pass of the
     * message queue of the calling thread's looper. needEmotion is passed through to
     * EmoLayout.initView unchanged.
     */
    private void initEmotionView(final FragmentManager manager, final boolean needEmotion) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RecyclerView chatEmojiIndicatorView = (RecyclerView) findViewById(R.id.chat_emoji_category_indicator);
                EmotionViewPager chatEmojiPager = (EmotionViewPager) findViewById(R.id.chat_emoji_pan);
                chatEmojiView.setOnEmojiEditListener(ChatMessageInputBar.this);
                chatEmojiView.initView(manager, chatEmojiIndicatorView, chatEmojiPager, needEmotion);
            }
        });
    }

    /**
     * Builds one cell for the more-actions grid from the shared item layout, with an icon taken
     * from a drawable resource and a caption.
     */
    private View createButton(String text, int resId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.imkit_chat_item_input_button, null);
        ((ImageButton) view.findViewById(R.id.button_img)).setBackgroundResource(resId);
        ((TextView) view.findViewById(R.id.button_text)).setText(text);
        return view;
    }

    /**
     * The same cell with the icon taken from a bitmap; addExtendButton uses it.
     */
    private View createButton(String text, Bitmap resId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.imkit_chat_item_input_button, null);
        ((ImageButton) view.findViewById(R.id.button_img)).setBackgroundDrawable(new BitmapDrawable(resId));
        ((TextView) view.findViewById(R.id.button_text)).setText(text);
        return view;
    }

    /**
     * The four panels that hideOtherPans toggles as a group, in the order grid, emoji, recording,
     * gift. Filled in initViewData.
     */
    private View[] allPans;

    /**
     * Holds the listener from the most recent addExtendButton call. Each added cell also carries
     * its own listener in its tag, and that tag is what onClick dispatches to.
     */
    private ChatExtendViewListener tourListener;
    private OnSubViewTouched onSubViewTouched;
    private OnInputTapedListener onInputTapedListener;
    private OnPansPopListener onPansPopListener;

    private boolean isRobot;
    private View switchDivider;
    /**
     * Receives PermissionsDispatcher results for the three request codes. Camera and recording
     * proceed only when exactly two permission names come back and they are the requested pair, in
     * either order. The gallery proceeds on any grant for its code. Denials and errors are
     * ignored. A rationale callback asks again for the same permissions.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, @NonNull String... permissions) {
            if (requestCode == PERMISSION_REQUEST_CODE_CAMER) {
                //权限申请回调
                if (permissions != null && permissions.length == 2) {
                    if ((permissions[0] == Manifest.permission.CAMERA && permissions[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && permissions[1] == Manifest.permission.CAMERA)) {
                        doCamera();
                    }
                }
            } else if (requestCode == PERMISSION_REQUEST_CODE_STORAGE) {
                doImage();
            } else if (requestCode == PERMISSION_REQUEST_CODE_AUDIO) {
                if (permissions != null && permissions.length == 2) {
                    if ((permissions[0] == Manifest.permission.RECORD_AUDIO && permissions[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && permissions[1] == Manifest.permission.RECORD_AUDIO)) {
                        // For audio, a grant does not start a recording: the record button is only
                        // reset.
                        tvRecordingPan.reset();
                    }
                }
            }
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String operator, @NonNull String... permissions) {
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, @NonNull String... permissions) {
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean cancelable, String... permissions) {
            // Asks again directly with the same request code, so no explanation is shown from here
            // before the new request.
            if (permissions != null && permissions.length > 0) {
                PermissionsDispatcher.requestPermissions((Activity) getContext(), requestCode, permissions);
            }
        }
    };

    /**
     * While the text is at or above this many characters, afterTextChanged shows a length warning
     * toast on each change. The field itself is not truncated here.
     */
    private int maxTextLength = 1000;
    /**
     * Maps each inserted mention's display name to its user id, and a repeated name overwrites the
     * earlier id. clickOnSendText sends the ids as an @-message whenever the map is not empty.
     * onKey uses it to delete a whole mention at once.
     */
    private ArrayMap<String, String> atUserMap = new ArrayMap<>();

    public ChatMessageInputBar(Context cxt) {
        super(cxt);
    }

    public ChatMessageInputBar(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
    }

    /**
     * Every child view is looked up here and is null until this runs, so call it before any other
     * method that touches the bar's contents. A null options falls back to the defaults in
     * InputOptions.
     */
    public void initViewData(FragmentManager manager, int bizType, String chatId, InputOptions options) {
        inflate(getContext(), R.layout.imkit_message_input_bar, this);
        if (options == null) {
            options = new InputOptions();
        }
        this.bizType = bizType;
        this.chatId = chatId;
        needAudioInput = options.needAudioInput;

        lInputCommon = findViewById(R.id.chat_input_common);
        actionSwitch = (ImageView) findViewById(R.id.chat_action_switch);
        switchDivider = findViewById(R.id.chat_input_bar_divider3);
        //如果需要展示input的提示
        InputState state = options.inputState;
        if (state == InputState.INPUT_TIP) {
            ViewStub stub = (ViewStub) findViewById(R.id.chat_tips_stub);
            if (stub != null) {
                stub.inflate();
            }
        } else if (state == InputState.SWITCH_MENU || state == InputState.SWITCH_INPUT) {
            ViewStub stub = (ViewStub) findViewById(R.id.chat_input_actions_stub_inner);
            if (stub != null) {
                lInputActionInner = stub.inflate();
                leftActionMenu = lInputActionInner.findViewById(R.id.action_menu_left);
                rightActionMenu = lInputActionInner.findViewById(R.id.action_menu_right);
            }
        } else if (state == InputState.MENU_AND_INPUT) {
            ViewStub stub = (ViewStub) findViewById(R.id.chat_input_actions_stub_outer);
            if (stub != null) {
                lInputActionOuter = stub.inflate();
                leftActionMenu = lInputActionOuter.findViewById(R.id.action_menu_left);
                rightActionMenu = lInputActionOuter.findViewById(R.id.action_menu_right);
            }
            findViewById(R.id.chat_input_bar_divider4).setVisibility(View.VISIBLE);
        }
        // Both menus exist only when one of the two action stubs was inflated. They start with
        // fixed default labels, which updateActionMenus can later replace.
        if (leftActionMenu != null && rightActionMenu != null) {
            ((TextView) leftActionMenu.findViewById(R.id.action_title)).setText("订单自助");
            ((TextView) leftActionMenu.findViewById(R.id.action_describe)).setText("修改取消 · 返现 · 退款");
            ((TextView) rightActionMenu.findViewById(R.id.action_title)).setText("酒店信息");
            ((TextView) rightActionMenu.findViewById(R.id.action_describe)).setText("电话 · 地址 · 交通 · 周边");
            leftActionArrow = leftActionMenu.findViewById(R.id.action_select_angle);
            rightActionArrow = rightActionMenu.findViewById(R.id.action_select_angle);
            // Hides the keyboard, then opens the left popup through onAIActionClickListener. A
            // repeat click within 300 ms is ignored, and so is a click within 100 ms of this
            // side's popup being dismissed. The dismiss listener records that time through
            // fastShow(true, true), so a tap that closes the popup and also lands here does not
            // reopen it. When the keyboard-hide call returned true, the popup waits 300 ms.
            leftActionMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean showed = InputMethodUtils.hideSoftKeyboard(v, true);
                    if (Utils.isFastClick(300L) || fastShow(true, false)) {
                        return;
                    }
                    if (onAIActionClickListener != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                leftActionArrow.setVisibility(VISIBLE);
                                onAIActionClickListener.onLeftMenuClick(new IMKitPopWindow.PopWindowDismissListener() {
                                    @Override
                                    public void onWindowDismiss() {
                                        leftActionArrow.setVisibility(GONE);
                                        fastShow(true, true);
                                    }
                                });
                            }
                        }, (showed) ? 300L : 0L);
                    }
                }
            });
            // The mirror of the left menu for the right popup, with its own arrow and dismiss
            // timestamp.
            rightActionMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean showed = InputMethodUtils.hideSoftKeyboard(v, true);
                    if (Utils.isFastClick(300L) || fastShow(false, false)) {
                        return;
                    }
                    if (onAIActionClickListener != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rightActionArrow.setVisibility(VISIBLE);
                                onAIActionClickListener.onRightMenuClick(new IMKitPopWindow.PopWindowDismissListener() {

                                    @Override
                                    public void onWindowDismiss() {
                                        rightActionArrow.setVisibility(GONE);
                                        fastShow(false, true);
                                    }
                                });
                            }
                        }, (showed) ? 300L : 0L);
                    }
                }
            });
            // Closes any open panel and the keyboard, then flips between SWITCH_INPUT and
            // SWITCH_MENU. Only the switch to input is logged. In any other state the tap only
            // resets the panels.
            actionSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSubViewTouched != null)
                        onSubViewTouched.onTouched(actionSwitch.getId());
                    resetPosition();
                    if (inputState == InputState.SWITCH_INPUT) {
                        setUpInputState(InputState.SWITCH_MENU);
                    } else if (inputState == InputState.SWITCH_MENU) {
                        logChangeInputAction("c_implus_turntokeyboard");
                        setUpInputState(InputState.SWITCH_INPUT);
                    }
                }
            });
        }
        // Applied before the edit field and panels are looked up. setUpInputState only touches the
        // containers, the switch and its divider, which are all found above.
        setUpInputState(state);

        cetInput = (ChatEditText) findViewById(R.id.chat_input);
        lMorePan = (ChatMessageInputBarGridView)
                        findViewById(R.id.ll_chat_send_group_msg_moreChoose);
        vMoreBtn = (ImageButton) findViewById(R.id.chat_btn_more);
        btSend = (Button) findViewById(R.id.chat_chat_send_button);
        chatEmojiView = (EmoLayout) findViewById(R.id.chat_emoji_layout);
        ivEmoji = (ImageButton) findViewById(R.id.chat_btn_emoji);
        tvRecordingPan = (AudioRecordButton) findViewById(R.id.recordButton);
        ivVoice = (ImageView) findViewById(R.id.chat_voice_input);
        ivGift = (ImageButton) findViewById(R.id.chat_btn_gift);
        chatGiftView = (ChatGiftView) findViewById(R.id.chat_gift_layout);

        // Grid cells are a quarter of the screen width, so four fit in a row, and 100 dp tall.
        lMorePan.setCellWidth(DensityUtils.getScreenWidth() / 4);
        lMorePan.setCellHeight(DensityUtils.dp2px(getContext(), 100));

        // The picture and camera cells are added under the ids that onClick checks, which is how
        // their taps are told apart.
        vImage = createButton(getResources().getString(R.string.chat_send_msg_picture), R.drawable.chat_icon_pic);
        lMorePan.addView(R.id.chat_picture, vImage);
        vCamera = createButton(getResources().getString(R.string.chat_send_msg_photo), R.drawable.chat_icon_photograph);
        lMorePan.addView(R.id.chat_camera, vCamera);

        allPans = new View[]{lMorePan, chatEmojiView, tvRecordingPan, chatGiftView};
        cetInput.setOnFocusChangeListener(this);
        cetInput.setOnTouchListener(this);
        vMoreBtn.setOnClickListener(this);
        cetInput.addTextChangedListener(this);
        btSend.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        // The voice button is made visible only when audio input is enabled; otherwise it keeps
        // the visibility from the layout.
        if (needAudioInput)
            ivVoice.setVisibility(VISIBLE);

        vImage.setOnClickListener(this);
        vCamera.setOnClickListener(this);
        tvRecordingPan.setOnClickListener(this);

        // A finished recording is forwarded through onSendAudioMessage, which posts to the UI
        // thread before notifying the send listener.
        tvRecordingPan.setAudioFinishRecorderListener(new IMAudioRecordCallBack() {
            @Override
            public void onFinished(float seconds, String filePath) {
                onSendAudioMessage(seconds, filePath);
            }
        });
        // When the edit field reports a paused message, a preview dialog is shown. Confirming it
        // passes the message to onPasteImage.
        cetInput.addOnCTChatMessagePausedListener(new ChatEditText.OnCTChatMessagePausedListener() {
            @Override
            public void onPause(final IMMessage message) {
                ChatMessageManager.instance().showImagePreviewDialog(getContext(), message, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSendMessageListener != null)
                            onSendMessageListener.onPasteImage(message);
                    }
                });
            }
        });
        cetInput.setOnLongClickListener(this);
        cetInput.setOnKeyListener(this);
        initEmotionView(manager, options.needEmotion);
    }

    /**
     * Acts only on long presses of the edit field while ChatMessageManager holds a message. On
     * devices whose brand starts with either listed prefix, it shows the paste preview directly
     * and returns true to consume the press. Elsewhere it returns false and leaves the default
     * long-press handling.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v != cetInput || ChatMessageManager.instance().getCTChatMessage() == null) {
            return false;
        }
        if (Build.BRAND.toLowerCase(Locale.getDefault()).startsWith("vivo") ||
                Build.BRAND.toLowerCase(Locale.getDefault()).startsWith("xiaomi")) {
            if (cetInput.getPausedListener() != null) {
                cetInput.getPausedListener().onPause(ChatMessageManager.instance().getCTChatMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the tapped id first. A view whose tag is a ChatExtendViewListener is an extension
     * cell: it goes straight to that listener and no event is logged. Other ids are dispatched
     * below, and most branches log an event whose code depends on isGroupChat.
     */
    @Override
    public void onClick(View v) {
        if (onSubViewTouched != null)
            onSubViewTouched.onTouched(v.getId());
        Map<String, Object> datas = new HashMap<>();
        datas.put("ChannelCode", "im");
        if (v.getTag() != null && v.getTag() instanceof ChatExtendViewListener) {
            ((ChatExtendViewListener) v.getTag()).onClick(v);
            return;
        }

        int id = v.getId();
        if (id == R.id.chat_btn_more) {
            clickOnMore();
            String actionCodeMore = isGroupChat ? "im_groupchat_clickplus" : "im_privatechat_clickplus";
            CtripActionLogUtil.logCode(actionCodeMore, datas);
        } else if (id == R.id.chat_chat_send_button) {
            clickOnSendText();
        } else if (id == R.id.chat_btn_emoji) {
            clickOnEmojiBtn();
            String actionCodeEmoji = isGroupChat ? "im_groupchat_clickemoji" : "im_privatechat_clickemoji";
            CtripActionLogUtil.logCode(actionCodeEmoji, datas);
        } else if (id == R.id.chat_voice_input) {
            clickOnVoiceBtn();
            String actionCodeVoice = isGroupChat ? "im_groupchat_clickvioce" : "im_privatechat_clickvioce";
            CtripActionLogUtil.logCode(actionCodeVoice, datas);
        } else if (id == R.id.chat_camera) {
            clickOnCamera();
            String actionCodeCamera = isGroupChat ? "im_groupchat_clickphoto" : "im_privatechat_clickphoto";
            CtripActionLogUtil.logCode(actionCodeCamera, datas);
        } else if (id == R.id.chat_picture) {
            clickOnImage();
            String actionCodePicture = isGroupChat ? "im_groupchat_clickpicture" : "im_privatechat_clickpicture";
            CtripActionLogUtil.logCode(actionCodePicture, datas);
        } else if (id == R.id.recordButton) {
            // Tapping the record button runs the audio permission check. On a grant,
            // permissionListener resets the button.
            requestAudioPermission();
        } else if (id == R.id.chat_btn_gift) {
            // The gift button toggles its panel. Closing hides and resets it; opening hides the
            // other panels and notifies giftClickListener.
            if (chatGiftView.isShown()) {
                chatGiftView.setVisibility(GONE);
                chatGiftView.reset();
            } else {
                hideOtherPans(chatGiftView);
                if (giftClickListener != null) {
                    giftClickListener.onIGiftClick();
                }
            }
        }
    }

    /**
     * Adds an extra watcher to the edit field. It is ignored before initViewData or when the
     * watcher is null.
     */
    public void addTextChangeListener(TextWatcher textWatcher) {
        if (textWatcher != null && cetInput != null)
            cetInput.addTextChangedListener(textWatcher);
    }

    /**
     * Posts to the UI thread, so the send listener runs there whichever thread the recorder
     * callback came from.
     */
    private void onSendAudioMessage(final float seconds, final String filePath) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onSendMessageListener != null) {
                    onSendMessageListener.onSendAudio(seconds, filePath);
                }
            }
        });
    }

    private void onSendImagesMessage(final ArrayList<ChatImageManager.ChatImageInfo> mapListList) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onSendMessageListener != null) {
                    onSendMessageListener.onSendImage(mapListList);
                }
            }
        });
    }

    /**
     * Shows targetView and hides every other panel; null hides all four. When a panel opens, the
     * keyboard is hidden. The emoji or voice button of the open panel shows a keyboard icon, so
     * tapping it again returns to typing.
     */
    private void hideOtherPans(View targetView) {
        for (View itemView : allPans) {
            if (itemView == targetView) {
                itemView.setVisibility(VISIBLE);
            } else {
                itemView.setVisibility(GONE);
            }
        }
        if (targetView != null) {
            InputMethodUtils.hideSoftKeyboard(targetView);
            if (targetView.equals(chatEmojiView)) {
                ivEmoji.setImageResource(R.drawable.chat_keyboard);
                ivVoice.setImageResource(R.drawable.chat_voice);
            } else if (targetView.equals(tvRecordingPan)) {
                ivEmoji.setImageResource(R.drawable.chat_emoji);
                ivVoice.setImageResource(R.drawable.chat_keyboard);
            } else {
                ivEmoji.setImageResource(R.drawable.chat_emoji);
                ivVoice.setImageResource(R.drawable.chat_voice);
            }
        } else {
            ivEmoji.setImageResource(R.drawable.chat_emoji);
            ivVoice.setImageResource(R.drawable.chat_voice);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Opens the member picker when an "@" has just been typed. It fires only for insertions (count
     * != 0), when the character before the cursor is "@", and when the character before that is
     * not an ASCII letter or digit. For example, typing "@" after "hi " or at the start of the
     * field triggers it, but typing it after "abc" does not. On a trigger the keyboard is hidden
     * and pan type 0 is reported.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (needChooseAction && count != 0 && cetInput.getSelectionStart() > 0 && s.toString().substring(cetInput.getSelectionStart() - 1, cetInput.getSelectionStart()).equals("@")) {
            boolean startAt = true;

            if (cetInput.getSelectionStart() - 2 >= 0) {
                String startAtMark = s.toString().substring(cetInput.getSelectionStart() - 2, cetInput.getSelectionStart() - 1);
                if (('a' <= startAtMark.charAt(0) && startAtMark.charAt(0) <= 'z') || ('A' <= startAtMark.charAt(0) && startAtMark.charAt(0) <= 'Z') || ('0' <= startAtMark.charAt(0) && startAtMark.charAt(0) <= '9')) {
                    startAt = false;
                }
            }
            if (startAt && onChooseAtRequest != null) {
                onChooseAtRequest.onStartChoose(this);
                InputMethodUtils.hideSoftKeyboard(cetInput);
                if (onPansPopListener != null)
                    onPansPopListener.onPopUp(0);
            }
        }
    }

    /**
     * Outside robot mode, the send button replaces the more button whenever the field has text.
     * The input listener gets 2 for non-empty text and 3 for empty text. An empty field shows a
     * single ellipsized line; with text it grows to at most four lines.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean hasContent = !TextUtils.isEmpty(s.toString());
        if (!isRobot) {
            btSend.setVisibility(hasContent ? VISIBLE : GONE);
            vMoreBtn.setVisibility(hasContent ? GONE : VISIBLE);
        }
        if (onInputTapedListener != null) {
            onInputTapedListener.onTextChanged(hasContent ? 2 : 3);
        }
        if (cetInput != null) {
            cetInput.setMaxLines(hasContent ? 4 : 1);
            cetInput.setEllipsize(hasContent ? null : TextUtils.TruncateAt.END);
        }
        if (s.toString().length() >= maxTextLength) {
            Toast.makeText(getContext(), R.string.imkit_max_message_length_remind, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when less than 100 ms has passed since the last recorded dismissal of the given
     * side's popup. With setTime it also records the current time as that dismissal. Example: a
     * dismissal at 10000 ms and a click at 10060 ms give 60 < 100, so the click is dropped.
     * Math.abs makes only the distance between the two times count.
     */
    private boolean fastShow(boolean isLeft, boolean setTime) {
        long currentTime = System.currentTimeMillis();
        LogUtil.d("popWindow", "" + currentTime);
        boolean result;
        if (isLeft) {
            result = Math.abs(currentTime - lastLeftPopHide) < 100L;
            if (setTime) {
                lastLeftPopHide = currentTime;
            }
        } else {
            result = Math.abs(currentTime - lastRightPopHide) < 100L;
            if (setTime) {
                lastRightPopHide = currentTime;
            }
        }
        return result;

    }

    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    /**
     * On gaining focus with an OnInputTapedListener set, it reports a tap and state 2, closes all
     * panels and shows the keyboard. Pan type 1 is then reported whenever a pan listener exists.
     * Losing focus reports state 3.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && onInputTapedListener != null) {
            onInputTapedListener.onInputTapped();
            onInputTapedListener.onTextChanged(2);
            hideOtherPans(null);
            InputMethodUtils.showSoftKeyboard(cetInput);
        }
        if (hasFocus && onPansPopListener != null)
            onPansPopListener.onPopUp(1);
        if (!hasFocus && onInputTapedListener != null)
            onInputTapedListener.onTextChanged(3);
    }

    /**
     * Null before initViewData has run.
     */
    public String getInputText() {
        return cetInput == null ? null : cetInput.getText().toString();
    }

    /**
     * Inserts the emoji's value at the cursor. It appends instead when the cursor is negative or
     * at or past the end. Example: with "ab" and the cursor at 1, the value goes between a and b;
     * with the cursor at 2, it is appended.
     */
    @Override
    public void onEmojiInput(ClassicEmojiItemInfo classicEmojiItemInfo) {
        String emotionValue = classicEmojiItemInfo.getValue();
        if (cetInput != null && !TextUtils.isEmpty(emotionValue)) {
            int index = cetInput.getSelectionStart();
            Editable editable = cetInput.getEditableText();
            if (index < 0 || index >= editable.length()){
                editable.append(emotionValue);
            }else {
                editable.insert(index, emotionValue);
            }
        }
    }

    /**
     * Routes the emoji panel's delete key to EmoUtils.backspace on the edit field.
     */
    @Override
    public void onDeleteClicked() {
        if (cetInput != null) {
            EmoUtils.backspace(cetInput);
        }
    }


    /**
     * Called just before the more-actions grid is opened.
     */
    public interface OnMorePanVisible {
        void onVisible();
    }

    /**
     * Receives this bar as the callback, so the chosen member comes back through onChooseSuccess
     * or onChooseCancel.
     */
    public interface OnChooseAtRequest {
        void onStartChoose(OnChooseCallback callback);
    }

    /**
     * onSendAt receives the trimmed text together with the user ids collected in atUserMap.
     */
    public interface OnSendMessageListener {
        void onSendText(String msg);

        void onSendImage(ArrayList<ChatImageManager.ChatImageInfo> mapList);

        void onSendAudio(float seconds, String filePath);

        void onSendAt(String content, Collection<String> users);

        void onPasteImage(IMMessage message);
    }

    /**
     * Each call gets a dismiss listener to invoke when its popup closes. The boolean result is not
     * used by this class.
     */
    public interface OnAIActionClickListener {
        boolean onLeftMenuClick(IMKitPopWindow.PopWindowDismissListener popWindowDismissListener);

        boolean onRightMenuClick(IMKitPopWindow.PopWindowDismissListener popWindowDismissListener);
    }

    /**
     * Completes a typed "@" with the picked member, using the name that Utils.getUserName builds
     * from the id and nick.
     */
    @Override
    public void onChooseSuccess(IMGroupMember member) {
        chooseSuccess(Utils.getUserName(member.getUserId(), member.getNick()), member.getUserId());
    }

    @Override
    public void onChooseCancel() {

    }

    /**
     * Touching the edit field closes every panel and reports pan type 0. Returning false lets the
     * field handle the touch as usual, so focus and cursor placement still happen.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_input) {
            hideOtherPans(null);
            if (onPansPopListener != null)
                onPansPopListener.onPopUp(0);
        }
        return false;
    }

    /**
     * Toggles the more-actions grid. It first resets both icons and shows the edit field, since
     * the emoji or voice panel may have changed them. Opening notifies onMorePanVisible before the
     * grid appears and reports pan type 3; closing reports 0.
     */
    private void clickOnMore() {
        cetInput.setVisibility(VISIBLE);
        ivEmoji.setImageResource(R.drawable.chat_emoji);
        ivVoice.setImageResource(R.drawable.chat_voice);
        if (lMorePan.getVisibility() == VISIBLE) {
            lMorePan.setVisibility(GONE);
            if (onPansPopListener != null)
                onPansPopListener.onPopUp(0);
        } else {
            if (onMorePanVisible != null)
                onMorePanVisible.onVisible();
            hideOtherPans(lMorePan);
            if (onPansPopListener != null)
                onPansPopListener.onPopUp(3);
        }
    }

    /**
     * Sends the trimmed text. Whitespace-only input shows a toast and sends nothing. With no send
     * listener, nothing is sent and the field and mentions are kept. After a send, the field and
     * the mention map are cleared.
     */
    private void clickOnSendText() {
        String text = cetInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), R.string.imkit_send_message_empty_check, Toast.LENGTH_SHORT).show();
        } else if (onSendMessageListener != null) {
            if (atUserMap.isEmpty()) {
                // 普通消息发送
                onSendMessageListener.onSendText(text);
            } else {
                // at消息发送
                onSendMessageListener.onSendAt(text, atUserMap.values());
            }
            cetInput.setText("");
            atUserMap.clear();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            final String text = cetInput.getText().toString();
            final String atName = text.substring(text.lastIndexOf("@") + 1, text.length());
            if (!TextUtils.isEmpty(atUserMap.get(atName))) {
                cetInput.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text.lastIndexOf("@") > 0) {
                            cetInput.setText(text.substring(0, text.lastIndexOf("@")));
                            cetInput.setSelection(text.substring(0, text.lastIndexOf("@")).length());
                            atUserMap.remove(atName);
                        } else {
                            cetInput.setText("");
                            atUserMap.remove(atName);
                        }
                    }
                });
            }
        }

        return false;
    }

    public void needChooseAction(boolean value) {
        this.needChooseAction = value;
    }

    /**
     * Returns the bar to rest: field unfocused, grid, emoji and gift panels hidden, keyboard down,
     * pan type 0. The recording panel and the voice icon are left as they are.
     */
    public void resetPosition() {
        cetInput.clearFocus();
        lMorePan.setVisibility(View.GONE);
        chatEmojiView.setVisibility(View.GONE);
        InputMethodUtils.hideSoftKeyboard(cetInput);
        ivEmoji.setImageResource(R.drawable.chat_emoji);
        if (chatGiftView.isShown()) {
            chatGiftView.setVisibility(GONE);
            chatGiftView.reset();
        }
        if (onPansPopListener != null)
            onPansPopListener.onPopUp(0);
    }

    public void setOnSendMessageListener(OnSendMessageListener onSendMessageListener) {
        this.onSendMessageListener = onSendMessageListener;
    }

    public void setOnAIActionClickListener(OnAIActionClickListener onAIActionClickListener) {
        this.onAIActionClickListener = onAIActionClickListener;
    }

    public void setOnChooseAtRequest(OnChooseAtRequest onChooseAtRequest) {
        this.onChooseAtRequest = onChooseAtRequest;
    }

    public void setOnMorePanVisible(OnMorePanVisible onMorePanVisible) {
        this.onMorePanVisible = onMorePanVisible;
    }

    public void setOnInputTapedListener(OnInputTapedListener onInputTapedListener) {
        this.onInputTapedListener = onInputTapedListener;
    }

    public void setOnPansPopListener(OnPansPopListener onPansPopListener) {
        this.onPansPopListener = onPansPopListener;
    }

    public void setOnSubViewTouched(OnSubViewTouched onSubViewTouched) {
        this.onSubViewTouched = onSubViewTouched;
    }

    /**
     * An empty message is ignored, so the current hint stays.
     */
    public void setInputTip(String msg) {
        if (!TextUtils.isEmpty(msg) && cetInput != null) {
            cetInput.setHint(msg);
        }
    }

    /**
     * 设置输入框中文本
     */
    public void setInputText(String msg) {
        // The cursor moves to the end of the new text. atUserMap is not changed.
        if (cetInput != null) {
            cetInput.setText(msg);
            if (!TextUtils.isEmpty(msg)) {
                cetInput.setSelection(msg.length());
            }
        }
    }

    /**
     * True only when the outer menu was inflated (MENU_AND_INPUT) and is currently visible.
     */
    public boolean checkOuterActionMenuShown() {
        return lInputActionOuter != null && lInputActionOuter.getVisibility() == VISIBLE;
    }

    /**
     * Replaces the menu labels from a JSON string. "orderAction" fills the left menu and
     * "orderInfo" the right one, each from "title" and "desc", and a missing key gives an empty
     * label. Does nothing in INPUT_ONLY or INPUT_TIP or when no menu was inflated. A parse error
     * leaves the labels unchanged.
     */
    public void updateActionMenus(String menuInfo) {
        if (inputState == InputState.INPUT_ONLY || inputState == InputState.INPUT_TIP)
            return;
        if (leftActionMenu == null || rightActionMenu == null) {
            return;
        }
        try {
            JSONObject mInfo = new JSONObject(menuInfo);
            JSONObject orderAction = mInfo.optJSONObject("orderAction");
            JSONObject orderInfo = mInfo.optJSONObject("orderInfo");

            if (orderAction != null) {
                ((TextView) leftActionMenu.findViewById(R.id.action_title)).setText(orderAction.optString("title"));
                ((TextView) leftActionMenu.findViewById(R.id.action_describe)).setText(orderAction.optString("desc"));
            }
            if (orderInfo != null) {
                ((TextView) rightActionMenu.findViewById(R.id.action_title)).setText(orderInfo.optString("title"));
                ((TextView) rightActionMenu.findViewById(R.id.action_describe)).setText(orderInfo.optString("desc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to INPUT_ONLY unless both orderAction and faqInfo are present with a non-empty
     * soaUrl. After that fallback, both overloads return early on later calls. Otherwise the
     * current state is applied again, which shows a container or switch that hideActionMenu had
     * hidden. Only non-empty titles and descriptions replace the labels.
     */
    public void updateActionMenus(ShowActionMenuConfig.ActionMenuModel actionMenu) {
        if (inputState == InputState.INPUT_ONLY || inputState == InputState.INPUT_TIP)
            return;
        if (actionMenu == null || actionMenu.menuInfo == null || actionMenu.menuInfo.orderAction == null || actionMenu.menuInfo.faqInfo == null ||
                TextUtils.isEmpty(actionMenu.menuInfo.orderAction.soaUrl) || TextUtils.isEmpty(actionMenu.menuInfo.faqInfo.soaUrl)) {
            setUpInputState(InputState.INPUT_ONLY);
            return;
        }
        setUpInputState(inputState);
        if (leftActionMenu == null || rightActionMenu == null) {
            return;
        }
        if (actionMenu.menuInfo.orderAction != null) {
            if (!TextUtils.isEmpty(actionMenu.menuInfo.orderAction.title))
                ((TextView) leftActionMenu.findViewById(R.id.action_title)).setText(actionMenu.menuInfo.orderAction.title);
            if (!TextUtils.isEmpty(actionMenu.menuInfo.orderAction.desc))
                ((TextView) leftActionMenu.findViewById(R.id.action_describe)).setText(actionMenu.menuInfo.orderAction.desc);

        }
        if (actionMenu.menuInfo.faqInfo != null) {
            if (!TextUtils.isEmpty(actionMenu.menuInfo.faqInfo.title))
                ((TextView) rightActionMenu.findViewById(R.id.action_title)).setText(actionMenu.menuInfo.faqInfo.title);
            if (!TextUtils.isEmpty(actionMenu.menuInfo.faqInfo.desc))
                ((TextView) rightActionMenu.findViewById(R.id.action_describe)).setText(actionMenu.menuInfo.faqInfo.desc);
        }
    }

    /**
     * Robot mode hides the voice, emoji and more buttons and keeps send visible. It closes the
     * recording panel, restores the edit field, and then closes all panels. Leaving it restores
     * the buttons: voice only when audio input is enabled, and send or more depending on whether
     * the field has text. isRobot is set last, and while it is true afterTextChanged stops
     * toggling send and more.
     */
    public void setRobotMode(boolean robotMode) {
        if (robotMode) {
            if (ivVoice != null)
                ivVoice.setVisibility(GONE);
            if (ivEmoji != null)
                ivEmoji.setVisibility(GONE);
            if (btSend != null) {
                btSend.setVisibility(VISIBLE);
            }
            if (vMoreBtn != null) {
                vMoreBtn.setVisibility(GONE);
            }
            if (tvRecordingPan.getVisibility() == VISIBLE) {
                tvRecordingPan.setVisibility(GONE);
                cetInput.setVisibility(VISIBLE);
                ivVoice.setImageResource(R.drawable.chat_voice);
            }
            hideOtherPans(null);
        } else {
            if (ivVoice != null && needAudioInput)
                ivVoice.setVisibility(VISIBLE);
            if (ivEmoji != null)
                ivEmoji.setVisibility(VISIBLE);
            boolean hasContent = cetInput.getText().length() > 0;
            if (btSend != null)
                btSend.setVisibility(hasContent ? VISIBLE : GONE);
            if (vMoreBtn != null)
                vMoreBtn.setVisibility(hasContent ? GONE : VISIBLE);
        }
        isRobot = robotMode;
    }

    /**
     * Records the state and sets which container, switch and divider are visible. INPUT_ONLY and
     * MENU_AND_INPUT hide the switch. SWITCH_MENU shows only the inner menu with the "on" icon.
     * SWITCH_INPUT shows the common input with the "off" icon. INPUT_TIP hides only the switch and
     * divider and leaves the containers as they are.
     */
    private void setUpInputState(InputState desiredState) {
        inputState = desiredState;
        if (desiredState == InputState.INPUT_TIP) {
            actionSwitch.setVisibility(GONE);
            switchDivider.setVisibility(GONE);
        } else if (desiredState == InputState.INPUT_ONLY) {
            if (lInputActionOuter != null) {
                lInputActionOuter.setVisibility(GONE);
            }
            if (lInputActionInner != null) {
                lInputActionInner.setVisibility(GONE);
            }
            if (lInputCommon != null) {
                lInputCommon.setVisibility(VISIBLE);
            }
            if (switchDivider != null) {
                switchDivider.setVisibility(GONE);
            }
            if (actionSwitch != null) {
                actionSwitch.setVisibility(GONE);
            }
        } else if (desiredState == InputState.MENU_AND_INPUT) {
            if (lInputActionOuter != null) {
                lInputActionOuter.setVisibility(VISIBLE);
            }
            if (lInputActionInner != null) {
                lInputActionInner.setVisibility(GONE);
            }
            if (lInputCommon != null) {
                lInputCommon.setVisibility(VISIBLE);
            }
            if (switchDivider != null) {
                switchDivider.setVisibility(GONE);
            }
            if (actionSwitch != null) {
                actionSwitch.setVisibility(GONE);
            }
        } else if (desiredState == InputState.SWITCH_MENU) {
            if (lInputActionOuter != null) {
                lInputActionOuter.setVisibility(GONE);
            }
            if (lInputActionInner != null) {
                lInputActionInner.setVisibility(VISIBLE);
            }
            if (lInputCommon != null) {
                lInputCommon.setVisibility(GONE);
            }
            if (switchDivider != null) {
                switchDivider.setVisibility(VISIBLE);
            }
            if (actionSwitch != null) {
                actionSwitch.setVisibility(VISIBLE);
                actionSwitch.setImageResource(R.drawable.imkit_action_on);
            }
        } else {//SWITCH_INPUT
            if (lInputActionOuter != null) {
                lInputActionOuter.setVisibility(GONE);
            }
            if (lInputActionInner != null) {
                lInputActionInner.setVisibility(GONE);
            }
            if (lInputCommon != null) {
                lInputCommon.setVisibility(VISIBLE);
            }
            if (switchDivider != null) {
                switchDivider.setVisibility(VISIBLE);
            }
            if (actionSwitch != null) {
                actionSwitch.setVisibility(VISIBLE);
                actionSwitch.setImageResource(R.drawable.imkit_action_off);
            }
        }
    }

    /**
     * In MENU_AND_INPUT, only the outer menu is hidden and the state is kept. In the switch
     * states, the bar is forced to SWITCH_INPUT, and then the inner menu and the switch are
     * hidden, leaving plain input. Other states do nothing.
     */
    public void hideActionMenu() {
        if (inputState == InputState.MENU_AND_INPUT) {
            if (lInputActionOuter != null) {
                lInputActionOuter.setVisibility(GONE);
            }
        } else if (inputState == InputState.SWITCH_INPUT || inputState == InputState.SWITCH_MENU) {
            setUpInputState(InputState.SWITCH_INPUT);
            if (lInputActionInner != null) {
                lInputActionInner.setVisibility(GONE);
            }
            if (actionSwitch != null) {
                actionSwitch.setVisibility(GONE);
            }
        }
    }

    /**
     * Camera also asks for storage write, which is why the grant check in permissionListener
     * expects exactly two names.
     */
    private void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE_CAMER, permissionListener, permissions);
    }

    private void requestStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE_STORAGE, permissionListener, permissions);
    }

    private void requestAudioPermission() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsDispatcher.checkPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE_AUDIO, permissionListener,
                permissions);
    }

    /**
     * Read by initViewData (needEmotion, needAudioInput, inputState) and by initGiftView
     * (needGift).
     */
    public static class InputOptions {
        public boolean needEmotion = true;
        public boolean needAudioInput = true;
        public boolean needGift = false;
        public boolean needLocation = true;
        public InputState inputState = InputState.INPUT_ONLY;
    }

    /**
     * Fills the gift panel only when the options ask for gifts; otherwise it stays as it is.
     */
    public void initGiftView(final List<Member> giftMemberList, long balance, final List<GiftInfo> giftList, InputOptions options, final ChatGiftView.PresentListener presentListener) {
        if (options != null && options.needGift && chatGiftView != null) {
            chatGiftView.setPresentListener(presentListener, false);
            chatGiftView.setGiftList(giftMemberList, balance, giftList);
        }
    }

    /**
     * Passes the result to the gift panel, and closes and resets the panel only on success, so
     * after a failure it stays open.
     */
    public void afterPresent(boolean success) {
        chatGiftView.afterPresent(success);
        if (success) {
            chatGiftView.setVisibility(View.GONE);
            chatGiftView.reset();
        }
    }

    public void updateGiftObtainScore(int endObtainScore) {
        chatGiftView.upScoreAfterPresent(endObtainScore);
    }

    public interface OnGiftClickListener {
        void onIGiftClick();
    }

    /**
     * onTextChanged receives 2 when the field gains focus or has text, and 3 when it loses focus
     * or becomes empty.
     */
    public interface OnInputTapedListener {
        void onInputTapped();

        void onTextChanged(int count);
    }

    public interface OnSubViewTouched {
        void onTouched(int subViewId);
    }

    /**
     * The panType values used in this class are 0 for none open, 1 for focus on the field, 2 for
     * emoji, and 3 for the more-actions grid.
     */
    public interface OnPansPopListener {
        void onPopUp(int panType);
    }

    /**
     * Needs both a bitmap and a label; otherwise nothing is added. The listener is stored as the
     * cell's tag, which onClick checks first, so the cell skips the id dispatch. Unlike the
     * picture and camera cells, it is added without an id.
     */
    public void addExtendButton(ChatExtendViewListener listener, Bitmap iconBitmap, String label) {
        if (iconBitmap == null || TextUtils.isEmpty(label))
            return;
        tourListener = listener;
        View view = createButton(label, iconBitmap);
        view.setOnClickListener(this);
        view.setTag(listener);
        lMorePan.addView(view);
    }

    public void addAtText(String userId, String nick) {
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(userId)) {
            return;
        }
        int start = cetInput.getSelectionStart();
        String inputText = cetInput.getText().toString();
        String before = "";
        String after = "";
        if (!TextUtils.isEmpty(inputText)) {
            before = inputText.substring(0, start);
            after = inputText.substring(start, inputText.length());
        }
        cetInput.setText(before + "@" + nick + " " + after);
        int index = start + nick.length() + 2;
        cetInput.setSelection(index);
        atUserMap.put(nick, userId);
        cetInput.requestFocus();
        InputMethodUtils.showSoftKeyboard(cetInput);
    }

    public void chooseSuccess(String userName, String userId) {
        int start = cetInput.getSelectionStart();
        String inputText = cetInput.getText().toString();
        String before = "";
        String after = "";
        if (!TextUtils.isEmpty(inputText)) {
            before = inputText.substring(0, start);
            after = inputText.substring(start, inputText.length());
        }
        cetInput.setText(before + userName + " " + after);
        int index = start + userName.length() + 1;
        cetInput.setSelection(index);
        atUserMap.put(userName, userId);
        cetInput.requestFocus();
        InputMethodUtils.showSoftKeyboard(cetInput);
    }

    /**
     * Logs the event on the network thread, with the business type as its data.
     */
    private void logChangeInputAction(final String ubtKey) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> datas = new HashMap<String, Object>();
                datas.put("bizType", bizType);
                CtripActionLogUtil.logCode(ubtKey, datas);
            }
        });
    }


    /**
     * 插入input_mode的枚举类型
     */
    public enum InputState {
        /**
         * INPUT_TIP inflates a tip stub. INPUT_ONLY is plain input. MENU_AND_INPUT shows the outer
         * menu together with the input. SWITCH_INPUT and SWITCH_MENU let the switch toggle between
         * the input and the inner menu.
         */
        INPUT_TIP, INPUT_ONLY, MENU_AND_INPUT, SWITCH_INPUT, SWITCH_MENU
    }


}
