/*
 * HttpUtil.getPerson fills it from the JSON answer. Only data has a getter, because HomeFragment
 * checks rsp on the raw JSON itself.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * The answer of b2c.goods.get_home_goods: the products the home tab lists.
 */
public class HomeCommodityObject {
	private String rsp;
	private String res;
	private List<HomeCommodityData> data;

	public List<HomeCommodityData> getData() {
		return data;
	}
}
