/*
 * Pairs the chosen order's info with the id of the chat it applies to; both are set once in the
 * constructor.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.implus.ai.AIOrderInfo;

/** Another order was chosen for the chat. */
public class ActionOrderChangeEvent {
    public AIOrderInfo orderInfo;
    public String chatId;

    public ActionOrderChangeEvent(AIOrderInfo orderInfo, String chatId) {
        this.orderInfo = orderInfo;
        this.chatId = chatId;
    }
}
