/*
 * Wraps a brand's series list, exposed through getList only.
 */
package com.peltevo.bean;

import java.util.List;

/** The series of a brand. */
public class CarsData {

	private List<CarsDataList> list;

	public List<CarsDataList> getList() {
		return list;
	}
}
