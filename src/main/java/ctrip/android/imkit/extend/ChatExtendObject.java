/*
 * Describes one custom chat message type for rendering. It pairs an optional action string and a
 * view type with a message content class and the factory that builds its view holder. Every
 * constructor goes through the public setters, so any field can also be replaced later. Equality
 * looks only at the message class and action, not at the view type or factory.
 */
package ctrip.android.imkit.extend;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.model.IMMessageContent;

public class ChatExtendObject<T extends IMMessageContent> {
    private int viewType;
    private Class<T> messageClass;
    private ChatExtendHolderFactory listener;
    private String action;

    /***
     *
     * @param action    消息action
     * @param viewType  消息的viewType
     * @param messageClass  消息类
     * @param listener  holder工厂
     */
    public ChatExtendObject(String action, int viewType, Class<T> messageClass, ChatExtendHolderFactory listener) {
        setAction(action);
        setViewType(viewType);
        setMessageClass(messageClass);
        setListener(listener);
    }

    /***
     *
     * @param viewType 消息的viewType
     * @param messageClass  消息类
     * @param listener  holder工厂
     */
    public ChatExtendObject(int viewType, Class<T> messageClass, ChatExtendHolderFactory listener) {
        // A null action still matches in equals, but only against entries whose action is also
        // null, because TextUtils.equals treats two nulls as equal.
        setAction(null);
        setViewType(viewType);
        setMessageClass(messageClass);
        setListener(listener);
    }

    /***
     * 默认viewType为-2
     * @param messageClass  消息类
     * @param listener  holder工厂
     */
    public ChatExtendObject(Class<T> messageClass, ChatExtendHolderFactory listener) {
        setAction(null);
        setViewType(-2);
        setMessageClass(messageClass);
        setListener(listener);
    }

    @Override
    public boolean equals(Object o) {
        // Only the other object's class is checked for null. If it is null, equals falls back to
        // identity. Example: two objects with the same class and action "a" but view types 1 and 2
        // compare equal.
        if(o != null && o instanceof ChatExtendObject) {
            if(((ChatExtendObject) o).getMessageClass() != null) {
                return ((ChatExtendObject) o).messageClass.equals(messageClass)
                        && TextUtils.equals(((ChatExtendObject) o).action, action);
            }
        }
        return super.equals(o);
    }

    public String getAction() {
        return action;
    }

    public ChatExtendHolderFactory getListener() {
        return listener;
    }

    public Class<T> getMessageClass() {
        return messageClass;
    }

    public int getViewType() {
        return viewType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setListener(ChatExtendHolderFactory listener) {
        this.listener = listener;
    }

    public void setMessageClass(Class<T> messageClass) {
        this.messageClass = messageClass;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
