/* The stub server's part for its area: see StubServer. E-prescriptions: the pending list, details,
 * approve / deny / resend / prescriber actions, filters, patient matching. State: seed key "prescriptions";
 * each user's "physicianId" (whose prescriptions are the user's own) and "coveredPhysicians". */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.Reply;
import static stubserver.StubServer.str;

class EPrescribeApi {
    /** EPrescription.IdPT by position in the app's AppConstants.RequestTypeCodes.codes. */
    static final List<String> TYPE_CODES = Arrays.asList("NEW", "PHYSICIANNOTE", "RENEW", "DISCONTINUE", "CHANGE", "REFILL",
            "FORMULARYEXCEPTION");

    static void register(StubServer s) {
        s.route("POST", "/dispatch/search", c -> "EPrescription".equals(str(c.body(), "entityType")) ? search(s, c) : null);
        s.route("GET", "/dispatch/eprescribe/pendingCount", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", visible(s, c.user, "MyPatients", "0", null, null).size());
            return Reply.json(o);
        });
        s.route("POST", "/dispatch/eprescribe/details", c -> {
            JsonObject rx = byId(s, "IdHMWL", entity(c, "idHomeMedicationWorklist"));
            if (rx == null) return Reply.error(404, "404", "No such prescription");
            JsonObject details = rx.getAsJsonObject("details").deepCopy();
            details.addProperty("IdHMWL", rx.get("IdHMWL").getAsInt());
            JsonObject o = new JsonObject();
            o.add("entity", details);
            return Reply.json(o);
        });
        s.route("POST", "/dispatch/eprescribe/approve", c -> {
            JsonObject rx = pending(s, "IdHMWL", entity(c, "idHomeMedicationWorklist"));
            if (rx == null) return Reply.error(409, "409", "The prescription is no longer pending");
            String crt = str(rx.getAsJsonObject("details"), "CRT");
            String preAuth = entity(c, "preAuthorization");
            if (crt != null && crt.contains("Prior Authorization") && (preAuth == null || preAuth.trim().isEmpty()))
                return Reply.error(400, "400", "A prior authorization code is required");
            String alternate = entity(c, "idAlternate");
            if (alternate != null) {
                JsonArray alts = rx.getAsJsonObject("details").getAsJsonArray("DAlternatives");
                if (alts == null || StubServer.find(alts, "IdAlternative", alternate) == null)
                    return Reply.error(400, "400", "No such alternative");
                rx.add("approvedWith", c.body().get("entity"));
            }
            return done(rx, "Approved");
        });
        s.route("POST", "/dispatch/eprescribe/deny", c -> {
            JsonObject rx = pending(s, "IdHMWL", entity(c, "idHomeMedicationWorklist"));
            return rx == null ? Reply.error(409, "409", "The prescription is no longer pending") : done(rx, "Denied");
        });
        s.route("POST", "/dispatch/eprescribe/resend", c -> {
            JsonObject rx = pending(s, "IdHMW", entity(c, "idHomeMedication"));
            if (rx == null || !"Error".equalsIgnoreCase(str(rx, "SST")))
                return Reply.error(409, "409", "Only a prescription SureScripts refused can be resent");
            rx.addProperty("SST", "Sent");
            return done(rx, "Resent");
        });
        s.route("POST", "/dispatch/eprescribe/prescriberActions", c -> {
            JsonObject rx = pending(s, "IdHMWL", entity(c, "idHomeMedicationWorklist"));
            if (rx == null) return Reply.error(409, "409", "The prescription is no longer pending");
            if ("Deny".equals(entity(c, "prescriberResponse"))) {
                String notes = entity(c, "denialNotes");
                if (notes == null || notes.trim().isEmpty() || notes.length() > 210)
                    return Reply.error(400, "400", "Denial notes must hold 1 to 210 characters");
                rx.addProperty("denialNotes", notes);
                return done(rx, "Denied");
            }
            if (rx.getAsJsonObject("details").has("IsCS") && rx.getAsJsonObject("details").get("IsCS").getAsBoolean())
                return Reply.error(409, "409", "A controlled substance cannot be approved here");
            String refills = entity(c, "saveRefills");
            if (refills == null || !refills.matches("\\d+") || Integer.parseInt(refills) < 1)
                return Reply.error(400, "400", "Total dispenses must be at least 1");
            rx.addProperty("approvedDispenses", Integer.parseInt(refills));
            return done(rx, "Approved");
        });
        s.route("GET", "/rest/eprescribe/coveredPhysicians", c -> Reply.json(c.user.get("coveredPhysicians")));
        s.route("GET", "/rest/eprescribe/clinics/*", c -> {
            JsonObject o = new JsonObject();
            o.add("Clinics", area(s).get("clinics"));
            return Reply.json(o);
        });
        s.route("POST", "/rest/eprescribe/findPatient", c -> {
            JsonArray found = new JsonArray();
            for (JsonObject p : StubServer.filter(area(s).getAsJsonArray("matchCandidates"), "forPatient", str(c.body(), "idPatient")))
                found.add(p);
            if (found.size() > 0) return Reply.json(found);
            JsonObject o = new JsonObject();
            o.addProperty("message", "No matching patients found");
            return Reply.json(o);
        });
        s.route("POST", "/rest/eprescribe/verifyPatient", c -> {
            JsonObject p = StubServer.find(area(s).getAsJsonArray("matchCandidates"), "IdPatient", entity(c, "idPatient"));
            JsonObject o = new JsonObject();
            if (p == null || !String.valueOf(entity(c, "idClinic")).equals(str(p, "IdClinic"))) {
                o.addProperty("message", "The patient could not be verified");
                return Reply.json(o);
            }
            o.addProperty("IdPatient", str(p, "IdPatient"));
            o.addProperty("NameFirst", str(p, "FirstName"));
            o.addProperty("NameLast", str(p, "LastName"));
            o.addProperty("DateOfBirth", str(p, "DateOfBirth"));
            o.addProperty("Gender", str(p, "Gender"));
            o.addProperty("Age", str(p, "Age"));
            return Reply.json(o);
        });
        s.route("POST", "/dispatch/eprescribe/formularyLabResults", c -> {
            JsonElement labs = area(s).getAsJsonObject("labResults").get(String.valueOf(entity(c, "idPatient")));
            JsonObject o = new JsonObject();
            o.add("entity", labs == null ? new JsonArray() : labs);
            return Reply.json(o);
        });
        s.route("POST", "/dispatch/patientDetails", c -> {
            if (!"EPrescriptionDetails".equals(str(c.body(), "entityType"))) return null;
            JsonObject o = new JsonObject();
            o.add("entity", area(s).getAsJsonObject("patientDetails").get(String.valueOf(entity(c, "idPatient"))));
            return Reply.json(o);
        });
    }

    static JsonObject area(StubServer s) {
        return s.data.getAsJsonObject("prescriptions");
    }

    static String entity(StubServer.Call c, String field) {
        JsonElement e = c.body().get("entity");
        return e != null && e.isJsonObject() ? str(e.getAsJsonObject(), field) : null;
    }

    static JsonObject byId(StubServer s, String field, String id) {
        return id == null ? null : StubServer.find(area(s).getAsJsonArray("pending"), field, id);
    }

    static JsonObject pending(StubServer s, String field, String id) {
        JsonObject rx = byId(s, field, id);
        return rx != null && "Pending".equals(str(rx, "state")) ? rx : null;
    }

    static Reply done(JsonObject rx, String state) {
        rx.addProperty("state", state);
        JsonObject o = new JsonObject();
        o.addProperty("processedCount", 1);
        return Reply.json(o);
    }

    /** Pending prescriptions the user sees under a scope ("MyPatients" or "PatientsICover" with a physician, "0" for all covered). */
    static List<JsonObject> visible(StubServer s, JsonObject user, String scope, String physicianId, JsonArray types, JsonArray clinics) {
        String mine = str(user, "physicianId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : area(s).getAsJsonArray("pending")) {
            JsonObject rx = e.getAsJsonObject();
            String phys = str(rx, "idPhysician");
            boolean inScope = "MyPatients".equals(scope) ? phys.equals(mine)
                    : StubServer.find(user.getAsJsonArray("coveredPhysicians"), "IdCoveredPhysician", phys) != null
                    && ("0".equals(physicianId) || phys.equals(physicianId));
            if (!"Pending".equals(str(rx, "state")) || !inScope) continue;
            if (types != null && !types.contains(new com.google.gson.JsonPrimitive(TYPE_CODES.get(rx.get("IdPT").getAsInt() - 1)))) continue;
            if (clinics != null && !clinics.contains(new com.google.gson.JsonPrimitive(str(rx, "CID")))) continue;
            out.add(rx);
        }
        return out;
    }

    static Reply search(StubServer s, StubServer.Call c) {
        JsonObject body = c.body();
        JsonObject e = body.getAsJsonObject("entity");
        List<JsonObject> all = visible(s, c.user, str(e, "patientAssociation"), str(e, "idPhysician"),
                e.has("prescriptionTypes") ? e.getAsJsonArray("prescriptionTypes") : null,
                e.has("userClinicIds") ? e.getAsJsonArray("userClinicIds") : null);
        int start = body.has("startIndex") ? body.get("startIndex").getAsInt() : 0;
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 0;
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && (size <= 0 || i < start + size); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.remove("details");
            page.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCount", all.size());
        o.add("resultList", page);
        return Reply.json(o);
    }
}
