package ctrip.business.model.header;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/** One key/value extension carried in a V6 head (cookies, page ids, gateway time). */
public class Extention extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String Key = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String Value = "";
}
