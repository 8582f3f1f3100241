/*
 * Shop server stand-in: the cart, shelf and order form endpoints.
 */
package shopserver;

class CartApi {

	static void register(ShopServer server) {
	}
}
