/* Stand-in for the shop's server: the deposit, withdrawal, point and coupon methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * Tables: "advance_log" {log_id, member_id, money (signed), message, mtime, member_advance (after)};
 * "member_cards" {card_id, member_id, type ("0" Alipay | "1" bank), bank_name, card_num, card_user};
 * "withdrawals" {id, member_id, money, card_id, card_name, card_num, card_user, status, create_time};
 * "point_log" {member_id, member_coin (after), import_coin ("" on a deduction), explode_coin ("-N"), memo, message, mtime};
 * "recharges" {payment_id, member_id, money, pay_app_id, status ("ready" | "succ")};
 * seed "coupons" {cpns_id, cpns_name, cpns_prefix, cpns_type, cpns_point, ...} and
 * "member_coupons" {member_id, cpns_id, memc_code, memc_used_times, memc_gen_time, from_time, to_time}.
 */
final class MoneyMethods {

	static void register(ShopServer s) {
		s.methods.put("b2c.member.get_member_deposit", p -> {
			JsonObject m = auth(s, p);
			JsonObject d = new JsonObject();
			d.addProperty("advance", m == null ? "0.00" : m.get("advance").getAsString());
			return m == null ? ShopServer.fail(d) : ShopServer.succ(d);
		});
		s.methods.put("b2c.member.get_member_advance", p -> ShopServer.succ(page(s, "advance_log", p)));
		s.methods.put("b2c.member.get_member_withdrawal", p -> ShopServer.succ(page(s, "withdrawals", p)));
		s.methods.put("b2c.member.get_member_coin", p -> ShopServer.succ(page(s, "point_log", p)));
		s.methods.put("b2c.member.get_member_card_list", p -> {
			JsonObject m = auth(s, p);
			return m == null ? ShopServer.fail(new JsonArray()) : ShopServer.succ(rows(s, "member_cards", p.get("member_id")));
		});
		s.methods.put("b2c.member.save_member_card", p -> {
			JsonObject m = auth(s, p);
			String type = p.get("type"), bank = "1".equals(type) ? p.get("bank_name") : "";
			if (m == null || !("0".equals(type) || "1".equals(type)) || "1".equals(type) && blank(bank) || blank(p.get("card_num")) || blank(p.get("card_user"))) {
				return res(false, "请填写完整的账户信息");
			}
			JsonObject card = "edit".equals(p.get("ac")) ? card(s, p) : new JsonObject();
			if (card == null) {
				return res(false, "账户不存在");
			}
			if (!card.has("card_id")) {
				card.addProperty("card_id", s.newId());
				card.addProperty("member_id", p.get("member_id"));
				s.table("member_cards").add(card);
			}
			card.addProperty("type", type);
			card.addProperty("bank_name", bank);
			card.addProperty("card_num", p.get("card_num"));
			card.addProperty("card_user", p.get("card_user"));
			return res(true, "保存成功");
		});
		s.methods.put("b2c.member.delete_member_card", p -> {
			JsonObject card = auth(s, p) == null ? null : card(s, p);
			return res(card != null && s.table("member_cards").remove(card), card == null ? "账户不存在" : "删除成功");
		});
		s.methods.put("b2c.member.withdrawal_deposit", p -> {
			JsonObject m = auth(s, p), card = m == null ? null : card(s, p);
			String money = p.get("money") == null ? "" : p.get("money");
			if (card == null) {
				return res(false, "请选择您的提现账户");
			}
			if (!money.matches("\\d*\\.?\\d{0,2}") || !money.matches(".*\\d.*")) {
				return res(false, "金额格式不正确");
			}
			BigDecimal amount = new BigDecimal(money);
			if (amount.signum() <= 0) {
				return res(false, "提现金额必须大于0");
			}
			if (amount.compareTo(new BigDecimal(m.get("advance").getAsString())) > 0) {
				return res(false, "余额不足");
			}
			changeAdvance(s, m, amount.negate(), "提现申请");
			JsonObject w = new JsonObject();
			w.addProperty("id", s.newId());
			w.addProperty("member_id", p.get("member_id"));
			w.addProperty("money", amount.setScale(2).toPlainString());
			w.addProperty("card_id", card.get("card_id").getAsString());
			w.addProperty("card_name", "0".equals(card.get("type").getAsString()) ? "支付宝" : card.get("bank_name").getAsString());
			w.addProperty("card_num", card.get("card_num").getAsString());
			w.addProperty("card_user", card.get("card_user").getAsString());
			w.addProperty("status", "审核中");
			w.addProperty("create_time", now());
			s.table("withdrawals").add(w);
			return res(true, "提现申请成功");
		});
		s.methods.put("b2c.order.createPointOrder", p -> createPointOrder(s, p));
		// A recharge is paid through the same methods as an order (ProductMethods registers them first), by pay_object
		// "recharge" and by the recharge's payment_id.
		ShopServer.Method pay = s.methods.get("b2c.member.dopayment"), create = s.methods.get("b2c.payment.create");
		s.methods.put("b2c.member.dopayment", p -> "recharge".equals(p.get("pay_object")) || pay == null ? recharge(s, p) : pay.call(p));
		s.methods.put("b2c.payment.create", p -> {
			JsonObject r = s.find("recharges", "payment_id", p.get("payment_id"));
			if (r == null && create != null) {
				return create.call(p);
			}
			if (r == null || !"ready".equals(r.get("status").getAsString())) {
				return res(false, "支付单不存在或已支付");
			}
			r.addProperty("status", "succ");
			changeAdvance(s, s.find("members", "member_id", r.get("member_id").getAsString()), new BigDecimal(r.get("money").getAsString()), "预存款充值");
			return res(true, "充值成功");
		});
		s.methods.put("b2c.member.get_coupon_list", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject c : rows(s, "member_coupons", p.get("member_id"))) {
				list.add(coupon(s, c));
			}
			JsonObject d = page(list, p);
			if (!p.containsKey("page_no")) {
				return ShopServer.succ(list.size() == 0 ? null : d);
			}
			return ShopServer.succ(d);
		});
	}

	/** Makes a recharge payment, ready to be paid with Alipay or WeChat; the deposit grows once it is paid. */
	private static JsonObject recharge(ShopServer s, Map<String, String> p) {
		JsonObject m = auth(s, p), payment = JsonParser.parseString(p.getOrDefault("payment", "{}")).getAsJsonObject();
		String money = payment.has("money") ? payment.get("money").getAsString() : "", app = payment.has("pay_app_id") ? payment.get("pay_app_id").getAsString() : "";
		if (m == null || !"recharge".equals(p.get("pay_object"))) {
			return res(false, "请先登录");
		}
		if (!money.matches("\\d*\\.?\\d{0,2}") || !money.matches(".*[1-9].*") || !(app.equals("malipay") || app.equals("wxpay"))) {
			return res(false, "充值金额或支付方式不正确");
		}
		JsonObject r = new JsonObject();
		r.addProperty("payment_id", String.valueOf(System.currentTimeMillis()) + s.newId());
		r.addProperty("member_id", m.get("member_id").getAsString());
		r.addProperty("money", new BigDecimal(money).setScale(2).toPlainString());
		r.addProperty("cur_money", r.get("money").getAsString());
		r.addProperty("pay_app_id", app);
		r.addProperty("pay_object", "recharge");
		r.addProperty("pay_type", "recharge");
		r.addProperty("body", "预存款充值");
		r.addProperty("status", "ready");
		r.addProperty("t_begin", now());
		r.addProperty("ip", "127.0.0.1");
		s.table("recharges").add(r);
		return ShopServer.succ(r);
	}

	/** Adds the amount to the member's deposit (a negative one takes it) and logs the change. */
	static void changeAdvance(ShopServer s, JsonObject member, BigDecimal amount, String message) {
		BigDecimal advance = new BigDecimal(member.get("advance").getAsString()).add(amount);
		member.addProperty("advance", advance.setScale(2).toPlainString());
		JsonObject log = new JsonObject();
		log.addProperty("log_id", s.newId());
		log.addProperty("member_id", member.get("member_id").getAsString());
		log.addProperty("money", (amount.signum() > 0 ? "+" : "") + amount.setScale(2).toPlainString());
		log.addProperty("message", message);
		log.addProperty("mtime", now());
		log.addProperty("member_advance", advance.setScale(2).toPlainString());
		s.table("advance_log").add(log);
	}

	/** Adds points to the member (a negative number takes them) and logs the change. */
	static void changePoint(ShopServer s, JsonObject member, int points, String memo, String message) {
		int point = member.get("point").getAsInt() + points;
		member.addProperty("point", String.valueOf(point));
		JsonObject log = new JsonObject();
		log.addProperty("member_id", member.get("member_id").getAsString());
		log.addProperty("member_coin", String.valueOf(point));
		log.addProperty("import_coin", points > 0 ? String.valueOf(points) : "");
		log.addProperty("explode_coin", points > 0 ? "" : String.valueOf(points));
		log.addProperty("memo", memo);
		log.addProperty("message", message);
		log.addProperty("mtime", now());
		s.table("point_log").add(log);
	}

	private static JsonObject createPointOrder(ShopServer s, Map<String, String> p) {
		JsonObject m = s.member(p), goods = s.find("goods", "goods_id", p.get("goods_id"));
		JsonObject store = s.find("stores", "place_id", p.get("astore_id"));
		JsonObject product = s.find("products", "product_id", p.get("product_id"));
		if (m == null || goods == null || product == null || !product.get("goods_id").getAsString().equals(p.get("goods_id"))) {
			return ShopServer.fail("兑换的商品不存在");
		}
		if (store == null) {
			return ShopServer.fail("请选择服务门店");
		}
		int point = goods.has("point") ? goods.get("point").getAsInt() : 0;
		if (point <= 0) {
			return ShopServer.fail("该商品不能用积分兑换");
		}
		if (m.get("point").getAsInt() < point) {
			return ShopServer.fail("您的积分不足，无法兑换");
		}
		String title = goods.get("title").getAsString(), orderId = String.valueOf(System.currentTimeMillis()) + s.newId();
		changePoint(s, m, -point, "积分兑换", "订单 " + orderId);
		JsonObject item = new JsonObject();
		item.addProperty("goods_id", p.get("goods_id"));
		item.addProperty("product_id", p.get("product_id"));
		item.addProperty("goods_name", title);
		item.addProperty("price", "0.00");
		item.addProperty("quantity", "1");
		item.addProperty("spec_info", product.has("spec_value") ? product.get("spec_value").getAsString() : "");
		item.addProperty("item_type", goods.has("item_type") ? goods.get("item_type").getAsString() : "");
		item.add("goods_pic", goods.has("goods_pic") ? goods.get("goods_pic") : new JsonObject());
		JsonArray items = new JsonArray();
		items.add(item);
		JsonObject order = new JsonObject();
		order.addProperty("order_id", orderId);
		order.addProperty("member_id", m.get("member_id").getAsString());
		order.addProperty("createtime", now());
		order.addProperty("amount", "0.00");
		order.addProperty("itemnum", "1");
		order.addProperty("status", "active");
		order.addProperty("pay_status", "0");
		order.addProperty("ship_status", "0");
		order.addProperty("received_status", "0");
		order.addProperty("payment", "point");
		order.addProperty("store_id", p.get("astore_id"));
		order.addProperty("receiver_mobile", m.get("mobile").getAsString());
		order.add("items", items);
		s.table("orders").add(order);
		OrderMethods.paid(s, order);
		return ShopServer.succ("兑换成功");
	}

	/** A coupon of the member as the coupon screens read it. */
	private static JsonObject coupon(ShopServer s, JsonObject c) {
		JsonObject o = c.deepCopy(), time = new JsonObject();
		long to = Long.parseLong(c.get("to_time").getAsString());
		time.addProperty("from_time", c.get("from_time").getAsString());
		time.addProperty("to_time", c.get("to_time").getAsString());
		o.add("time", time);
		o.add("coupons_info", s.find("coupons", "cpns_id", c.get("cpns_id").getAsString()));
		o.addProperty("memc_status", !"0".equals(c.get("memc_used_times").getAsString()) ? "已使用"
				: to < System.currentTimeMillis() / 1000 ? "已过期" : "可使用");
		return o;
	}

	/** The member a request names, if its access token is the member's. */
	private static JsonObject auth(ShopServer s, Map<String, String> p) {
		JsonObject m = s.member(p);
		return m != null && m.get("accesstoken").getAsString().equals(p.get("accesstoken")) ? m : null;
	}

	/** The card the request names, if it is the member's. */
	private static JsonObject card(ShopServer s, Map<String, String> p) {
		JsonObject card = s.find("member_cards", "card_id", p.get("card_id"));
		return card != null && card.get("member_id").getAsString().equals(p.get("member_id")) ? card : null;
	}

	/** The rows of a table that belong to the member, newest first. */
	private static List<JsonObject> rows(ShopServer s, String table, String memberId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.table(table)) {
			if (e.getAsJsonObject().get("member_id").getAsString().equals(memberId)) {
				rows.add(e.getAsJsonObject());
			}
		}
		Collections.reverse(rows);
		return rows;
	}

	private static JsonObject page(ShopServer s, String table, Map<String, String> p) {
		JsonArray all = new JsonArray();
		rows(s, table, p.get("member_id")).forEach(all::add);
		return page(all, p);
	}

	/** One page of the rows ({item_total, page_count, list and data}); past the last page an empty list. */
	private static JsonObject page(JsonArray all, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("page_size", String.valueOf(Math.max(all.size(), 1))));
		int no = Integer.parseInt(p.getOrDefault("page_no", "1"));
		JsonArray list = new JsonArray();
		for (int i = (no - 1) * size; i >= 0 && i < Math.min(all.size(), no * size); i++) {
			list.add(all.get(i));
		}
		JsonObject d = new JsonObject();
		d.addProperty("item_total", String.valueOf(all.size()));
		d.addProperty("page_count", String.valueOf((all.size() + size - 1) / size));
		d.add("list", list);
		if (list.size() > 0) {
			d.add("data", list);
		}
		return d;
	}

	private static JsonObject res(boolean ok, String res) {
		JsonObject o = ok ? ShopServer.succ("") : ShopServer.fail("");
		o.addProperty("res", res);
		return o;
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
