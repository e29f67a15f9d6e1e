/*
 * Pairs the tapped order card's content with whether the user sent it; the constructor is the only
 * place either is set.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.implus.OrderMessage;

/** An order card was tapped. */
public class OrderMessageClickEvent {
    public OrderMessage orderDetail;
    public boolean isSelf;

    public OrderMessageClickEvent(OrderMessage orderDetail, boolean isSelf) {
        this.orderDetail = orderDetail;
        this.isSelf = isSelf;
    }
}
