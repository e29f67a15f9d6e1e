/*
 * Holds one home tab's title and two animation strings, one for the normal state and one for the
 * selected state.
 */
package com.ctrip.ct.model.dto;

public class HomeTabConfig {
	private String normalAnim;
	private String selectAnim;
	private String title;

	public String getNormalAnim() {
		return normalAnim;
	}

	public String getSelectAnim() {
		return selectAnim;
	}

	public String getTitle() {
		return title;
	}

	public void setNormalAnim(String normalAnim) {
		this.normalAnim = normalAnim;
	}

	public void setSelectAnim(String selectAnim) {
		this.selectAnim = selectAnim;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
