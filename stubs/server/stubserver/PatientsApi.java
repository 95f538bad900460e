/*
 * The stub server's part for patients: search and recent patients, and the patient summary's
 * sections (demographics, access, allergies, problems, medications, vaccinations, hemo
 * prescription), read from the seed's "patients" array. See StubServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class PatientsApi {
    static void register(StubServer s) {
        // Practice patient search: the signed-in user's recent patients, or patients by name, paged.
        s.route("POST", "/dispatch/search", call -> {
            JsonObject body = call.body();
            if (!"Patient".equals(StubServer.str(body, "entityType"))) return null;
            JsonObject entity = body.getAsJsonObject("entity");
            String practice = StubServer.str(entity.getAsJsonObject("practice"), "id");
            boolean own = false;
            for (JsonElement e : call.user.getAsJsonObject("profile").getAsJsonArray("org_pr_seq_nos"))
                own |= e.getAsString().equals(practice);
            if (!own)
                return StubServer.Reply.error(403, "403", "Not a practice of this user.");
            String name = StubServer.str(entity, "name").trim().toLowerCase(Locale.US);
            String userId = StubServer.str(call.user, "userId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : StubServer.filter(s.array("patients"), "practice", practice)) {
                JsonObject person = p.getAsJsonObject("person");
                if (entity.get("active").getAsBoolean() && !person.get("active").getAsBoolean()) continue;
                if (name.isEmpty() ? recentRank(p, userId) > 0 : matches(person, name)) found.add(p);
            }
            if (name.isEmpty()) {
                found.sort(Comparator.comparingInt((JsonObject p) -> recentRank(p, userId)).reversed());
            } else {
                found.sort(Comparator.comparing((JsonObject p) -> StubServer.str(p.getAsJsonObject("person"), "lastName"))
                        .thenComparing(p -> StubServer.str(p.getAsJsonObject("person"), "firstName")));
            }
            int start = body.get("startIndex").getAsInt();
            int size = body.get("pageSize").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(found.size(), start + size); i++) {
                JsonObject p = new JsonObject();
                for (String key : new String[]{"id", "patientID", "person"}) p.add(key, found.get(i).get(key));
                page.add(p);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("resultCount", found.size());
            reply.addProperty("processedCount", page.size());
            reply.add("resultList", page);
            return StubServer.Reply.json(reply);
        });

        // A patient opened: it goes to the top of the user's recent patients.
        s.route("POST", "/dispatch/save", call -> {
            JsonObject body = call.body();
            if (!"RecentPatient".equals(StubServer.str(body, "entityType"))) return null;
            JsonObject p = patient(s, StubServer.str(body.getAsJsonObject("entity"), "secondaryId"));
            if (p == null) return StubServer.Reply.error(404, "404", "No such patient.");
            String userId = StubServer.str(call.user, "userId");
            int top = 0;
            for (JsonElement e : s.array("patients")) top = Math.max(top, recentRank(e.getAsJsonObject(), userId));
            if (!p.has("recentFor")) p.add("recentFor", new JsonObject());
            p.getAsJsonObject("recentFor").addProperty(userId, top + 1);
            JsonObject reply = new JsonObject();
            reply.addProperty("processedCount", 1);
            return StubServer.Reply.json(reply);
        });

        // patient/{id}/demographics, /otherMeds (home and treatment medications), /treatmentAccess
        s.route("GET", "/dispatch/patient/*", call -> {
            String[] parts = call.tail.split("/");
            if (parts.length != 2) return null;
            JsonObject p = patient(s, parts[0]);
            if (p == null) return StubServer.Reply.error(404, "404", "No such patient.");
            switch (parts[1]) {
                case "demographics":
                    if (!p.has("demographics"))
                        return StubServer.Reply.error(404, "404", "No demographics on file for this patient.");
                    return StubServer.Reply.json(p.get("demographics"));
                case "otherMeds":
                    return StubServer.Reply.json(p.has("otherMeds") ? p.get("otherMeds") : new JsonObject());
                case "treatmentAccess":
                    return StubServer.Reply.json(p.has("hemoPrescription") ? p.get("hemoPrescription") : new JsonObject());
                default:
                    return null;
            }
        });

        // The patient's vascular accesses, a bare list.
        s.route("GET", "/rest/clinical/accesspat/*", call -> {
            JsonObject p = patient(s, call.tail);
            if (p == null) return StubServer.Reply.error(404, "404", "No such patient.");
            return StubServer.Reply.json(p.has("access") ? p.get("access") : new JsonArray());
        });

        // Entity loads: a patient's allergies, problems, medications or vaccinations and immunities;
        // an allergy with its notes; a problem's notes.
        s.route("POST", "/dispatch/load", call -> {
            JsonObject body = call.body();
            String type = StubServer.str(body, "entityType");
            String id = StubServer.str(body, "id");
            JsonArray attributes = body.getAsJsonArray("attributes");
            JsonObject entity = new JsonObject();
            if ("Patient".equals(type)) {
                JsonObject p = patient(s, id);
                if (p == null) return StubServer.Reply.error(404, "404", "No such patient.");
                for (JsonElement a : attributes) {
                    JsonArray list = p.has(a.getAsString()) ? p.getAsJsonArray(a.getAsString()).deepCopy() : new JsonArray();
                    for (JsonElement e : list) e.getAsJsonObject().remove("notes");
                    entity.add(a.getAsString(), list);
                }
            } else if ("Allergy".equals(type) || "Problem".equals(type)) {
                JsonObject item = null;
                for (JsonElement p : s.array("patients")) {
                    JsonObject o = p.getAsJsonObject();
                    JsonObject hit = o.has(type.equals("Allergy") ? "allergies" : "problems")
                            ? StubServer.find(o.getAsJsonArray(type.equals("Allergy") ? "allergies" : "problems"), "id", id) : null;
                    if (hit != null) item = hit;
                }
                if (item == null) return StubServer.Reply.error(404, "404", "No such " + type.toLowerCase(Locale.US) + ".");
                if (type.equals("Allergy")) {
                    entity = item;
                } else {
                    entity.add("id", item.get("id"));
                    entity.add("problemNotes", item.has("notes") ? item.get("notes") : new JsonArray());
                }
            } else {
                return null;
            }
            JsonObject reply = new JsonObject();
            reply.add("entity", entity);
            return StubServer.Reply.json(reply);
        });
    }

    static JsonObject patient(StubServer s, String id) {
        return StubServer.find(s.array("patients"), "id", id);
    }

    private static int recentRank(JsonObject p, String userId) {
        return p.has("recentFor") && p.getAsJsonObject("recentFor").has(userId)
                ? p.getAsJsonObject("recentFor").get(userId).getAsInt() : 0;
    }

    /** A name matches on the start of the last or first name, or on "last, first". */
    private static boolean matches(JsonObject person, String name) {
        String last = StubServer.str(person, "lastName").toLowerCase(Locale.US);
        String first = StubServer.str(person, "firstName").toLowerCase(Locale.US);
        return last.startsWith(name) || first.startsWith(name) || (last + ", " + first).startsWith(name);
    }
}
