package ctrip.android.imkit.viewmodel.events;

import org.json.JSONObject;

/** An order (from the page) to send into the open chat as an order card: its title and body. */
public class OrderMessageSendEvent {
    public String title;
    public JSONObject orderBody;

    public OrderMessageSendEvent(JSONObject order) {
        this.orderBody = order;
        this.title = order == null ? null : order.optString("title");
    }
}
