/*
 * Checks that the server refuses withdrawals the app's own checks let through (too little balance,
 * a zero amount), and that an empty recharge is stopped before any request is sent.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;

/** The rules the money jobs rest on, and their error paths. */
public class MoneyRulesTest extends MoneyTestBase {

	@Test
	public void theServerRefusesWithdrawalsTheAppLetsThrough() throws Exception {
		m.addProperty("advance", "0.50");
		card("7", "0", "", "a@b.com", "张三");
		WithdrawApplyActivity a = start(WithdrawApplyActivity.class);
		View submit = a.findViewById(R.id.submit_apply);
		waitFor(() -> submit.getVisibility() == View.VISIBLE);
		// The balance drops after the screen has shown it.
		m.addProperty("advance", "0.28");
		type(a, R.id.money, "0.29");
		submit.performClick();
		waitFor(() -> "余额不足".equals(toast()));
		// Zero is let through by the screen and refused by the server, which requires more than 0.
		type(a, R.id.money, "0");
		submit.performClick();
		waitFor(() -> "提现金额必须大于0".equals(toast()));
	}

	@Test
	public void anEmptyRechargeIsNotSent() throws Exception {
		// Payment is set to succeed, so only the empty-amount check can stop this recharge. The
		// empty `recharges` table proves nothing was sent.
		PayTask.paid = true;
		RechargeActivity r = start(RechargeActivity.class);
		r.findViewById(R.id.go_pay).performClick();
		assertEquals("金额不能为空", toast());
		assertEquals(0, server.table("recharges").size());
	}
}
