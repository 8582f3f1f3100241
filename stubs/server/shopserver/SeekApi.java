/*
 * Shop server stand-in: the search endpoints (hot words, suggestions, matching goods with the
 * category, brand and price filters their matches allow, paged and sorted).
 */
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class SeekApi {

	/** Goods per page: the seed catalogue is small. */
	static final int PAGE = 2;

	static void register(ShopServer server) {
		server.route("/goods/keywords", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				Set<String> words = new LinkedHashSet<String>();
				for (JsonElement w : req.state.list("keywords")) {
					words.add(w.getAsString());
				}
				return names(words);
			}
		});
		// suggestions for the typed text: hot words, then goods names that contain it
		server.route("/goods/key", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				String key = req.get("key").trim().toLowerCase();
				Set<String> words = new LinkedHashSet<String>();
				for (JsonElement w : req.state.list("keywords")) {
					if (!key.isEmpty() && w.getAsString().toLowerCase().contains(key)) {
						words.add(w.getAsString());
					}
				}
				for (JsonObject g : matches(req, key)) {
					words.add(State.s(g, "name"));
				}
				return names(words);
			}
		});
		server.route("/goods/searchgoods", new Endpoint() {
			public Object handle(Req req) {
				if (req.user() == null) {
					return ShopServer.fail("请先登录");
				}
				List<JsonObject> found = matches(req, req.get("key").trim().toLowerCase());
				JsonObject data = new JsonObject();
				data.add("category", filters(req.state, found, "category_id"));
				data.add("brand", filters(req.state, found, "brand_id"));
				data.add("price", prices(found.isEmpty() ? all(req.state) : found));
				List<JsonObject> shown = new ArrayList<JsonObject>();
				for (JsonObject g : found) {
					if (allowed(req, g)) {
						shown.add(g);
					}
				}
				HomeApi.sort(shown, req.get("sort"));
				JsonArray list = new JsonArray();
				for (JsonObject g : req.page(shown, PAGE)) {
					list.add(HomeApi.row(g));
				}
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
	}

	private static Object names(Set<String> words) {
		JsonArray list = new JsonArray();
		for (String w : words) {
			JsonObject o = new JsonObject();
			o.addProperty("name", w);
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return ShopServer.ok(data);
	}

	private static List<JsonObject> all(State state) {
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonElement e : state.list("goods")) {
			goods.add(e.getAsJsonObject());
		}
		return goods;
	}

	/** The goods of the asked county whose name or keywords contain the key (none for an empty key). */
	static List<JsonObject> matches(Req req, String key) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject g : all(req.state)) {
			if (!key.isEmpty() && HomeApi.sold(g, req.get("county_id"))
					&& (State.s(g, "name") + " " + State.s(g, "keywords")).toLowerCase().contains(key)) {
				found.add(g);
			}
		}
		return found;
	}

	/** The categories (sub-categories) or brands of the matches, each once: {category_id|brand_id, name}. */
	private static JsonArray filters(State state, List<JsonObject> found, String idKey) {
		JsonArray out = new JsonArray();
		Set<String> seen = new LinkedHashSet<String>();
		for (JsonObject g : found) {
			String id = State.s(g, idKey);
			if (seen.add(id)) {
				JsonObject o = new JsonObject();
				o.addProperty(idKey, id);
				o.addProperty("name", idKey.equals("brand_id") ? State.s(state.find("brands", "brand_id", id), "name") : GoodsApi.categoryName(state, id));
				out.add(o);
			}
		}
		return out;
	}

	/** Three whole-yuan price ranges covering the goods' prices, edges shared: {price_min, price_max}. */
	private static JsonArray prices(List<JsonObject> goods) {
		BigDecimal min = null, max = null;
		for (JsonObject g : goods) {
			BigDecimal p = new BigDecimal(State.s(g, "price"));
			min = min == null || p.compareTo(min) < 0 ? p : min;
			max = max == null || p.compareTo(max) > 0 ? p : max;
		}
		int lo = min.setScale(0, RoundingMode.FLOOR).intValue();
		int hi = max.setScale(0, RoundingMode.CEILING).intValue();
		int step = Math.max(1, (hi - lo + 2) / 3);
		JsonArray out = new JsonArray();
		for (int i = 0; i < 3; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("price_min", String.valueOf(lo + i * step));
			o.addProperty("price_max", String.valueOf(i == 2 ? Math.max(hi, lo + 3 * step) : lo + (i + 1) * step));
			out.add(o);
		}
		return out;
	}

	/** The category, brand and price filters asked for ("0" = not set). */
	private static boolean allowed(Req req, JsonObject g) {
		String category = req.get("category_id"), brand = req.get("brand_id");
		BigDecimal price = new BigDecimal(State.s(g, "price"));
		BigDecimal min = number(req.get("price_min")), max = number(req.get("price_max"));
		return HomeApi.inCategory(req.state, g, category.isEmpty() ? "0" : category)
				&& (brand.isEmpty() || brand.equals("0") || brand.equals(State.s(g, "brand_id")))
				&& (min.signum() == 0 || price.compareTo(min) >= 0) && (max.signum() == 0 || price.compareTo(max) <= 0);
	}

	private static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
