/* Stand-in for the shop's server: the main methods (see ShopServer). */
package shopserver;

final class MainMethods {

	static void register(ShopServer s) {
	}
}
