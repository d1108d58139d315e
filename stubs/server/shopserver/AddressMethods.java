/* Stand-in for the shop's server: the address, car and store methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AddressMethods {

	static void register(ShopServer s) {
		// regions: the top level when p_region_id is left out; an empty list below a district
		s.methods.put("b2c.serviceplace.get_regions", p -> ShopServer.succ(children(s, p.get("p_region_id"))));
		s.methods.put("b2c.serviceplace.get_regions_by_parent", p -> ShopServer.succ(children(s, p.get("p_region_id"))));
		s.methods.put("b2c.serviceplace.get_list", p -> ShopServer.succ(rows(s, "stores", "region_id", p.get("district"))));
		s.methods.put("b2c.serviceplace.get_nearest_store", p -> {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
			JsonObject best = null;
			double bestD = Double.MAX_VALUE;
			for (JsonElement e : s.table("stores")) {
				String[] ll = e.getAsJsonObject().get("baidumap").getAsString().split(",");
				double dx = Double.parseDouble(ll[0]) - lng, dy = Double.parseDouble(ll[1]) - lat, d = dx * dx + dy * dy;
				if (d < bestD) {
					bestD = d;
					best = e.getAsJsonObject();
				}
			}
			return best == null ? ShopServer.fail("no store") : ShopServer.succ(best);
		});
	}

	private static JsonArray children(ShopServer s, String parent) {
		return rows(s, "regions", "p_region_id", parent == null ? "0" : parent);
	}

	/** The rows of the table whose key holds the value. */
	static JsonArray rows(ShopServer s, String table, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.table(table)) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				out.add(e);
			}
		}
		return out;
	}
}
