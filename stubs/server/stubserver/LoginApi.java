/* The stub server's part for its area: see StubServer. */
package stubserver;

class LoginApi {
    static void register(StubServer s) {
    }
}
