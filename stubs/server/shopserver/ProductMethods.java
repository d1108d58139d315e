/* Stand-in for the shop's server: the product methods (see ShopServer). */
package shopserver;

final class ProductMethods {

	static void register(ShopServer s) {
	}
}
