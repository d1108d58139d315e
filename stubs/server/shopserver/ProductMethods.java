/* Stand-in for the shop's server: the product, cart, order-creation, payment and review methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Seed (product.json): "goods" {goods_id, title, brief, goods_context, point, spec_name, images[], item_type, goods_pic};
 * "products" {product_id, goods_id, spec_value, price, mktprice}; "comments" {goods_id, product_id,
 * order_id, member_id, author, comment, time, point}; "payment_types" {pay_app_id, name}.
 * Tables: "carts" {member_id, goods_id, product_id, quantity}; the member key "cart_coupon" (the code applied
 * to the cart); "payments" {payment_id, order_id, member_id, money, pay_app_id, status ("ready" | "succ"), prepay_id}.
 */
final class ProductMethods {

	static final int PAGE_SIZE = 5;

	static void register(ShopServer s) {
		s.methods.put("b2c.goods.get_new_goods_detail", p -> detail(s, p.get("product_id")));
		s.methods.put("b2c.goods.get_comments", p -> {
			List<JsonObject> all = comments(s, p.get("goods_id"));
			JsonArray page = new JsonArray();
			int from = (Integer.parseInt(p.getOrDefault("page_no", "1")) - 1) * PAGE_SIZE;
			for (int i = Math.max(from, 0); i < Math.min(all.size(), from + PAGE_SIZE); i++) {
				page.add(all.get(all.size() - 1 - i));
			}
			JsonObject d = new JsonObject();
			d.add("comments", page);
			return ShopServer.succ(d);
		});
		s.methods.put("b2c.member.add_cart", p -> {
			JsonObject m = auth(s, p), pr = s.find("products", "product_id", p.get("product_id"));
			if (m == null || pr == null || !str(pr, "goods_id").equals(p.get("goods_id"))) {
				return ShopServer.fail(m == null ? "请重新登录" : "商品不存在");
			}
			JsonObject line = line(s, p);
			if (line == null) {
				line = new JsonObject();
				line.addProperty("member_id", str(m, "member_id"));
				line.addProperty("goods_id", p.get("goods_id"));
				line.addProperty("product_id", p.get("product_id"));
				line.addProperty("quantity", "0");
				s.table("carts").add(line);
			}
			line.addProperty("quantity", String.valueOf(Integer.parseInt(str(line, "quantity")) + 1));
			return ShopServer.succ("加入购物车成功");
		});
		s.methods.put("b2c.member.get_cart_info", p -> {
			JsonObject m = auth(s, p);
			if (m == null) {
				return ShopServer.fail("请重新登录");
			}
			List<JsonObject> cart = cart(s, m);
			if (cart.isEmpty()) {
				return ShopServer.succ(null);
			}
			JsonArray goods = new JsonArray(), coupons = new JsonArray();
			for (JsonObject l : cart) {
				JsonObject pr = s.find("products", "product_id", str(l, "product_id")), g = goods(s, pr), row = new JsonObject();
				row.addProperty("name", str(g, "title") + " " + str(pr, "spec_value"));
				row.addProperty("price", str(pr, "price"));
				row.addProperty("quantity", str(l, "quantity"));
				row.addProperty("goods_id", str(l, "goods_id"));
				row.addProperty("product_id", str(l, "product_id"));
				row.addProperty("pic", g.getAsJsonArray("images").get(0).getAsString());
				goods.add(row);
			}
			for (JsonElement c : s.table("member_coupons")) {
				if (usable(c.getAsJsonObject(), m)) {
					coupons.add(c);
				}
			}
			JsonObject d = new JsonObject(), object = new JsonObject();
			object.add("goods", goods);
			d.add("object", object);
			d.add("coupon_lists", coupons);
			return ShopServer.succ(d);
		});
		s.methods.put("b2c.member.update_cart", p -> {
			JsonObject m = auth(s, p), line = line(s, p);
			int num = Integer.parseInt(p.getOrDefault("num", "0"));
			if (m == null || line == null || num < 1) {
				return ShopServer.fail(m == null ? "请重新登录" : "数量不正确");
			}
			line.addProperty("quantity", String.valueOf(num));
			return ShopServer.succ("修改成功");
		});
		s.methods.put("b2c.member.remove_cart", p -> {
			JsonObject m = auth(s, p), line = line(s, p);
			return m != null && line != null && s.table("carts").remove(line) ? ShopServer.succ("删除成功") : ShopServer.fail("商品不在购物车中");
		});
		s.methods.put("b2c.order.check_cost", p -> {
			JsonObject m = auth(s, p);
			if (m == null) {
				return ShopServer.fail("请重新登录");
			}
			JsonObject d = new JsonObject();
			d.addProperty("total_amount", total(s, m).toPlainString());
			return ShopServer.succ(d);
		});
		s.methods.put("b2c.member.get_member_mobile", p -> {
			JsonObject m = s.member(p);
			return m == null ? ShopServer.fail("会员不存在") : ShopServer.succ(str(m, "mobile"));
		});
		s.methods.put("b2c.member.add_coupon", p -> {
			JsonObject m = auth(s, p);
			if (m == null) {
				return ShopServer.fail("请重新登录");
			}
			JsonObject c = s.find("member_coupons", "memc_code", p.get("coupon"));
			if (c == null || !usable(c, m) || cart(s, m).isEmpty()) {
				return ShopServer.succ(ShopServer.status(false, "该优惠券不可使用"));
			}
			m.addProperty("cart_coupon", p.get("coupon"));
			return ShopServer.succ(ShopServer.status(true, "优惠券使用成功"));
		});
		s.methods.put("b2c.member.remove_coupon", p -> {
			JsonObject m = auth(s, p);
			if (m == null) {
				return ShopServer.fail("请重新登录");
			}
			boolean held = m.has("cart_coupon") && str(m, "cart_coupon").equals(p.get("coupon"));
			if (held) {
				m.remove("cart_coupon");
			}
			return ShopServer.succ(ShopServer.status(held, held ? "优惠券已移除" : "未使用该优惠券"));
		});
		s.methods.put("b2c.order.create", p -> create(s, p));
		s.methods.put("b2c.order.change_store", p -> {
			JsonObject m = auth(s, p), o = s.find("orders", "order_id", p.get("order_id"));
			if (m == null || o == null || !str(o, "member_id").equals(str(m, "member_id"))) {
				return ShopServer.fail("订单不存在");
			}
			if (!"active".equals(str(o, "status")) || s.find("stores", "place_id", p.get("store_id")) == null) {
				return ShopServer.fail("无法更换门店");
			}
			o.addProperty("store_id", p.get("store_id"));
			return ShopServer.succ("更新成功");
		});
		s.methods.put("b2c.order.get_pay_reurl", p -> {
			JsonObject o = s.find("orders", "order_id", p.get("order_bn"));
			return o == null ? ShopServer.fail("订单不存在") : ShopServer.succ("/pay/notify?order_bn=" + p.get("order_bn"));
		});
		s.methods.put("b2c.member.dopayment", p -> dopayment(s, p));
		s.methods.put("b2c.payment.create", p -> {
			JsonObject pay = s.find("payments", "payment_id", p.get("payment_id"));
			if (pay == null || !str(pay, "order_id").equals(p.get("order_bn")) || !"ready".equals(str(pay, "status"))
					|| !str(pay, "pay_app_id").equals(p.get("paymethod"))) {
				return ShopServer.fail("支付单不存在或已支付");
			}
			JsonObject o = s.find("orders", "order_id", str(pay, "order_id"));
			pay.addProperty("status", "succ");
			pay.addProperty("trade_no", p.getOrDefault("trade_no", ""));
			o.addProperty("payment", str(pay, "pay_app_id"));
			OrderMethods.paid(s, o);
			return ShopServer.succ("支付成功");
		});
		// The goods' pictures: a plain square each, in a colour of its own.
		s.routes.put("/images/", p -> ShopServer.square(new Color(p.get("path").hashCode() & 0xffffff)));
		// WeChat pay's unified order, answered here instead of by WeChat: the prepay id of the order's ready payment of that amount (fen).
		s.routes.put("/pay/unifiedorder", p -> {
			JsonObject pay = null, d = new JsonObject();
			for (JsonElement e : s.table("payments")) {
				JsonObject x = e.getAsJsonObject();
				if (str(x, "order_id").equals(p.get("out_trade_no")) && "ready".equals(str(x, "status")) && "wxpay".equals(str(x, "pay_app_id"))
						&& new BigDecimal(str(x, "money")).movePointRight(2).toBigInteger().toString().equals(p.get("total_fee"))) {
					pay = x;
				}
			}
			// WeChat Pay's unified order checks the request's sign, and its reply also carries
			// result_code, nonce_str and its own sign. It reports a business failure through
			// result_code while return_code stays SUCCESS. This route checks no sign, gives only
			// return_code and prepay_id, and sets return_code to FAIL when no ready wxpay payment
			// of the order matches total_fee in fen (money 12.50 must come as 1250).
			d.addProperty("return_code", pay == null ? "FAIL" : "SUCCESS");
			if (pay != null) {
				pay.addProperty("prepay_id", "wx" + s.newId());
				d.addProperty("prepay_id", str(pay, "prepay_id"));
			}
			return d;
		});
		s.methods.put("b2c.member.add_comments", p -> comment(s, p));
	}

	private static JsonObject detail(ShopServer s, String productId) {
		JsonObject pr = s.find("products", "product_id", productId), g = goods(s, pr);
		if (pr == null || g == null) {
			return ShopServer.fail("商品不存在");
		}
		String goodsId = str(g, "goods_id");
		List<JsonObject> cs = comments(s, goodsId);
		double points = 0;
		for (JsonObject c : cs) {
			points += Double.parseDouble(str(c, "point"));
		}
		int sold = 0;
		long monthAgo = System.currentTimeMillis() / 1000 - 30 * 86400L;
		for (JsonElement e : s.table("orders")) {
			JsonObject o = e.getAsJsonObject();
			if ("1".equals(str(o, "pay_status")) && Long.parseLong(str(o, "createtime")) >= monthAgo) {
				for (JsonElement i : o.getAsJsonArray("items")) {
					sold += goodsId.equals(str(i.getAsJsonObject(), "goods_id")) ? Integer.parseInt(str(i.getAsJsonObject(), "quantity")) : 0;
				}
			}
		}
		JsonArray options = new JsonArray(), spec = new JsonArray();
		for (JsonElement e : s.table("products")) {
			JsonObject x = e.getAsJsonObject(), o = new JsonObject();
			if (str(x, "goods_id").equals(goodsId)) {
				o.addProperty("spec_value", str(x, "spec_value"));
				o.addProperty("product_id", x == pr ? "0" : str(x, "product_id"));
				options.add(o);
			}
		}
		if (options.size() > 1) {
			JsonObject sp = new JsonObject();
			sp.addProperty("spec_name", str(g, "spec_name"));
			sp.add("option", options);
			spec.add(sp);
		}
		JsonObject d = new JsonObject();
		for (String k : new String[]{"goods_context", "brief", "point", "title", "goods_id"}) {
			d.addProperty(k, str(g, k));
		}
		d.addProperty("price", str(pr, "price"));
		d.addProperty("mktprice", str(pr, "mktprice"));
		d.addProperty("product_id", productId);
		d.addProperty("goods_nums", String.valueOf(sold));
		d.addProperty("avg_num", String.format(Locale.ROOT, "%.1f", cs.isEmpty() ? 0 : points / cs.size()));
		d.addProperty("total_point_nums", String.valueOf(cs.size()));
		d.add("image", g.get("images"));
		d.add("spec", spec);
		return ShopServer.succ(d);
	}

	private static JsonObject create(ShopServer s, Map<String, String> p) {
		JsonObject m = auth(s, p);
		if (m == null) {
			return ShopServer.fail("请重新登录");
		}
		List<JsonObject> cart = cart(s, m);
		String payment = p.getOrDefault("payment_pay_app_id", "");
		if (cart.isEmpty() || s.find("stores", "place_id", p.get("store_id")) == null || p.getOrDefault("mobile", "").isEmpty()
				|| s.find("payment_types", "pay_app_id", payment) == null) {
			return ShopServer.fail(cart.isEmpty() ? "购物车为空" : "订单信息不完整");
		}
		JsonArray items = new JsonArray();
		int num = 0;
		for (JsonObject l : cart) {
			JsonObject pr = s.find("products", "product_id", str(l, "product_id")), g = goods(s, pr), item = new JsonObject();
			item.addProperty("goods_id", str(l, "goods_id"));
			item.addProperty("product_id", str(l, "product_id"));
			item.addProperty("goods_name", str(g, "title"));
			item.addProperty("price", str(pr, "price"));
			item.addProperty("quantity", str(l, "quantity"));
			item.addProperty("spec_info", str(g, "spec_name") + ":" + str(pr, "spec_value"));
			item.addProperty("item_type", str(g, "item_type"));
			item.add("goods_pic", g.get("goods_pic"));
			items.add(item);
			num += Integer.parseInt(str(l, "quantity"));
		}
		String orderId = System.currentTimeMillis() + s.newId();
		JsonObject o = new JsonObject();
		o.addProperty("order_id", orderId);
		o.addProperty("member_id", str(m, "member_id"));
		o.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
		o.addProperty("amount", total(s, m).toPlainString());
		o.addProperty("itemnum", String.valueOf(num));
		o.addProperty("status", "active");
		o.addProperty("pay_status", "0");
		o.addProperty("ship_status", "0");
		o.addProperty("received_status", "0");
		o.addProperty("payment", payment);
		o.addProperty("store_id", p.get("store_id"));
		o.addProperty("receiver_mobile", p.get("mobile"));
		o.addProperty("library_id", p.getOrDefault("library_id", "0"));
		o.add("items", items);
		JsonObject c = m.has("cart_coupon") ? s.find("member_coupons", "memc_code", str(m, "cart_coupon")) : null;
		if (c != null) {
			c.addProperty("memc_used_times", "1");
			o.addProperty("coupon", str(c, "memc_code"));
		}
		m.remove("cart_coupon");
		for (JsonObject l : cart) {
			s.table("carts").remove(l);
		}
		s.table("orders").add(o);
		return ShopServer.succ(orderId);
	}

	private static JsonObject dopayment(ShopServer s, Map<String, String> p) {
		JsonObject m = auth(s, p), pay = lenient(p.get("payment"));
		JsonObject o = pay == null || !pay.has("order_id") ? null : s.find("orders", "order_id", str(pay, "order_id"));
		String error = m == null ? "请重新登录"
				: !"order".equals(p.get("pay_object")) || o == null || !str(o, "member_id").equals(str(m, "member_id")) ? "订单不存在"
				: !"active".equals(str(o, "status")) || "1".equals(str(o, "pay_status")) ? "订单已支付或已取消"
				: !pay.has("pay_app_id") || s.find("payment_types", "pay_app_id", str(pay, "pay_app_id")) == null ? "请选择支付方式"
				: null;
		BigDecimal amount = o == null ? BigDecimal.ZERO : new BigDecimal(str(o, "amount"));
		boolean deposit = error == null && "deposit".equals(str(pay, "pay_app_id"));
		if (deposit && new BigDecimal(str(m, "advance")).compareTo(amount) < 0) {
			error = "预存款余额不足";
		}
		if (error != null) {
			JsonObject f = ShopServer.fail(error);
			f.addProperty("res", error);
			return f;
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		JsonObject d = new JsonObject();
		d.addProperty("payment_id", System.currentTimeMillis() + s.newId());
		d.addProperty("order_id", str(o, "order_id"));
		d.addProperty("member_id", str(m, "member_id"));
		d.addProperty("money", amount.toPlainString());
		d.addProperty("cur_money", amount.toPlainString());
		d.addProperty("pay_app_id", str(pay, "pay_app_id"));
		d.addProperty("pay_type", "online");
		d.addProperty("pay_object", "order");
		d.addProperty("body", o.getAsJsonArray("items").get(0).getAsJsonObject().get("goods_name").getAsString());
		d.addProperty("status", deposit ? "succ" : "ready");
		d.addProperty("t_begin", now);
		d.addProperty("t_confirm", now);
		d.addProperty("ip", "127.0.0.1");
		d.addProperty("trade_no", "");
		s.table("payments").add(d);
		if (deposit) {
			MoneyMethods.changeAdvance(s, m, amount.negate(), "订单支付 " + str(o, "order_id"));
			o.addProperty("payment", "deposit");
			OrderMethods.paid(s, o);
		}
		return ShopServer.succ(d);
	}

	private static JsonObject comment(ShopServer s, Map<String, String> p) {
		JsonObject m = auth(s, p), o = s.find("orders", "order_id", p.get("order_id")), points = lenient(p.get("goods_point"));
		boolean bought = false;
		if (m != null && o != null && str(o, "member_id").equals(str(m, "member_id")) && "1".equals(str(o, "pay_status"))) {
			for (JsonElement e : o.getAsJsonArray("items")) {
				bought |= str(e.getAsJsonObject(), "product_id").equals(p.get("product_id")) && str(e.getAsJsonObject(), "goods_id").equals(p.get("goods_id"));
			}
		}
		if (!bought) {
			return ShopServer.succ(ShopServer.status(false, "只能评价已购买的商品"));
		}
		for (JsonElement e : s.table("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "order_id").equals(p.get("order_id")) && str(c, "product_id").equals(p.get("product_id"))) {
				return ShopServer.succ(ShopServer.status(false, "该商品已评价"));
			}
		}
		double sum = 0;
		for (Map.Entry<String, JsonElement> e : points == null ? new JsonObject().entrySet() : points.entrySet()) {
			sum += e.getValue().getAsDouble();
		}
		JsonObject c = new JsonObject();
		c.addProperty("goods_id", p.get("goods_id"));
		c.addProperty("product_id", p.get("product_id"));
		c.addProperty("order_id", p.get("order_id"));
		c.addProperty("member_id", str(m, "member_id"));
		c.addProperty("author", "YES".equals(p.get("hidden_name")) ? "匿名" : str(m, "uname"));
		c.addProperty("comment", p.getOrDefault("comment", ""));
		c.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		c.addProperty("point", String.format(Locale.ROOT, "%.1f", points == null || points.size() == 0 ? 0 : sum / points.size()));
		c.add("goods_point", points);
		s.table("comments").add(c);
		return ShopServer.succ(ShopServer.status(true, "评价成功"));
	}

	/** A JSON object as the app builds its texts by cutting and joining JSON: its braces dropped, the pairs kept. */
	static JsonObject lenient(String text) {
		try {
			return JsonParser.parseString("{" + (text == null ? "" : text.replace("{", "").replace("}", "")) + "}").getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The cart's sum, less the applied coupon's money (never below zero). */
	private static BigDecimal total(ShopServer s, JsonObject m) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject l : cart(s, m)) {
			sum = sum.add(new BigDecimal(str(s.find("products", "product_id", str(l, "product_id")), "price")).multiply(new BigDecimal(str(l, "quantity"))));
		}
		JsonObject c = m.has("cart_coupon") ? s.find("member_coupons", "memc_code", str(m, "cart_coupon")) : null;
		if (c != null && usable(c, m)) {
			sum = sum.subtract(new BigDecimal(str(s.find("coupons", "cpns_id", str(c, "cpns_id")), "cpns_money"))).max(BigDecimal.ZERO);
		}
		return sum.setScale(2);
	}

	private static boolean usable(JsonObject c, JsonObject m) {
		long now = System.currentTimeMillis() / 1000;
		return str(c, "member_id").equals(str(m, "member_id")) && "0".equals(str(c, "memc_used_times"))
				&& Long.parseLong(str(c, "from_time")) <= now && now <= Long.parseLong(str(c, "to_time"));
	}

	private static List<JsonObject> cart(ShopServer s, JsonObject m) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.table("carts")) {
			if (str(e.getAsJsonObject(), "member_id").equals(str(m, "member_id"))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The member's cart line of the product the request names, or null. */
	private static JsonObject line(ShopServer s, Map<String, String> p) {
		for (JsonElement e : s.table("carts")) {
			JsonObject l = e.getAsJsonObject();
			if (str(l, "member_id").equals(p.get("member_id")) && str(l, "product_id").equals(p.get("product_id"))) {
				return l;
			}
		}
		return null;
	}

	private static List<JsonObject> comments(ShopServer s, String goodsId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.table("comments")) {
			if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject goods(ShopServer s, JsonObject product) {
		return product == null ? null : s.find("goods", "goods_id", str(product, "goods_id"));
	}

	/** The member a request names, if its access token is the member's. */
	private static JsonObject auth(ShopServer s, Map<String, String> p) {
		JsonObject m = s.member(p);
		return m != null && str(m, "accesstoken").equals(p.get("accesstoken")) ? m : null;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
