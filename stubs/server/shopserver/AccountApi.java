/*
 * Shop server stand-in: the account endpoints (codes, register, login, push alias, reset, articles).
 * SMS codes: type "1" register (the phone must be free), "11" reset password or check the own
 * phone (it must be registered), "13" bind a new phone (it must be free). A code is used once.
 */
package shopserver;

import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class AccountApi {

	/** What login answers of the account (Person's fields). */
	private static final String[] PROFILE = { "uid", "sign", "role_id", "phone", "nickname", "images_head", "integral",
			"credited", "money", "province_id", "city_id", "zone_id", "county_id", "address" };

	static void register(ShopServer server) {
		server.route("/code/send", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				String phone = req.get("phone"), type = req.get("type");
				boolean taken = req.state.userByPhone(phone) != null;
				if (!type.equals("1") && !type.equals("11") && !type.equals("13")) {
					return ShopServer.fail("验证码类型错误");
				} else if (type.equals("11") != taken) {
					return ShopServer.fail(taken ? "该手机号已注册" : "该手机号未注册");
				}
				req.state.sendCode(phone, type);
				return ShopServer.ok("验证码已发送");
			}
		});
		// a new buyer (role 4) in the region the app has chosen
		server.route("/user/register", new Endpoint() {
			public Object handle(Req req) {
				String error = req.state.userByPhone(req.get("phone")) != null ? "该手机号已注册" : check(req, "1");
				if (error != null) {
					return ShopServer.fail(error);
				}
				int uid = 1001;
				while (taken(req.state, String.valueOf(uid))) {
					uid++;
				}
				JsonObject u = new JsonObject();
				u.addProperty("uid", String.valueOf(uid));
				u.addProperty("phone", req.get("phone"));
				u.addProperty("password", req.get("password"));
				u.addProperty("role_id", "4");
				u.addProperty("nickname", req.get("phone"));
				u.addProperty("images_head", "");
				u.addProperty("integral", "0");
				u.addProperty("credited", "0");
				u.addProperty("money", "0.00");
				u.addProperty("inviter", req.get("inviter"));
				u.addProperty("room_size", req.get("room_size"));
				setRegion(req, u);
				req.state.users.add(u);
				JsonObject data = new JsonObject();
				data.addProperty("uid", String.valueOf(uid));
				return ShopServer.ok(data);
			}
		});
		// phone and password; a new sign for the account, which takes the region the app has chosen
		server.route("/user/login", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				JsonObject u = req.state.userByPhone(req.get("phone"));
				if (u == null || !State.s(u, "password").equals(req.get("password"))) {
					return ShopServer.fail("手机号或密码错误");
				}
				State.newSign(u);
				setRegion(req, u);
				JsonObject data = new JsonObject();
				State.copy(data, u, PROFILE);
				return ShopServer.ok(data);
			}
		});
		// the device the pushes for this account go to
		server.route("/user/push", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				u.addProperty("deviceToken", req.get("deviceToken"));
				return ShopServer.ok("");
			}
		});
		server.route("/user/reset", new Endpoint() {
			public Object handle(Req req) {
				// a type 11 code goes to registered phones only
				String error = check(req, "11");
				if (error != null) {
					return ShopServer.fail(error);
				}
				req.state.userByPhone(req.get("phone")).addProperty("password", req.get("password"));
				return ShopServer.ok("");
			}
		});
		server.route("/article/item", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				JsonObject a = req.state.find("articles", "article_id", req.get("article_id"));
				if (a == null) {
					return ShopServer.fail("文章不存在");
				}
				JsonObject data = new JsonObject();
				data.add("item", a);
				return ShopServer.ok(data);
			}
		});
	}

	/** The session, the password and the code of this type sent to the phone (used up when right); null when all hold. */
	private static String check(Req req, String type) {
		if (req.user() == null) {
			return "请先登录";
		} else if (req.get("password").isEmpty()) {
			return "请输入密码";
		} else if (!req.state.useCode(req.get("phone"), type, req.get("code"))) {
			return "验证码错误";
		}
		return null;
	}

	private static boolean taken(State state, String uid) {
		for (JsonObject u : state.users) {
			if (State.s(u, "uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** The region of the request's county (with its address), if it names one. */
	private static void setRegion(Req req, JsonObject u) {
		JsonObject county = req.state.county(req.get("county_id"));
		if (county != null) {
			State.setRegion(u, county);
		}
	}
}
