/* Stand-in for the shop's server: the message methods (see ShopServer). */
package shopserver;

final class MessageMethods {

	static void register(ShopServer s) {
	}
}
