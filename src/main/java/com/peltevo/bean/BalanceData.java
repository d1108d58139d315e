/*
 * list holds the BalanceDataList entries that MyPrestoreAdapter shows, one row each.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * One page of the deposit log.
 */
public class BalanceData {

	private String item_total;
	private List<BalanceDataList> list;

	public List<BalanceDataList> getList() {
		return list;
	}
}
