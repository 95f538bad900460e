/* The stub server's part for its area: see StubServer. */
package stubserver;

class HccApi {
    static void register(StubServer s) {
    }
}
