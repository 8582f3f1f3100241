/*
 * Shop server stand-in: the cart (/shop/*), the shelf (/cart/*), the order form and the buyer's
 * order (place, pay status, detail, cancel, confirm receipt). Cart and shelf keep goods_id ->
 * number per user; an upload sets the numbers of the goods it names and the answer lists all the
 * user keeps. Orders are priced from the goods: online payment takes 5 off every full 100, and
 * freight is 10 below 100.
 */
package shopserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class CartApi {

	static final String SELLER = "2001";
	private static final String[] PAY_NAMES = { "在线支付", "货到现金支付", "货到POS机支付" };

	static void register(ShopServer server) {
		server.route("/shop/add", new Keep(false, true));
		server.route("/shop/del", new Keep(true, true));
		server.route("/cart/add", new Keep(false, false));
		server.route("/cart/del", new Keep(true, false));
		// the chosen goods priced, the amounts of each pay type (online, cash, POS) and the default address
		server.route("/order/cart", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray list = new JsonArray();
				String error = price(req, list);
				if (error != null) {
					return ShopServer.fail(error);
				}
				JsonArray types = new JsonArray();
				for (int t = 1; t <= 3; t++) {
					JsonObject type = amounts(list, t);
					type.addProperty("pay_type", String.valueOf(t));
					type.addProperty("name", PAY_NAMES[t - 1]);
					types.add(type);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				data.add("pay_type", types);
				JsonObject address = AddressApi.defaultOf(req.state, State.s(u, "uid"));
				data.add("address", address == null ? null : address.deepCopy());
				return ShopServer.ok(data);
			}
		});
		// stores the order for the seller, takes its goods out of the cart; online orders get a tn to pay
		server.route("/order/add", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				String payType = req.get("pay_type");
				if (!payType.matches("[123]")) {
					return ShopServer.fail("请选择支付方式");
				}
				JsonArray list = new JsonArray();
				String error = price(req, list);
				if (error != null) {
					return ShopServer.fail(error);
				}
				String uid = State.s(u, "uid");
				JsonObject a = AddressApi.defaultOf(req.state, uid);
				if (a == null) {
					return ShopServer.fail("请选择收货地址");
				}
				JsonObject order = amounts(list, Integer.parseInt(payType));
				String cartId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + State.random(4);
				order.addProperty("cart_id", cartId);
				order.addProperty("uid", uid);
				order.addProperty("seller_uid", SELLER);
				order.addProperty("status", "0");
				order.addProperty("pay_status", "0");
				order.addProperty("pay_type", payType);
				order.addProperty("tn", payType.equals("1") ? State.random(21) : "");
				order.addProperty("inviter", req.get("inviter"));
				order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				String pay = State.s(order, "pay_price");
				order.addProperty("online_price", payType.equals("1") ? pay : "0.00");
				order.addProperty("offline_price", payType.equals("1") ? "0.00" : pay);
				order.addProperty("name", State.s(a, "name"));
				order.addProperty("nickname", State.s(a, "name"));
				order.addProperty("phone", State.s(a, "phone"));
				order.addProperty("address", State.place(a));
				order.addProperty("shop_name", State.s(a, "shop_name"));
				order.add("list", list);
				req.state.orders.add(order);
				LinkedHashMap<String, Integer> cart = req.state.carts.get(uid);
				for (JsonElement item : list) {
					if (cart != null) {
						cart.remove(State.s(item.getAsJsonObject(), "goods_id"));
					}
				}
				JsonObject data = new JsonObject();
				data.addProperty("cart_id", cartId);
				data.addProperty("tn", State.s(order, "tn"));
				return ShopServer.ok(data);
			}
		});
		server.route("/order/paystatus", new Endpoint() {
			public Object handle(Req req) {
				JsonObject order = mine(req);
				if (order == null || !State.s(order, "pay_type").equals("1")) {
					return ShopServer.fail("订单不存在");
				}
				order.addProperty("pay_status", "1");
				return ShopServer.ok(null);
			}
		});
		server.route("/order/item", new Endpoint() {
			public Object handle(Req req) {
				JsonObject order = mine(req);
				return order == null ? ShopServer.fail("订单不存在") : ShopServer.ok(order);
			}
		});
		// waiting to ship and not paid online yet -> cancelled
		server.route("/order/cancel", new Endpoint() {
			public Object handle(Req req) {
				JsonObject order = mine(req);
				if (order == null) {
					return ShopServer.fail("订单不存在");
				}
				if (!State.s(order, "status").equals("0") || State.s(order, "pay_status").equals("1")) {
					return ShopServer.fail("该订单不能取消");
				}
				order.addProperty("status", "2");
				return ShopServer.ok(null);
			}
		});
		// shipped -> finished
		server.route("/order/finish", new Endpoint() {
			public Object handle(Req req) {
				JsonObject order = mine(req);
				if (order == null) {
					return ShopServer.fail("订单不存在");
				}
				if (!State.s(order, "status").equals("3")) {
					return ShopServer.fail("该订单尚未发货");
				}
				order.addProperty("status", "1");
				return ShopServer.ok(null);
			}
		});
	}

	/** Add (set the numbers) or delete items in the user's cart (/shop/*) or shelf (/cart/*), answer what it keeps. */
	static class Keep implements Endpoint {
		private final boolean delete, cart;

		Keep(boolean delete, boolean cart) {
			this.delete = delete;
			this.cart = cart;
		}

		public Object handle(Req req) {
			JsonObject u = req.user();
			if (u == null) {
				return ShopServer.fail("请先登录");
			}
			String uid = State.s(u, "uid");
			Map<String, LinkedHashMap<String, Integer>> all = cart ? req.state.carts : req.state.shelves;
			if (!all.containsKey(uid)) {
				all.put(uid, new LinkedHashMap<String, Integer>());
			}
			LinkedHashMap<String, Integer> kept = all.get(uid);
			for (JsonElement e : items(req)) {
				String id = State.s(e.getAsJsonObject(), "goods_id");
				int number = new BigDecimal(State.s(e.getAsJsonObject(), "number")).intValue();
				if (delete || cart && number < 1) {
					kept.remove(id);
				} else if (req.state.find("goods", "goods_id", id) != null) {
					kept.put(id, number);
				}
			}
			JsonArray list = new JsonArray();
			for (String id : kept.keySet()) {
				list.add(row(req.state, uid, req.state.find("goods", "goods_id", id)));
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return ShopServer.ok(data);
		}
	}

	/** A goods as the cart and the shelf read it: shop_number = in the cart, cart_number = on the shelf. */
	static JsonObject row(State state, String uid, JsonObject g) {
		JsonObject o = new JsonObject();
		State.copy(o, g, "goods_id", "name", "category_id", "price", "price_cost", "total", "price_difference", "stock",
				"unit_num", "label", "buy_give", "buy_present");
		String id = State.s(g, "goods_id");
		o.addProperty("img_thumb", ShopServer.img("goods_" + id));
		o.addProperty("shop_number", String.valueOf(number(state.carts, uid, id)));
		o.addProperty("cart_number", String.valueOf(number(state.shelves, uid, id)));
		return o;
	}

	private static int number(Map<String, LinkedHashMap<String, Integer>> all, String uid, String id) {
		Integer n = all.containsKey(uid) ? all.get(uid).get(id) : null;
		return n == null ? 0 : n;
	}

	/** The items parameter: Base64 of [{goods_id, number}], empty for none. */
	static JsonArray items(Req req) {
		String items = req.get("items").trim();
		if (items.isEmpty()) {
			return new JsonArray();
		}
		return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(items), StandardCharsets.UTF_8))
				.getAsJsonArray();
	}

	/** The items priced from the goods into list; an error text, or null. */
	private static String price(Req req, JsonArray list) {
		for (JsonElement e : items(req)) {
			JsonObject g = req.state.find("goods", "goods_id", State.s(e.getAsJsonObject(), "goods_id"));
			int number = new BigDecimal(State.s(e.getAsJsonObject(), "number")).intValue();
			if (g == null) {
				return "商品不存在";
			}
			if (number < 1) {
				return "结算商品数量不能为0";
			}
			if (number > Integer.parseInt(State.s(g, "stock"))) {
				return State.s(g, "name") + " 库存不足";
			}
			JsonObject item = new JsonObject();
			item.addProperty("goods_id", State.s(g, "goods_id"));
			item.addProperty("name", State.s(g, "name"));
			item.addProperty("price", State.s(g, "price"));
			item.addProperty("number", String.valueOf(number));
			item.addProperty("img_thumb", ShopServer.img("goods_" + State.s(g, "goods_id")));
			item.addProperty("total_price", new BigDecimal(State.s(g, "price")).multiply(new BigDecimal(number)).setScale(2).toPlainString());
			list.add(item);
		}
		return list.size() == 0 ? "请选择商品" : null;
	}

	/** cost, 满减 and freight of the priced items for a pay type, and what is paid. */
	static JsonObject amounts(JsonArray list, int payType) {
		BigDecimal cost = BigDecimal.ZERO;
		for (JsonElement e : list) {
			cost = cost.add(new BigDecimal(State.s(e.getAsJsonObject(), "total_price")));
		}
		BigDecimal hundred = new BigDecimal(100);
		BigDecimal activity = payType == 1 ? cost.divideToIntegralValue(hundred).multiply(new BigDecimal(5)) : BigDecimal.ZERO;
		BigDecimal freight = cost.compareTo(hundred) < 0 ? BigDecimal.TEN : BigDecimal.ZERO;
		JsonObject o = new JsonObject();
		o.addProperty("cost_price", cost.setScale(2).toPlainString());
		o.addProperty("activity_price", activity.setScale(2).toPlainString());
		o.addProperty("freight_price", freight.setScale(2).toPlainString());
		o.addProperty("pay_price", cost.subtract(activity).add(freight).setScale(2).toPlainString());
		return o;
	}

	/** The buyer's order that cart_id names, or null. */
	static JsonObject mine(Req req) {
		return order(req, "uid");
	}

	/** The order that cart_id names whose owner ("uid" buyer, "seller_uid" seller) is the user, or null. */
	static JsonObject order(Req req, String owner) {
		JsonObject u = req.user();
		for (JsonObject o : req.state.orders) {
			if (u != null && State.s(o, "cart_id").equals(req.get("cart_id")) && State.s(o, owner).equals(State.s(u, "uid"))) {
				return o;
			}
		}
		return null;
	}
}
