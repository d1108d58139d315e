/*
 * Has no setters, so it does not change after construction. The four-argument constructor sets
 * name, unit price, quantity and picture. The six-argument one delegates to it and then adds
 * goods_id and product_id, which otherwise stay null.
 */
package com.peltevo.bean;

/**
 * One product line with its price and quantity: a cart line, or a line of an order to pay.
 */
public class CommodityPrice {

	private String commodityName;
	private String commodityUnitPrice;
	private String commodityNumber;
	private String goods_id;
	private String product_id;
	private String pic;

	public CommodityPrice(String name, String price, String quantity, String goods_id, String product_id, String pic) {
		// For ("Oil", "30.00", "2", "g1", "p1", "u") the delegated call sets the four display
		// fields, then the ids become "g1" and "p1"; CommodityPriceAdapter later shows "￥30.00"
		// and "x2".
		this(name, price, quantity, pic);
		this.goods_id = goods_id;
		this.product_id = product_id;
	}

	public CommodityPrice(String title, String price, String num, String imageUrl) {
		commodityName = title;
		commodityUnitPrice = price;
		commodityNumber = num;
		pic = imageUrl;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getCommodityUnitPrice() {
		return commodityUnitPrice;
	}

	public String getCommodityNumber() {
		return commodityNumber;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getPic() {
		return pic;
	}
}
