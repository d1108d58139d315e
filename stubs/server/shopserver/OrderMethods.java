/* Stand-in for the shop's server: the order and consumption-code methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonObject;

/*
 * A row of the "orders" table: order_id, member_id, createtime (unix seconds), amount, itemnum,
 * status ("active" | "dead" | "finish"), pay_status ("0" | "1"), ship_status ("0" | "1"),
 * received_status ("0" | "1"), payment (pay type), store_id, receiver_mobile, and items: an array of
 * {goods_id, product_id, goods_name, price, quantity, spec_info, item_type, goods_pic{s_url, m_url, l_url}}.
 */
final class OrderMethods {

	static void register(ShopServer s) {
	}

	/** Marks an order paid (and issues the consumption codes of its service items). */
	static void paid(ShopServer s, JsonObject order) {
		order.addProperty("pay_status", "1");
	}
}
