/*
 * Shop server stand-in: the delivery address endpoints.
 */
package shopserver;

class AddressApi {

	static void register(ShopServer server) {
	}
}
