// Stand-in for the app's backend (the real shop, order and points servers can't be had here).
package stubs.server;

class ShopApi {
    static final long CHECKIN_POINTS = 10, SHARE_POINTS = 50;
    static void register(StubServer s) { }
    static String skuName(State.Goods g, State.Sku k) { return k.id; }
}
