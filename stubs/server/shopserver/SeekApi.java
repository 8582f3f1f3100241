/*
 * Shop server stand-in: the search endpoints.
 */
package shopserver;

class SeekApi {

	static void register(ShopServer server) {
	}
}
