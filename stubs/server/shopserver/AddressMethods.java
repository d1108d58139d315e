/* Stand-in for the shop's server: the address, car and store methods (see ShopServer). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AddressMethods {

	static void register(ShopServer s) {
		// ---- regions and stores ----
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
		// the store search page: the stores whose name or address holds the keyword ("n,<keyword>")
		s.routes.put("/wap/gallery.html", p -> {
			String q = p.getOrDefault("scontent", "");
			q = q.substring(q.indexOf(',') + 1).trim();
			StringBuilder html = new StringBuilder("<html><meta charset=\"utf-8\"><body><h3>门店搜索: ").append(q).append("</h3><ul>");
			for (JsonElement e : s.table("stores")) {
				JsonObject st = e.getAsJsonObject();
				if ((str(st, "place_name") + str(st, "address")).contains(q)) {
					html.append("<li>").append(str(st, "place_name")).append(" ").append(str(st, "address")).append("</li>");
				}
			}
			return ShopServer.file("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});

		// ---- delivery addresses ----
		s.methods.put("b2c.member.get_address", p -> {
			JsonObject m = owner(s, p, true);
			return m == null ? ShopServer.fail("请先登录") : ShopServer.succ(rows(s, "addresses", "member_id", str(m, "member_id")));
		});
		s.methods.put("b2c.member.save_address", p -> {
			JsonObject m = owner(s, p, true);
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			String[] area = p.getOrDefault("ship_area", "").split(":");
			JsonObject district = area.length == 3 ? s.find("regions", "region_id", area[2]) : null;
			if (district == null || rows(s, "regions", "p_region_id", area[2]).size() > 0) {
				return ShopServer.fail("请选择所在地区");
			}
			if (empty(p.get("ship_name")) || empty(p.get("ship_addr")) || !p.getOrDefault("ship_mobile", "").matches("1[3-9]\\d{9}")) {
				return ShopServer.fail("收货信息不完整");
			}
			JsonObject a;
			if (empty(p.get("ship_id"))) {
				a = new JsonObject();
				a.addProperty("ship_id", s.newId());
				a.addProperty("member_id", str(m, "member_id"));
				s.table("addresses").add(a);
			} else if ((a = mine(s, "addresses", "ship_id", p.get("ship_id"), m)) == null) {
				return ShopServer.fail("地址不存在");
			}
			for (String k : new String[]{"ship_name", "ship_mobile", "ship_area", "ship_addr", "ship_zip"}) {
				a.addProperty(k, p.getOrDefault(k, ""));
			}
			String d = p.get("is_default");
			if ("true".equals(d) || "1".equals(d)) {
				setDefault(s, "addresses", m, a);
			} else {
				a.addProperty("is_default", "false");
			}
			return ShopServer.succ(str(a, "ship_id"));
		});
		s.methods.put("b2c.member.delete_member_addr", p -> {
			JsonObject m = owner(s, p, true), a = m == null ? null : mine(s, "addresses", "ship_id", p.get("addr_id"), m);
			if (a == null) {
				return ShopServer.fail("地址不存在");
			}
			s.table("addresses").remove(a);
			return ShopServer.succ("删除成功");
		});
		s.methods.put("b2c.member.set_default_addr", p -> {
			JsonObject m = owner(s, p, true), a = m == null ? null : mine(s, "addresses", "ship_id", p.get("addr_id"), m);
			if (a == null) {
				return ShopServer.fail("地址不存在");
			}
			setDefault(s, "addresses", m, a);
			return ShopServer.succ("设置成功");
		});

		// ---- the car library ----
		s.methods.put("b2c.car.get_brands", p -> ShopServer.succ(list(s.table("car_brands"))));
		s.methods.put("b2c.car.get_cars", p -> ShopServer.succ(list(rows(s, "car_series", "brand_id", p.get("brand_id")))));
		s.methods.put("b2c.car.get_cars_years", p -> ShopServer.succ(rows(s, "car_years", "cars_id", p.get("cars_id"))));
		s.methods.put("b2c.car.get_library", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : rows(s, "car_library", "years_id", p.get("years_id"))) {
				JsonObject l = e.getAsJsonObject();
				if (str(l, "brand_id").equals(p.get("brand_id")) && str(l, "cars_id").equals(p.get("cars_id"))) {
					out.add(l);
				}
			}
			return ShopServer.succ(list(out));
		});
		// a car the library lacks: kept for the shop to add to the library
		s.methods.put("b2c.member.add_no_exist_car", p -> {
			if (empty(p.get("n_desc"))) {
				return ShopServer.fail("信息不能为空");
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", s.newId());
			r.addProperty("n_desc", p.get("n_desc"));
			s.table("car_requests").add(r);
			return ShopServer.succ("提交成功");
		});

		// ---- the member's cars ----
		s.methods.put("b2c.member.add_car", p -> {
			JsonObject m = owner(s, p, true);
			if (m == null) {
				return ShopServer.fail("请先登录");
			}
			JsonObject l = s.find("car_library", "library_id", p.get("sys_library_id"));
			if (l == null || !str(l, "brand_id").equals(p.get("brand_id")) || !str(l, "cars_id").equals(p.get("cars_id"))
					|| !str(l, "years_id").equals(p.get("years_id"))) {
				return ShopServer.fail("车型不存在");
			}
			JsonObject c = new JsonObject();
			c.addProperty("library_id", s.newId());
			c.addProperty("sys_library_id", str(l, "library_id"));
			c.addProperty("member_id", str(m, "member_id"));
			for (String k : new String[]{"library_name", "brand_id", "cars_id", "years_id", "produce_month", "displacement_id", "displacement_name"}) {
				c.addProperty(k, str(l, k));
			}
			JsonObject brand = s.find("car_brands", "brand_id", str(l, "brand_id"));
			c.addProperty("brand_name", str(brand, "brand_name"));
			c.addProperty("brand_image", str(brand, "brand_image"));
			c.addProperty("cars_name", str(s.find("car_series", "cars_id", str(l, "cars_id")), "cars_name"));
			c.addProperty("years_name", str(s.find("car_years", "years_id", str(l, "years_id")), "years_name"));
			for (String k : new String[]{"plate_number", "engineno", "total_kilometers", "maintenance_kilometers", "last_maintenance",
					"on_road_years", "on_road_month", "expiration_time", "myche_name", "car_img", "insurance_company", "driving_license"}) {
				c.addProperty(k, "");
			}
			// the member's first car is the default one
			c.addProperty("is_default", String.valueOf(rows(s, "member_cars", "member_id", str(m, "member_id")).size() == 0));
			s.table("member_cars").add(c);
			return ShopServer.succ(str(c, "library_id"));
		});
		// the member's cars, or the one library_id names; each with the insurers, its own marked default
		s.methods.put("b2c.member.get_member_library", p -> {
			JsonObject m = owner(s, p, false);
			if (m == null) {
				return ShopServer.fail("会员不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : rows(s, "member_cars", "member_id", str(m, "member_id"))) {
				if (p.get("library_id") == null || str(e.getAsJsonObject(), "library_id").equals(p.get("library_id"))) {
					JsonObject c = e.getAsJsonObject().deepCopy();
					JsonArray insurers = new JsonArray();
					for (JsonElement i : s.table("insurers")) {
						JsonObject b = i.getAsJsonObject().deepCopy();
						b.addProperty("is_default", str(b, "company_id").equals(str(c, "insurance_company")));
						insurers.add(b);
					}
					c.add("insurance_company", insurers);
					out.add(c);
				}
			}
			return ShopServer.succ(list(out));
		});
		s.methods.put("b2c.member.edit_member_library", p -> {
			JsonObject m = owner(s, p, false), c = m == null ? null : mine(s, "member_cars", "library_id", p.get("library_id"), m);
			if (c == null) {
				return ShopServer.fail("车辆不存在");
			}
			String insurer = p.getOrDefault("insurance_company", "");
			if (!insurer.isEmpty() && s.find("insurers", "company_id", insurer) == null) {
				return ShopServer.fail("保险公司不存在");
			}
			for (String k : new String[]{"myche_name", "on_road_years", "plate_number", "total_kilometers", "last_maintenance",
					"engineno", "insurance_company", "expiration_time"}) {
				c.addProperty(k, p.getOrDefault(k, ""));
			}
			return ShopServer.succ("编辑成功");
		});
		s.methods.put("b2c.member.delete_member_library", p -> {
			JsonObject m = owner(s, p, false), c = m == null ? null : mine(s, "member_cars", "library_id", p.get("lib_id"), m);
			if (c == null) {
				return ShopServer.fail("车辆不存在");
			}
			s.table("member_cars").remove(c);
			return ShopServer.succ("删除成功");
		});
		s.methods.put("b2c.member.setMyDefautLibrary", p -> {
			JsonObject m = owner(s, p, false), c = m == null ? null : mine(s, "member_cars", "library_id", p.get("library_id"), m);
			if (c == null) {
				return ShopServer.fail("车辆不存在");
			}
			setDefault(s, "member_cars", m, c);
			return ShopServer.succ("设置成功");
		});
		// the plate number, or the driving licence photo (an uploaded image's id)
		s.methods.put("b2c.member.save_plate_number", p -> {
			JsonObject m = owner(s, p, true), c = m == null ? null : mine(s, "member_cars", "library_id", p.get("library_id"), m);
			if (c == null) {
				return ShopServer.fail("车辆不存在");
			}
			if (p.containsKey("driving_license")) {
				if (s.find("images", "image_id", p.get("driving_license")) == null) {
					return ShopServer.fail("图片不存在");
				}
				c.addProperty("driving_license", p.get("driving_license"));
			} else if (empty(p.get("plate_number"))) {
				return ShopServer.fail("车牌号码不能为空");
			} else {
				c.addProperty("plate_number", p.get("plate_number"));
			}
			return ShopServer.succ("保存成功");
		});
		// an image posted as the multipart field "upload_item": answers its id as plain text, or "error"
		s.routes.put("/image-image_upload.html", p -> {
			String body = p.getOrDefault("body", "");
			int name = body.indexOf("name=\"upload_item\"");
			int start = name < 0 ? -1 : body.indexOf("\r\n\r\n", name);
			String answer = "error";
			if (start >= 0) {
				String boundary = body.substring(0, Math.max(0, body.indexOf("\r\n")));
				int end = body.indexOf("\r\n" + boundary, start + 4);
				if (end > start + 4) {
					JsonObject img = new JsonObject();
					img.addProperty("image_id", s.newId());
					img.addProperty("size", end - start - 4);
					s.table("images").add(img);
					answer = str(img, "image_id");
				}
			}
			return ShopServer.file("text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The member the request names, when its access token matches (if the call sends one), or null. */
	private static JsonObject owner(ShopServer s, Map<String, String> p, boolean token) {
		JsonObject m = s.member(p);
		return m == null || token && !str(m, "accesstoken").equals(p.get("accesstoken")) ? null : m;
	}

	/** The member's row of the table with that key, or null. */
	private static JsonObject mine(ShopServer s, String table, String key, String value, JsonObject m) {
		for (JsonElement e : rows(s, table, key, value)) {
			if (str(e.getAsJsonObject(), "member_id").equals(str(m, "member_id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Makes the row the member's only default one. */
	private static void setDefault(ShopServer s, String table, JsonObject m, JsonObject row) {
		for (JsonElement e : rows(s, table, "member_id", str(m, "member_id"))) {
			e.getAsJsonObject().addProperty("is_default", "false");
		}
		row.addProperty("is_default", "true");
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

	/** {item_total, list}, the shape of the paged lists. */
	private static JsonObject list(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.addProperty("item_total", String.valueOf(rows.size()));
		o.add("list", rows);
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}
}
