/* Stand-in for the shop's server: the order and consumption-code methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/*
 * A row of the "orders" table: order_id, member_id, createtime (unix seconds), amount, itemnum,
 * status ("active" | "dead" | "finish"), pay_status ("0" | "1"), ship_status ("0" | "1"),
 * received_status ("0" | "1"), payment (pay type), store_id, receiver_mobile, and items: an array of
 * {goods_id, product_id, goods_name, price, quantity, spec_info, item_type, goods_pic{s_url, m_url, l_url}}.
 *
 * A row of the "vcodes" table (the consumption codes): the keys the app reads (code_id, vcode, name,
 * mproject_id, order_id, goods_id, product_id, member_id, phone, store_id, testore_name, c_time,
 * expire_time, verify "false" | "true", verify_time, verify_member_id) plus "expire" (unix seconds).
 * A service project ("mprojects" in seed/order.json) names the goods whose purchase issues its codes,
 * and how many services (codes) one bought unit gives.
 */
public final class OrderMethods {

	static final long YEAR = 365L * 24 * 3600;

	static void register(ShopServer s) {
		s.methods.put("b2c.member.get_order_list", p -> {
			JsonObject m = signedIn(s, p);
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			List<JsonObject> rows = rows(s, "orders", o -> str(o, "member_id").equals(str(m, "member_id"))
					&& matches(o, p, "status") && matches(o, p, "pay_status") && matches(o, p, "ship_status") && matches(o, p, "received_status"));
			JsonArray list = new JsonArray();
			for (JsonObject o : page(rows, p.get("page_no"), p.get("page_size"))) {
				list.add(listed(o));
			}
			JsonObject data = new JsonObject();
			data.addProperty("pager_total", (rows.size() + size(p.get("page_size")) - 1) / size(p.get("page_size")));
			data.add("orderData", list);
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.order.status_update", p -> {
			JsonObject o = s.find("orders", "order_id", p.get("order_bn"));
			if (o == null || !"dead".equals(p.get("status"))) {
				return ShopServer.fail(o == null ? "订单不存在" : "不能改为此状态");
			}
			o.addProperty("status", "dead");
			return ShopServer.succ("更新成功");
		});
		s.methods.put("b2c.member.receive", p -> {
			JsonObject m = signedIn(s, p), o = s.find("orders", "order_id", p.get("order_id"));
			if (m == null || o == null || !str(o, "member_id").equals(str(m, "member_id"))) {
				return ShopServer.fail("订单不存在");
			}
			if (!"active".equals(str(o, "status")) || !"1".equals(str(o, "ship_status")) || "1".equals(str(o, "received_status"))) {
				return ShopServer.succ("订单未发货或已收货");
			}
			o.addProperty("received_status", "1");
			return ShopServer.succ("收货成功");
		});
		s.methods.put("b2c.member.nodiscuss", p -> {
			JsonObject m = signedIn(s, p);
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : rows(s, "orders", o -> str(o, "member_id").equals(str(m, "member_id"))
					&& "1".equals(str(o, "pay_status")) && !"dead".equals(str(o, "status")))) {
				for (JsonElement e : o.getAsJsonArray("items")) {
					JsonObject it = e.getAsJsonObject(), row = new JsonObject();
					if (commented(s, o, it)) {
						continue;
					}
					row.addProperty("order_id", str(o, "order_id"));
					row.addProperty("price", total(it));
					row.addProperty("number", str(it, "quantity"));
					row.addProperty("createtime", str(o, "createtime"));
					row.addProperty("product_name", str(it, "goods_name"));
					row.addProperty("img", it.has("goods_pic") ? str(it.getAsJsonObject("goods_pic"), "s_url") : "");
					row.addProperty("goods_id", str(it, "goods_id"));
					row.addProperty("product_id", str(it, "product_id"));
					rows.add(row);
				}
			}
			JsonObject data = new JsonObject();
			data.add("list", toArray(page(rows, p.get("page_num"), p.get("page_size"))));
			data.add("comment_goods_type", s.db.get("comment_goods_type"));
			data.addProperty("submit_comment_notice", "");
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.order.detail", p -> {
			JsonObject o = s.find("orders", "order_id", p.get("tid"));
			return o == null ? ShopServer.fail("订单不存在") : ShopServer.succ(detail(s, o));
		});

		// ---- consumption codes: the member's side ----
		s.methods.put("b2c.member.get_member_items_code", p -> {
			List<JsonObject> rows = rows(s, "vcodes", c -> str(c, "member_id").equals(p.get("member_id"))
					&& str(c, "verify").equals(p.get("verify")) && inProject(c, p));
			return codeList(rows, p);
		});
		s.methods.put("b2c.member.get_member_mproject", p ->
				ShopServer.succ(projectsOf(rows(s, "vcodes", c -> str(c, "member_id").equals(p.get("member_id"))))));
		s.methods.put("b2c.member.get_vcode", p -> {
			JsonObject m = s.find("members", "mobile", p.get("phone"));
			if (m == null) {
				return ShopServer.fail("该手机号不是会员");
			}
			long now = now();
			for (JsonObject c : rows(s, "vcodes", c -> str(c, "member_id").equals(str(m, "member_id"))
					&& str(c, "mproject_id").equals(p.get("mproject_id")) && "false".equals(str(c, "verify")))) {
				if (c.get("expire").getAsLong() > now) {
					// No SMS is actually sent: the message only goes into the sms table and is
					// printed to standard output, yet the reply still says the code was sent, so a
					// test reads the code from that table.
					JsonObject sms = new JsonObject();
					sms.addProperty("phone", p.get("phone"));
					sms.addProperty("text", "您的" + str(c, "name") + "消费码: " + str(c, "vcode"));
					s.table("sms").add(sms);
					System.out.println("[gateway] sms to " + p.get("phone") + ": " + str(sms, "text"));
					return ShopServer.succ("消费码已发送");
				}
			}
			return ShopServer.fail("该手机号没有此服务项目的消费码");
		});

		// ---- consumption codes: the store's side ----
		s.methods.put("b2c.serviceplace.get_mproject", p -> {
			JsonObject m = s.member(p);
			if (!isStore(m)) {
				return ShopServer.fail("您不是门店会员");
			}
			return ShopServer.succ(s.table("mprojects"));
		});
		s.methods.put("b2c.member.select_member_code", p -> {
			JsonObject c = s.find("vcodes", "vcode", p.get("vcode"));
			String fault = fault(s, s.member(p), c);
			if (fault != null) {
				return ShopServer.fail(fault);
			}
			JsonObject data = new JsonObject();
			data.addProperty("name", str(c, "name"));
			data.addProperty("store_name", str(c, "testore_name"));
			data.addProperty("expire_time", str(c, "expire"));
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.serviceplace.doVerifyCode", p -> {
			JsonObject m = s.member(p), c = s.find("vcodes", "vcode", p.get("vcode"));
			String fault = fault(s, m, c);
			JsonObject answer = fault == null ? ShopServer.succ("验证成功") : ShopServer.fail(fault);
			answer.addProperty("res", fault == null ? "10000" : "10001");
			if (fault == null) {
				c.addProperty("verify", "true");
				c.addProperty("verify_time", date(now()));
				c.addProperty("verify_member_id", str(m, "member_id"));
				c.addProperty("verify_store_id", str(m, "store_id"));
			}
			return answer;
		});
		s.methods.put("b2c.serviceplace.vcode_list", p -> {
			JsonObject m = s.member(p);
			if (!isStore(m)) {
				return ShopServer.fail("您不是门店会员");
			}
			return codeList(verifiedBy(s, m, c -> inProject(c, p)), p);
		});
		s.methods.put("b2c.member.get_store_mproject", p -> {
			JsonObject m = s.member(p);
			if (!isStore(m)) {
				return ShopServer.fail("您不是门店会员");
			}
			return ShopServer.succ(projectsOf(verifiedBy(s, m, c -> true)));
		});
	}

	/** Marks an order paid and issues the consumption codes of its service items. */
	public static void paid(ShopServer s, JsonObject order) {
		order.addProperty("pay_status", "1");
		JsonObject member = s.find("members", "member_id", str(order, "member_id"));
		JsonObject store = s.find("stores", "place_id", str(order, "store_id"));
		long now = now();
		for (JsonElement e : order.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			for (JsonElement pe : s.table("mprojects")) {
				JsonObject mp = pe.getAsJsonObject();
				if (!mp.getAsJsonArray("goods_ids").contains(new JsonPrimitive(str(it, "goods_id")))) {
					continue;
				}
				int n = Integer.parseInt(str(it, "quantity")) * Integer.parseInt(str(mp, "count"));
				for (int i = 0; i < n; i++) {
					JsonObject c = new JsonObject();
					c.addProperty("code_id", s.newId());
					c.addProperty("vcode", newCode(s));
					c.addProperty("name", str(mp, "name"));
					c.addProperty("mproject_id", str(mp, "mproject_id"));
					c.addProperty("order_id", str(order, "order_id"));
					c.addProperty("goods_id", str(it, "goods_id"));
					c.addProperty("product_id", str(it, "product_id"));
					c.addProperty("member_id", str(order, "member_id"));
					c.addProperty("phone", member == null ? "" : str(member, "mobile"));
					c.addProperty("store_id", str(order, "store_id"));
					c.addProperty("testore_name", store == null ? "" : str(store, "place_name"));
					c.addProperty("c_time", String.valueOf(now));
					c.addProperty("expire", now + YEAR);
					c.addProperty("expire_time", date(now + YEAR));
					c.addProperty("verify", "false");
					c.addProperty("verify_time", "");
					c.addProperty("verify_member_id", "");
					s.table("vcodes").add(c);
				}
			}
		}
	}

	/** Why the store member may not use the code, or null when it may. */
	private static String fault(ShopServer s, JsonObject m, JsonObject c) {
		if (!isStore(m)) {
			return "您不是门店会员";
		}
		if (c == null) {
			return "消费码不存在";
		}
		if ("true".equals(str(c, "verify"))) {
			return "消费码已使用";
		}
		if (c.get("expire").getAsLong() <= now()) {
			return "消费码已过期";
		}
		if (!str(c, "store_id").isEmpty() && !str(c, "store_id").equals(str(m, "store_id"))) {
			return "消费码不属于本门店";
		}
		return null;
	}

	private static List<JsonObject> verifiedBy(ShopServer s, JsonObject store, Predicate<JsonObject> also) {
		return rows(s, "vcodes", c -> "true".equals(str(c, "verify")) && str(c, "verify_store_id").equals(str(store, "store_id")) && also.test(c));
	}

	private static boolean inProject(JsonObject c, Map<String, String> p) {
		String id = p.get("mproject_id");
		return id == null || id.isEmpty() || id.equals(str(c, "mproject_id"));
	}

	private static JsonObject codeList(List<JsonObject> rows, Map<String, String> p) {
		JsonObject data = new JsonObject();
		data.addProperty("item_total", String.valueOf(rows.size()));
		JsonArray list = new JsonArray();
		for (JsonObject c : page(rows, p.get("page_no"), p.get("page_size"))) {
			JsonObject shown = c.deepCopy();
			shown.addProperty("verify", "true".equals(str(c, "verify")) ? "已使用" : "未使用");
			list.add(shown);
		}
		data.add("list", list);
		return ShopServer.succ(data);
	}

	/** The distinct service projects of the codes, as {mproject_id, name}. */
	private static JsonArray projectsOf(List<JsonObject> codes) {
		JsonArray out = new JsonArray();
		List<String> seen = new ArrayList<>();
		for (JsonObject c : codes) {
			if (!seen.contains(str(c, "mproject_id"))) {
				seen.add(str(c, "mproject_id"));
				JsonObject o = new JsonObject();
				o.addProperty("mproject_id", str(c, "mproject_id"));
				o.addProperty("name", str(c, "name"));
				out.add(o);
			}
		}
		return out;
	}

	/** An order as the lists show it: states as words, its goods under "item". */
	private static JsonObject listed(JsonObject o) {
		JsonObject r = new JsonObject();
		for (String k : new String[]{"order_id", "createtime", "amount", "itemnum"}) {
			r.addProperty(k, str(o, k));
		}
		r.addProperty("status", "dead".equals(str(o, "status")) ? "已作废" : "finish".equals(str(o, "status")) ? "已完成" : "活动订单");
		r.addProperty("pay_status", "1".equals(str(o, "pay_status")) ? "已支付" : "未支付");
		r.addProperty("ship_status", "1".equals(str(o, "ship_status")) ? "已发货" : "未发货");
		r.add("item", o.get("items"));
		return r;
	}

	/** The order's details, in the keys of both screens that read them. */
	private static JsonObject detail(ShopServer s, JsonObject o) {
		JsonObject store = s.find("stores", "place_id", str(o, "store_id"));
		JsonObject d = new JsonObject(), orders = new JsonObject();
		String payment = str(o, "payment");
		d.addProperty("tid", str(o, "order_id"));
		d.addProperty("receiver_mobile", str(o, "receiver_mobile"));
		d.addProperty("payment_tid", payment);
		d.addProperty("payment_type", "deposit".equals(payment) ? "预存款支付" : "malipay".equals(payment) ? "支付宝支付" : "wxpay".equals(payment) ? "微信支付" : payment);
		d.addProperty("store_name", store == null ? "" : str(store, "place_name"));
		d.addProperty("store_address", store == null ? "" : str(store, "address"));
		d.addProperty("store_tel", store == null ? "" : str(store, "tel"));
		d.addProperty("total_trade_fee", str(o, "amount"));
		d.addProperty("pay_status", str(o, "pay_status"));
		d.addProperty("ship_status", str(o, "ship_status"));
		d.addProperty("status", str(o, "status"));
		d.addProperty("created", str(o, "createtime"));
		JsonArray order = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject(), row = new JsonObject(), item = new JsonObject(), pic = new JsonObject();
			JsonArray items = new JsonArray();
			row.addProperty("oid", str(it, "product_id"));
			row.addProperty("orders_bn", str(o, "order_id"));
			row.addProperty("title", str(it, "goods_name"));
			row.addProperty("price", str(it, "price"));
			row.addProperty("items_num", str(it, "quantity"));
			row.addProperty("total_order_fee", total(it));
			pic.addProperty("goods_pic", it.has("goods_pic") ? str(it.getAsJsonObject("goods_pic"), "s_url") : "");
			items.add(pic);
			item.add("item", items);
			row.add("order_items", item);
			order.add(row);
		}
		orders.add("order", order);
		d.addProperty("orders", orders.toString());
		d.addProperty("orders_number", order.size());
		return d;
	}

	/** Whether the member already reviewed that item of the order (rows of the "comments" table). */
	private static boolean commented(ShopServer s, JsonObject o, JsonObject it) {
		return !rows(s, "comments", c -> str(c, "order_id").equals(str(o, "order_id"))
				&& str(c, "product_id").equals(str(it, "product_id"))).isEmpty();
	}

	private static boolean isStore(JsonObject m) {
		return m != null && "store".equals(str(m, "role"));
	}

	/** What a line of an order costs: price times quantity. */
	private static String total(JsonObject it) {
		return new BigDecimal(str(it, "price")).multiply(new BigDecimal(str(it, "quantity"))).setScale(2).toPlainString();
	}

	private static JsonObject signedIn(ShopServer s, Map<String, String> p) {
		JsonObject m = s.member(p);
		return m != null && str(m, "accesstoken").equals(p.get("accesstoken")) ? m : null;
	}

	private static boolean matches(JsonObject row, Map<String, String> p, String key) {
		return p.get(key) == null || p.get(key).equals(str(row, key));
	}

	/** The rows of the table that pass, newest first. */
	private static List<JsonObject> rows(ShopServer s, String table, Predicate<JsonObject> pass) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.table(table)) {
			if (pass.test(e.getAsJsonObject())) {
				out.add(0, e.getAsJsonObject());
			}
		}
		return out;
	}

	private static int size(String pageSize) {
		return pageSize == null ? 10 : Integer.parseInt(pageSize);
	}

	/** The rows of the page, numbered from 1 (an empty list before page 1). */
	private static List<JsonObject> page(List<JsonObject> rows, String pageNo, String pageSize) {
		int n = pageNo == null ? 1 : Integer.parseInt(pageNo), size = size(pageSize), from = (n - 1) * size;
		return n < 1 || from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	private static JsonArray toArray(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject r : rows) {
			out.add(r);
		}
		return out;
	}

	private static String newCode(ShopServer s) {
		String code;
		do {
			code = String.valueOf(10000000 + s.random.nextInt(90000000));
		} while (s.find("vcodes", "vcode", code) != null);
		return code;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
