/* The stub server's part for its area: see StubServer. */
package stubserver;

class InvoiceApi {
    static void register(StubServer s) {
    }
}
