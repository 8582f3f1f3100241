/*
 * Shop server stand-in: the home tab's endpoints (categories and goods, adverts, specials and presale).
 */
package shopserver;

class HomeApi {

	static void register(ShopServer server) {
	}
}
