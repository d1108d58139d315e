/* Stand-in for the shop's server: the order methods (see ShopServer). */
package shopserver;

final class OrderMethods {

	static void register(ShopServer s) {
	}
}
