/* The stub server's part for its area: see StubServer. */
package stubserver;

class AccountApi {
    static void register(StubServer s) {
    }
}
