package com.peltevo.utils;

import com.peltevo.bean.CarBrandDataList;

import java.util.Comparator;

/** Orders brands by their sort letter, A to Z, with "#" last. */
public class PinyinComparator implements Comparator<CarBrandDataList> {

	@Override
	public int compare(CarBrandDataList a, CarBrandDataList b) {
		boolean aOther = "#".equals(a.getSortLetters()), bOther = "#".equals(b.getSortLetters());
		if (aOther || bOther) {
			return aOther == bOther ? 0 : aOther ? 1 : -1;
		}
		return a.getSortLetters().compareTo(b.getSortLetters());
	}
}
