/* Stand-in for the shop's server: the main methods (see ShopServer): the tab menu with its icons. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class MainMethods {

	static void register(ShopServer s) {
		// The menu of the tabs after "home": each entry's label, id, and the address of its icon.
		s.methods.put("b2c.member.get_menu", p -> {
			JsonArray data = new JsonArray();
			for (JsonElement e : s.table("main_menu")) {
				JsonObject row = e.getAsJsonObject(), entry = new JsonObject();
				entry.add("menu", row.get("menu"));
				entry.add("menu_id", row.get("menu_id"));
				entry.addProperty("icon", s.url + "/menu_icon?menu_id=" + row.get("menu_id").getAsString());
				data.add(entry);
			}
			return ShopServer.succ(data);
		});
		// A menu entry's icon: a plain square in the entry's colour.
		s.routes.put("/menu_icon", p -> {
			JsonObject row = s.find("main_menu", "menu_id", p.get("menu_id"));
			if (row == null) {
				return ShopServer.fail("no such menu");
			}
			BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = icon.getGraphics();
			g.setColor(Color.decode(row.get("color").getAsString()));
			g.fillRect(0, 0, 48, 48);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(icon, "png", png);
			return ShopServer.file("image/png", png.toByteArray());
		});
	}
}
