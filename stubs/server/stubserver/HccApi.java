/*
 * The stub server's part for hospital charge capture (see StubServer): the practice's hospitals, the
 * rounding work list with each row's charges, ICD-10 and CPT codes, the landing page. It stores
 * charges on save / submit, keeps face-sheet photos, adds patients, discharges rows. Seed key "hcc".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HccApi {
    private static final String WORKLIST = "Worklist", PROBLEM = "Problem", CPT = "Cpt";

    static void register(StubServer s) {
        s.route("GET", "/rest/hcc/landing", c -> StubServer.Reply.json(hcc(s).getAsJsonObject("landing")));
        s.route("POST", "/dispatch/search", c -> search(s, c));
        s.route("POST", "/dispatch/load", c -> loadPractice(s, c.body()));
        s.route("GET", "/dispatch/hcc/activeHospitals/*", c -> activeHospitals(s, c.tail));
        s.route("GET", "/dispatch/hcc/recentIcd", c -> recentIcd(s, c.query.get("facility")));
        s.route("POST", "/dispatch/hcc/discharge", c -> discharge(s, entity(c)));
        s.route("POST", "/dispatch/hcc/loadCharge", c -> loadCharge(s, entity(c)));
        s.route("POST", "/dispatch/hcc/addPatient", c -> addPatient(s, entity(c)));
        s.route("POST", "/dispatch/hcc/saveCharge", c -> saveCharge(s, c, false));
        s.route("POST", "/dispatch/hcc/submitCharge", c -> saveCharge(s, c, true));
        s.route("POST", "/dispatch/hcc/photo", c -> photo(s, entity(c)));
    }

    private static JsonObject hcc(StubServer s) {
        return s.data.getAsJsonObject("hcc");
    }

    private static JsonArray list(StubServer s, String name) {
        return hcc(s).getAsJsonArray(name);
    }

    private static JsonObject entity(StubServer.Call c) {
        JsonObject b = c.body();
        return b.has("entity") ? b.getAsJsonObject("entity") : new JsonObject();
    }

    private static String text(JsonObject o, String field) {
        String v = StubServer.str(o, field);
        return v == null ? "" : v;
    }

    private static StubServer.Reply search(StubServer s, StubServer.Call c) {
        JsonObject body = c.body();
        String type = text(body, "entityType");
        JsonObject entity = body.has("entity") ? body.getAsJsonObject("entity") : new JsonObject();
        List<JsonObject> found = new ArrayList<>();
        if (WORKLIST.equals(type)) {
            List<String> hospitalIds = new ArrayList<>();
            for (JsonElement id : entity.getAsJsonArray("hospitalIds")) hospitalIds.add(id.getAsString());
            for (JsonElement e : list(s, "worklist")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject hospital = StubServer.find(list(s, "hospitals"), "id", text(row, "hospitalId"));
                if (row.has("discharged") || hospital == null || !text(hospital, "practiceId").equals(text(entity, "practiceId"))
                        || (!hospitalIds.isEmpty() && !hospitalIds.contains(text(row, "hospitalId")))) continue;
                found.add(record(s, row));
            }
            found.sort((a, b) -> (text(a, "hospitalName") + lastName(a)).compareToIgnoreCase(text(b, "hospitalName") + lastName(b)));
        } else if (PROBLEM.equals(type)) {
            String q = text(entity, "searchQuery").toLowerCase();
            for (JsonElement e : list(s, "icd10")) {
                JsonObject icd = e.getAsJsonObject();
                if ((text(icd, "description") + " " + text(icd, "icd10CodeCommaSeparatedList")).toLowerCase().contains(q)) found.add(icd);
            }
        } else if (CPT.equals(type)) {
            boolean favorites = entity.get("useFavorites").getAsBoolean();
            String q = text(entity, "identifier").toLowerCase();
            for (JsonElement e : list(s, "cpt")) {
                JsonObject cpt = e.getAsJsonObject();
                String all = (text(cpt, "identifier") + " " + text(cpt, "description")).toLowerCase();
                if (favorites ? cpt.get("favorite").getAsBoolean() : all.contains(q)) found.add(cpt);
            }
        } else {
            return null;
        }
        int start = body.has("startIndex") ? body.get("startIndex").getAsInt() : 0;
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : found.size();
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCount", found.size());
        reply.add("resultList", StubServer.GSON.toJsonTree(found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()))));
        return StubServer.Reply.json(reply);
    }

    private static String lastName(JsonObject record) {
        return text(record.getAsJsonObject("patient").getAsJsonObject("person"), "lastName");
    }

    /** A work-list row as WorkListRecord reads it. */
    private static JsonObject record(StubServer s, JsonObject row) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"id", "lastChangeDate", "status", "statusDetails", "room", "patientSummaryNote", "patient"}) r.add(f, row.get(f));
        JsonObject hospital = StubServer.find(list(s, "hospitals"), "id", text(row, "hospitalId"));
        r.addProperty("hospitalName", text(hospital, "name"));
        JsonObject h = new JsonObject();
        h.addProperty("id", text(row, "hospitalId"));
        r.add("hospital", h);
        return r;
    }

    /** The practice with its hospitals (buildHospitalOrgRequest); other loads are not ours. */
    private static StubServer.Reply loadPractice(StubServer s, JsonObject body) {
        if (!String.valueOf(body.get("attributes")).contains("hospitals.organization.name")) return null;
        JsonArray hospitals = new JsonArray();
        for (JsonObject h : StubServer.filter(list(s, "hospitals"), "practiceId", text(body, "id"))) {
            JsonObject org = new JsonObject();
            org.addProperty("name", text(h, "name"));
            JsonObject o = new JsonObject();
            o.addProperty("id", text(h, "id"));
            o.add("organization", org);
            hospitals.add(o);
        }
        JsonObject practice = new JsonObject();
        practice.addProperty("id", text(body, "id"));
        practice.add("hospitals", hospitals);
        return StubServer.Reply.json(wrap(practice));
    }

    private static JsonObject wrap(JsonElement entity) {
        JsonObject o = new JsonObject();
        o.add("entity", entity);
        return o;
    }

    /** The practice's hospitals that have patients on the work list. */
    private static StubServer.Reply activeHospitals(StubServer s, String practiceId) {
        JsonArray out = new JsonArray();
        for (JsonObject h : StubServer.filter(list(s, "hospitals"), "practiceId", practiceId)) {
            boolean active = false;
            for (JsonObject row : StubServer.filter(list(s, "worklist"), "hospitalId", text(h, "id"))) active |= !row.has("discharged");
            if (!active) continue;
            JsonObject a = new JsonObject();
            a.addProperty("hospitalId", text(h, "id"));
            a.addProperty("hospitalName", text(h, "name"));
            out.add(a);
        }
        return StubServer.Reply.json(wrap(out));
    }

    /** The codes of the patient's earlier charges, each once. */
    private static StubServer.Reply recentIcd(StubServer s, String patientId) {
        Map<String, JsonElement> codes = new LinkedHashMap<>();
        for (JsonElement e : list(s, "worklist")) {
            JsonObject row = e.getAsJsonObject();
            if (!text(row.getAsJsonObject("patient"), "id").equals(patientId)) continue;
            for (JsonElement charge : row.getAsJsonArray("charges")) {
                for (JsonElement p : charge.getAsJsonObject().getAsJsonArray("problems")) {
                    codes.put(text(p.getAsJsonObject(), "icd10CodeCommaSeparatedList"), p);
                }
            }
        }
        return StubServer.Reply.json(wrap(StubServer.GSON.toJsonTree(new ArrayList<>(codes.values()))));
    }

    private static JsonObject row(StubServer s, JsonObject entity) {
        return StubServer.find(list(s, "worklist"), "id", text(entity, "worklistId"));
    }

    private static StubServer.Reply discharge(StubServer s, JsonObject entity) {
        JsonObject row = row(s, entity);
        if (row == null || row.has("discharged")) return StubServer.Reply.error(404, "404", "No such work-list entry");
        row.addProperty("discharged", true);
        return StubServer.Reply.json(new JsonObject());
    }

    /** The charge asked for, or the row's saved one, with the submitted charges as associatedCharges. */
    private static StubServer.Reply loadCharge(StubServer s, JsonObject entity) {
        JsonObject row = row(s, entity);
        if (row == null) return StubServer.Reply.error(404, "404", "No such work-list entry");
        JsonObject hospital = StubServer.find(list(s, "hospitals"), "id", text(row, "hospitalId"));
        JsonArray charges = row.getAsJsonArray("charges");
        JsonObject charge = StubServer.find(charges, "chargeId", text(entity, "chargeId"));
        JsonArray associated = new JsonArray();
        for (int i = charges.size() - 1; i >= 0; i--) {
            JsonObject c = charges.get(i).getAsJsonObject();
            if (charge == null && "Saved".equals(text(c, "status"))) charge = c;
            if (!"Submitted".equals(text(c, "status"))) continue;
            JsonObject a = new JsonObject();
            a.addProperty("chargeId", text(c, "chargeId"));
            a.addProperty("physicianName", text(c, "physicianName"));
            a.addProperty("chargeDateOfService", text(c, "dateOfService"));
            associated.add(a);
        }
        JsonObject out = charge == null ? new JsonObject() : charge.deepCopy();
        if (charge == null) {
            out.add("cpts", new JsonArray());
            out.add("problems", new JsonArray());
        }
        out.addProperty("worklistId", text(row, "id"));
        out.addProperty("hospitalId", text(row, "hospitalId"));
        out.addProperty("hospitalName", text(hospital, "name"));
        if (!out.has("room")) out.add("room", row.get("room"));
        if (!out.has("patientSummaryNote")) out.add("patientSummaryNote", row.get("patientSummaryNote"));
        out.add("associatedCharges", associated);
        return StubServer.Reply.json(wrap(out));
    }

    private static StubServer.Reply addPatient(StubServer s, JsonObject entity) {
        StubServer.Reply invalid = checkPatient(s, entity);
        if (invalid != null) return invalid;
        JsonObject row = newRow(s, entity, String.valueOf(nextId(s, "patient")));
        return StubServer.Reply.json(wrap(row.get("id")));
    }

    private static StubServer.Reply checkPatient(StubServer s, JsonObject entity) {
        if (text(entity, "patientFirstName").trim().isEmpty() || text(entity, "patientLastName").trim().isEmpty()
                || text(entity, "patientDateOfBirth").trim().isEmpty()) {
            return StubServer.Reply.error(400, "400", "First name, last name and date of birth are required");
        }
        if (!text(entity, "patientSsn").isEmpty() && !text(entity, "patientSsn").matches("\\d{9}")) {
            return StubServer.Reply.error(400, "400", "SSN should be 9 digits");
        }
        if (StubServer.find(list(s, "hospitals"), "id", text(entity, "hospitalId")) == null) {
            return StubServer.Reply.error(400, "400", "Select a hospital");
        }
        return null;
    }

    private static int nextId(StubServer s, String counter) {
        JsonObject ids = hcc(s).getAsJsonObject("nextIds");
        int id = ids.get(counter).getAsInt();
        ids.addProperty(counter, id + 1);
        return id;
    }

    /** A new "New" work-list row for the patient named in the request. */
    private static JsonObject newRow(StubServer s, JsonObject entity, String patientId) {
        JsonObject person = new JsonObject();
        person.addProperty("firstName", text(entity, "patientFirstName"));
        person.addProperty("lastName", text(entity, "patientLastName"));
        person.addProperty("dateOfBirth", text(entity, "patientDateOfBirth"));
        JsonObject patient = new JsonObject();
        patient.addProperty("id", patientId);
        patient.add("person", person);
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(nextId(s, "worklist")));
        row.addProperty("hospitalId", text(entity, "hospitalId"));
        row.addProperty("status", "New");
        row.addProperty("lastChangeDate", today());
        row.add("patient", patient);
        row.add("charges", new JsonArray());
        list(s, "worklist").add(row);
        return row;
    }

    private static String today() {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    /** Stores the charge on its row (a new row for a patient not yet on the list); submit needs codes. */
    private static StubServer.Reply saveCharge(StubServer s, StubServer.Call c, boolean submit) {
        JsonObject entity = entity(c);
        if (StubServer.find(list(s, "hospitals"), "id", text(entity, "hospitalId")) == null) {
            return StubServer.Reply.error(400, "400", "Select a hospital");
        }
        if (submit && (entity.getAsJsonArray("cpts").size() == 0 || entity.getAsJsonArray("problems").size() == 0)) {
            return StubServer.Reply.error(400, "400", "A charge needs ICD and CPT codes");
        }
        JsonObject row = row(s, entity);
        if (row == null) {
            // A patient picked from the practice's patient search is known by id alone.
            JsonObject known = StubServer.find(s.array("patients"), "id", text(entity, "selectedPatientId"));
            StubServer.Reply invalid = known == null ? checkPatient(s, entity) : null;
            if (invalid != null) return invalid;
            row = newRow(s, entity, text(entity, "selectedPatientId"));
            if (known != null) row.getAsJsonObject("patient").add("person", known.get("person").deepCopy());
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("chargeId", String.valueOf(nextId(s, "charge")));
        charge.addProperty("status", submit ? "Submitted" : "Saved");
        JsonObject profile = c.user.getAsJsonObject("profile");
        charge.addProperty("physicianName", text(profile, "first_name") + " " + text(profile, "last_name"));
        for (String f : new String[]{"dateOfService", "admitDate", "room", "patientSummaryNote", "notesToBiller", "problems"}) charge.add(f, entity.get(f));
        JsonArray cpts = new JsonArray();
        for (JsonElement cpt : entity.getAsJsonArray("cpts")) {
            JsonObject known = StubServer.find(list(s, "cpt"), "id", text(cpt.getAsJsonObject(), "id"));
            cpts.add(known == null ? cpt : known);
        }
        charge.add("cpts", cpts);
        JsonArray charges = row.getAsJsonArray("charges");
        if (charges.size() > 0 && "Saved".equals(text(charges.get(charges.size() - 1).getAsJsonObject(), "status"))) {
            charges.remove(charges.size() - 1);
        }
        charges.add(charge);
        row.addProperty("hospitalId", text(entity, "hospitalId"));
        row.add("room", entity.get("room"));
        row.add("patientSummaryNote", entity.get("patientSummaryNote"));
        row.addProperty("status", submit ? "Complete" : "Saved");
        row.addProperty("statusDetails", submit ? "Submitted " + today() : null);
        row.addProperty("lastChangeDate", today());
        JsonObject saved = record(s, row);
        saved.addProperty("id", Integer.parseInt(text(row, "id")));
        return StubServer.Reply.json(wrap(saved));
    }

    /** Keeps a face sheet, a Base64 JPG, on the patient's latest work-list row. */
    private static StubServer.Reply photo(StubServer s, JsonObject entity) {
        JsonObject row = null;
        for (JsonElement e : list(s, "worklist")) {
            if (text(e.getAsJsonObject().getAsJsonObject("patient"), "id").equals(text(entity, "patientId"))) row = e.getAsJsonObject();
        }
        if (row == null) return StubServer.Reply.error(404, "404", "No such patient");
        byte[] jpg;
        try {
            jpg = Base64.getDecoder().decode(text(entity, "documentContents"));
        } catch (IllegalArgumentException e) {
            jpg = new byte[0];
        }
        if (jpg.length < 3 || (jpg[0] & 0xff) != 0xff || (jpg[1] & 0xff) != 0xd8 || (jpg[2] & 0xff) != 0xff) {
            return StubServer.Reply.error(400, "400", "The face sheet must be a JPG");
        }
        JsonObject doc = new JsonObject();
        for (String f : new String[]{"documentType", "documentFormatType", "documentContents"}) doc.add(f, entity.get(f));
        row.add("faceSheet", doc);
        return StubServer.Reply.json(new JsonObject());
    }
}
