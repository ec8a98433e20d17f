// Stand-in for the app's backend (the real app, auth and points servers can't be had here).
// A small working replacement: JDK HttpServer + Gson, state in memory, seeded from a JSON file.
//
// One process, one port (default 8090), these base paths; the app's settings point at them:
//   appBaseUrl     = http://localhost:8090/app
//   authUrl        = http://localhost:8090/auth
//   accPointsUrl   = http://localhost:8090/points
//   h5Url          = http://localhost:8090/h5
//   websiteUrl     = http://localhost:8090/h5
//   imageUploadUrl = http://localhost:8090/app/upload/image
// Also: /files/seed/NAME (generated placeholder PNG), /files/up/NAME (uploaded bytes),
//       GET /outbox/{phone} (last SMS code sent to that phone, plain text).
//
// Start: java -cp <classes>:<gson.jar> stubs.server.StubServer [--port 8090] [--seed stubs/server/seed.json] [--token-ttl SECONDS] [--mqtt tcp://localhost:1883]
// In-process: StubServer s = StubServer.start(0, seedPath); s.port(); s.baseUrl(); s.lastSmsCode(phone);
//             s.withState(st -> st.users.size()); s.state().expireTokens(phone); s.setQuiet(true); s.stop();
//
// Wire rules: app/auth answers are {"code":..,"message":..,"businessObj":..}
// sent with HTTP 200 whatever the code (the client reads codes 4001/4003/5001.. only from HTTP 200);
// points answers are {"code","message","errmsg","data","meta","result","points","point_number"} with
// HTTP 200 on success and a non-200 HTTP status on failure (the points client judges by HTTP status).
// The Authorization header carries the raw token. Expired token: code 4002; expired longer than the
// refresh grace: 4001; unknown/revoked/missing token where login is needed: 4003.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** A request handler; returns the Reply to send. */
    public interface Handler { Reply handle(Req r) throws Exception; }

    /** An answer: HTTP status, content type, bytes. */
    public static class Reply {
        final int status; final String contentType; final byte[] body;
        Reply(int status, String contentType, byte[] body) { this.status = status; this.contentType = contentType; this.body = body; }
        static Reply json(int status, JsonElement e) { return new Reply(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8)); }
        static Reply text(int status, String contentType, String s) { return new Reply(status, contentType, s.getBytes(StandardCharsets.UTF_8)); }
    }

    /** An error answer: code and message go into the envelope. */
    public static class ApiError extends RuntimeException {
        final int code; final JsonElement payload;
        ApiError(int code, String message) { this(code, message, null); }
        ApiError(int code, String message, JsonElement payload) { super(message); this.code = code; this.payload = payload; }
    }

    /** A parsed request. */
    public class Req {
        public final String method, base, path, token;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final byte[] raw;
        public final String contentType;
        JsonElement body;
        Json views;

        Req(String method, String base, String path, String query, String token, byte[] raw, String contentType) {
            this.method = method; this.base = base; this.path = path; this.token = token; this.raw = raw; this.contentType = contentType;
            if (query != null) for (String kv : query.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                try { this.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); } catch (Exception e) { this.query.put(k, v); }
            }
        }

        /** The JSON body (object, array or scalar), JsonNull if none or not JSON. */
        public JsonElement body() {
            if (body == null) {
                body = JsonNull.INSTANCE;
                if (raw.length > 0 && (contentType == null || !contentType.startsWith("multipart"))) {
                    String s = new String(raw, StandardCharsets.UTF_8).trim();
                    try { body = JsonParser.parseString(s); } catch (Exception e) { body = new com.google.gson.JsonPrimitive(s); }
                }
            }
            return body;
        }

        /** A parameter: path variable, then query, then body key. null if absent. */
        public String str(String key) {
            if (vars.containsKey(key)) return vars.get(key);
            if (query.containsKey(key)) return query.get(key);
            JsonElement b = body();
            if (b.isJsonObject() && b.getAsJsonObject().has(key)) {
                JsonElement v = b.getAsJsonObject().get(key);
                if (v.isJsonNull()) return null;
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
            return null;
        }

        public JsonElement elem(String key) {
            JsonElement b = body();
            if (b.isJsonObject() && b.getAsJsonObject().has(key)) return b.getAsJsonObject().get(key);
            String s = str(key);
            return s == null ? null : new com.google.gson.JsonPrimitive(s);
        }

        public String need(String key, String what) {
            String s = str(key);
            if (s == null || s.trim().isEmpty()) throw new ApiError(422, what + "不能为空");
            return s.trim();
        }

        public long num(String key, long dflt) {
            String s = str(key);
            if (s == null || s.trim().isEmpty()) return dflt;
            try { return (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { throw new ApiError(422, key + "格式错误"); }
        }

        /** Logged-in user or an error (4003 none/unknown, 4002 expired, 4001 expired long ago). */
        public State.User user() {
            if (token == null || token.isEmpty()) throw new ApiError(4003, "请先登录");
            State.Session s = state.sessions.get(token);
            if (s == null || s.revoked) throw new ApiError(4003, "登录已失效，请重新登录");
            long now = State.nowSec();
            if (now >= s.expiryTime + state.refreshGraceSeconds) throw new ApiError(4001, "长时间未使用，请重新登录");
            if (now >= s.expiryTime) throw new ApiError(4002, "token已过期");
            State.User u = state.users.get(s.guid);
            if (u == null) throw new ApiError(4003, "用户不存在");
            return u;
        }

        /** Logged-in user or null; an expired token still gives 4002 so the app refreshes it. */
        public State.User viewer() {
            if (token == null || token.isEmpty()) return null;
            State.Session s = state.sessions.get(token);
            if (s == null || s.revoked) return null;
            return user();
        }

        public Json views() {
            if (views == null) views = new Json(state, publicBase, viewer());
            return views;
        }

        public Json viewsAs(State.User u) { return views = new Json(state, publicBase, u); }
    }

    private static class Route {
        final String method; final String[] segs; final Handler h; final int nvars;
        Route(String method, String pattern, Handler h) {
            this.method = method; this.segs = split(pattern); this.h = h;
            int n = 0; for (String s : segs) if (s.startsWith("{")) n++;
            nvars = n;
        }
        Map<String, String> match(String[] p) {
            if (p.length != segs.length) return null;
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (segs[i].startsWith("{")) m.put(segs[i].substring(1, segs[i].length() - 1), p[i]);
                else if (!segs[i].equals(p[i])) return null;
            }
            return m;
        }
    }

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out.toArray(new String[0]);
    }


    final State state;
    private final Map<String, List<Route>> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    String publicBase;
    volatile boolean quiet;

    StubServer(State state) { this.state = state; }

    /** Registers a route under a base ("app", "auth", "points", "root"). */
    void on(String base, String method, String pattern, Handler h) {
        routes.computeIfAbsent(base, k -> new ArrayList<>()).add(new Route(method, pattern, h));
    }

    // ------------------------------------------------------------------ lifecycle

    public static StubServer start(int port, Path seed) throws IOException {
        StubServer s = new StubServer(State.load(seed));
        AccountApi.register(s);
        ContentApi.register(s);
        ShopApi.register(s);
        Pages.register(s);
        s.http = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 50);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.publicBase = "http://localhost:" + s.port();
        Xmpp.watchRooms(s.state);
        s.log("stand-in server on " + s.publicBase + " (app " + s.publicBase + "/app, auth /auth, points /points, h5 /h5, files /files)");
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return publicBase; }
    /** The live state; read it inside synchronized (s.state()) { ... } or through withState. */
    public State state() { return state; }

    /** Runs f on the state under the server's lock (requests are served under the same lock). */
    public <T> T withState(java.util.function.Function<State, T> f) {
        synchronized (state) { return f.apply(state); }
    }
    public void setQuiet(boolean q) { quiet = q; }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            State.Sms s = state.outbox.get(phone);
            return s == null ? null : s.code;
        }
    }

    void log(String s) { if (!quiet) System.out.println("[stub-server] " + s); }

    public static void main(String[] args) throws Exception {
        int port = 8090;
        long ttl = -1;
        Path seed = Paths.get("stubs/server/seed.json");
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if ("--seed".equals(args[i]) && i + 1 < args.length) seed = Paths.get(args[++i]);
            else if ("--token-ttl".equals(args[i]) && i + 1 < args.length) ttl = Long.parseLong(args[++i]);
            else if ("--mqtt".equals(args[i]) && i + 1 < args.length) Push.brokerUrl = args[++i];
            else { System.err.println("usage: StubServer [--port N] [--seed FILE] [--token-ttl SECONDS] [--mqtt tcp://HOST:PORT]"); System.exit(2); }
        }
        StubServer s = start(port, seed);
        if (ttl > 0) s.state.tokenTtlSeconds = ttl;
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String fullPath = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod().toUpperCase();
        String base = "root";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String path = URLDecoder.decode(fullPath.replace("+", "%2B"), "UTF-8");
            for (String b : new String[]{"app", "auth", "points"}) {
                if (path.equals("/" + b) || path.startsWith("/" + b + "/")) { base = b; path = path.substring(b.length() + 1); break; }
            }
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (token != null) token = token.trim();
            if (token != null && token.toLowerCase().startsWith("bearer ")) token = token.substring(7).trim();
            // the app's commands append header values, so a request may carry two Content-Types: prefer multipart
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            List<String> cts = ex.getRequestHeaders().get("Content-Type");
            if (cts != null) for (String v : cts) if (v.toLowerCase().contains("multipart")) ct = v;
            Req r = new Req(method, base, path, ex.getRequestURI().getRawQuery(), token, raw, ct);
            reply = dispatch(r);
            log(method + " " + ex.getRequestURI() + (raw.length > 0 && raw.length < 400 && !(r.contentType != null && r.contentType.startsWith("multipart"))
                    ? " " + new String(raw, StandardCharsets.UTF_8).replaceAll("\"password\":\"[^\"]*\"", "\"password\":\"***\"") : "")
                    + " -> " + reply.status + (reply.contentType.startsWith("application/json") && reply.body.length < 300 ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(base, new ApiError(500, "服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(reply.body); }
        ex.close();
    }

    Reply dispatch(Req r) throws Exception {
        String[] p = split(r.path);
        Route best = null; Map<String, String> vars = null; boolean pathKnown = false;
        for (Route rt : routes.getOrDefault(r.base, new ArrayList<Route>())) {
            Map<String, String> m = rt.match(p);
            if (m == null) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method) && !("GET".equals(rt.method) && "HEAD".equals(r.method))) continue;
            if (best == null || rt.nvars < best.nvars) { best = rt; vars = m; }
        }
        if (best == null) return envelope(r.base, new ApiError(pathKnown ? 405 : 404, (pathKnown ? "方法不支持: " : "接口不存在: ") + r.method + " " + r.path));
        r.vars.putAll(vars);
        synchronized (state) {
            try {
                return best.h.handle(r);
            } catch (ApiError e) {
                return envelope(r.base, e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ envelopes

    static Reply ok(JsonElement payload) { return ok(payload, "success"); }

    static Reply ok(JsonElement payload, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", message);
        o.add("businessObj", payload == null ? JsonNull.INSTANCE : payload);
        return Reply.json(200, o);
    }

    static Reply ok() { return ok(null); }

    /** Points envelope; extra holds keys such as points / point_number / meta. */
    static Reply points(JsonElement data, JsonObject extra) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "success");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("result", true);
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) o.add(e.getKey(), e.getValue());
        return Reply.json(200, o);
    }

    static Reply envelope(String base, ApiError e) {
        JsonObject o = new JsonObject();
        o.addProperty("code", e.code);
        o.addProperty("message", e.getMessage());
        if ("points".equals(base)) {
            o.addProperty("errmsg", e.getMessage());
            o.addProperty("result", false);
            int http = e.code == 4001 || e.code == 4002 || e.code == 4003 ? 401 : e.code >= 400 && e.code < 600 ? e.code : 400;
            return Reply.json(http, o);
        }
        o.add("businessObj", e.payload == null ? JsonNull.INSTANCE : e.payload);
        if ("root".equals(base)) return Reply.json(e.code >= 400 && e.code < 600 ? e.code : 400, o);
        return Reply.json(200, o);
    }

    /** Pages a list: pageNum/pageNo from 1. */
    static <T> List<T> page(List<T> all, long pageNum, long pageSize) {
        if (pageSize <= 0) pageSize = 10;
        if (pageNum <= 0) pageNum = 1;
        int from = (int) Math.min(all.size(), (pageNum - 1) * pageSize), to = (int) Math.min(all.size(), from + pageSize);
        return new ArrayList<>(all.subList(from, to));
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }
}
