/*
 * Holds a card's point terms for a payment: minimum and maximum amounts, maximum percent, count
 * amount and step, rule ID, status and value. They are tagged 1 to 8, and every field is a string
 * except the status.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PointInfoModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String atLeastAmount = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String atMostAmount = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String atMostPercent = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String pointCountAmount = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String pointCountStep = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String pointRuleId = "";
    /**
     * Tag 7 is an int status here, while PointQueryInfoModel uses tag 7 for a string rule name.
     * The two are separate messages, so their numbering is independent.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int pointStatus;
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String pointValue = "";
}
