/*
 * Response bean with one optional string field at protobuf tag 1, empty by default. The
 * constructor fixes its service code. clone delegates to the superclass clone and returns null if
 * that throws.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDResponse extends CtripBusinessBean implements Cloneable {
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String clientID = "";

	public ClientIDResponse() {
		// Same service code value that the request bean sets.
		serviceCode = "95000501";
	}

	@Override
	public ClientIDResponse clone() {
		ClientIDResponse cloneObject = null;
		try {
			cloneObject = (ClientIDResponse) super.clone();
		} catch (Exception e) {
		}
		return cloneObject;
	}
}
