package ctrip.android.imkit.viewmodel.events;

/** Put a recalled text back into the input to edit it. */
public class ActionRecallMessageReEditEvent {
    public String chatId;
    public String originText;
    public boolean reEditTipShown;

    public ActionRecallMessageReEditEvent(String chatId, String originText, boolean reEditTipShown) {
        this.chatId = chatId;
        this.originText = originText;
        this.reEditTipShown = reEditTipShown;
    }
}
