/*
 * Unchecked exception that carries an integer code alongside the usual message and cause. The code
 * defaults to 0, each constructor sets it, and it can be changed later. SOTPBusinessHandler treats
 * code 1 as a cancelled request.
 */
package com.ctrip.ct.corpfoundation.sotp;

public class CtripException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private int exceptionCode = 0;

	public CtripException(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public CtripException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public CtripException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public CtripException(int exceptionCode, Throwable cause) {
		super(cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
}
