/*
 * Identifies a business unit by channel, scene, bizType and pageCode, and compares two units field
 * by field.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import java.io.Serializable;

public class BU implements Serializable {
    public String channel;
    public String scene;
    public int bizType;
    public String pageCode;

    @Override
    public boolean equals(Object obj) {
        // For null or any non-BU argument, falls back to Object identity, which yields false.
        // Otherwise all four fields must match, and TextUtils.equals treats two null strings as
        // equal.
        if (obj == null || !(obj instanceof BU)) {
            return super.equals(obj);
        }
        BU another = (BU) obj;
        boolean result = TextUtils.equals(this.channel,another.channel) &&
                TextUtils.equals(this.scene,another.scene) &&
                this.bizType == another.bizType &&
                TextUtils.equals(this.pageCode,another.pageCode);
        return result;
    }
}
