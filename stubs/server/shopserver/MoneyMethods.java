/* Stand-in for the shop's server: the money methods (see ShopServer). */
package shopserver;

final class MoneyMethods {

	static void register(ShopServer s) {
	}
}
