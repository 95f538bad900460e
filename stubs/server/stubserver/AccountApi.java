/* The stub server's part for its area: see StubServer. Terms, passwords, practice settings, user role, MedCheck. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

class AccountApi {
    /** The password rules (name -> description, regex), sent with the regex Base64-encoded as the app reads them. */
    static final String[][] POLICIES = {
            {"length", "At least 8 characters", "^.{8,}$"},
            {"digit", "At least one digit", "[0-9]"},
            {"upper", "At least one capital letter", "[A-Z]"},
    };

    static void register(StubServer s) {
        s.route("POST", "/dispatch/terms/status", c -> terms(user(s, c)));
        s.route("GET", "/dispatch/terms/text/*", c -> StubServer.Reply.json(
                "<html><body><h3>Terms and Conditions " + c.tail + "</h3><p>Use this app for patient care only.</p></body></html>"));
        s.route("POST", "/dispatch/terms/accept/*", c -> {
            JsonObject u = user(s, c);
            if (!c.tail.equals(StubServer.str(u, "agreementId"))) return StubServer.Reply.error(200, "404", "No such agreement: " + c.tail);
            u.addProperty("mustSignTerms", false);
            return terms(u);
        });
        s.route("GET", "/dispatch/passwordPolicy", c -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < POLICIES.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("policyName", POLICIES[i][0]);
                p.addProperty("policyDescription", POLICIES[i][1]);
                p.addProperty("policyRegex", Base64.getEncoder().encodeToString(POLICIES[i][2].getBytes(StandardCharsets.UTF_8)));
                p.addProperty("displayOrder", String.valueOf(i + 1));
                list.add(p);
            }
            JsonObject entity = new JsonObject();
            entity.add("policies", list);
            JsonObject o = new JsonObject();
            o.add("entity", entity);
            return StubServer.Reply.json(o);
        });
        s.route("POST", "/dispatch/changePassword", c -> {
            JsonObject u = user(s, c);
            JsonObject e = c.body().getAsJsonObject("entity");
            String current = decode(e, "currentPassword"), next = decode(e, "newPassword");
            if (!current.equals(StubServer.str(u, "password"))) return StubServer.Reply.error(200, "401", "The current password is wrong");
            if (!next.equals(decode(e, "confirmPassword"))) return StubServer.Reply.error(200, "400", "The new passwords do not match");
            for (String[] p : POLICIES) {
                if (!Pattern.compile(p[2]).matcher(next).find()) return StubServer.Reply.error(200, "400", "The new password breaks a rule: " + p[1]);
            }
            u.addProperty("password", next);
            u.getAsJsonObject("profile").addProperty("isPasswordNeedToChange", "N");
            return StubServer.Reply.json(new JsonObject());
        });
        s.route("POST", "/rest/forgotPassword", c -> {
            String name = StubServer.str(c.body().getAsJsonObject("entity"), "userName");
            JsonObject u = StubServer.find(s.array("users"), "userId", name);
            if (u == null) return StubServer.Reply.error(200, "404", "No user with the id " + name);
            JsonObject data = new JsonObject();
            data.addProperty("link", "http://" + c.headers.get("host") + "/dispatch/resetPassword?user=" + name);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return StubServer.Reply.json(o);
        });
        // The practice settings load; other loads (hcc's practice hospitals too) are the other areas'.
        s.route("POST", "/dispatch/load", c -> {
            JsonObject body = c.body();
            if (!"Practice".equals(StubServer.str(body, "entityType")) || !body.has("attributes")
                    || !body.getAsJsonArray("attributes").contains(new JsonPrimitive("practiceSetting"))) return null;
            JsonObject u = user(s, c);
            if (u.getAsJsonObject("profile").getAsJsonArray("org_pr_seq_nos").contains(body.get("id"))) {
                JsonObject setting = new JsonObject();
                setting.add("id", body.get("id"));
                setting.addProperty("initialized", "Y");
                setting.addProperty("practiceLevelType", StubServer.str(u, "practiceLevelType"));
                JsonObject entity = new JsonObject();
                entity.add("practiceSetting", setting);
                JsonObject o = new JsonObject();
                o.add("entity", entity);
                return StubServer.Reply.json(o);
            }
            return StubServer.Reply.error(200, "404", "No such practice: " + body.get("id"));
        });
        s.route("GET", "/rest/users/*", c -> {
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject(), p = u.getAsJsonObject("profile");
                if (c.tail.equals(StubServer.str(p, "party_seq_no"))) {
                    Map<String, String> role = new LinkedHashMap<>();
                    role.put("role", StubServer.str(u, "role"));
                    role.put("name", StubServer.str(p, "first_name") + " " + StubServer.str(p, "last_name"));
                    return StubServer.Reply.json(role);
                }
            }
            return StubServer.Reply.error(400, "400", "No user with the party number " + c.tail);
        });
        s.route("HEAD", "/rest/medcheck/display", c -> StubServer.Reply.json(new JsonObject())
                .header("X-MedCheck-Display", String.valueOf(StubServer.str(user(s, c), "medCheckLabel") != null)));
        s.route("GET", "/rest/medcheck/label", c -> {
            JsonObject pair = new JsonObject();
            pair.addProperty("label", "C_MEDCHECK_UI_LABEL");
            pair.addProperty("value", StubServer.str(user(s, c), "medCheckLabel"));
            JsonArray list = new JsonArray();
            list.add(pair);
            return StubServer.Reply.json(list);
        });
    }

    /** The seed record of the signed-in user (state changes go there). */
    private static JsonObject user(StubServer s, StubServer.Call c) {
        return StubServer.find(s.array("users"), "userId", StubServer.str(c.user, "userId"));
    }

    private static StubServer.Reply terms(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("needsToSign", u.has("mustSignTerms") && u.get("mustSignTerms").getAsBoolean());
        o.addProperty("agreementId", u.has("agreementId") ? u.get("agreementId").getAsInt() : 0);
        return StubServer.Reply.json(o);
    }

    private static String decode(JsonObject entity, String field) {
        return new String(Base64.getDecoder().decode(StubServer.str(entity, field)), StandardCharsets.UTF_8);
    }
}
