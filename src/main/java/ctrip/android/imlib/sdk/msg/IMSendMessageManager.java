/*
 * Sends IM chat messages, preferring the XMPP connection and falling back to an HTTP post when
 * connecting fails or any step throws. Card, audio, image and file messages are checked first;
 * media that is only local is uploaded through CosManager, the returned remote path is written
 * into the message content, and the message is then sent with sendMessageWithTcpPipe and stored
 * with CTChatMessageDbStore. HTTP sends go through a queue and a callback map keyed by local id,
 * both created in doOnStart; each HTTP response updates the stored record, reports to the
 * callback, polls the next queued message and logs monitor metrics. Static maps track file uploads
 * in progress by local id, so sending the same file message again hands the new callback to the
 * running uploader instead of starting a second upload.
 */
package ctrip.android.imlib.sdk.msg;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.IMGlobalDefs;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageStatus;
import ctrip.android.imlib.sdk.cos.CosManager;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMFileUploadEvent;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.support.CtripFileUploader;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.ImageUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM SDK: messaging sending manager.
 */
public class IMSendMessageManager extends IMManager {

    /**
     * Eagerly created singleton; instance() always returns this object, so the queue and callback
     * map below are shared by every caller.
     */
    private static IMSendMessageManager inst = new IMSendMessageManager();

    private IMLogger logger = IMLogger.getLogger(IMSendMessageManager.class);

    /**
     * HTTP send callbacks keyed by message local id, looked up when the HTTP response arrives and
     * removed after it is reported. ConcurrentHashMap rejects null keys and values, so put needs a
     * non-null local id and callback.
     */
    private ConcurrentHashMap<String, IMSendMessageCallBack> chatCallBacks;

    /**
     * Messages waiting for an HTTP send; a message leaves the queue when sendChatMessageQueue
     * polls it.
     */
    private ConcurrentLinkedQueue<IMMessage> chatQueue;

    /**
     * Request tags returned by asyncPostRequest for HTTP sends, created lazily on the first send
     * and appended on each one.
     */
    private List<String> requestTagList;

    /**
     * The file list is being sent.
     */
    public static List<String> fileUploadingList;

    /**
     * Uploading file instance.
     */
    public static Map<String, CtripFileUploader> fileUploadingInstance;

    public static IMSendMessageManager instance() {
        return inst;
    }

    /**
     * Creates the queue and callback map; it must run before reset or any HTTP send, because both
     * collections are null until then and those methods dereference them.
     */
    @Override
    public void doOnStart() {
        chatQueue = new ConcurrentLinkedQueue<IMMessage>();
        chatCallBacks = new ConcurrentHashMap<String, IMSendMessageCallBack>();
    }

    /**
     * Drops pending HTTP sends and their callbacks; requests already posted still complete, but
     * their callbacks were captured beforehand, so they still report.
     */
    @Override
    public void reset() {
        chatQueue.clear();
        chatCallBacks.clear();
    }

    /**
     * Polls at most one message per call; sendMessageWithHttpPipe and both outcomes of each HTTP
     * response call this, so queued messages keep draining one poll per event. The null check
     * covers another thread emptying the queue between isEmpty and poll.
     */
    private void sendChatMessageQueue() {
        if (!chatQueue.isEmpty()) {
            IMMessage message = chatQueue.poll();
            if (message != null) {
                sendHttpMessage(message);
            }
        }
    }

    /**
     * HTTP fallback used when the XMPP path cannot send. The callback is registered first so the
     * response handler can find it by local id, then the message is queued and one queued message
     * is posted.
     */
    public void sendMessageWithHttpPipe(final IMMessage message, final IMSendMessageCallBack imMessageCallBack) {
        logger.d("sendMessageWithHttpPipe in...");
        // A second call for the same local id replaces the earlier callback, so only the latest
        // caller hears the result.
        chatCallBacks.put(message.getLocalId(), imMessageCallBack);
        // The duplicate check relies on IMMessage equality; a message already waiting keeps its
        // original queue time, which the sendTime metric uses.
        if (!chatQueue.contains(message)) {
            message.setHttpInQueueTime(System.currentTimeMillis());
            chatQueue.add(message);
        }

        // Posts the queue head, which may be an earlier message rather than this one when others
        // are waiting.
        sendChatMessageQueue();
    }


    /**
     * Revoke the message.
     */
    public void revokeMessage(final IMMessage message, final IMResultCallBack<IMMessage> callBack) {
        // A null message or a server message id of "-1" skips the request and reports EXCEPTION
        // with a "message param error" exception.
        if (message != null && !"-1".equals(message.getMessageId())) {
            String revokeMessageHttpUrl = IMUrlConfig.getRevokeMessageURL();
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("messageId", message.getMessageId());
            paramMap.put("partnerId", message.getPartnerJId());
            // Any conversation type other than GROUP_CHAT is revoked as "chat".
            boolean isGroupChat = message.getConversationType() == ConversationType.GROUP_CHAT;
            String chatType = isGroupChat ? "groupchat" : "chat";
            paramMap.put("chatType", chatType);
            // The same 15 * 1000 value (15000) is passed as the final argument here and in
            // sendHttpMessage.
            IMHttpClientManager.instance().asyncPostRequest(revokeMessageHttpUrl, paramMap, new IMResultCallBack<JSONObject>() {
                @Override
                public void onResult(ErrorCode errorCode, JSONObject responseData, Exception exception) {
                    // Only on success is the local record marked MINEREVOKE and the in-memory
                    // status set to SELF_REVOKE; the callback below gets the same message object
                    // for every error code.
                    if (errorCode == ErrorCode.SUCCESS) {
                        CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndMsgId(message.getPartnerJId(), message.getMessageId(), MessageStatus.MINEREVOKE.getValue());
                        message.setSendStatus(MessageSendStatus.SELF_REVOKE);
                    }
                    if (callBack != null) {
                        callBack.onResult(errorCode, message, exception);
                    }
                }
            }, 15 * 1000);
        } else {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, message, new Exception("message param error"));
            }
        }
    }

    /**
     * Builds the monitor parameters for one HTTP send; msgId starts as the local id and is
     * replaced with the server id, or null, once the response is parsed.
     */
    private Map<String, String> initUBTActionParams(final IMMessage message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgId", message.getLocalId());
        params.put("sendType", "http");
        params.put("bizType", message.getBizType());
        params.put("msgFrom", message.getSenderJId());
        params.put("msgTo", message.getPartnerJId());
        params.put("type", MessageUtil.getXmppMessageType(message));
        return params;
    }

    /**
     * Posts one message over HTTP and handles the reply asynchronously. The callback is fetched
     * now, before the request, so a reset while the request is pending does not stop this result
     * from being reported.
     */
    private void sendHttpMessage(IMMessage message) {
        logger.d("sendHttpMessage in...");

        final long aspStartTime = System.currentTimeMillis();
        String sendChatMessageURL = IMUrlConfig.getSendHttpMessageUrl();
        HashMap<String, Object> paramMap = httpRequestWithMessage(message);
        // Null when no callback was registered for this local id; the DB update and queue polling
        // below still run, but the message's in-memory send status is left unchanged.
        final IMSendMessageCallBack callBack = (chatCallBacks != null && chatCallBacks.containsKey(message.getLocalId())) ? chatCallBacks.get(message.getLocalId()) : null;
        final Map<String, String> params = initUBTActionParams(message);
        final IMMessage currentMessage = message;

        String chatRequestTag = IMHttpClientManager.instance().asyncPostRequest(sendChatMessageURL, paramMap, new IMResultCallBack<JSONObject>() {

            @Override
            public void onResult(ErrorCode errorCode, JSONObject responseData, Exception exception) {
                final long aspEndTime = System.currentTimeMillis();
                // Equals aspEndTime - aspStartTime + httpInQueueTime - tcpSendTime. Example:
                // queued at 1000, posted at 1200, answered at 1700, tcpSendTime 300 gives (1700 -
                // (1200 - 1000)) - 300 = 1200; httpTime below is 1700 - 1200 = 500.
                long sendTime = (aspEndTime - (aspStartTime - currentMessage.getHttpInQueueTime())) - currentMessage.getTcpSendTimeTime();
                long httpTime = aspEndTime - aspStartTime;
                // A SUCCESS code with a null body falls to the failure branch, like a network
                // error.
                if (errorCode == ErrorCode.SUCCESS && responseData != null) {
                    logger.d("sendHttpMessage response");
                    JSONObject jsonObject = responseData;
                    boolean success = true;
                    MessageStatus messageStatus = MessageStatus.ERROR;
                    String messageId = null;
                    // Defaults to the local sent time as a string; it is replaced only when the
                    // server body carries msgCreateTime.
                    String msgCreateTime = currentMessage.getSentTime() + "";
                    String errMsg = "";
                    int statusCode = 0;
                    try {
                        JSONObject status = jsonObject.optJSONObject("status");
                        // A reply without a status object is treated as accepted, so only the
                        // msgId and msgCreateTime fields decide the outcome.
                        if (status == null) {
                            success = true;
                        } else {
                            errMsg = status.optString("msg", "send message error");
                            statusCode = status.optInt("code", 0);
                            // Accepted codes depend on the conversation type: CHAT accepts 0 or 2,
                            // GROUP_CHAT accepts 0 or 3. Example: code 3 on a CHAT message sets
                            // success to false and the message is stored as ERROR.
                            if (currentMessage.getConversationType() == ConversationType.CHAT && ((statusCode == 2 || statusCode == 0))) {
                                success = true;
                            } else if (currentMessage.getConversationType() == ConversationType.GROUP_CHAT && (statusCode == 3 || statusCode == 0)) {
                                success = true;
                            } else {
                                success = false;
                            }
                        }
                        // getString throws JSONException when a field is absent; since
                        // messageStatus is set last, a reply missing msgId or msgCreateTime stays
                        // ERROR with a null messageId.
                        if (success) {
                            String serverMsgId = jsonObject.getString("msgId");
                            msgCreateTime = jsonObject.getString("msgCreateTime");
                            messageId = serverMsgId;
                            messageStatus = MessageStatus.SENT;
                        }
                        // Runs only when parsing finished without an exception; on a rejected
                        // status it records a null msgId.
                        params.put("msgId", messageId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {

                        // The store receives server id, creation time and status value
                        // positionally in this order; on any failure the id is null and the status
                        // is ERROR.
                        List<String> contentValuesList = new ArrayList<String>();
                        contentValuesList.add(messageId);
                        contentValuesList.add(msgCreateTime);
                        contentValuesList.add(messageStatus.getValue() + "");
                        CTChatMessageDbStore.instance().updateRecordForConversationId(currentMessage.getPartnerJId(), currentMessage.getLocalId(), contentValuesList);

                        // The server id is copied onto the message only on SENT, so a failed
                        // message keeps its previous id.
                        if (callBack != null) {
                            if (messageStatus == MessageStatus.SENT) {
                                currentMessage.setMessageId(messageId);
                                currentMessage.setSendStatus(MessageSendStatus.SENT);
                                callBack.onSent(currentMessage, MessageSendStatus.SENT, "send message success");
                            } else {
                                currentMessage.setSendStatus(MessageSendStatus.ERROR);
                                callBack.onSent(currentMessage, MessageSendStatus.ERROR, "--request response data error");
                            }
                            // The entry is removed only after reporting, so a resend with the same
                            // local id registers a fresh callback.
                            chatCallBacks.remove(currentMessage.getLocalId());
                        }

                        // Triggered whether the message was accepted or rejected, so one bad
                        // message does not stall the queue.
                        sendChatMessageQueue();

                        // Data of UBT
                        if (statusCode != 0) {
                            params.put("errorCode", statusCode + "");
                            params.put("error", errMsg);
                        }
                        // Both metrics convert milliseconds to seconds; for the example above they
                        // log 1.2 and 0.5.
                        CtripActionLogUtil.logMonitor("o_imtcp_send_success", sendTime / 1000.0, params);
                        CtripActionLogUtil.logMonitor("o_im_http_send_success_tcpretry", httpTime / 1000.0, params);
                    }
                } else {
                    // Network errors and empty bodies only change the stored extended status to
                    // ERROR, without a server id or creation time.
                    logger.d("sendHttpMessage onFailure");
                    CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndLocalID(currentMessage.getPartnerJId(), currentMessage.getLocalId(),
                            MessageStatus.ERROR.getValue());

                    if (callBack != null) {
                        currentMessage.setSendStatus(MessageSendStatus.ERROR);
                        callBack.onSent(currentMessage, MessageSendStatus.ERROR, "net error");
                        chatCallBacks.remove(currentMessage.getLocalId());
                    }

                    sendChatMessageQueue();

                    // Data of UBT
                    params.put("error", exception == null ? "" : exception.toString());
                    CtripActionLogUtil.logMonitor("o_imtcp_send_fail", sendTime / 1000.0, params);
                    CtripActionLogUtil.logMonitor("o_im_http_send_fail_tcpretry", httpTime / 1000.0, params);
                }
            }
        }, 15 * 1000);

        // The tag list is created on first use because doOnStart does not set it up.
        if (requestTagList == null) {
            requestTagList = new ArrayList<String>();
        }
        requestTagList.add(chatRequestTag);
    }


    /**
     * Builds the HTTP form for a message; localTimeStamp is the local sent time, and any
     * conversation type other than CHAT or GROUP_CHAT is sent with an empty type.
     */
    private HashMap<String, Object> httpRequestWithMessage(IMMessage message) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("localId", message.getLocalId());
        params.put("localTimeStamp", message.getSentTime());
        params.put("partnerJid", message.getPartnerJId());
        // msgType and biztype are parsed from strings with Integer.valueOf, which throws
        // NumberFormatException on a non-numeric value and aborts the send before any request is
        // posted.
        params.put("msgType", Integer.valueOf(MessageUtil.getXmppMessageType(message)));
        String body = MessageUtil.getXmppMessageBody(message, true);
        params.put("messageBody", body);
        String messageXmppType = "";

        if (message.getConversationType() == ConversationType.CHAT) {
            messageXmppType = "chat";
        } else if (message.getConversationType() == ConversationType.GROUP_CHAT) {
            messageXmppType = "groupchat";
        }
        params.put("type", messageXmppType);
        params.put("biztype", Integer.valueOf(message.getBizType()));
        params.put("subject", "");
        params.put("resource", XMPPTCPConnectionConfiguration.CLIENT_RESOURCE);
        params.put("threadId", message.getThreadId());

        return params;
    }

    /**
     * Marks only the stored record as ERROR; callers set the in-memory status and notify the
     * callback themselves.
     */
    private void doSendMessageFailed(final IMMessage message) {
        logger.d("doSendMessageFailed in ...");
        CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndLocalID(message.getPartnerJId(), message.getLocalId(),
                MessageStatus.ERROR.getValue());
    }

    /**
     * Send card message
     *
     * @param message
     * @param back
     */
    public void sendCardMessage(final IMMessage message, final IMSendMessageCallBack back) {
        logger.d("sendCardMessage in...");
        if (message == null) {
            String errorMsg = "illegal message : message can't be null.";
            logger.e("sendCardMessage exception with null message");
            if (back != null) {
                back.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        // The cast throws ClassCastException when the content is not an IMCardMessage; it is
        // outside any try, so the exception reaches the caller.
        final IMCardMessage messageContent = (IMCardMessage) message.getContent();
        if (messageContent == null) {
            String errorMsg = "illegal message content  : message content can't be null.";
            logger.e("sendCardMessage exception with null message content");
            if (back != null) {
                back.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        //Send dirctly without image，otherwise upload image firstly.
        String imageUrl = messageContent.getImageBase64();
        // A card without an image is sent at once; otherwise the image field holds a local path or
        // file URL that is uploaded first.
        if (TextUtils.isEmpty(imageUrl)) {
            sendMessageWithTcpPipe(message, back);
        } else {
            final String imagePath = imageUrl.startsWith("file://") ? imageUrl
                    .substring("file://".length()) : imageUrl;
            uploadAndSendCarMessage(message, imagePath, back);
        }
    }

    /**
     * Upload card image and send card message.
     *
     * @param message
     * @param imagePath
     * @param callBack
     */
    private void uploadAndSendCarMessage(final IMMessage message,
                                         final String imagePath, final IMSendMessageCallBack callBack) {
        logger.d("uploadAndSendCarMessage in...");

        List<String> fileList = new ArrayList<String>();
        fileList.add(imagePath);
        // One file is requested, so any result list not of size 1 counts as a failed upload.
        final int fileListSize = fileList.size();

        CosManager.instance().uploadImageFileList(fileList, new CtripFileUploader.UploadFileListCallBack() {

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                logger.d("uploadAndSendCarMessage & uploadImage  complete--infoList-" + (infoList == null ? "null" : infoList.size()));

                // From here on the callback is called without a null check, so a card with an
                // image needs a non-null callback.
                if (infoList == null || fileListSize != infoList.size()) {
                    logger.d("uploadPicture onFailure: image upload return null list");
                    String error = "uploadPicture onFailure: image upload return null list";
                    message.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(message, MessageSendStatus.ERROR, error);
                    doSendMessageFailed(message);
                    return;
                }

                try {
                    CtripFileUploader.UploadResultInfo uploadResultInfo = infoList.get(0);
                    if (uploadResultInfo.uploadResult) {

                        // Both calls read the local image; their results are not stored, but any
                        // exception they throw goes to the catch below and fails the send.
                        ImageUtil.getImageOpts(imagePath);
                        ImageUtil.getThumbnailSizeForServer(imagePath);
                        String servicePath = uploadResultInfo.remoteFilePath;
                        logger.d("uploadPicture complete and servicePath---" + servicePath);

                        IMCardMessage messageContent = (IMCardMessage) message.getContent();

                        // The uploaded remote path becomes both the image URL and the click URL of
                        // the card.
                        String imageUrlBody = servicePath;
                        messageContent.setImageUrl(imageUrlBody);
                        messageContent.setClickUrl(servicePath);

                        message.setContent(messageContent);
                        // The message is sent before the updated content is written to the
                        // database, so the stored record gets the remote URL only after the send
                        // call returns.
                        sendMessageWithTcpPipe(message, callBack);
                        CTChatMessageDbStore.instance().insertMessage(message);
                    } else {
                        logger.d("uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                        message.setSendStatus(MessageSendStatus.ERROR);
                        callBack.onSent(message, MessageSendStatus.ERROR, "uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                        doSendMessageFailed(message);
                    }
                } catch (Exception e) {
                    logger.d("uploadPicture onFailure:--parse image upload exception:");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(message, MessageSendStatus.ERROR, "uploadPicture onFailure:--parse image upload exception:");
                    doSendMessageFailed(message);
                }
            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo infoList) {
                logger.d("uploadAndSendCarMessage & uploadImage process--uploadResult-" + infoList.uploadResult);
            }
        });
    }

    /**
     * Send audio message.
     *
     * @param message
     * @param callBack
     */
    public void sendAudioMessage(final IMMessage message,
                                 final IMSendMessageCallBack callBack) {
        logger.d("sendAudioMessage in...");

        if (message == null) {
            String errorMsg = "illegal message : message can't be null.";
            logger.e("sendAudioMessage exception with null message");
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        // The same cast risk as for cards applies: content of another type throws
        // ClassCastException to the caller.
        final IMAudioMessage messageContent = (IMAudioMessage) message.getContent();
        if (messageContent == null) {
            String errorMsg = "illegal message content  : message content can't be null.";
            logger.e("sendCardMessage exception with null message content");
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        // Check duration of audio
        int voiceDuration = messageContent.getDuration();
        // A non-positive duration fails before any upload; the callback is not null-checked from
        // here on, and the in-memory send status is left unchanged.
        if (voiceDuration <= 0) {
            logger.d("音频时间 <= 0");
            String error = "音频时间<=0";
            callBack.onSent(message, MessageSendStatus.ERROR, error);
            doSendMessageFailed(message);
            return;
        }

        String voiceUrl = messageContent.getUrl();
        // An existing online URL means the audio was already uploaded, so no new upload is needed.
        if (!TextUtils.isEmpty(voiceUrl) && StringUtil.isUrl(voiceUrl)) {
            logger.d("valid audio online url and duration, send message directly。");
            sendMessageWithTcpPipe(message, callBack);
        } else if (!TextUtils.isEmpty(messageContent.getPath())) {        // upload audio
            uploadAndSendAudioMessage(message, callBack);
        } else {
            logger.d("both audio online and local url invalid");
            String error = "音频时间<=0";
            callBack.onSent(message, MessageSendStatus.ERROR, error);
            doSendMessageFailed(message);
        }
    }

    /**
     * Upload audio file and send the IM message.
     *
     * @param message
     * @param callBack
     */
    private void uploadAndSendAudioMessage(final IMMessage message,
                                           final IMSendMessageCallBack callBack) {
        logger.d("uploadAndSendAudioMessage in...");

        final IMAudioMessage messageContent = (IMAudioMessage) message
                .getContent();

        List<String> fileList = new ArrayList<String>();
        // The content's local path is the only file uploaded; the success branch below writes the
        // remote path into this content.
        fileList.add(messageContent.getPath());
        final int fileListSize = fileList.size();

        CosManager.instance().uploadVoiceFileList(fileList, new CtripFileUploader.UploadFileListCallBack() {

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                // A missing list or a list of another size than the single requested file is
                // treated as failure.
                if (infoList == null || fileListSize != infoList.size()) {
                    logger.d("uploadAudio onFailure: audio upload return null list");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(message, MessageSendStatus.ERROR, "uploadVoice onFailure");
                    doSendMessageFailed(message);
                    return;
                }

                logger.d("uploadAndSendAudioMessage & uploadVoice complete--infoList-" + infoList.size());
                try {
                    CtripFileUploader.UploadResultInfo uploadResultInfo = infoList.get(0);
                    if (uploadResultInfo.uploadResult) {
                        String servicePath = uploadResultInfo.remoteFilePath;

                        IMAudioMessage messageContent = (IMAudioMessage) message.getContent();
                        // Stores the remote path as the audio URL and derives the file name from
                        // it, so a later resend takes the direct-send branch in sendAudioMessage.
                        messageContent.setUrl(servicePath);
                        messageContent.setFileName(FileUtil.getFileName(servicePath));
                        logger.d("uploadVoice complete and servicePath---" + servicePath);
                        message.setContent(messageContent);
                        sendMessageWithTcpPipe(message, callBack);
                        CTChatMessageDbStore.instance().insertMessage(message);
                    } else {
                        logger.d("uploadVoice onFailure:--uploadResultInfo.uploadResult: false");
                        message.setSendStatus(MessageSendStatus.ERROR);
                        callBack.onSent(message, MessageSendStatus.ERROR,
                                "uploadVoice onFailure:--uploadResultInfo.uploadResult: false");
                        doSendMessageFailed(message);
                    }
                } catch (Exception e) {
                    logger.d("uploadVoice onFailure:--exception:" + e.getMessage());
                    message.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(message, MessageSendStatus.ERROR, "uploadVoice onFailure:--exception:" + e.getMessage());
                    doSendMessageFailed(message);
                }
            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo infoList) {
                if (infoList != null) {
                    logger.d("uploadAndSendAudioMessage & uploadVoice process--uploadResult-" + infoList.uploadResult);
                }
            }
        });
    }


    /**
     * Send picture message.
     *
     * @param message
     * @param callBack
     */
    public void sendImageMessage(final IMMessage message,
                                 final IMSendMessageCallBack callBack) {
        logger.d("sendImageMessage in...");

        if (message == null) {
            String errorMsg = "illegal message : message can't be null.";
            logger.e("sendImageMessage exception with null message");
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        final IMImageMessage messageContent = (IMImageMessage) message
                .getContent();
        if (messageContent == null) {
            String errorMsg = "illegal message content  : message content can't be null.";
            logger.e("sendCardMessage exception with null message content");
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        // Direct send needs both the image and thumbnail URLs to be valid online URLs; otherwise
        // one of the upload branches below is chosen.
        String imageUrl = messageContent.getImageUrl();
        String thumbUrl = messageContent.getThumbUrl();
        if (!TextUtils.isEmpty(imageUrl) && StringUtil.isUrl(imageUrl) && !TextUtils.isEmpty(thumbUrl) && StringUtil.isUrl(thumbUrl)) {
            logger.d("valid online image , just send message directly");
            sendMessageWithTcpPipe(message, callBack);
        } else {
            logger.d("invalid online image , check whether need upload image");
            String savePath = messageContent.getImageUrl();
            String thumbnailUrl = messageContent.getThumbUrl();
            String localImagePath = messageContent.getImagePath();

            if (!TextUtils.isEmpty(savePath)) {
                logger.d("imageMessageContent's online imageUrl is not null");
                // Retry path: the files prepared in the localImagePath branch are uploaded again
                // without recreating them, with the scheme stripped from both paths and a
                // thumbnail without the prefix passed unchanged.
                if (savePath.startsWith("file://")) {
                    logger.d("start upload image");
                    callBack.onSent(message, MessageSendStatus.SENDING, "sending...");
                    uploadAndSendImageMessage(message, savePath.substring("file://".length()),
                            (thumbnailUrl != null && thumbnailUrl.startsWith("file://")) ? thumbnailUrl.substring("file://".length()) : thumbnailUrl, callBack);
                } else {
                    try {
                        logger.d("send message directly");
                        callBack.onSent(message, MessageSendStatus.SENDING, "sending...");
                        // Sends only when the message has a usable local id; an empty or "-1" id
                        // leaves the message reported as SENDING with nothing sent.
                        if (!TextUtils.isEmpty(message.getLocalId()) && !"-1".equals(message.getLocalId())) {
                            sendMessageWithTcpPipe(message, callBack);
                        }
                    } catch (Exception e) {
                        logger.e("throw exception; message = " + e.getMessage());
                        message.setSendStatus(MessageSendStatus.ERROR);
                        callBack.onSent(message, MessageSendStatus.ERROR,
                                "sendMessage onFailure:--exception:" + e.getMessage());
                        doSendMessageFailed(message);
                    }
                }
            } else if (!TextUtils.isEmpty(localImagePath)) {
                logger.d("imageMessageContent's localImagePath is not null");

                // The current time makes the temporary folder and file names per-call; e.g. token
                // "123" gives .../im/imgTmp123/thumbnail_img_123.jpg and
                // .../im/imgTmp123/upload_img_123.jpg.
                String token = String.valueOf(System.currentTimeMillis());
                String thumbnailPath = ImageUtil.FILDER_PATH + File.separator + "im"
                        + File.separator + "imgTmp" + token + File.separator
                        + "thumbnail_img_" + token + ".jpg";

                // The helper's returned path replaces the requested one and is what is stored and
                // uploaded.
                thumbnailPath = ImageUtil.createThumbnail(localImagePath,
                        thumbnailPath);

                String savePathTmp = ImageUtil.FILDER_PATH + File.separator + "im"
                        + File.separator + "imgTmp" + token + File.separator
                        + "upload_img_" + token + ".jpg";

                // 200 * 1024 = 204800 is the size limit handed to createUploadImage for the upload
                // copy.
                final int maxSaveFileSize = 200 * 1024;
                savePathTmp = ImageUtil.createUploadImage(localImagePath, savePathTmp, maxSaveFileSize);

                String savePathTmpUrl = "file://" + savePathTmp;
                String thumbnailPathUrl = "file://" + thumbnailPath;

                BitmapFactory.Options imageOpts = ImageUtil.getImageOpts(thumbnailPath);
                messageContent.setThumbUrl(thumbnailPathUrl);
                messageContent.setImageUrl(savePathTmpUrl);
                messageContent.setImagePath(savePathTmp);
                messageContent.setThumbPath(thumbnailPath);
                messageContent.setThumbWidth(imageOpts.outWidth);
                messageContent.setThumbHeight(imageOpts.outHeight);

                message.setContent(messageContent);
                // The message is stored with its local file URLs before uploading; a failed insert
                // stops the send and no upload starts.
                final boolean result = CTChatMessageDbStore.instance().insertMessage(message);

                if (result) {
                    logger.d("sending message");
                    callBack.onSent(message, MessageSendStatus.SENDING, "sending...");
                    uploadAndSendImageMessage(message, savePathTmp, thumbnailPath, callBack);
                } else {
                    logger.d("insert message to local db failed");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(message, MessageSendStatus.ERROR, "insert local db failed");
                    doSendMessageFailed(message);
                }
            } else {
                logger.d("both online imageUrl and localImagePath is invalid");
                String error = "图片地址为空";
                message.setSendStatus(MessageSendStatus.ERROR);
                callBack.onSent(message, MessageSendStatus.ERROR, error);
                doSendMessageFailed(message);
            }
        }
    }


    /**
     * Upload the picture, then send the picture message through tcp.
     *
     * @param imageMessage
     * @param imagePath
     * @param thumbnailPath
     * @param callBack
     */
    private void uploadAndSendImageMessage(final IMMessage imageMessage,
                                           final String imagePath, final String thumbnailPath,
                                           final IMSendMessageCallBack callBack) {
        logger.d("uploadAndSendImageMessage in...");
        // Only the upload copy is uploaded; the thumbnail path is used for its dimensions and its
        // reduce-ratio suffix.
        List<String> fileList = new ArrayList<String>();
        fileList.add(imagePath);
        final int fileListSize = fileList.size();

        CosManager.instance().uploadImageFileList(fileList, new CtripFileUploader.UploadFileListCallBack() {

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                // The single-file request means any missing list or size other than one is treated
                // as a failed upload.
                if (infoList == null || fileListSize != infoList.size()) {
                    logger.d("uploadPicture onFailure: image upload return null list");
                    String error = "uploadPicture onFailure: image upload return null list";
                    imageMessage.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(imageMessage, MessageSendStatus.ERROR, error);
                    doSendMessageFailed(imageMessage);
                    return;
                }
                logger.d("uploadAndSendImageMessage & uploadImage  complete--infoList-" + infoList.size());

                try {
                    CtripFileUploader.UploadResultInfo uploadResultInfo = infoList.get(0);

                    if (uploadResultInfo.uploadResult) {
                        BitmapFactory.Options imageOpts = ImageUtil.getImageOpts(thumbnailPath);
                        // The ratio string returned for the thumbnail is spliced into the remote
                        // path to form the thumbnail URL below.
                        String imageReduceRatio = ImageUtil.getThumbnailSizeForServer(thumbnailPath);

                        String servicePath = uploadResultInfo.remoteFilePath;
                        logger.d("uploadPicture complete and servicePath---" + servicePath);

                        String thumbnailUrlBody = null;
                        // Inserts the ratio before the last dot. Example: servicePath "p/a.jpg"
                        // with ratio r gives "p/a" + r + ".jpg"; a path with no dot leaves the
                        // thumbnail URL null.
                        if ((!TextUtils.isEmpty(servicePath)) && (!TextUtils.isEmpty(servicePath)) && servicePath.contains(".")) {
                            int index = servicePath.lastIndexOf(".");
                            thumbnailUrlBody = servicePath.substring(0, index)
                                    + imageReduceRatio
                                    + servicePath.substring(index, servicePath.length());
                            logger.d("uploadPicture  complete and thumbnailUrlBody---" + thumbnailUrlBody);
                        }

                        IMImageMessage messageContent = (IMImageMessage) imageMessage.getContent();
                        messageContent.setImageUrl(servicePath);
                        messageContent.setThumbUrl(thumbnailUrlBody);
                        imageMessage.setContent(messageContent);
                        sendMessageWithTcpPipe(imageMessage, callBack);

                        // The dimensions go onto the same content object after the send call and
                        // before the insert, so the stored record carries them.
                        messageContent.setThumbWidth(imageOpts.outWidth);
                        messageContent.setThumbHeight(imageOpts.outHeight);
                        CTChatMessageDbStore.instance().insertMessage(imageMessage);
                    } else {
                        logger.d("uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                        imageMessage.setSendStatus(MessageSendStatus.ERROR);
                        callBack.onSent(imageMessage, MessageSendStatus.ERROR,
                                "uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                        doSendMessageFailed(imageMessage);
                    }
                } catch (Exception e) {
                    logger.d("uploadPicture onFailure:--parse image upload exception:");
                    imageMessage.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(imageMessage, MessageSendStatus.ERROR, "uploadPicture onFailure:--parse image upload exception:");
                    doSendMessageFailed(imageMessage);
                }

            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo infoList) {
                if (infoList != null) {
                    logger.d("uploadAndSendImageMessage & uploadImage process--uploadResult-" + infoList.uploadResult);
                }
            }
        });
    }


    /**
     * Send IM file.
     *
     * @param message
     * @param callBack
     */
    public void sendFileMessage(final IMMessage message,
                                final IMSendMessageCallBack callBack) {
        logger.d("sendFileMessage in...");

        if (message == null) {
            String errorMsg = "illegal message : message can't be null.";
            logger.e("sendFileMessage exception with null message");
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        // A content object of another type throws ClassCastException here, outside any try block.
        final IMFileMessage messageContent = (IMFileMessage) message.getContent();
        if (messageContent == null) {
            String errorMsg = "illegal message content  : message content can't be null.";
            logger.e("sendFileMessage exception with null message content");
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, errorMsg);
            }
            return;
        }

        // Check file size
        long fileSize = messageContent.getFileSize();
        // A non-positive size fails before any upload; the callback is not null-checked from here
        // on.
        if (fileSize <= 0) {
            logger.d("文件size <= 0");
            String error = "文件size <= 0";
            callBack.onSent(message, MessageSendStatus.ERROR, error);
            doSendMessageFailed(message);
            return;
        }

        //Check whether the online url is valid.
        String fileUrl = messageContent.getFileUrl();
        // A valid online URL means the file was already uploaded and only the message needs
        // sending.
        if (!TextUtils.isEmpty(fileUrl) && StringUtil.isUrl(fileUrl)) {
            logger.d("valid file online url and duration, send message directly。");
            sendMessageWithTcpPipe(message, callBack);
        } else if (!TextUtils.isEmpty(messageContent.getFilePath())) {        // 执行文件上传
            uploadAndSendFileMessage(message, callBack);
        } else {
            logger.d("both audio online and local url invalid");
            String error = "音频时间<=0";
            callBack.onSent(message, MessageSendStatus.ERROR, error);
            doSendMessageFailed(message);
        }
    }

    /**
     * Upload IM file.
     *
     * @param message
     * @param callBack
     */
    private void uploadAndSendFileMessage(final IMMessage message,
                                          final IMSendMessageCallBack callBack) {
        logger.d("uploadAndSendFileMessage in...");

        final IMFileMessage messageContent = (IMFileMessage) message.getContent();

        List<String> fileList = new ArrayList<String>();
        fileList.add(messageContent.getFilePath());

        // For file uploads the result is handled in process, which gets one result per file;
        // complete is left empty, so all success and failure handling lives below.
        CtripFileUploader.UploadFileListCallBack uploadFileCallback = new CtripFileUploader.UploadFileListCallBack() {

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {

            }

            @Override
            public void process(CtripFileUploader.UploadResultInfo infoList) {
                //Notify to refresh ui.
                updateUploadStatus(message.getLocalId(), false, null);
                // A null result or a false upload flag fails the send and marks the stored record
                // ERROR.
                if (infoList == null || !infoList.uploadResult) {
                    logger.d("uploadAndSendFileMessage onFailure:--uploadResultInfo.uploadResult: false");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    callBack.onSent(message, MessageSendStatus.ERROR,
                            "uploadAndSendFileMessage onFailure:--uploadResultInfo.uploadResult: false");
                    doSendMessageFailed(message);
                    return;
                }
                logger.d("uploadAndSendFileMessage & uploadFile process--uploadResult-" + infoList.uploadResult);
                String servicePath = infoList.remoteFilePath;

                IMFileMessage messageContent = (IMFileMessage) message.getContent();
                // Storing the remote URL lets a resend take the direct-send branch of
                // sendFileMessage instead of uploading again.
                messageContent.setFileUrl(servicePath);
                logger.d("uploadAndSendFileMessage complete and servicePath---" + servicePath);
                message.setContent(messageContent);
                sendMessageWithTcpPipe(message, callBack);
                CTChatMessageDbStore.instance().insertMessage(message);
            }
        };

        // A resend while the same file is still uploading hands the new callback to the running
        // uploader and returns, so only one upload per local id runs; a registered id with no
        // uploader falls through and starts a new upload.
        if (isUploading(message.getLocalId())) {        // Uploading files right now, pass the callback.
            CtripFileUploader uploader = getCurrentInstance(message.getLocalId());
            if (uploader != null) {
                logger.d("uploadAndSendFileMessage & updateCallBack");
                uploader.updateCallBack(uploadFileCallback);
                return;
            }
        }
        // Begin to upload.
        CtripFileUploader uploader = CosManager.instance().uploadOfficeFileList(fileList, uploadFileCallback);
        updateUploadStatus(message.getLocalId(), true, uploader);
    }

    /**
     * @param message
     * @param callBack
     */
    public void sendMessageWithTcpPipe(final IMMessage message,
                                       final IMSendMessageCallBack callBack) {
        logger.d("sendMessageWithTcpPipe in...");
        // Any exception while getting the manager or sending falls back to the HTTP queue with the
        // same callback.
        try {
            final IMXMPPManager xmppManager = IMConnectManager.instance().getXmppManager(true);
            // With an initialised connection the message is handed to the XMPP manager without the
            // callback; the callback is used here only on the HTTP fallback.
            if (IMConnectManager.instance().isConnectionInited()) {
                xmppManager.sendMessage(message);
            } else {
                // Without a connection, one connect attempt is made; success sends over XMPP, and
                // a failure result or a throwing send falls back to HTTP.
                IMSDK.getService(IMConnectionService.class).connect(new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode errorCode, Object responseData, Exception exception) {
                        try {
                            if (errorCode == ErrorCode.SUCCESS) {
                                xmppManager.sendMessage(message);
                            } else {
                                sendMessageWithHttpPipe(message, callBack);
                            }
                        } catch (Exception e) {
                            sendMessageWithHttpPipe(message, callBack);
                        }

                    }
                });
            }
        } catch (Exception e) {
            sendMessageWithHttpPipe(message, callBack);
        }
    }


    /**
     * Send the typing status to the target user.
     */
    public void sendTypingMessageToUserId(final String targetId, final @IMGlobalDefs.CTChatInputStatus int inputStatus) {
        // Typing status has no HTTP fallback; failures are only printed.
        logger.d("sendTypingStatus in... & targetId = " + targetId + ", inputStatus = " + inputStatus);
        try {
            final IMXMPPManager xmppManager = IMConnectManager.instance().getXmppManager(true);
            // Checks isConnected, unlike message sends, which check isConnectionInited.
            if (IMConnectManager.instance().isConnected()) {
                xmppManager.sendTypingMessageToUserId(targetId, inputStatus);
            } else {
                // The typing status is sent once connect reports back, whatever the result code;
                // an exception from that send is only printed.
                IMSDK.getService(IMConnectionService.class).connect(new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode errorCode, Object responseData, Exception exception) {
                        try {
                            xmppManager.sendTypingMessageToUserId(targetId, inputStatus);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get sending file instance.
     *
     * @param messageId
     * @return
     */
    public static CtripFileUploader getCurrentInstance(String messageId) {
        // Returns the uploader for a local id, or null for an empty or "-1" id, before any upload
        // has been registered, or when none is stored.
        if (!TextUtils.isEmpty(messageId) && !messageId.equals("-1") && fileUploadingInstance != null && fileUploadingInstance.containsKey(messageId)) {
            return fileUploadingInstance.get(messageId);
        }
        return null;
    }

    /**
     * Update following status and instance objects when begin or finish sending files.
     *
     * @param messageId
     * @param isStart   Whether to begin sending.
     */
    public static void updateUploadStatus(String messageId, boolean isStart, CtripFileUploader uploader) {
        // Empty and "-1" ids are ignored entirely: no event is posted and no bookkeeping changes.
        if (!TextUtils.isEmpty(messageId) && !"-1".equals(messageId)) {
            // The event is posted before the maps change, for both start and finish.
            CtripEventBus.postOnUiThread(new IMFileUploadEvent(messageId, isStart));
            // Both static collections are created lazily on the first valid call.
            if (fileUploadingList == null) {
                fileUploadingList = new ArrayList<String>();
            }
            if (fileUploadingInstance == null) {
                fileUploadingInstance = new HashMap<String, CtripFileUploader>();
            }
            // Start adds the id once and stores the uploader, replacing any earlier one; finish
            // removes both entries, and finishing an id that never started only posts the event.
            if (isStart) {
                if (!fileUploadingList.contains(messageId)) {
                    fileUploadingList.add(messageId);
                }
                fileUploadingInstance.put(messageId, uploader);
            } else {
                if (fileUploadingList.contains(messageId)) {
                    fileUploadingList.remove(messageId);
                }
                fileUploadingInstance.remove(messageId);
            }
        }
    }

    /**
     * Is sending files.
     *
     * @param messageId
     * @return
     */
    public static boolean isUploading(String messageId) {
        // True only for a non-empty id other than "-1" that was marked started and not yet
        // finished by updateUploadStatus.
        if (!TextUtils.isEmpty(messageId) && !"-1".equals(messageId) && fileUploadingList != null && fileUploadingList.contains(messageId)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a JSON trace with user info, message id, type, start time, total time and status, and
     * logs it as one trace event; any exception while building or logging it is discarded
     * silently.
     */
    private void writeLogIM(IMMessage message, String ctid, long timeStamp, long totalTime, String traffic) {
        try {

            JSONObject extendJO = new JSONObject();
            extendJO.put("userinfo", CTChatLogWriteUtil.logUserInfo());
            extendJO.put("msgId", ctid);
            extendJO.put("msgType", MessageUtil.stringVaueOfMsgType(message));
            extendJO.put("beginTime", timeStamp);
            extendJO.put("totalTime", totalTime);
            extendJO.put("status", traffic);

            CtripActionLogUtil.logTrace("im_native_sendmassegetime", extendJO.toString());

        } catch (Exception e) {
        }
    }
}
