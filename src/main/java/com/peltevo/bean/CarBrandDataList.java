/*
 * Serializable brand entry with a getter and setter per field, so the app can set sortLetters
 * after the answer is read. SortAdapter shows brand_name, brand_image and the letter header.
 */
package com.peltevo.bean;

import java.io.Serializable;

/** One car brand; sortLetters is set by the app: the upper-case first letter of the name's pinyin, or "#". */
public class CarBrandDataList implements Serializable {

	private String brand_id;
	private String brand_name;
	private String brand_image;
	private String first;
	private String p_order;
	/**
	 * SortAdapter reads charAt(0), so this must be set and non-empty before the adapter binds. The
	 * list must also be sorted by it, so that each letter's brands follow one header.
	 */
	private String sortLetters;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_image() {
		return brand_image;
	}

	public void setBrand_image(String brand_image) {
		this.brand_image = brand_image;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getP_order() {
		return p_order;
	}

	public void setP_order(String p_order) {
		this.p_order = p_order;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
