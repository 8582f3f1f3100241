/*
 * Shop server stand-in: the me tab's and profile's endpoints (profile with its counters, avatar
 * upload, partial profile update, code check, phone change).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class CenterApi {

	private static final String[] PROFILE = { "uid", "sign", "role_id", "phone", "nickname", "images_head", "integral",
			"credited", "money", "add_time", "province_id", "city_id", "zone_id", "county_id", "address" };

	static void register(ShopServer server) {
		server.route("/center/item", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				return u == null ? ShopServer.fail("请先登录") : ShopServer.ok(profile(req.state, u));
			}
		});
		// multipart, the picture in the part "images_head"; answers where it is served
		server.route("/upload", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				byte[] file = req.files.get("images_head");
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				if (file == null || file.length == 0) {
					return ShopServer.fail("请选择图片");
				}
				String name = State.s(u, "uid") + "-" + State.random(8) + ".jpg";
				req.state.files.put(name, file);
				JsonObject bena = new JsonObject();
				bena.addProperty("oss_path", ShopServer.HOST + "/upload/file?name=" + name);
				JsonObject data = new JsonObject();
				data.add("bena", bena);
				return ShopServer.ok(data);
			}
		});
		server.route("/upload/file", new Endpoint() {
			public Object handle(Req req) {
				byte[] file = req.state.files.get(req.get("name"));
				return file != null ? file : ShopServer.fail("文件不存在");
			}
		});
		// a partial update of exactly one of: nickname, password, images_head, identity_name + identity_number
		server.route("/center/set", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				int groups = 0;
				for (String k : new String[] { "nickname", "password", "images_head", "identity_name" }) {
					groups += req.p.containsKey(k) ? 1 : 0;
				}
				if (groups != 1 || req.p.containsKey("identity_name") != req.p.containsKey("identity_number")) {
					return ShopServer.fail("参数错误");
				}
				if (req.p.containsKey("identity_name")) {
					String name = req.get("identity_name").trim();
					String number = req.get("identity_number").trim();
					if (name.isEmpty() || !number.matches("\\d{15}|\\d{17}[\\dXx]")) {
						return ShopServer.fail("请填写正确的姓名和身份证号码");
					}
					u.addProperty("identity_name", name);
					u.addProperty("identity_number", number.toUpperCase());
					return ShopServer.ok("实名认证已提交");
				}
				String key = req.p.containsKey("nickname") ? "nickname" : req.p.containsKey("password") ? "password" : "images_head";
				if (req.get(key).trim().isEmpty()) {
					return ShopServer.fail("内容不能为空");
				}
				u.addProperty(key, req.get(key));
				return ShopServer.ok("修改成功");
			}
		});
		// the code sent to the user's own phone (type 11) before a change of phone, password or identity
		server.route("/code/verify", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				String phone = State.s(u, "phone");
				if (!req.state.useCode(phone, "11", req.get("code"))) {
					return ShopServer.fail("验证码错误");
				}
				return ShopServer.ok("验证成功");
			}
		});
		// the new phone with the code sent to it (type 13); answers the profile
		server.route("/center/phone", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				String phone = req.get("phone");
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				if (!phone.matches("1\\d{10}")) {
					return ShopServer.fail("手机号码格式不正确");
				}
				JsonObject other = req.state.userByPhone(phone);
				if (other != null && other != u) {
					return ShopServer.fail("该手机号已被绑定");
				}
				if (!req.state.useCode(phone, "13", req.get("code"))) {
					return ShopServer.fail("验证码错误");
				}
				u.addProperty("phone", phone);
				return ShopServer.ok(profile(req.state, u));
			}
		});
	}

	/** The Person the app reads: the account's fields and counters from coupons and orders. */
	static JsonObject profile(State state, JsonObject u) {
		JsonObject p = new JsonObject();
		State.copy(p, u, PROFILE);
		String uid = State.s(u, "uid");
		int coupons = 0;
		for (JsonElement c : state.list("coupons")) {
			coupons += State.s(c.getAsJsonObject(), "uid").equals(uid) ? 1 : 0;
		}
		p.addProperty("coupon_number", String.valueOf(coupons));
		// a buyer (role 4) counts the orders placed, anyone else the orders to ship as seller
		boolean buyer = State.s(u, "role_id").equals("4");
		String[][] counters = buyer
				? new String[][] { { "order_number", "0" }, { "order_number_no_pay", "1" }, { "order_number_no_send", "3" },
						{ "order_number_no_finish", "4" } }
				: new String[][] { { "order_number", "0" }, { "order_number_no_send", "3" }, { "order_number_send", "4" },
						{ "order_number_finish", "8" } };
		for (String[] c : counters) {
			int n = 0;
			for (JsonObject o : state.orders) {
				// the buyer no longer counts what they deleted
				n += State.s(o, buyer ? "uid" : "seller_uid").equals(uid) && State.inTab(o, c[1])
						&& !(buyer && State.s(o, "deleted").equals("1")) ? 1 : 0;
			}
			p.addProperty(c[0], String.valueOf(n));
		}
		p.addProperty("message_number", String.valueOf(messages(state, uid)));
		return p;
	}

	/** The user's logistics notices: one for each of their orders on its way (shipped, not yet received). */
	static int messages(State state, String uid) {
		int n = 0;
		for (JsonObject o : state.orders) {
			n += State.s(o, "uid").equals(uid) && State.s(o, "status").equals("3") ? 1 : 0;
		}
		return n;
	}
}
