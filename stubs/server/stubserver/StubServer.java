/*
 * StubServer: a small working replacement for the clinic's back end, for tests and local runs only.
 * It is not the real server. It keeps its state in memory, loaded at start from stubs/seed.json,
 * checks Basic credentials at login, keeps a session by cookie, and hands each path that
 * util/ApiUrlBuilder builds to the area class that registered it (LoginApi, PatientsApi, ...).
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test
 * (port from -Dstub.port, default 8089).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One call: what the app sent, and who is signed in (null when nobody is). */
    public static class Call {
        public String method;
        public String path;
        /** the rest of the path after a route registered with a trailing '*' */
        public String tail = "";
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public String rawBody = "";
        public JsonObject user;

        /** The request body as JSON (an empty object when there is none). */
        public JsonObject body() {
            if (rawBody == null || rawBody.trim().isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(rawBody);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /** What the server answers. */
    public static class Reply {
        public int status = 200;
        public String body = "";
        public Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(Object value) {
            return status(200, value);
        }

        public static Reply status(int status, Object value) {
            Reply r = new Reply();
            r.status = status;
            r.body = value == null ? "" : value instanceof String ? (String) value : GSON.toJson(value);
            r.headers.put("Content-Type", value instanceof String ? "text/html; charset=utf-8" : "application/json");
            return r;
        }

        /**
         * An error: with status 200 in the shape ApiResponse reads, {"error": {"code": ..., "message": ...}};
         * with an HTTP error status in the flat shape ErrorMessages reads, {"error": message}.
         */
        public static Reply error(int status, String code, String message) {
            JsonObject o = new JsonObject();
            if (status == 200) {
                JsonObject error = new JsonObject();
                error.addProperty("code", code);
                error.addProperty("message", message);
                o.add("error", error);
            } else {
                o.addProperty("error", message);
            }
            return status(status, o);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private final HttpServer http;
    /** The whole state, loaded from the seed file; the areas read and change it. */
    public final JsonObject data;
    private final Map<String, List<Handler>> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    public StubServer(int port, File seed) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        LoginApi.register(this);
        AccountApi.register(this);
        PatientsApi.register(this);
        RecordsApi.register(this);
        OrdersApi.register(this);
        EPrescribeApi.register(this);
        HccApi.register(this);
        InvoiceApi.register(this);
    }

    /** Starts on the port (0: a free one) with stubs/seed.json, found from the working directory. */
    public static StubServer start(int port) throws IOException {
        File seed = new File("stubs/seed.json");
        if (!seed.exists()) seed = new File("../stubs/seed.json");
        StubServer server = new StubServer(port, seed);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.getInteger("stub.port", 8089));
        System.out.println("stub server on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers a handler for METHOD and a path; a path ending in '*' matches every path it starts.
     * Several areas may register one path (the entity search and load): each handler answers null
     * for a call that isn't its own, and the next one is asked.
     */
    public void route(String method, String path, Handler handler) {
        routes.computeIfAbsent(method + " " + path, k -> new ArrayList<>()).add(handler);
    }

    /** Signs the user in for the session of this exchange's cookie (LoginApi calls it). */
    public String openSession(JsonObject user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    public void closeSession(Call call) {
        String id = sessionId(call);
        if (id != null) sessions.remove(id);
    }

    /** The user named by Basic credentials, or null when the user id or password is wrong. */
    public JsonObject checkBasic(Call call) {
        String auth = call.headers.get("authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JsonObject user = find(array("users"), "userId", pair[0]);
        if (user == null || pair.length < 2 || !pair[1].equals(str(user, "password"))) return null;
        return user;
    }

    private String sessionId(Call call) {
        String cookie = call.headers.get("cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv[0].equals("SID") && kv.length == 2) return kv[1];
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = ex.getRequestURI().getPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                String[] kv = part.split("=", 2);
                call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        call.rawBody = read(ex.getRequestBody());
        String sid = sessionId(call);
        call.user = sid == null ? null : sessions.get(sid);
        Reply reply;
        try {
            List<Handler> handlers = match(call);
            reply = null;
            if (handlers != null && call.user == null && !isOpen(call)) {
                reply = Reply.error(401, "401", "Not signed in");
            } else if (handlers != null) {
                synchronized (this) {
                    for (int i = 0; i < handlers.size() && reply == null; i++) reply = handlers.get(i).handle(call);
                }
            }
            if (reply == null) reply = Reply.error(404, "404", "No such path: " + call.method + " " + call.path);
        } catch (Exception e) {
            reply = Reply.error(500, "500", String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        boolean head = call.method.equals("HEAD");
        ex.sendResponseHeaders(reply.status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    /** Paths a signed-out user may call. */
    private static boolean isOpen(Call call) {
        return call.path.endsWith("/login") || call.path.endsWith("/forgotPassword") || call.path.contains("/terms/text/");
    }

    private List<Handler> match(Call call) {
        List<Handler> best = null;
        int bestLength = -1;
        for (Map.Entry<String, List<Handler>> r : routes.entrySet()) {
            String[] mp = r.getKey().split(" ", 2);
            if (!mp[0].equals(call.method)) continue;
            String path = mp[1];
            if (path.endsWith("*") && call.path.startsWith(path.substring(0, path.length() - 1))
                    && path.length() > bestLength) {
                best = r.getValue();
                bestLength = path.length();
                call.tail = call.path.substring(path.length() - 1);
            } else if (path.equals(call.path)) {
                call.tail = "";
                return r.getValue();
            }
        }
        return best;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- helpers the areas share ----

    /** A top-level array of the seed, created when missing. */
    public JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of the array whose field equals the value (compared as text), or null. */
    public static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Every object of the array whose field equals the value (compared as text). */
    public static List<JsonObject> filter(JsonArray array, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    public static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /** {"result": value}, the shape most responses take. */
    public static JsonObject result(Object value) {
        JsonObject o = new JsonObject();
        o.add("result", GSON.toJsonTree(value));
        return o;
    }
}
