/*
 * Mutable boolean holder whose overloaded Val methods read and write the flag, with a separate
 * passVal string that starts null.
 */
package com.ctrip.ct.model.dto;

public class BOOL {
	private boolean val;
	private String passVal;
	
	public BOOL(boolean val)
	{
		this.val = val;
	}
	
	public void Val(boolean value) {
		val = value;
	}
	public boolean Val() {
		return val;
	}

	public String getPassVal() {
		return passVal;
	}

	public void setPassVal(String passVal) {
		this.passVal = passVal;
	}
	
}
