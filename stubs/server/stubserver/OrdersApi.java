/* The stub server's part for its area: see StubServer. Orders to sign: the paged search, the
 * landing page's pending count, an order's details, signing (password checked) and disputing.
 * Seed records: {"physician": userId, "state": "pending" | "signed" | "disputed", "order": the
 * list row the app reads (model/Order), "details": what orderDetails answers (model/OrderDetails)}. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class OrdersApi {
    static void register(StubServer s) {
        s.route("POST", "/dispatch/search", c -> {
            JsonObject b = c.body();
            if (!"Order".equals(StubServer.str(b, "entityType")) || !"OrdersToSign".equals(StubServer.str(b, "searchName"))) return null;
            List<JsonObject> pending = pending(s, c);
            int start = b.has("startIndex") ? b.get("startIndex").getAsInt() : 0;
            int size = b.has("pageSize") ? b.get("pageSize").getAsInt() : 20;
            JsonArray page = new JsonArray();
            for (int i = start; i < pending.size() && i < start + size; i++) page.add(pending.get(i).get("order"));
            JsonObject o = new JsonObject();
            o.addProperty("resultCount", pending.size());
            o.add("resultList", page);
            return StubServer.Reply.json(o);
        });
        s.route("HEAD", "/rest/orders/pendingCount", c ->
                StubServer.Reply.status(200, null).header("X-Total-Count", String.valueOf(pending(s, c).size())));
        s.route("POST", "/dispatch/orderDetails", c -> {
            JsonObject e = c.body().getAsJsonObject("entity");
            JsonObject rec = record(s, e.getAsJsonArray("orders").get(0).getAsJsonObject());
            if (rec == null) return StubServer.Reply.error(200, "404", "Order not found");
            JsonObject o = new JsonObject();
            o.add("entity", rec.get("details"));
            return StubServer.Reply.json(o);
        });
        s.route("POST", "/dispatch/orders/sign", c -> {
            JsonObject e = c.body().getAsJsonObject("entity");
            String password = StubServer.str(e, "password");
            if (password == null || !password.equals(StubServer.str(c.user, "password")))
                return StubServer.Reply.error(200, "401", "The password is incorrect.");
            return StubServer.Reply.json(process(s, e.getAsJsonArray("orders"), "signed"));
        });
        s.route("POST", "/dispatch/orders/dispute", c -> {
            JsonObject e = c.body().getAsJsonObject("entity");
            String reason = StubServer.str(e, "reasonText");
            if (StubServer.str(e, "reasonId") == null || reason == null || reason.trim().isEmpty())
                return StubServer.Reply.error(200, "422", "A reason is required to dispute an order.");
            JsonObject o = process(s, e.getAsJsonArray("orders"), "disputed");
            for (JsonElement x : e.getAsJsonArray("orders")) {
                JsonObject rec = record(s, x.getAsJsonObject());
                if (rec != null) rec.addProperty("disputeReason", reason);
            }
            return StubServer.Reply.json(o);
        });
    }

    /** The signed-in physician's orders still to sign, in seed order. */
    private static List<JsonObject> pending(StubServer s, StubServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : StubServer.filter(s.array("orders"), "physician", StubServer.str(c.user, "userId"))) {
            if ("pending".equals(StubServer.str(rec, "state"))) out.add(rec);
        }
        return out;
    }

    private static JsonObject record(StubServer s, JsonObject ref) {
        for (JsonElement x : s.array("orders")) {
            JsonObject rec = x.getAsJsonObject();
            if (rec.getAsJsonObject("order").get("IdOrders").getAsString().equals(ref.get("id").getAsString())) return rec;
        }
        return null;
    }

    /** Moves each pending order of the list to the new state; answers how many moved. */
    private static JsonObject process(StubServer s, JsonArray orders, String state) {
        int n = 0;
        for (JsonElement x : orders) {
            JsonObject rec = record(s, x.getAsJsonObject());
            if (rec != null && "pending".equals(StubServer.str(rec, "state"))) {
                rec.addProperty("state", state);
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("processedCount", n);
        return o;
    }
}
