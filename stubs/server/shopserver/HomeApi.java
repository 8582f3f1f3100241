/*
 * Shop server stand-in: the home tab's endpoints (categories and goods, adverts, specials and
 * presale) and the pages the adverts and activities open in the app's WebActivity.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class HomeApi {

	/** Rows per page of the goods list and of the activity list. */
	static final int PAGE = 4;

	/** Goods, adverts and activities are offered in the counties their "counties" list names. */
	static boolean sold(JsonObject item, String countyId) {
		JsonArray counties = item.getAsJsonArray("counties");
		return counties != null && counties.contains(new JsonPrimitive(countyId));
	}

	/** "0" all; a top category takes its sub-categories' goods; a sub-category its own. */
	static boolean inCategory(State state, JsonObject goods, String categoryId) {
		String own = State.s(goods, "category_id");
		if (categoryId.equals("0") || own.equals(categoryId)) {
			return true;
		}
		JsonObject top = state.find("categories", "category_id", categoryId);
		if (top != null) {
			for (JsonElement c : top.getAsJsonArray("children")) {
				if (State.s(c.getAsJsonObject(), "category_id").equals(own)) {
					return true;
				}
			}
		}
		return false;
	}

	static double num(JsonObject o, String key) {
		return Double.parseDouble(State.s(o, key));
	}

	/** sort "1"/"2" sales low/high first, "3"/"4" price low/high first, else the seed order. */
	static void sort(List<JsonObject> goods, String sort) {
		final String key = sort.equals("1") || sort.equals("2") ? "sales" : "price";
		final int dir = sort.equals("2") || sort.equals("4") ? -1 : 1;
		if (sort.equals("1") || sort.equals("2") || sort.equals("3") || sort.equals("4")) {
			Collections.sort(goods, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return dir * Double.compare(num(a, key), num(b, key));
				}
			});
		}
	}

	/** A goods row as the home list reads it ("total" is shown as the month's sales). */
	static JsonObject row(JsonObject g) {
		JsonObject r = new JsonObject();
		State.copy(r, g, "goods_id", "category_id", "name", "price", "price_difference", "stock", "unit_num",
				"buy_give", "buy_present", "label");
		r.addProperty("total", State.s(g, "sales"));
		r.addProperty("img_thumb", ShopServer.img("goods_" + State.s(g, "goods_id")));
		r.add("attr", g.getAsJsonArray("attr"));
		return r;
	}

	/** A page for the in-app browser (XHTML, which browsers render when it comes as XML). */
	static String html(String title, String body) {
		return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static void register(ShopServer server) {
		// categories ("全部" first, then each with its sub-categories) and a page of the county's goods
		server.route("/goods/list", new Endpoint() {
			public Object handle(Req req) {
				if (req.state.county(req.get("county_id")) == null) {
					return ShopServer.fail("请先选择地区");
				}
				List<JsonObject> goods = new ArrayList<JsonObject>();
				for (JsonElement e : req.state.list("goods")) {
					JsonObject g = e.getAsJsonObject();
					if (sold(g, req.get("county_id")) && inCategory(req.state, g, req.get("category_id"))) {
						goods.add(g);
					}
				}
				sort(goods, req.get("sort"));
				JsonArray list = new JsonArray();
				for (JsonObject g : req.page(goods, PAGE)) {
					list.add(row(g));
				}
				JsonArray categories = new JsonArray();
				JsonObject all = new JsonObject();
				all.addProperty("category_id", "0");
				all.addProperty("name", "全部");
				categories.add(all);
				for (JsonElement e : req.state.list("categories")) {
					JsonObject c = new JsonObject();
					c.addProperty("category_id", State.s(e.getAsJsonObject(), "category_id"));
					c.addProperty("name", State.s(e.getAsJsonObject(), "category_name"));
					c.add("list", e.getAsJsonObject().getAsJsonArray("children"));
					categories.add(c);
				}
				JsonObject data = new JsonObject();
				data.add("category", categories);
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		// the county's banner
		server.route("/home/advert", new Endpoint() {
			public Object handle(Req req) {
				JsonArray list = new JsonArray();
				for (JsonElement e : req.state.list("adverts")) {
					JsonObject a = e.getAsJsonObject();
					if (sold(a, req.get("county_id"))) {
						JsonObject r = new JsonObject();
						r.addProperty("img_thumb", ShopServer.img(State.s(a, "img")));
						r.addProperty("url", State.s(a, "url"));
						list.add(r);
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		// show_type 1 specials, 2 presale: the categories that have such activities (with the first
		// one's tag) and a page of the activities' banners
		server.route("/goods/activity", new Endpoint() {
			public Object handle(Req req) {
				String type = req.get("show_type");
				if (!type.equals("1") && !type.equals("2")) {
					return ShopServer.fail("活动类型错误");
				}
				List<JsonObject> offered = new ArrayList<JsonObject>();
				for (JsonElement e : req.state.list("activities")) {
					JsonObject a = e.getAsJsonObject();
					if (State.s(a, "show_type").equals(type) && sold(a, req.get("county_id"))) {
						offered.add(a);
					}
				}
				JsonArray categories = new JsonArray();
				JsonObject all = new JsonObject();
				all.addProperty("category_id", "0");
				all.addProperty("name", "全部");
				all.addProperty("tag", "");
				categories.add(all);
				for (JsonElement e : req.state.list("categories")) {
					String id = State.s(e.getAsJsonObject(), "category_id");
					for (JsonObject a : offered) {
						if (State.s(a, "category_id").equals(id)) {
							JsonObject c = new JsonObject();
							c.addProperty("category_id", id);
							c.addProperty("name", State.s(e.getAsJsonObject(), "category_name"));
							c.addProperty("tag", State.s(a, "tag"));
							categories.add(c);
							break;
						}
					}
				}
				List<JsonObject> chosen = new ArrayList<JsonObject>();
				for (JsonObject a : offered) {
					if (req.get("category_id").equals("0") || State.s(a, "category_id").equals(req.get("category_id"))) {
						chosen.add(a);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject a : req.page(chosen, PAGE)) {
					JsonObject r = new JsonObject();
					r.addProperty("activity_id", State.s(a, "activity_id"));
					r.addProperty("activity_url", ShopServer.HOST + "/web/activity?activity_id=" + State.s(a, "activity_id"));
					r.addProperty("img_thumb", ShopServer.img(State.s(a, "img")));
					list.add(r);
				}
				JsonObject data = new JsonObject();
				data.add("category", categories);
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		// an activity's page: its banner and its goods with their prices
		server.route("/web/activity", new Endpoint() {
			public Object handle(Req req) {
				JsonObject a = req.state.find("activities", "activity_id", req.get("activity_id"));
				if (a == null) {
					return html("活动已结束", "");
				}
				StringBuilder body = new StringBuilder("<img width=\"100%\" src=\"" + ShopServer.img(State.s(a, "img")) + "\"/>");
				for (JsonElement id : a.getAsJsonArray("goods")) {
					JsonObject g = req.state.find("goods", "goods_id", id.getAsString());
					body.append("<p>").append(State.s(g, "name")).append(" ￥").append(State.s(g, "price")).append("</p>");
				}
				return html(State.s(a, "title"), body.toString());
			}
		});
		server.route("/web/advert", new Endpoint() {
			public Object handle(Req req) {
				JsonObject a = req.state.find("adverts", "advert_id", req.get("advert_id"));
				return a == null ? html("活动已结束", "")
						: html(State.s(a, "title"), "<img width=\"100%\" src=\"" + ShopServer.img(State.s(a, "img")) + "\"/>");
			}
		});
	}
}
