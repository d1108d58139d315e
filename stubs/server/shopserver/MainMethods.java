/* Stand-in for the shop's server: the main methods (see ShopServer): the tab menu with its icons and pages, the home list. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;

final class MainMethods {

	static void register(ShopServer s) {
		// The menu of the tabs after "home": each entry's label, id, and the address of its icon.
		s.methods.put("b2c.member.get_menu", p -> {
			JsonArray data = new JsonArray();
			for (JsonElement e : s.table("main_menu")) {
				JsonObject row = e.getAsJsonObject(), entry = new JsonObject();
				entry.add("menu", row.get("menu"));
				entry.add("menu_id", row.get("menu_id"));
				entry.addProperty("icon", "http://127.0.0.1:" + s.port() + "/menu_icon?menu_id=" + row.get("menu_id").getAsString());
				data.add(entry);
			}
			return ShopServer.succ(data);
		});
		// The home list: each of the shop's goods with its first product (the one it opens with).
		s.methods.put("b2c.goods.get_home_goods", p -> {
			JsonArray data = new JsonArray();
			for (JsonElement e : s.table("goods")) {
				JsonObject goods = e.getAsJsonObject(), item = new JsonObject();
				JsonObject product = s.find("products", "goods_id", goods.get("goods_id").getAsString());
				if (product != null) {
					item.add("goods_id", goods.get("goods_id"));
					item.add("product_id", product.get("product_id"));
					item.add("name", goods.get("title"));
					item.add("price", product.get("price"));
					data.add(item);
				}
			}
			return ShopServer.succ(data);
		});
		// The web page of a menu entry, /wap/passport-app2wap-{member_id}-{accesstoken}-{menu_id}.html:
		// signs the member in on the web side (member 0 is a guest) and shows the entry.
		s.routes.put("/wap/", p -> {
			String[] parts = p.get("path").replaceAll(".*passport-app2wap-|\\.html$", "").split("-");
			JsonObject menu = s.find("main_menu", "menu_id", parts[parts.length - 1]);
			JsonObject member = s.find("members", "member_id", parts[0]);
			boolean in = member != null && parts.length == 3 && member.get("accesstoken").getAsString().equals(parts[1]);
			String html = "<html><head><meta charset=\"utf-8\"></head><body><h2>" + (menu == null ? "" : menu.get("menu").getAsString()) + "</h2>"
					+ (in ? "<p>" + member.get("uname").getAsString() + "</p>" : "<p><a href=\"javascript:app.userLogin()\">登录</a></p>") + "</body></html>";
			return ShopServer.file("text/html; charset=utf-8", html.getBytes("UTF-8"));
		});
		// A menu entry's icon: a plain square in the entry's colour.
		s.routes.put("/menu_icon", p -> {
			JsonObject row = s.find("main_menu", "menu_id", p.get("menu_id"));
			if (row == null) {
				return ShopServer.fail("no such menu");
			}
			return ShopServer.square(Color.decode(row.get("color").getAsString()));
		});
	}
}
