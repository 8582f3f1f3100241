/*
 * Shop server stand-in: the goods details endpoint.
 */
package shopserver;

class GoodsApi {

	static void register(ShopServer server) {
	}
}
