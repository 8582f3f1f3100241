/*
 * Shop server stand-in: the delivery address endpoints (the user's list, add, save, delete, the
 * default one). An address takes its region from the user's current one (address/set); status "1"
 * marks the user's one default address.
 */
package shopserver;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class AddressApi {

	private static final String[] FIELDS = { "shop_name", "name", "phone", "address" };

	static void register(ShopServer server) {
		server.route("/address/mylist", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray list = new JsonArray();
				for (JsonObject a : req.state.addressesOf(State.s(u, "uid"))) {
					list.add(a);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		server.route("/address/add", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				int id = 0;
				for (List<JsonObject> l : req.state.addresses.values()) {
					for (JsonObject a : l) {
						id = Math.max(id, Integer.parseInt(State.s(a, "address_id")));
					}
				}
				JsonObject a = new JsonObject();
				a.addProperty("uid", State.s(u, "uid"));
				a.addProperty("address_id", String.valueOf(id + 1));
				String error = fill(req, u, a);
				if (error != null) {
					return ShopServer.fail(error);
				}
				req.state.addressesOf(State.s(u, "uid")).add(a);
				setStatus(req, a, req.get("status"));
				JsonObject data = new JsonObject();
				data.addProperty("address_id", State.s(a, "address_id"));
				return ShopServer.ok(data);
			}
		});
		// a full edit, or only address_id + status to set or clear the default
		server.route("/address/save", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonObject a = mine(req, u);
				if (a == null) {
					return ShopServer.fail("地址不存在");
				}
				if (req.p.containsKey("name")) {
					String error = fill(req, u, a);
					if (error != null) {
						return ShopServer.fail(error);
					}
				}
				setStatus(req, a, req.get("status"));
				return ShopServer.ok(null);
			}
		});
		server.route("/address/del", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				JsonObject a = u == null ? null : mine(req, u);
				if (a == null) {
					return ShopServer.fail(u == null ? "请先登录" : "地址不存在");
				}
				req.state.addressesOf(State.s(u, "uid")).remove(a);
				return ShopServer.ok(null);
			}
		});
		// the order form's address: data.item, its address with the region names in front
		server.route("/address/default", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				JsonObject a = u == null ? null : defaultOf(req.state, State.s(u, "uid"));
				if (a == null) {
					return ShopServer.fail(u == null ? "请先登录" : "请选择地址");
				}
				JsonObject item = a.deepCopy();
				item.addProperty("address", State.place(a));
				JsonObject data = new JsonObject();
				data.add("item", item);
				return ShopServer.ok(data);
			}
		});
	}

	/** The user's default address, or null. */
	static JsonObject defaultOf(State state, String uid) {
		for (JsonObject a : state.addressesOf(uid)) {
			if (State.s(a, "status").equals("1")) {
				return a;
			}
		}
		return null;
	}

	private static JsonObject mine(Req req, JsonObject u) {
		for (JsonObject a : req.state.addressesOf(State.s(u, "uid"))) {
			if (State.s(a, "address_id").equals(req.get("address_id"))) {
				return a;
			}
		}
		return null;
	}

	/** The form's fields and the user's current region into the address; an error text, or null. */
	private static String fill(Req req, JsonObject u, JsonObject a) {
		for (String k : FIELDS) {
			if (req.get(k).trim().isEmpty()) {
				return "请填写完整的收货信息";
			}
		}
		if (!req.get("phone").matches("1\\d{10}")) {
			return "手机号格式不正确";
		}
		JsonObject county = req.state.county(State.s(u, "county_id"));
		if (county == null) {
			return "请先选择地区";
		}
		for (String k : FIELDS) {
			a.addProperty(k, req.get(k));
		}
		for (String k : county.keySet()) {
			a.addProperty(k, State.s(county, k));
		}
		return null;
	}

	/** "1" makes it the user's only default, anything else clears it on this one. */
	private static void setStatus(Req req, JsonObject a, String status) {
		boolean isDefault = status.equals("1");
		if (isDefault) {
			for (JsonObject other : req.state.addressesOf(State.s(a, "uid"))) {
				other.addProperty("status", "0");
			}
		}
		a.addProperty("status", isDefault ? "1" : "0");
	}
}
