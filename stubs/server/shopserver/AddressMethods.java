/* Stand-in for the shop's server: the address methods (see ShopServer). */
package shopserver;

final class AddressMethods {

	static void register(ShopServer s) {
	}
}
