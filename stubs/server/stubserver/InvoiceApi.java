/*
 * The stub server's part for invoices and attestations: see StubServer.
 * Seed key "invoices": the categories, the practice managers (by party_seq_no) and the physicians'
 * invoices, each with its events and its attestation. An invoice's category follows its state:
 * SUBMITTED and CANCELLED are their own, every other state is Incomplete.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.Reply;
import static stubserver.StubServer.find;
import static stubserver.StubServer.str;

class InvoiceApi {
    private static final String BASE = "/rest/invoices/";

    static void register(StubServer s) {
        JsonObject seed = s.data.getAsJsonObject("invoices");
        s.route("GET", BASE + "categories", c -> Reply.json(seed.getAsJsonArray("categories")));
        // the list of a category, and its count (HEAD, X-Total-Count)
        s.route("GET", BASE + "category/*", c -> Reply.json(listOf(seed, c)));
        s.route("HEAD", BASE + "category/*", c ->
                Reply.json("").header("X-Total-Count", String.valueOf(listOf(seed, c).size())));
        // invoices/<id>/attestations
        s.route("GET", BASE + "*", c -> {
            String[] p = c.tail.split("/");
            JsonObject invoice = invoiceOf(seed, c, p[0]);
            if (invoice == null || p.length != 2 || !p[1].equals("attestations")) return null;
            return Reply.json(invoice.get("attestation"));
        });
        s.route("PUT", BASE + "*", c -> {
            String[] p = c.tail.split("/");
            JsonObject invoice = invoiceOf(seed, c, p[0]);
            if (invoice == null || p.length < 2) return null;
            if (p[1].equals("accept")) return accept(invoice, c);
            if (p[1].equals("dispute")) return dispute(invoice, c);
            if (p.length == 5 && p[3].equals("responses")) return answer(invoice, p[4], c);
            if (p.length == 3 && "Submit".equals(c.query.get("actionCode"))) return submit(invoice, c);
            return null;
        });
        // invoices/send?email=...&invoiceIds=...
        s.route("POST", BASE + "send", c -> {
            String email = c.query.get("email");
            String ids = c.query.get("invoiceIds");
            if (email == null || email.isEmpty() || ids == null) return Reply.error(400, "400", "email and invoiceIds are required");
            for (String id : ids.split(",")) {
                JsonObject invoice = invoiceOf(seed, c, id);
                if (invoice == null) return Reply.error(404, "404", "No such invoice: " + id);
                setState(invoice, "SENTTOPM", c, null);
            }
            return Reply.status(204, null);
        });
        // users/<partySeqNo>/settings: the practice manager's email, one exact path per user (users/* is AccountApi's)
        for (JsonElement e : seed.getAsJsonArray("practiceManagers")) {
            JsonObject settings = e.getAsJsonObject();
            s.route("GET", "/rest/users/" + str(settings, "partySeqNo") + "/settings", c -> Reply.json(settings));
        }
    }

    private static String categoryOf(JsonObject invoice) {
        String state = str(invoice.getAsJsonObject("currentState"), "status");
        return "SUBMITTED".equals(state) || "CANCELLED".equals(state) ? state : "INCOMPLETE";
    }

    /** The signed-in physician's invoices of the category named by the path, without their attestations. */
    private static List<JsonObject> listOf(JsonObject seed, StubServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject invoice = e.getAsJsonObject();
            if (str(invoice, "userId").equals(str(c.user, "userId")) && categoryOf(invoice).equalsIgnoreCase(c.tail)) {
                JsonObject copy = invoice.deepCopy();
                copy.remove("attestation");
                out.add(copy);
            }
        }
        return out;
    }

    private static JsonObject invoiceOf(JsonObject seed, StubServer.Call c, String id) {
        JsonObject invoice = find(seed.getAsJsonArray("items"), "invoiceId", id);
        return invoice != null && str(invoice, "userId").equals(str(c.user, "userId")) ? invoice : null;
    }

    /** Sets the invoice's state and puts the event first in its history. */
    private static void setState(JsonObject invoice, String state, StubServer.Call c, String comment) {
        JsonObject status = new JsonObject();
        status.addProperty("status", state);
        status.addProperty("role", "MD");
        invoice.add("currentState", status.deepCopy());
        JsonObject event = new JsonObject();
        event.addProperty("invoiceEventId", invoice.getAsJsonArray("invoiceEvents").size() + 1);
        event.addProperty("invoiceId", Integer.parseInt(str(invoice, "invoiceId")));
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        event.add("state", status);
        event.addProperty("adName", str(c.user, "userId"));
        event.addProperty("comment", comment);
        invoice.getAsJsonArray("invoiceEvents").add(event);
    }

    private static Reply accept(JsonObject invoice, StubServer.Call c) {
        if (!categoryOf(invoice).equals("INCOMPLETE")) return Reply.error(409, "409", "The invoice is " + categoryOf(invoice));
        setState(invoice, "ACCEPTED", c, null);
        return Reply.status(204, null);
    }

    private static Reply dispute(JsonObject invoice, StubServer.Call c) {
        String reason = str(c.body(), "reason");
        if (reason == null || reason.trim().length() < 3) return Reply.error(400, "400", "A reason is required");
        if (!categoryOf(invoice).equals("INCOMPLETE")) return Reply.error(409, "409", "The invoice is " + categoryOf(invoice));
        setState(invoice, "DISPUTED", c, reason.trim());
        return Reply.status(204, null);
    }

    /** Stores one question's answer and comment and answers the stored response. */
    private static Reply answer(JsonObject invoice, String responseId, StubServer.Call c) {
        JsonObject attestation = invoice.getAsJsonObject("attestation");
        JsonObject response = find(attestation.getAsJsonArray("attestations"), "attestationResponseId", responseId);
        JsonObject body = c.body();
        if (response == null) return Reply.error(404, "404", "No such response: " + responseId);
        if (!body.has("answer")) return Reply.error(400, "400", "An answer is required");
        response.add("answer", body.get("answer"));
        response.add("comment", body.has("comment") ? body.get("comment") : JsonNull.INSTANCE);
        attestation.getAsJsonObject("currentState").addProperty("status", "INPROGRESS");
        return Reply.json(response);
    }

    /** Submits an invoice whose questions are all answered and that is accepted, sent to the PM or disputed. */
    private static Reply submit(JsonObject invoice, StubServer.Call c) {
        JsonObject attestation = invoice.getAsJsonObject("attestation");
        for (JsonElement e : attestation.getAsJsonArray("attestations")) {
            if (e.getAsJsonObject().get("answer").isJsonNull()) return Reply.error(400, "400", "Every question needs an answer");
        }
        String state = str(invoice.getAsJsonObject("currentState"), "status");
        if (!"ACCEPTED".equals(state) && !"SENTTOPM".equals(state) && !"DISPUTED".equals(state)) {
            return Reply.error(409, "409", "The invoice is " + state);
        }
        setState(invoice, "SUBMITTED", c, null);
        attestation.getAsJsonObject("currentState").addProperty("status", "COMPLETED");
        return Reply.status(204, null);
    }
}
