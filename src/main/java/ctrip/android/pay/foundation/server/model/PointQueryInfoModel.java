package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * A card's point rule: the amounts (fen, as text) the points may pay, the step they pay in, and
 * the rule's name, tip and description the card page shows.
 */
public class PointQueryInfoModel extends ViewModel {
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
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String ruleName = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String ruleTip = "";
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String ruleDescTitle = "";
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String ruleDesc = "";
}
