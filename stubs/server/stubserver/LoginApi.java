/* The stub server's part for signing in and out: see StubServer. */
package stubserver;

import com.google.gson.JsonObject;

class LoginApi {
    static void register(StubServer s) {
        // Basic credentials in, the user's profile out; a session cookie keeps the user signed in.
        s.route("POST", "/dispatch/login", call -> {
            JsonObject user = s.checkBasic(call);
            if (user == null)
                return StubServer.Reply.error(200, "101", "Invalid user id or password.");
            String version = StubServer.str(call.body(), "versionNumber");
            String minimum = StubServer.str(s.data, "minimumVersionNumber");
            if (version == null || (minimum != null && version.compareTo(minimum) < 0))
                return StubServer.Reply.error(200, "105", "Please upgrade the app.");
            String session = s.openSession(user);
            return StubServer.Reply.json(StubServer.result(user.get("profile")))
                    .header("Set-Cookie", "SID=" + session + "; Path=/");
        });
        s.route("GET", "/dispatch/logout", call -> {
            s.closeSession(call);
            return StubServer.Reply.json(new JsonObject());
        });
    }
}
