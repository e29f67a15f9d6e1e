/*
 * Binds an audio chat message to a recycled row: it shows the duration, an unread dot, a bubble
 * whose width grows with the duration, and a voice icon that animates while playing. A tap on the
 * bubble either stops audio that ChatMessageManager reports as playing for this content, or asks
 * AudioPlayManager to play it from a local path unless a P2P call is active. setData must run
 * before any tap, because onClick and getCachePath read the message and content it stores. Each
 * bind builds a new playback callback that updates the message's play status, saves a downloaded
 * path and posts an event when playback finishes.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.IAudioController;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.manager.AudioPlayManager;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.CtripChatStatusManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.AudioMessageFinishedEvent;
import ctrip.android.imlib.sdk.callback.IMAudioPlayAndLoadCallback;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.Constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatUserAudioMessageHolder extends BaseChatUserMessageHolder<IMAudioMessage> {
    /**
     * Content and message of the current bind, set in setData and read by onClick, getCachePath
     * and the callbacks' rebinding check.
     */
    private IMAudioMessage messageContent;
    private IMMessage message;
    private TextView tvTime;
    private View contentView, readStatus;
    private ImageView tvImage;
    private ProgressBar pbLoading;
    /**
     * Bubble width bounds in pixels, 60dp and 210dp, computed once from the context density.
     */
    private int minContent;
    private int maxContent;
    /**
     * Passed to ChatMessageManager to query and record whether this content is playing; stays null
     * until setAudioController is called.
     */
    private IAudioController audioController;
    private MessagePlayStatus lastPlayStatus;
    /**
     * Handed to AudioPlayManager; replaced on every setData so it refers to the message of that
     * bind.
     */
    private IMAudioPlayAndLoadCallback audioPlayCallback;

    public ChatUserAudioMessageHolder(Context context, boolean isSelf) {
        super(context, isSelf);
        tvTime = (TextView) itemView.findViewById(R.id.recorder_time);
        tvImage = (ImageView) itemView.findViewById(R.id.id_recorder_anim);
        pbLoading = (ProgressBar) itemView.findViewById(R.id.loading_status);
        contentView = itemView.findViewById(R.id.recorder_length);
        readStatus = itemView.findViewById(R.id.read_status);

        contentView.setOnClickListener(this);

        contentView.setOnLongClickListener(onPopWindowLongClickListener);

        minContent = DensityUtils.dp2px(itemView.getContext(), 60);
        maxContent = DensityUtils.dp2px(itemView.getContext(), 210);
    }

    /**
     * Resolves the local audio file: the content's own path first, otherwise the entry in
     * Constants.preLoadAudios keyed by the audio URL. A preloaded path that is found is written
     * back to the content and stored in the database by partner JId and message id, so later binds
     * read it directly. Any exception is printed, and the value found so far is returned, which
     * may be empty or null.
     */
    private String getCachePath() {
        String cachePath = messageContent.getPath();
        if (TextUtils.isEmpty(cachePath) && Constants.preLoadAudios != null) {
            try {
                cachePath = Constants.preLoadAudios.get(messageContent.getUrl());
                if (!TextUtils.isEmpty(cachePath)) {
                    messageContent.setPath(cachePath);
                    CTChatMessageDbStore.instance().updateAudioLocalPathForConversationAndMsgId(
                            message.getPartnerJId(), message.getMessageId(), messageContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachePath;
    }

    @Override
    protected int contentResId() {
        return isSelf ? R.layout.imkit_chat_item_audio_right : R.layout.imkit_chat_item_audio_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void onClick(View v) {
        // Only the bubble is handled here; any other clicked view goes to the base holder.
        if (v == contentView) {
            // The unread dot is hidden on any tap, even one that cannot play.
            if (readStatus != null)
                readStatus.setVisibility(View.GONE);
            // With neither a URL nor a local path there is nothing to play, so the tap is only
            // traced.
            if (TextUtils.isEmpty(messageContent.getUrl()) && TextUtils.isEmpty(messageContent.getPath())) {
                // empty Url onClick
                Map map = new HashMap<>();
                map.put("audioUrl", messageContent.getUrl());
                map.put("status", "empty Url onClick");
                map.put("size", messageContent.getSize() + "");
                CtripActionLogUtil.logTrace("o_im_audio_play", map);
            } else {
                // A tap on audio that is playing stops playback and clears the controller's
                // playing flag for this content.
                if (ChatMessageManager.instance().isAudioPlaying(audioController, messageContent)) {
                    AudioPlayManager.instance().stopAnyway(itemView.getContext());
                    ChatMessageManager.instance().updateAudioStatus(audioController, messageContent, false);
                } else {
                    // Playback is refused while a P2P call is active; the user gets a toast and a
                    // trace entry instead.
                    if (!CtripChatStatusManager.isP2PCalling(v.getContext())) {
                        AudioPlayManager.instance().playAudioAnyway(itemView.getContext(), message, getCachePath(), true,
                                audioPlayCallback);
                    } else {
                        // 正在语音通话中，不播放
                        Map map = new HashMap<>();
                        map.put("audioUrl", messageContent.getUrl());
                        map.put("status", "empty Url onPreLoad");
                        map.put("size", messageContent.getSize() + "");
                        CtripActionLogUtil.logTrace("o_im_audio_play", map);
                        ChatCommonUtil.showToast("当前正在语音通话中");
                    }
                }
            }
        } else {
            super.onClick(v);
        }
    }

    public void setAudioController(IAudioController audioController) {
        this.audioController = audioController;
    }

    @Override
    public void setData(final ImkitChatMessage baseMessage, IMAudioMessage content) {
        super.setData(baseMessage, content);
        messageContent = content;
        message = baseMessage;
        tvImage.setBackgroundResource(
                isSelf ? R.drawable.chat_v_anim_self : R.drawable.chat_v_anim_other);

        // Rebuilt on every bind. The callbacks act on the message bound when they were built,
        // and change the icon only while that message is still bound to this holder.
        final IMMessage boundMessage = baseMessage;
        final IMAudioMessage boundContent = content;
        // Play status at bind time; onAudioFinished sends it in AudioMessageFinishedEvent even
        // though by then the message itself has been set to PLAY.
        final MessagePlayStatus boundPlayStatus = baseMessage.getPlayStatus();
        audioPlayCallback = new IMAudioPlayAndLoadCallback() {

            @Override
            public void onDownloadStarted() {
                // View changes are posted through ThreadUtils.runOnUiThread, while the status
                // updates outside these runnables run on the callback's own thread.
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadComplete(final boolean isSuccess, final String localPath) {
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        // A failed or empty download leaves the path unset, so the next tap
                        // resolves the cache path again.
                        if (isSuccess && !TextUtils.isEmpty(localPath)) {
                            boundContent.setPath(localPath);
                            CTChatMessageDbStore.instance().updateAudioLocalPathForConversationAndMsgId(
                                    boundMessage.getPartnerJId(), boundMessage.getMessageId(), boundContent);
                        }
                    }
                });
            }

            @Override
            public void onAudioStop() {
                // Only a message still marked PLAYING is reset, so a stop that arrives after the
                // status is already PLAY changes nothing.
                if (boundMessage.getPlayStatus() == MessagePlayStatus.PLAYING) {
                    boundMessage.setPlayStatus(MessagePlayStatus.PLAY);
                    ChatMessageManager.instance().updateAudioPlayStatus(boundMessage);
                    ChatMessageManager.instance().updateAudioStatus(audioController, boundContent, false);
                    ThreadUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // After recycling, the holder may show another message, so the icon is
                            // reset only while it still shows this one.
                            if (message == boundMessage)
                                tvImage.setBackgroundResource(isSelf ? R.drawable.chat_v_anim_self : R.drawable.chat_v_anim_other);
                        }
                    });
                }
            }

            @Override
            public void onAudioStarted() {
                boundMessage.setPlayStatus(MessagePlayStatus.PLAYING);
                ChatMessageManager.instance().updateAudioStatus(audioController, boundContent, true);
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (message != boundMessage)
                            return;
                        // The playing drawables must be AnimationDrawable backgrounds, since the
                        // next line casts and starts them.
                        tvImage.setBackgroundResource(isSelf ? R.drawable.chat_play_self : R.drawable.chat_play_other);
                        ((AnimationDrawable) tvImage.getBackground()).start();
                    }
                });
            }

            @Override
            public void onAudioFinished() {
                // Unlike onAudioStop, this sets PLAY whatever the current status is, then saves it
                // and clears the controller's playing flag.
                boundMessage.setPlayStatus(MessagePlayStatus.PLAY);
                ChatMessageManager.instance().updateAudioPlayStatus(boundMessage);
                ChatMessageManager.instance().updateAudioStatus(audioController, boundContent, false);
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (message == boundMessage)
                            tvImage.setBackgroundResource(isSelf ? R.drawable.chat_v_anim_self : R.drawable.chat_v_anim_other);
                        // The event is posted even when the holder has since been rebound to
                        // another message.
                        EventBusManager.post(new AudioMessageFinishedEvent(boundMessage, boundPlayStatus));
                    }
                });
            }
        };
        // The duration is followed by a double quote mark, so 12 is shown as 12".
        tvTime.setText(messageContent.getDuration() + "\"");
        lastPlayStatus = message.getPlayStatus();
        // The dot shows only for UNPLAY messages; PLAY and PLAYING hide it.
        if (readStatus != null)
            readStatus.setVisibility(message.getPlayStatus() == MessagePlayStatus.UNPLAY ? View.VISIBLE : View.GONE);

        // 若该消息正在播放，则重新绑定播放回调
        if (message.getPlayStatus() == MessagePlayStatus.PLAYING
                || ChatMessageManager.instance().isAudioPlaying(audioController, messageContent)) {
            // Re-issuing the play call hands the new callback to AudioPlayManager, so events for
            // audio already playing reach this bind. It is skipped when there is neither a URL nor
            // a path.
            if (!TextUtils.isEmpty(messageContent.getUrl()) || !TextUtils.isEmpty(messageContent.getPath())) {
                AudioPlayManager.instance().playAudioAnyway(itemView.getContext(), message, getCachePath(), true,
                        audioPlayCallback);
            }
        }

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width is 20dp per second of duration, kept between 60dp and 210dp. For example, 2 s
        // gives 40dp and becomes 60dp, 5 s gives 100dp, and 15 s gives 300dp and becomes 210dp.
        // The existing params object is changed in place.
        layoutParams.width = DensityUtils.dp2px(itemView.getContext(), 20) * messageContent.getDuration();
        if (layoutParams.width < minContent)
            layoutParams.width = minContent;
        if (layoutParams.width > maxContent)
            layoutParams.width = maxContent;
    }
}
