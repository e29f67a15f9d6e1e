/*
 * Response head bean that Serialize.readMessage fills from the bytes ahead of the body. Any tag
 * that is missing leaves the initial value below.
 */
package ctrip.business.model.header;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/** The V6 response head, a protocol-buffer message before the body. */
public class ResponseHead extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.ENUM)
    public SerializeCode serializeCode = SerializeCode.Normal;
    /**
     * A negative code goes out as a ten-byte varint and is cut back to an int on read.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int responseCode = 0;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String clientToken = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String serviceCode = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String messageNumber = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String clientId = "";
    /**
     * Written as 1 or 0. When the tag is missing, the field stays true.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.BOOL)
    public boolean isLast = true;
    /**
     * Tag-8 entries are appended to this list one by one, as Extention messages.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<Extention> extentionList = new ArrayList<Extention>();
}
