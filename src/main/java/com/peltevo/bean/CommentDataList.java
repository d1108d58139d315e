/*
 * Read-only and Serializable entry. It holds three ids (order_id, goods_id, product_id) and five
 * display strings (product_name, img, price, number, createtime), each with a getter only.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * One ordered product waiting for a review.
 */
public class CommentDataList implements Serializable {

	private String order_id;
	private String price;
	private String number;
	private String createtime;
	private String product_name;
	private String img;
	private String goods_id;
	private String product_id;

	public String getOrder_id() {
		return order_id;
	}

	public String getPrice() {
		return price;
	}

	public String getNumber() {
		return number;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getImg() {
		return img;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}
}
