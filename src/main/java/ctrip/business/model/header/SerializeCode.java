/*
 * Enum of serialization codes, each carrying an int value; fromInt maps an int back to its
 * constant.
 */
package ctrip.business.model.header;

import ctrip.business.enumclass.IEnum;

public enum SerializeCode implements IEnum {
	
	Normal(0), UTF8(1), PB(2), Json(3), SotpPB(4), SotpJson(5), PBSotp(6), PBJson(7), JsonSotp(8), JsonPB(9);
	
	private int value;
	
	SerializeCode(int value) {
		this.value = value;
	}
	
	public static SerializeCode fromInt(int value) {
		SerializeCode result = null;
		// Linear scan over all constants; no match leaves result null, e.g. fromInt(10) returns
		// null.
		for(SerializeCode code : SerializeCode.values()) {
			if(code.getValue() == value) {
				result = code;
				break;
			}
		}
		return result;
	}
	
	@Override
	public int getValue() {
		return this.value;
	}
	
	@Override
	public void setValue(int value) {
		// Changes the value on the shared enum constant, so later fromInt lookups see the new
		// number.
		this.value = value;
	}
	
	
}
