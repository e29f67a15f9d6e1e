/*
 * Wraps an array of CarServiceAddress results held in a field named List.
 */
package com.ctrip.ct.model.dto;

public class FuzzySearchResponse {
	private CarServiceAddress[] List;

	public CarServiceAddress[] getList() {
		return List;
	}

	public void setList(CarServiceAddress[] list) {
		List = list;
	}
}
