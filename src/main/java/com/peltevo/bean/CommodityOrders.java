/*
 * Mutable, Serializable tree of nested holders. The outer object keeps res, rsp and one
 * DataEntity. That DataEntity keeps a page total and a list of OrderDataEntity, each order holds a
 * list of ItemEntity, and each item points to one Goods_picEntity with three URL strings. Every
 * nested type is a non-static inner class, so each instance is tied to an instance of the class
 * around it and must be created through it, for example order.new ItemEntity(). Accessors store
 * and return references as given, with no validation.
 */
package com.peltevo.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityOrders implements Serializable{

	private DataEntity data;
	private String res;
	private String rsp;

	public void setRes(String res) {
		this.res = res;
	}

	public void setRsp(String rsp) {
		this.rsp = rsp;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public String getRes() {
		return res;
	}

	public String getRsp() {
		return rsp;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * As an inner class, a DataEntity holds a hidden reference to its CommodityOrders, so
	 * serializing it also writes that outer object; this only works because the outer class is
	 * Serializable too.
	 */
	public class DataEntity implements Serializable {

		private List<OrderDataEntity> orderData;
		/**
		 * Primitive int, so it reads 0 until set rather than null.
		 */
		private int pager_total;
		public void setOrderData(List<OrderDataEntity> orderData) {
			this.orderData = orderData;
		}

		public void setPager_total(int pager_total) {
			this.pager_total = pager_total;
		}

		public List<OrderDataEntity> getOrderData() {
			return orderData;
		}

		public int getPager_total() {
			return pager_total;
		}

		/**
		 * Created as data.new OrderDataEntity(); amount, status and the other values are kept as
		 * raw strings, so any numeric or status meaning is left to callers.
		 */
		public class OrderDataEntity implements Serializable{

			private String createtime;
			private String amount;
			private String ship_status;
			private String status;
			/**
			 * Null until setItem is called; the getter returns the list itself, so edits to it
			 * change this order's items.
			 */
			private List<ItemEntity> item;
			private String itemnum;
			private String order_id;
			private String pay_status;

			public void setCreatetime(String createtime) {
				this.createtime = createtime;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public void setShip_status(String ship_status) {
				this.ship_status = ship_status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setItem(List<ItemEntity> item) {
				this.item = item;
			}

			public void setItemnum(String itemnum) {
				this.itemnum = itemnum;
			}

			public void setOrder_id(String order_id) {
				this.order_id = order_id;
			}

			public void setPay_status(String pay_status) {
				this.pay_status = pay_status;
			}

			public String getCreatetime() {
				return createtime;
			}

			public String getAmount() {
				return amount;
			}

			public String getShip_status() {
				return ship_status;
			}

			public String getStatus() {
				return status;
			}

			public List<ItemEntity> getItem() {
				return item;
			}

			public String getItemnum() {
				return itemnum;
			}

			public String getOrder_id() {
				return order_id;
			}

			public String getPay_status() {
				return pay_status;
			}

			/**
			 * Three levels deep: building one needs an OrderDataEntity, which needs a DataEntity,
			 * which needs a CommodityOrders.
			 */
			public class ItemEntity implements Serializable{

				private String spec_info;
				private String price;
				/**
				 * product_id, goods_id and quantity are ints and read 0 if never set, while price
				 * stays a string.
				 */
				private int product_id;
				private int goods_id;
				private String goods_name;
				private int quantity;
				private Goods_picEntity goods_pic;
				private String item_type;

				public void setSpec_info(String spec_info) {
					this.spec_info = spec_info;
				}

				public void setPrice(String price) {
					this.price = price;
				}

				public void setProduct_id(int product_id) {
					this.product_id = product_id;
				}

				public void setGoods_id(int goods_id) {
					this.goods_id = goods_id;
				}

				public void setGoods_name(String goods_name) {
					this.goods_name = goods_name;
				}

				public void setQuantity(int quantity) {
					this.quantity = quantity;
				}

				public void setGoods_pic(Goods_picEntity goods_pic) {
					this.goods_pic = goods_pic;
				}

				public void setItem_type(String item_type) {
					this.item_type = item_type;
				}

				public String getSpec_info() {
					return spec_info;
				}

				public String getPrice() {
					return price;
				}

				public int getProduct_id() {
					return product_id;
				}

				public int getGoods_id() {
					return goods_id;
				}

				public String getGoods_name() {
					return goods_name;
				}

				public int getQuantity() {
					return quantity;
				}

				public Goods_picEntity getGoods_pic() {
					return goods_pic;
				}

				public String getItem_type() {
					return item_type;
				}

				/**
				 * Innermost type; serializing one also writes its whole chain of enclosing objects
				 * up to CommodityOrders through the hidden outer references.
				 */
				public class Goods_picEntity implements Serializable{

					private String l_url;
					private String m_url;
					private String s_url;

					public void setL_url(String l_url) {
						this.l_url = l_url;
					}

					public void setS_url(String s_url) {
						this.s_url = s_url;
					}

					public void setM_url(String m_url) {
						this.m_url = m_url;
					}

					public String getL_url() {
						return l_url;
					}

					public String getS_url() {
						return s_url;
					}

					public String getM_url() {
						return m_url;
					}
				}
			}
		}
	}
}
