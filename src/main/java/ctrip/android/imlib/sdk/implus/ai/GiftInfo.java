/*
 * Describes one gift the customer can send; it is Serializable, so it can be placed in Bundles or
 * Intents.
 */
package ctrip.android.imlib.sdk.implus.ai;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    public long giftId;
    public String giftName;
    public String giftScript; //文本描述
    public String giftUrl;
    public int giftScore;
    public String sharkKey;
    public String serviceType;
    public int receiveCount; //用户已领取礼物数量
}
