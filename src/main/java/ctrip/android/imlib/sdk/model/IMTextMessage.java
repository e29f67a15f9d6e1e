/*
 * Holds a text payload as two strings, text and ext, whose combined form is a JSON object with the
 * keys "text" and "ext". Each entry point that takes a content string parses it: for a JSON object
 * both keys are read, and otherwise the whole string becomes text. getContent rebuilds the JSON,
 * and the parcel carries only that string.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Text message.
 */
public class IMTextMessage extends IMMessageContent {
    private static final String TAG = "IMTextMessage";

    private String text;
    private String ext;

    protected IMTextMessage() {
    }

    public IMTextMessage(Parcel in) {
        this.setContent(ParcelUtil.readFromParcel(in));
    }

    /**
     * Instantiates a new Im text message.
     *
     * @param content the content
     */
    protected IMTextMessage(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            this.text = obj.optString("text");
            this.ext = obj.optString("ext");
        } catch (JSONException e) {
            this.text = content;
        }
    }

    /**
     * Obtain im text message.
     *
     * @param content the content
     * @return the im text message
     */
    public static IMTextMessage obtain(String content) {
        IMTextMessage imTextMessage = new IMTextMessage();
        try {
            JSONObject obj = new JSONObject(content);
            imTextMessage.text = obj.optString("text");
            imTextMessage.ext = obj.optString("ext");
        } catch (JSONException e) {
            // The string is not a JSON object, so setContent parses it again, fails again and
            // stores it as text; ext stays null.
            imTextMessage.setContent(content);
        }
        return imTextMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With text "hi" and ext null the result is {"text":"hi"}, because org.json drops a key put
     * with a null value; read back through setContent, ext becomes "" since optString returns an
     * empty string for a missing key.
     */
    public String getContent() {
        String content;
        try {
            JSONObject obj = new JSONObject();
            obj.put("text", this.text);
            obj.put("ext", this.ext);
            content = obj.toString();
        } catch (JSONException e) {
            content = this.text;
        }
        return content;
    }

    /**
     * Gets extend.
     *
     * @return the extend
     */
    public String getExt() {
        return ext;
    }

    public String getText() {
        return text;
    }

    /**
     * Sets content.
     *
     * @param content the content
     */
    public void setContent(String content) {
        // optString yields "" for a missing key, so {"text":"hi"} sets ext to ""; on a parse
        // failure ext keeps its earlier value.
        try {
            JSONObject obj = new JSONObject(content);
            this.text = obj.optString("text");
            this.ext = obj.optString("ext");
        } catch (JSONException e) {
            this.text = content;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, getContent());
    }

    public static final Creator<IMTextMessage> CREATOR = new Creator() {
        public IMTextMessage createFromParcel(Parcel in) {
            return new IMTextMessage(in);
        }

        public IMTextMessage[] newArray(int size) {
            return new IMTextMessage[size];
        }
    };
}
