package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMUnSupportMessage;

import org.json.JSONObject;

/**
 * Converts message content to and from the body that travels in XMPP messages and the HTTP
 * services, and is stored in the message table. msgtype codes: 0 text, 1 image, 2 card,
 * 3 location, 4 audio, 5 @-remind, 6 file, 7 custom, 1007 custom system, 1001-1008 and
 * 1021-1023 system (see MessageType), 1009 revoke notice. Text travels as its plain text (as
 * {"text","ext"} when it has an ext); the other kinds as JSON objects. Bodies for sending
 * (forSend) leave out the local file paths that stored bodies keep.
 */
public class MessageUtil {

    public static String stringVaueOfMsgType(IMMessage message) {
        IMMessageContent c = message == null ? null : message.getContent();
        if (c instanceof IMTextMessage) {
            return "0";
        } else if (c instanceof IMImageMessage) {
            return "1";
        } else if (c instanceof IMCardMessage) {
            return "2";
        } else if (c instanceof IMLocationMessage) {
            return "3";
        } else if (c instanceof IMAudioMessage) {
            return "4";
        } else if (c instanceof IMRemindMessage) {
            return "5";
        } else if (c instanceof IMFileMessage) {
            return "6";
        } else if (c instanceof IMCustomMessage) {
            return "7";
        } else if (c instanceof IMCustomSysMessage) {
            return String.valueOf(MessageType.CUSTOM.getValue());
        } else if (c instanceof IMSystemMessage) {
            MessageType type = ((IMSystemMessage) c).getType();
            return String.valueOf(type == null ? MessageType.UNKNOW.getValue() : type.getValue());
        } else if (c instanceof IMUnSupportMessage) {
            return String.valueOf(((IMUnSupportMessage) c).getMessageType());
        }
        return String.valueOf(MessageType.UNKNOW.getValue());
    }

    public static String getXmppMessageType(IMMessage message) {
        return stringVaueOfMsgType(message);
    }

    public static String getXmppMessageBody(IMMessage message, boolean forSend) {
        IMMessageContent c = message == null ? null : message.getContent();
        if (c == null) {
            return "";
        }
        try {
            if (c instanceof IMTextMessage) {
                IMTextMessage t = (IMTextMessage) c;
                return TextUtils.isEmpty(t.getExt()) ? (t.getText() == null ? "" : t.getText()) : t.getContent();
            } else if (c instanceof IMCustomMessage) {
                return ((IMCustomMessage) c).getContent();
            } else if (c instanceof IMAudioMessage) {
                return assembleXmppAudioMessageBody((IMAudioMessage) c, forSend);
            }
            JSONObject json = new JSONObject();
            if (c instanceof IMImageMessage) {
                IMImageMessage m = (IMImageMessage) c;
                json.put("url", m.getImageUrl());
                json.put("thumbUrl", m.getThumbUrl());
                json.put("thumbWidth", m.getThumbWidth());
                json.put("thumbHeight", m.getThumbHeight());
                json.put("ext", m.getExt());
                if (!forSend) {
                    json.put("imagePath", m.getImagePath());
                    json.put("thumbPath", m.getThumbPath());
                }
            } else if (c instanceof IMCardMessage) {
                IMCardMessage m = (IMCardMessage) c;
                json.put("title", m.getTitle());
                json.put("content", m.getContent());
                json.put("imageUrl", m.getImageUrl());
                json.put("clickUrl", m.getClickUrl());
            } else if (c instanceof IMLocationMessage) {
                IMLocationMessage m = (IMLocationMessage) c;
                json.put("lng", m.getLng());
                json.put("lat", m.getLat());
                json.put("address", m.getAddress());
                json.put("country", m.getCountry());
                json.put("city", m.getCity());
                json.put("poiname", m.getPoiname());
                json.put("thumburl", m.getThumburl());
                json.put("ext", m.getExt());
            } else if (c instanceof IMRemindMessage) {
                IMRemindMessage m = (IMRemindMessage) c;
                json.put("content", m.getContent());
                json.put("nickName", m.getSenderNickName());
                json.put("remindUserList", m.getRemindUserList());
            } else if (c instanceof IMFileMessage) {
                IMFileMessage m = (IMFileMessage) c;
                json.put("title", m.getFileTitle());
                json.put("fileName", m.getFileName());
                json.put("fileSize", m.getFileSize());
                json.put("url", m.getFileUrl());
                json.put("ext", m.getExt());
                if (!forSend) {
                    json.put("filePath", m.getFilePath());
                }
            } else if (c instanceof IMCustomSysMessage) {
                IMCustomSysMessage m = (IMCustomSysMessage) c;
                json.put("title", m.getTitle());
                json.put("action", m.getAction());
                json.put("ext", m.getExt());
                json.put("isPresent", m.isPresent());
            } else if (c instanceof IMSystemMessage) {
                return ((IMSystemMessage) c).getContent();
            } else if (c instanceof IMUnSupportMessage) {
                return ((IMUnSupportMessage) c).getContent();
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String assembleXmppAudioMessageBody(IMAudioMessage m, boolean forSend) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", m.getTitle());
            json.put("url", m.getUrl());
            json.put("duration", m.getDuration());
            json.put("size", m.getSize());
            json.put("fileName", m.getFileName());
            json.put("secret", m.getSecret());
            json.put("ext", m.getExt());
            if (!forSend) {
                json.put("path", m.getPath());
            }
        } catch (Exception e) {
            // the fields are plain values
        }
        return json.toString();
    }

    /** Builds the content for a body of the given msgtype; null for an empty body. */
    public static IMMessageContent getIMMessageContent(String body, String msgType) {
        if (body == null) {
            return null;
        }
        int type = StringUtil.toInt(msgType, MessageType.UNKNOW.getValue());
        try {
            switch (type) {
                case 0:
                    return IMTextMessage.obtain(body);
                case 7:
                    return IMCustomMessage.obtain(body);
                case 1007: {
                    JSONObject json = new JSONObject(body);
                    return IMCustomSysMessage.obtain(json.optString("title"), json.optString("action"), json.optString("ext"), json.optBoolean("isPresent", false));
                }
                default:
                    break;
            }
            MessageType systemType = MessageType.typeOfValue(type);
            if (systemType != MessageType.UNKNOW) {
                String content = body;
                try {
                    content = new JSONObject(body).optString("tip", body);
                } catch (Exception e) {
                    // a plain-text notice
                }
                return IMSystemMessage.obtain(content, systemType);
            }
            if (type < 1 || type > 6) {
                return IMUnSupportMessage.obtain(body, type);
            }
            JSONObject json = new JSONObject(body);
            switch (type) {
                case 1: {
                    IMImageMessage m = new IMImageMessage();
                    m.setImageUrl(json.optString("url"));
                    m.setThumbUrl(json.optString("thumbUrl"));
                    m.setThumbWidth(json.optInt("thumbWidth"));
                    m.setThumbHeight(json.optInt("thumbHeight"));
                    m.setExt(json.optString("ext"));
                    m.setImagePath(json.optString("imagePath", null));
                    m.setThumbPath(json.optString("thumbPath", null));
                    return m;
                }
                case 2:
                    return IMCardMessage.obtain(json.optString("title"), json.optString("content"), json.optString("imageUrl"), json.optString("clickUrl"), null);
                case 3: {
                    IMLocationMessage m = new IMLocationMessage();
                    m.setLng(json.optDouble("lng", 0));
                    m.setLat(json.optDouble("lat", 0));
                    m.setAddress(json.optString("address"));
                    m.setCountry(json.optString("country"));
                    m.setCity(json.optString("city"));
                    m.setPoiname(json.optString("poiname"));
                    m.setThumburl(json.optString("thumburl"));
                    m.setExt(json.optString("ext"));
                    return m;
                }
                case 4: {
                    IMAudioMessage m = IMAudioMessage.obtain(json.optString("title"), json.optString("path", null), json.optInt("duration"), json.optString("secret"), json.optString("ext"));
                    m.setUrl(json.optString("url"));
                    m.setSize(json.optLong("size"));
                    m.setFileName(json.optString("fileName"));
                    return m;
                }
                case 5:
                    return IMRemindMessage.obtain(json.optString("content"), json.optString("nickName"), json.optString("remindUserList"));
                default:
                    return IMFileMessage.obtain(json.optString("title"), json.optString("fileName"), json.optLong("fileSize"), json.optString("filePath", null), json.optString("url"), json.optString("ext"));
            }
        } catch (Exception e) {
            return IMUnSupportMessage.obtain(body, type);
        }
    }

    public static boolean isSelfRevokeMessage(IMMessage message) {
        return message != null && message.getSendStatus() == MessageSendStatus.SELF_REVOKE;
    }

    public static boolean isOtherRevokeMessage(IMMessage message) {
        return message != null && message.getReceivedStatus() == MessageReceivedStatus.OTHER_REVOKE;
    }

    public static boolean isRevokeMessage(IMMessage message) {
        return isSelfRevokeMessage(message) || isOtherRevokeMessage(message);
    }
}
