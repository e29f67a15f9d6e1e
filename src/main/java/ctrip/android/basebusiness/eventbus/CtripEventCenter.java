/*
 * Routes string-tagged JSON messages to callbacks grouped under an owner key. All access goes
 * through one lazily created instance. sendMessage calls every callback whose tag matches, under
 * any key, synchronously on the caller's thread while it holds the map lock. MessageModel equality
 * compares only the tag, so each key holds at most one callback per tag. unregister removes an
 * entry by building a tag-only probe model.
 */
package ctrip.android.basebusiness.eventbus;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CtripEventCenter {
    private static CtripEventCenter mCtripMessageCenter;
    private final HashMap<Object, HashSet<MessageModel>> mContinerMap = new HashMap<>();

    private CtripEventCenter() {

    }

    public static CtripEventCenter getInstance() {
        if (mCtripMessageCenter == null) {
            mCtripMessageCenter = new CtripEventCenter();
        }
        return mCtripMessageCenter;
    }

    /**
     * Returns false for a null key, an empty tag or a null callback. If the key already has a
     * model for this tag, HashSet.add keeps the existing model and its callback, yet this method
     * still returns true.
     */
    public boolean register(Object key, String tagName, OnInvokeResponseCallback mResponseCallback) {
        if (key == null || StringUtil.emptyOrNull(tagName) || mResponseCallback == null) {
            return false;
        }

        synchronized (mContinerMap) {
            HashSet<MessageModel> rs = mContinerMap.get(key);
            if (rs == null) {
                rs = new HashSet<>();
            }

            MessageModel model = new MessageModel();
            model.mTagName = tagName;
            model.mResponseCallback = mResponseCallback;

            rs.add(model);
            mContinerMap.put(key, rs);

            return true;
        }
    }

    public boolean sendMessage(String tagName, JSONObject params) {
        if (StringUtil.isEmpty(tagName)) {
            return false;
        }

        synchronized (mContinerMap) {
            // Callbacks run while this thread holds the lock, and the lock is reentrant, so a
            // callback may call register or unregister. Iterating over copies of the keys and
            // models avoids a ConcurrentModificationException in that case.
            Set<Object> keys = new HashSet<>(mContinerMap.keySet());
            for (Object key : keys) {
                HashSet<MessageModel> models = mContinerMap.get(key);
                if (models != null) {
                    for (MessageModel model : new HashSet<>(models)) {
                        if (model != null && tagName.equals(model.mTagName)) {
                            model.mResponseCallback.invokeResponseCallback(tagName, params);
                        }
                    }
                }
            }

            // Returns true even when no callback matched the tag.
            return true;
        }
    }

    public void unregister(Object key, String tagName) {
        if (key == null || StringUtil.emptyOrNull(tagName)) {
            return;
        }

        synchronized (mContinerMap) {
            if (mContinerMap.containsKey(key)) {
                HashSet<MessageModel> rs = mContinerMap.get(key);
                if (rs != null) {
                    // The probe has no callback. It still matches the stored model, because equals
                    // and hashCode read only the tag.
                    MessageModel model = new MessageModel();
                    model.mTagName = tagName;
                    rs.remove(model);
                }
            }
        }
    }

    public void unregisterAll(Object key) {
        if (key == null) {
            return;
        }

        synchronized (mContinerMap) {
            // Drops every tag registered under this key in one step.
            mContinerMap.remove(key);
        }
    }

    private static class MessageModel {
        public String mTagName;
        public OnInvokeResponseCallback mResponseCallback;

        @Override
        public boolean equals(Object o) {
            // A model with a null tag equals nothing, not even itself. register rejects empty
            // tags, so every stored model has a tag.
            return o != null && (o instanceof MessageModel) && mTagName != null && mTagName.equals(((MessageModel) o).mTagName);
        }

        @Override
        public int hashCode() {
            return mTagName == null ? super.hashCode() : mTagName.hashCode();
        }
    }

    public interface OnInvokeResponseCallback {
        void invokeResponseCallback(String responseName, JSONObject params);
    }
}
