/*
 * Stand-in for the shop's server: the account methods (see ShopServer), and the two WeChat OAuth
 * URLs of the sign-in stand-in (the code the WeChat SDK stand-in hands over is "<user>.<random>").
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountMethods {

	static void register(ShopServer s) {
		s.methods.put("b2c.member.send_signup_sms", p -> {
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
				return ShopServer.succ(ShopServer.status(false, "手机号码格式不正确"));
			}
			if (login(s, mobile) != null) {
				return ShopServer.succ(ShopServer.status(false, "该手机号已注册"));
			}
			s.sendCode(mobile);
			return ShopServer.succ(ShopServer.status(true, "短信发送成功"));
		});
		s.methods.put("b2c.member.signup", p -> {
			String uname = p.get("uname");
			if (uname == null || login(s, uname) != null) {
				return ShopServer.succ(ShopServer.status(false, "该手机号已注册"));
			}
			if (!s.checkCode(uname, p.get("vcode"))) {
				return ShopServer.succ(ShopServer.status(false, "验证码错误"));
			}
			s.addMember(uname, p.get("password"), p.get("createtime"));
			return ShopServer.succ(ShopServer.status(true, "注册成功"));
		});
		s.methods.put("b2c.member.get_encrypt_params", p -> {
			JsonObject m = login(s, p.get("uname"), false);
			JsonObject data = new JsonObject();
			data.addProperty("account", m == null ? "" : m.get("account").getAsString());
			data.addProperty("createtime", m == null ? "" : m.get("createtime").getAsString());
			data.addProperty("message", m == null ? "用户不存在" : "");
			return m == null ? ShopServer.fail(data) : ShopServer.succ(data);
		});
		s.methods.put("b2c.member.signin", p -> {
			JsonObject m = login(s, p.get("uname"));
			boolean ok = m != null && m.get("password").getAsString().equals(p.get("password"));
			JsonObject data = ShopServer.status(ok, ok ? "登录成功" : "用户名或密码错误");
			data.addProperty("member_id", ok ? m.get("member_id").getAsString() : "");
			data.addProperty("accesstoken", ok ? m.get("accesstoken").getAsString() : "");
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.member.lost_send_vcode", p -> {
			String mobile = p.get("mobile");
			if (mobile == null || s.find("members", "mobile", mobile) == null) {
				return ShopServer.succ(ShopServer.status(false, "该手机号未注册"));
			}
			s.sendCode(mobile);
			return ShopServer.succ(ShopServer.status(true, "短信发送成功"));
		});
		s.methods.put("b2c.member.lost_verify_vcode", p -> {
			JsonObject m = p.get("mobile") == null ? null : s.find("members", "mobile", p.get("mobile"));
			boolean ok = m != null && s.checkCode(p.get("mobile"), p.get("vcode"));
			JsonObject data = ShopServer.status(ok, ok ? "验证成功" : "验证码错误");
			data.addProperty("lost_token", "");
			data.addProperty("member_id", "");
			if (ok) {
				m.addProperty("lost_token", Long.toHexString(s.random.nextLong()));
				data.add("lost_token", m.get("lost_token"));
				data.add("member_id", m.get("member_id"));
			}
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.member.lost_reset_password", p -> {
			JsonObject m = s.member(p);
			if (m == null || !m.has("lost_token") || !m.get("lost_token").getAsString().equals(p.get("lost_token"))) {
				return ShopServer.succ(ShopServer.status(false, "验证已失效，请重新获取验证码"));
			}
			m.remove("lost_token");
			m.addProperty("password", p.get("password"));
			return ShopServer.succ(ShopServer.status(true, "密码重置成功"));
		});
		s.methods.put("b2c.member.change_password", p -> {
			JsonObject m = s.member(p);
			if (m == null || !m.get("password").getAsString().equals(p.get("password_old"))) {
				return ShopServer.succ(ShopServer.status(false, "原密码错误"));
			}
			m.addProperty("password", p.get("password_new"));
			return ShopServer.succ(ShopServer.status(true, "密码修改成功"));
		});
		s.methods.put("b2c.member.send_sms_vcode", p -> send(s, p, "mobile"));
		s.methods.put("b2c.member.send_email_vcode", p -> send(s, p, "email"));
		s.methods.put("b2c.member.check_sms_vcode", p -> check(s, p, "mobile"));
		s.methods.put("b2c.member.check_email_vcode", p -> check(s, p, "email"));
		s.methods.put("b2c.member.get_member_info", p -> {
			JsonObject m = authed(s, p);
			if (m == null) {
				return ShopServer.fail("请重新登录");
			}
			JsonObject data = m.deepCopy();
			data.remove("password");
			data.remove("lost_token");
			if (data.has("name") && data.get("name").getAsString().isEmpty()) {
				data.remove("name");
			}
			return ShopServer.succ(data);
		});
		s.methods.put("b2c.member.trust_login", p -> {
			String key = p.get("login_type") + "_open_id", openId = p.getOrDefault("open_id", "");
			JsonObject linked = openId.isEmpty() ? null : s.find("members", key, openId);
			boolean binding = p.get("member_id") != null && !p.get("member_id").isEmpty();
			JsonObject m = binding ? s.member(p) : linked;
			boolean ok = !binding || m != null && !openId.isEmpty() && (linked == null || linked == m);
			if (binding && ok) {
				m.addProperty(key, openId);
			}
			JsonObject data = new JsonObject();
			data.addProperty("result", String.valueOf(ok));
			data.addProperty("need_login", String.valueOf(ok && m == null));
			data.addProperty("msg", !ok ? "绑定失败，该账号已绑定其他会员" : m == null ? "请登录后绑定" : binding ? "绑定成功" : "登录成功");
			JsonObject result = new JsonObject();
			result.addProperty("member_id", ok && m != null ? m.get("member_id").getAsString() : "");
			result.addProperty("accesstoken", ok && m != null ? m.get("accesstoken").getAsString() : "");
			data.add("login_result", result);
			return ShopServer.succ(data);
		});

		// WeChat OAuth: the code names the WeChat user; the token is kept until its userinfo is asked.
		s.routes.put("/sns/oauth2/access_token", p -> {
			// WeChat's endpoint also checks appid, secret and grant_type and returns expires_in,
			// refresh_token and scope. This one reads only the code and takes the openid from the
			// part before the dot: code "wxuser.ab12" gives openid "o_wxuser", so one user always
			// gets the same openid.
			String code = p.get("code");
			JsonObject o = new JsonObject();
			if (code == null || code.indexOf('.') <= 0) {
				o.addProperty("errcode", 40029);
				o.addProperty("errmsg", "invalid code");
				return o;
			}
			o.addProperty("access_token", Long.toHexString(s.random.nextLong()));
			o.addProperty("openid", "o_" + code.substring(0, code.indexOf('.')));
			s.table("wx_tokens").add(o.deepCopy());
			return o;
		});
		s.routes.put("/sns/userinfo", p -> {
			// WeChat's userinfo also returns sex, region, headimgurl, privilege and unionid. This
			// one gives only the openid and a nickname of 微信 followed by the openid without its
			// "o_" prefix.
			JsonObject token = s.find("wx_tokens", "access_token", p.get("access_token"));
			JsonObject o = new JsonObject();
			if (token == null || !token.get("openid").getAsString().equals(p.get("openid"))) {
				o.addProperty("errcode", 40001);
				o.addProperty("errmsg", "invalid access_token");
				return o;
			}
			o.add("openid", token.get("openid"));
			o.addProperty("nickname", "微信" + token.get("openid").getAsString().substring(2));
			return o;
		});
	}

	private static JsonObject login(ShopServer s, String name) {
		return login(s, name, true);
	}

	/**
	 * The member who logs in under that name: the user name, the phone or the e-mail, or the
	 * account (the name at sign-up, kept in the password hash; signin is sent it).
	 */
	private static JsonObject login(ShopServer s, String name, boolean account) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (String key : new String[] {"uname", "mobile", "email", account ? "account" : "uname"}) {
			JsonObject m = s.find("members", key, name);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** The member the request names, if its access token is that member's. */
	private static JsonObject authed(ShopServer s, Map<String, String> p) {
		JsonObject m = s.member(p);
		return m != null && m.get("accesstoken").getAsString().equals(p.get("accesstoken")) ? m : null;
	}

	private static boolean valid(String kind, String to) {
		return to != null && to.matches(kind.equals("mobile") ? "1[3-9]\\d{9}" : "[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static JsonObject send(ShopServer s, Map<String, String> p, String kind) {
		String to = p.get(kind);
		if (authed(s, p) == null) {
			return ShopServer.fail("请重新登录");
		}
		if (!valid(kind, to)) {
			return ShopServer.fail(kind.equals("mobile") ? "手机号码格式不正确" : "邮箱格式不正确");
		}
		s.sendCode(to);
		return ShopServer.succ("发送成功");
	}

	/** Without op: checks the code sent to the member's own phone or e-mail. With op=1: binds the new one. */
	private static JsonObject check(ShopServer s, Map<String, String> p, String kind) {
		JsonObject m = authed(s, p);
		String to = p.get(kind);
		if (m == null) {
			return ShopServer.fail("请重新登录");
		}
		boolean bind = "1".equals(p.get("op"));
		if (!bind && !m.get(kind).getAsString().equals(to)) {
			return ShopServer.fail("与账号绑定的不一致");
		}
		JsonObject other = bind ? login(s, to) : null;
		if (other != null && other != m) {
			return ShopServer.fail("已被其他账号使用");
		}
		if (!valid(kind, to) || !s.checkCode(to, p.get("vcode"))) {
			return ShopServer.fail("验证码错误");
		}
		if (bind) {
			JsonElement old = m.get(kind);
			if (m.get("uname").equals(old)) {
				m.addProperty("uname", to);
			}
			m.addProperty(kind, to);
		}
		return ShopServer.succ("操作成功");
	}
}
