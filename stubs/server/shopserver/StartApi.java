/*
 * Shop server stand-in: the start path's endpoints (anonymous account, regions, the chosen
 * county, the version file and the package it names).
 */
package shopserver;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class StartApi {

	static void register(ShopServer server) {
		server.route("/user/cryptonym", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.state.anonymous();
				JsonObject data = new JsonObject();
				data.addProperty("uid", State.s(u, "uid"));
				data.addProperty("sign", State.s(u, "sign"));
				return ShopServer.ok(data);
			}
		});
		// cities, each with its zones and their counties ("false" for a zone without any), for a signed-in user
		server.route("/address/list", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray cities = new JsonArray();
				for (JsonElement p : req.state.list("regions")) {
					for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
						JsonObject city = new JsonObject();
						city.addProperty("city_id", State.s(c.getAsJsonObject(), "city_id"));
						city.addProperty("name", State.s(c.getAsJsonObject(), "name"));
						JsonArray zones = new JsonArray();
						for (JsonElement z : c.getAsJsonObject().getAsJsonArray("zones")) {
							JsonObject zone = new JsonObject();
							zone.addProperty("zone_id", State.s(z.getAsJsonObject(), "zone_id"));
							zone.addProperty("name", State.s(z.getAsJsonObject(), "name"));
							JsonArray counties = z.getAsJsonObject().getAsJsonArray("counties");
							if (counties.size() == 0) {
								zone.addProperty("children", "false");
							} else {
								zone.add("children", counties);
							}
							zones.add(zone);
						}
						city.add("children", zones);
						cities.add(city);
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", cities);
				return ShopServer.ok(data);
			}
		});
		server.route("/address/set", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				JsonObject county = req.state.county(req.get("county_id"));
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				if (county == null || !State.s(county, "zone_id").equals(req.get("zone_id"))) {
					return ShopServer.fail("地区不存在");
				}
				State.setRegion(u, county);
				JsonObject data = new JsonObject();
				State.copy(data, u, "province_id", "city_id", "zone_id", "county_id", "address");
				return ShopServer.ok(data);
			}
		});
		server.route("/version/version.xml", new Endpoint() {
			public Object handle(Req req) {
				JsonObject v = req.state.seed.getAsJsonObject("version");
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n\t<versionCode>" + State.s(v, "versionCode")
						+ "</versionCode>\n\t<versionName>" + State.s(v, "versionName") + "</versionName>\n</info>\n";
			}
		});
		server.route("/version/txh.apk", new Endpoint() {
			public Object handle(Req req) {
				// the stand-in has no real package to hand out: a placeholder file of the named version
				return ("placeholder package " + State.s(req.state.seed.getAsJsonObject("version"), "versionName"))
						.getBytes(StandardCharsets.UTF_8);
			}
		});
	}
}
