/* Stand-in for the shop's server: the deposit, withdrawal, point and coupon methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class MoneyMethods {

	static void register(ShopServer s) {
	}

	/** Adds the amount to the member's deposit (a negative one takes it) and logs the change. */
	static void changeAdvance(ShopServer s, JsonObject member, BigDecimal amount, String message) {
		BigDecimal advance = new BigDecimal(member.get("advance").getAsString()).add(amount);
		member.addProperty("advance", advance.setScale(2).toPlainString());
		JsonObject log = new JsonObject();
		log.addProperty("member_id", member.get("member_id").getAsString());
		log.addProperty("money", amount.setScale(2).toPlainString());
		log.addProperty("message", message);
		log.addProperty("mtime", String.valueOf(System.currentTimeMillis() / 1000));
		s.table("advance_log").add(log);
	}
}
