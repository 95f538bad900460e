/* The stub server's part for its area: see StubServer. */
package stubserver;

class PatientsApi {
    static void register(StubServer s) {
    }
}
