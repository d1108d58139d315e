/*
 * Describes one service item by a name, an mproject_id and a count. Each is held as a string and
 * passed through unchanged by its accessors.
 */
package com.peltevo.bean;

public class ServiceItemData {
	private String name;
	private String mproject_id;
	/**
	 * The count is text, so a caller needing a number must parse it, and null or non-numeric
	 * values are accepted.
	 */
	private String count;  	//提供的服务数(次)

	@Override
	public String toString() {
		return "ServiceItemData{" +
				"name='" + name + '\'' +
				", mproject_id='" + mproject_id + '\'' +
				", count='" + count + '\'' +
				'}';
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getMproject_id() {
		return mproject_id;
	}

	public void setMproject_id(String mproject_id) {
		this.mproject_id = mproject_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ServiceItemData() {
	}

	public ServiceItemData(String name, String mproject_id, String count) {
		this.name = name;
		this.mproject_id = mproject_id;
		this.count = count;
	}
}
