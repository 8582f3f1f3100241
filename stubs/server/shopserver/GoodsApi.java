/*
 * Shop server stand-in: the goods details endpoint.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class GoodsApi {

	static void register(ShopServer server) {
		// one goods with its brand, category and picture (price_difference, the saving, is in the seed)
		server.route("/goods/item", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				JsonObject g = req.state.find("goods", "goods_id", req.get("goods_id"));
				if (g == null) {
					return ShopServer.fail("商品不存在");
				}
				JsonObject item = g.deepCopy();
				item.addProperty("img_thumb", ShopServer.img("goods_" + State.s(g, "goods_id")));
				JsonObject brand = req.state.find("brands", "brand_id", State.s(g, "brand_id"));
				item.addProperty("brand_name", brand == null ? "" : State.s(brand, "name"));
				item.addProperty("category_name", categoryName(req.state, State.s(g, "category_id")));
				JsonObject data = new JsonObject();
				data.add("item", item);
				return ShopServer.ok(data);
			}
		});
	}

	/** The name of a category or sub-category, "" if unknown. */
	static String categoryName(State state, String id) {
		for (JsonElement c : state.list("categories")) {
			if (State.s(c.getAsJsonObject(), "category_id").equals(id)) {
				return State.s(c.getAsJsonObject(), "category_name");
			}
			for (JsonElement child : c.getAsJsonObject().getAsJsonArray("children")) {
				if (State.s(child.getAsJsonObject(), "category_id").equals(id)) {
					return State.s(child.getAsJsonObject(), "name");
				}
			}
		}
		return "";
	}
}
