/*
 * Shop server stand-in: the buyer's order and message endpoints.
 */
package shopserver;

class OrderApi {

	static void register(ShopServer server) {
	}
}
