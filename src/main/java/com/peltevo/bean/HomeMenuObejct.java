/*
 * Holds two strings, res and rsp, together with a list of HomeMenuData items. They are reached
 * only through plain setters and getters, and with no toString an instance prints as its class
 * name and hash code.
 */
package com.peltevo.bean;

import java.util.List;

public class HomeMenuObejct {
	private String res;
	private String rsp;
	private List<HomeMenuData> data;
	public void setRes(String res) {
		this.res = res;
	}
	public void setRsp(String rsp) {
		this.rsp = rsp;
	}
	public void setData(List<HomeMenuData> data) {
		this.data = data;
	}
	public String getRes() {
		return res;
	}
	public String getRsp() {
		return rsp;
	}
	public List<HomeMenuData> getData() {
		return data;
	}
}
