/*
 * Stand-in for the shop's server: the message methods (see ShopServer). A member's messages are
 * rows of the "messages" table (keys of MessgeDataList; to_id is the member, time unix seconds);
 * articles are rows of "articles" (article_id, type_id, title, content, pubtime), and
 * "coin_article" names the article that explains the coin.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

final class MessageMethods {

	static void register(ShopServer s) {
		s.methods.put("b2c.member.get_member_msg", p -> {
			JsonObject m = s.member(p);
			if (m == null) {
				return ShopServer.fail("no such member");
			}
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.table("messages")) {
				if (e.getAsJsonObject().get("to_id").getAsString().equals(p.get("member_id"))) {
					mine.add(e);
				}
			}
			JsonArray list = new JsonArray();
			int size = p.containsKey("page_size") ? Integer.parseInt(p.get("page_size")) : mine.size();
			for (int i = mine.size() - 1; i >= 0 && list.size() < size; i--) {
				list.add(mine.get(i));
			}
			JsonObject data = new JsonObject();
			data.addProperty("item_total", String.valueOf(mine.size()));
			data.add("list", list);
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.member.delete_member_msg", p -> {
			for (Iterator<JsonElement> i = s.table("messages").iterator(); i.hasNext(); ) {
				JsonObject msg = i.next().getAsJsonObject();
				if (msg.get("comment_id").getAsString().equals(p.get("comment_id"))
						&& msg.get("to_id").getAsString().equals(p.get("member_id"))) {
					i.remove();
					return ShopServer.succ("删除成功");
				}
			}
			return ShopServer.fail("no such message");
		});
		s.methods.put("b2c.member.empty_message", p -> {
			JsonObject m = s.member(p);
			if (m == null || !m.get("accesstoken").getAsString().equals(p.get("accesstoken"))) {
				return ShopServer.fail("not logged in");
			}
			s.table("messages").asList().removeIf(e -> e.getAsJsonObject().get("to_id").getAsString().equals(p.get("member_id")));
			return ShopServer.succ("全部清空了");
		});
		s.methods.put("b2c.article.get_list", p -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.table("articles")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("type_id").getAsString().equals(p.get("type_id"))) {
					JsonObject row = a.deepCopy();
					row.remove("content");
					list.add(row);
				}
			}
			return ShopServer.succ(list);
		});
		s.methods.put("b2c.article.get_article", p -> article(s, p.get("article_id")));
		s.methods.put("b2c.article.get_coin_article", p -> article(s, s.db.get("coin_article").getAsString()));
	}

	private static JsonObject article(ShopServer s, String id) {
		JsonObject a = s.find("articles", "article_id", id);
		return a == null ? ShopServer.fail("no such article") : ShopServer.succ(a);
	}
}
