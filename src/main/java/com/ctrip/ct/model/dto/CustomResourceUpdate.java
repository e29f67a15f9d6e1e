/*
 * Bundles a Bar configuration, a Loading string and a deleteNativeResource flag into one bean. The
 * field Bar shares its type's name, and getBar and setBar refer to the field.
 */
package com.ctrip.ct.model.dto;

public class CustomResourceUpdate {

	private Bar Bar;
	private boolean deleteNativeResource;
	private String Loading;

	public Bar getBar() {
		return Bar;
	}

	public String getLoading() {
		return Loading;
	}

	public boolean isDeleteNativeResource() {
		return deleteNativeResource;
	}

	public void setBar(Bar bar) {
		Bar = bar;
	}

	public void setDeleteNativeResource(boolean deleteNativeResource) {
		this.deleteNativeResource = deleteNativeResource;
	}

	public void setLoading(String loading) {
		Loading = loading;
	}
}
