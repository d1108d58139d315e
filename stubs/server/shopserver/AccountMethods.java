/* Stand-in for the shop's server: the account methods (see ShopServer). */
package shopserver;

final class AccountMethods {

	static void register(ShopServer s) {
	}
}
