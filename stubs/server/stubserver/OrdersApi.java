/* The stub server's part for its area: see StubServer. */
package stubserver;

class OrdersApi {
    static void register(StubServer s) {
    }
}
