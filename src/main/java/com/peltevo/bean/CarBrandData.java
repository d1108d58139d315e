/*
 * Wraps the brand list that SortAdapter shows, read through getList.
 */
package com.peltevo.bean;

import java.util.List;

/** The car brands. */
public class CarBrandData {

	private List<CarBrandDataList> list;

	public List<CarBrandDataList> getList() {
		return list;
	}
}
