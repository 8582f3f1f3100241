/*
 * Shop server stand-in: the me tab's other screens' endpoints (coupons, adviser and help).
 */
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class MoreApi {

	static void register(ShopServer server) {
		// the user's coupons: {list:[{name, price, type, status, end_time}]}
		server.route("/coupon/list", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray list = new JsonArray();
				for (JsonElement e : req.state.list("coupons")) {
					if (State.s(e.getAsJsonObject(), "uid").equals(State.s(u, "uid"))) {
						JsonObject c = e.getAsJsonObject().deepCopy();
						c.remove("uid");
						list.add(c);
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		// the user's adviser (an empty item when none) and the help articles by category (the
		// agreement has its own screen)
		server.route("/center/adviser", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonObject item = new JsonObject();
				JsonObject adviser = req.state.find("advisers", "adviser_id", State.s(u, "adviser_id"));
				if (adviser != null) {
					State.copy(item, adviser, "nickname", "job_number", "phone", "tel");
					item.addProperty("images_job", ShopServer.img(State.s(adviser, "images_job")));
				}
				Map<String, JsonArray> byCategory = new LinkedHashMap<String, JsonArray>();
				for (JsonElement e : req.state.list("articles")) {
					JsonObject a = e.getAsJsonObject();
					String category = State.s(a, "category_name");
					if (category.equals("协议")) {
						continue;
					}
					if (!byCategory.containsKey(category)) {
						byCategory.put(category, new JsonArray());
					}
					JsonObject title = new JsonObject();
					title.addProperty("article_id", State.s(a, "article_id"));
					title.addProperty("title", State.s(a, "title"));
					byCategory.get(category).add(title);
				}
				JsonArray list = new JsonArray();
				for (Map.Entry<String, JsonArray> c : byCategory.entrySet()) {
					JsonObject group = new JsonObject();
					group.addProperty("category_name", c.getKey());
					group.add("list", c.getValue());
					list.add(group);
				}
				JsonObject data = new JsonObject();
				data.add("item", item);
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
	}
}
