/*
 * Shop server stand-in: the seller's endpoints.
 */
package shopserver;

class AgentApi {

	static void register(ShopServer server) {
	}
}
