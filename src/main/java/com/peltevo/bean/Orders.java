/*
 * Models a set of inquiry lines. Orders wraps a list of OrdersList entries. Each entry holds the
 * line's identifiers, type, title, status, price and fee figures, supply time and weight as text,
 * plus one OrdersItem detail object. Nothing is computed or checked: every accessor passes its
 * value through unchanged, so callers own any parsing and any consistency between fields.
 */
package com.peltevo.bean;

import java.util.List;

public class Orders {
	
	/**
	 * Stays null until setOrder is called. The setter keeps the caller's list reference, so later
	 * changes to that list show through getOrder.
	 */
	private List<OrdersList> order;

	public List<OrdersList> getOrder() {
		return order;
	}

	public void setOrder(List<OrdersList> order) {
		this.order = order;
	}

	/**
	 * As a non-static inner class, each OrdersList is bound to an enclosing Orders instance and is
	 * created with outerOrders.new OrdersList().
	 */
	public class OrdersList{
		private String oid;          //询价单头ID
		private String orders_bn;   //询价单号
		private String type;        //订单类型
		private String type_alias;  //类型别名
		private String iid;         //询价单身对应的ID
		private String title;       //询价单商品名称
		private String order_status; //单据状态
		/**
		 * Price, fee and weight values are strings, so a null or non-numeric value is accepted and
		 * any arithmetic requires parsing first.
		 */
		private String price;        //商品单价
		private String total_order_fee; //该行合计费用
		private String discount_fee;    //优惠费用
		private String consign_time;    //预计供货时间
		private String weight;          //商品重量
		/**
		 * Unlike the other fields this is an object reference, and it stays null until
		 * setOrder_items is called.
		 */
		private OrdersItem  order_items;        //询价单身对应的明细列表
		/**
		 * The count is text, and nothing here ties it to the contents of order_items.
		 */
		private String items_num;
		
		
		public String getOid() {
			return oid;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public String getOrders_bn() {
			return orders_bn;
		}
		public void setOrders_bn(String orders_bn) {
			this.orders_bn = orders_bn;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getType_alias() {
			return type_alias;
		}
		public void setType_alias(String type_alias) {
			this.type_alias = type_alias;
		}
		public String getIid() {
			return iid;
		}
		public void setIid(String iid) {
			this.iid = iid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getOrder_status() {
			return order_status;
		}
		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getTotal_order_fee() {
			return total_order_fee;
		}
		public void setTotal_order_fee(String total_order_fee) {
			this.total_order_fee = total_order_fee;
		}
		public String getDiscount_fee() {
			return discount_fee;
		}
		public void setDiscount_fee(String discount_fee) {
			this.discount_fee = discount_fee;
		}
		public String getConsign_time() {
			return consign_time;
		}
		public void setConsign_time(String consign_time) {
			this.consign_time = consign_time;
		}
		public String getWeight() {
			return weight;
		}
		public void setWeight(String weight) {
			this.weight = weight;
		}
		public OrdersItem getOrder_items() {
			return order_items;
		}
		public void setOrder_items(OrdersItem orderItems) {
			this.order_items = orderItems;
		}
		public String getItems_num() {
			return items_num;
		}
		public void setItems_num(String items_num) {
			this.items_num = items_num;
		}
		
	}
}
