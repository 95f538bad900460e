/* The stub server's part for its area: see StubServer. */
package stubserver;

class RecordsApi {
    static void register(StubServer s) {
    }
}
