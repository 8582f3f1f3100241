/*
 * Shop server stand-in: the me tab's and profile's endpoints.
 */
package shopserver;

class CenterApi {

	static void register(ShopServer server) {
	}
}
