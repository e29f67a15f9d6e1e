/*
 * Holds a response about cards: whether a butler card exists, details for a default card and for
 * an ICBC card, and a serverEncryptResult string.
 */
package com.ctrip.ct.model.dto;

public class ICBCInfoResponse {
	private boolean hasButlerCard;
	private RemittanceInfoResponse defaultCardInfo;
	/**
	 * The parameter of setICBCCardInfo is spelled iCBCCardInfo, so the assignment there reaches
	 * this field without this.
	 */
	private RemittanceInfoResponse ICBCCardInfo;
	private String serverEncryptResult;

	public RemittanceInfoResponse getDefaultCardInfo() {
		return defaultCardInfo;
	}

	public RemittanceInfoResponse getICBCCardInfo() {
		return ICBCCardInfo;
	}

	public String getServerEncryptResult() {
		return serverEncryptResult;
	}

	public boolean isHasButlerCard() {
		return hasButlerCard;
	}

	public void setDefaultCardInfo(RemittanceInfoResponse defaultCardInfo) {
		this.defaultCardInfo = defaultCardInfo;
	}

	public void setHasButlerCard(boolean hasButlerCard) {
		this.hasButlerCard = hasButlerCard;
	}

	public void setICBCCardInfo(RemittanceInfoResponse iCBCCardInfo) {
		ICBCCardInfo = iCBCCardInfo;
	}

	public void setServerEncryptResult(String serverEncryptResult) {
		this.serverEncryptResult = serverEncryptResult;
	}

	@Override
	public String toString() {
		// The nested RemittanceInfoResponse values print through their own toString, and a null
		// one prints as null. serverEncryptResult is shown in single quotes.
		return "ICBCInfoResponse{" + "hasButlerCard=" + hasButlerCard + ", defaultCardInfo=" + defaultCardInfo + ", ICBCCardInfo=" + ICBCCardInfo + ", serverEncryptResult='" + serverEncryptResult + '\'' + '}';
	}
}
