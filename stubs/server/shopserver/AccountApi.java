/*
 * Shop server stand-in: the account endpoints (codes, register, login, push alias, reset, articles).
 */
package shopserver;

class AccountApi {

	static void register(ShopServer server) {
	}
}
