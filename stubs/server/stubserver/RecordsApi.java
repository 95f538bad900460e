/* The stub server's part for its area: see StubServer. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Patient records (labs, vitals, cultures, encounters and their documents, treatment orders,
 * clinical studies), held under the seed's "records" key by patient id.
 */
class RecordsApi {
    static void register(StubServer s) {
        // labs/{patientId}/results: the patient's lab results (LabResults)
        s.route("GET", "/dispatch/patient/labs/*", c -> {
            JsonObject labs = obj(record(s, c.tail.split("/")[0]), "labs");
            if (!labs.has("tests")) {
                labs.add("generalDates", new JsonArray());
                labs.add("dialysisDates", new JsonArray());
                labs.add("tests", new JsonArray());
            }
            return StubServer.Reply.json(labs);
        });
        // labs/{labResultReferenceId}: the notes of one result (LabNotesResponse)
        s.route("GET", "/rest/labs/*", c -> {
            for (JsonObject r : records(s)) {
                JsonObject notes = obj(r, "labNotes");
                if (notes.has(c.tail)) return entity(notes.get(c.tail));
            }
            return entity(new JsonArray());
        });
        // patients/{patientId}/vitals/{count}: the latest readings, a bare array (BPVolumeFluidDeserializer)
        s.route("GET", "/rest/patients/*", c -> {
            String[] part = c.tail.split("/");
            if (part.length != 3 || !part[1].equals("vitals")) return null;
            JsonArray all = arr(record(s, part[0]), "vitals");
            JsonArray latest = new JsonArray();
            for (int i = Math.max(0, all.size() - Integer.parseInt(part[2])); i < all.size(); i++) latest.add(all.get(i));
            return StubServer.Reply.json(latest);
        });
        // /patient/{patientId}/getPatientCultures (CulturesResponse)
        s.route("GET", "/patient/*", c -> {
            String[] part = c.tail.split("/");
            if (part.length != 2 || !part[1].equals("getPatientCultures")) return null;
            JsonObject o = new JsonObject();
            o.add("cultures", arr(record(s, part[0]), "cultures"));
            return StubServer.Reply.json(o);
        });
        // patient/{patientId}/dialysisSchedule (DialysisScheduleResponse)
        s.route("GET", "/dispatch/patient/*", c -> {
            String[] part = c.tail.split("/");
            if (part.length != 2 || !part[1].equals("dialysisSchedule")) return null;
            JsonObject r = record(s, part[0]);
            if (!r.has("dialysisSchedule")) return StubServer.Reply.error(404, "404", "No dialysis schedule");
            return entity(r.get("dialysisSchedule"));
        });
        // the entity load: a patient's notes (encounters), or a hemo / PD order's details by entity key
        s.route("POST", "/dispatch/load", c -> {
            JsonObject body = c.body();
            if (body.has("attributes") && body.getAsJsonArray("attributes").toString().contains("\"notes\"")) {
                JsonObject patient = new JsonObject();
                patient.addProperty("id", StubServer.str(body, "id"));
                patient.add("notes", arr(record(s, StubServer.str(body, "id")), "notes"));
                return entity(patient);
            }
            String type = StubServer.str(body, "entityType");
            String list = "HemoTreatmentOrderInfo".equals(type) ? "hemoOrderInfos"
                    : "PDTreatmentOrderInfo".equals(type) ? "pdOrderInfos" : null;
            if (list == null || !body.has("entityKeyBody")) return null;
            JsonObject key = body.getAsJsonObject("entityKeyBody");
            for (JsonObject r : records(s)) {
                for (JsonElement e : arr(r, list)) {
                    JsonObject info = e.getAsJsonObject();
                    if (StubServer.str(info, "ordersId").equals(StubServer.str(key, "id"))
                            && StubServer.str(info, "idClinicNumber").equals(StubServer.str(key, "secondaryId"))) {
                        return entity(info);
                    }
                }
            }
            return StubServer.Reply.error(404, "404", "No such order");
        });
        // an encounter's document, Base64 (DocumentResponse); the path is documentDownloadUrl()'s
        s.route("POST", "/dispatch//download/document", c -> {
            String id = StubServer.str(c.body(), "id");
            for (JsonObject r : records(s)) {
                JsonObject docs = obj(r, "documents");
                if (id != null && docs.has(id)) {
                    JsonObject o = new JsonObject();
                    o.add("documentData", docs.get(id));
                    return StubServer.Reply.json(o);
                }
            }
            return StubServer.Reply.error(404, "404", "Document not found");
        });
        // clinicalStudy/{patientId}/{clinicId}: the patient's studies at that clinic (ClinicalStudyResponse)
        s.route("GET", "/rest/clinicalStudy/*", c -> {
            String[] part = c.tail.split("/");
            if (part.length != 2 || !part[0].matches("\\d+")) return null;
            JsonArray studies = new JsonArray();
            for (JsonObject study : StubServer.filter(arr(record(s, part[0]), "clinicalStudies"), "IdClinic", part[1])) {
                studies.add(study);
            }
            return entity(studies);
        });
    }

    private static JsonObject record(StubServer s, String patientId) {
        JsonObject records = s.data.getAsJsonObject("records");
        return patientId != null && records.has(patientId) ? records.getAsJsonObject(patientId) : new JsonObject();
    }

    private static Iterable<JsonObject> records(StubServer s) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("records").entrySet()) {
            all.add(e.getValue().getAsJsonObject());
        }
        return all;
    }

    private static JsonObject obj(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonObject(field) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static StubServer.Reply entity(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("entity", value);
        return StubServer.Reply.json(o);
    }
}
