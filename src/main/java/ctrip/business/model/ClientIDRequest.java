/*
 * Request bean with one optional string field at protobuf tag 1, empty by default. The constructor
 * fixes its service code. clone delegates to the superclass clone and returns null if that throws.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDRequest extends CtripBusinessBean implements Cloneable {
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String deviceID = "";

	public ClientIDRequest() {
		// Same service code value that the response bean sets.
		serviceCode = "95000501";
	}

	@Override
	public ClientIDRequest clone() {
		ClientIDRequest cloneObject = null;
		try {
			cloneObject = (ClientIDRequest) super.clone();
		} catch (Exception e) {
		}
		return cloneObject;
	}
}
