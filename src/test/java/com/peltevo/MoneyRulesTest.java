package com.peltevo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The rules the money jobs rest on, and their error paths. */
public class MoneyRulesTest extends MoneyTestBase {

	private static String rsp(JsonObject answer) {
		return answer.get("rsp").getAsString();
	}

	@Test
	public void theServerRefusesWithdrawalsTheAppLetsThrough() throws Exception {
		m.addProperty("advance", "0.28");
		card("7", "0", "", "a@b.com", "张三");
		WithdrawApplyActivity a = start(WithdrawApplyActivity.class);
		View submit = a.findViewById(R.id.submit_apply);
		waitFor(() -> submit.getVisibility() == View.VISIBLE);
		// 0.29 and 0.28 are both 28 whole cents to the app's check.
		type(a, R.id.money, "0.29");
		submit.performClick();
		waitFor(() -> "余额不足".equals(toast()));
		type(a, R.id.money, "0");
		submit.performClick();
		waitFor(() -> "提现金额必须大于0".equals(toast()));

		assertEquals("fail", rsp(call("b2c.member.withdrawal_deposit", "money", "0.123", "card_id", "7")));
		assertEquals("fail", rsp(call("b2c.member.withdrawal_deposit", "money", "abc", "card_id", "7")));
		assertEquals("fail", rsp(call("b2c.member.withdrawal_deposit", "money", ".", "card_id", "7")));
		JsonObject other = server.addMember("13800000002", "x", "1700000000");
		JsonObject hers = new JsonObject();
		hers.addProperty("card_id", "9");
		hers.addProperty("member_id", other.get("member_id").getAsString());
		server.table("member_cards").add(hers);
		assertEquals("fail", rsp(call("b2c.member.withdrawal_deposit", "money", "0.10", "card_id", "9")));
		assertEquals("fail", rsp(call("b2c.member.withdrawal_deposit", "money", "0.10", "card_id", "7", "accesstoken", "stolen")));
		assertEquals("succ", rsp(call("b2c.member.withdrawal_deposit", "money", "0.28", "card_id", "7")));
		assertEquals("0.00", advance());
		assertEquals(1, server.table("withdrawals").size());
	}

	@Test
	public void accountsAreCheckedAndOnlyTheMembersOwnAreChanged() throws Exception {
		assertEquals("fail", rsp(call("b2c.member.save_member_card", "ac", "add", "type", "1", "card_num", "6222", "card_user", "张三")));
		assertEquals("fail", rsp(call("b2c.member.save_member_card", "ac", "add", "type", "2", "card_num", "6222", "card_user", "张三")));
		assertEquals("fail", rsp(call("b2c.member.save_member_card", "ac", "add", "type", "0", "card_num", " ", "card_user", "张三")));
		JsonObject other = server.addMember("13800000002", "x", "1700000000");
		JsonObject hers = new JsonObject();
		hers.addProperty("card_id", "9");
		hers.addProperty("member_id", other.get("member_id").getAsString());
		hers.addProperty("card_num", "b@c.com");
		server.table("member_cards").add(hers);
		assertEquals("fail", rsp(call("b2c.member.save_member_card", "ac", "edit", "card_id", "9", "type", "0", "card_num", "me@x.com", "card_user", "张三")));
		assertEquals("fail", rsp(call("b2c.member.delete_member_card", "card_id", "9")));
		assertEquals("b@c.com", hers.get("card_num").getAsString());
		assertEquals(1, server.table("member_cards").size());
	}

	@Test
	public void aRechargeIsCreditedOnceAndOnlyForAnAmount() throws Exception {
		JsonObject none = call("b2c.member.dopayment", "pay_object", "recharge", "payment", "{\"pay_app_id\":\"malipay\",\"money\":\"0\"}");
		assertEquals("fail", rsp(none));
		assertEquals("fail", rsp(call("b2c.member.dopayment", "pay_object", "recharge", "payment", "{\"pay_app_id\":\"deposit\",\"money\":\"5\"}")));
		JsonObject ready = call("b2c.member.dopayment", "pay_object", "recharge", "payment", "{\"pay_app_id\":\"malipay\",\"money\":\"20\"}");
		String id = ready.getAsJsonObject("data").get("payment_id").getAsString();
		assertEquals("0.00", advance());
		assertEquals("succ", rsp(call("b2c.payment.create", "payment_id", id)));
		assertEquals("fail", rsp(call("b2c.payment.create", "payment_id", id)));
		assertEquals("20.00", advance());
		assertEquals("+20.00", server.table("advance_log").get(0).getAsJsonObject().get("money").getAsString());
		assertEquals("20.00", server.table("advance_log").get(0).getAsJsonObject().get("member_advance").getAsString());
	}

	@Test
	public void anEmptyRechargeIsNotSent() throws Exception {
		PayTask.paid = true;
		RechargeActivity r = start(RechargeActivity.class);
		r.findViewById(R.id.go_pay).performClick();
		assertEquals("金额不能为空", toast());
		assertEquals(0, server.table("recharges").size());
	}

	@Test
	public void theDepositIsToldOnlyWithTheMembersToken() throws Exception {
		m.addProperty("advance", "9.00");
		JsonObject answer = call("b2c.member.get_member_deposit", "accesstoken", "stolen");
		assertEquals("fail", rsp(answer));
		assertEquals("0.00", answer.getAsJsonObject("data").get("advance").getAsString());
	}

	@Test
	public void pointsAreExchangedOnlyWhenTheMemberHasThemAndAStoreIsGiven() throws Exception {
		m.addProperty("point", "299");
		JsonObject poor = call("b2c.order.createPointOrder", "goods_id", "2", "product_id", "21", "astore_id", "1");
		assertEquals("fail", rsp(poor));
		assertEquals("您的积分不足，无法兑换", poor.get("data").getAsString());
		m.addProperty("point", "350");
		assertEquals("fail", rsp(call("b2c.order.createPointOrder", "goods_id", "1", "product_id", "11", "astore_id", "1")));
		assertEquals("fail", rsp(call("b2c.order.createPointOrder", "goods_id", "2", "product_id", "11", "astore_id", "1")));
		assertEquals("fail", rsp(call("b2c.order.createPointOrder", "goods_id", "2", "product_id", "21", "astore_id", "")));
		assertEquals("350", m.get("point").getAsString());
		assertEquals(0, server.table("orders").size());
		assertEquals(0, server.table("point_log").size());
	}
}
