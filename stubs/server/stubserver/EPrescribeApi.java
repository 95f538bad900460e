/* The stub server's part for its area: see StubServer. */
package stubserver;

class EPrescribeApi {
    static void register(StubServer s) {
    }
}
