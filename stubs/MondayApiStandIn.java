// Stand-in for Monday.com's API (test double, not the real service): an HTTPS server on 127.0.0.1:443 that answers
// https://api.monday.com/v2 (GraphQL), /v2/file (uploads), https://<account>.monday.com/audit-api/get-logs and
// asset downloads from the in-memory store seeded by stubs/monday-data.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MondayApiStandIn {
    static final String PASSWORD = "changeit";
    static final String SAN = "dns:api.monday.com,dns:acme.monday.com,dns:files-monday-com.s3.amazonaws.com,dns:localhost,ip:127.0.0.1";

    private static HttpsServer server;
    private static MondayStore store;
    private static final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private static final Map<String, long[]> budgets = new HashMap<>(); // token -> {left, reset at (ms)}

    private MondayApiStandIn() {
    }

    public static void main(String[] args) throws Exception {
        if (!start()) {
            System.out.println("Something already listens on 127.0.0.1:443; reusing it.");
            return;
        }
        System.out.println("Monday API stand-in listening on https://" + System.getProperty("standin.address", "127.0.0.1") + ":443 (key store " + keyStore() + ")");
        Thread.currentThread().join();
    }

    /** Starts the stand-in once; false when another process already listens on 127.0.0.1:443 (it is reused). */
    public static synchronized boolean start() throws Exception {
        if (server != null) return true;
        Path keyStore = keyStore();
        if (!Files.exists(keyStore)) createKeyStore(keyStore);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 0);
        } catch (BindException e) {
            return false;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        store = new MondayStore(Files.readString(Path.of("stubs", "monday-data.json")));
        store.db.remove("_comment");
        for (Object t : (List<?>) store.db.remove("tokens")) tokens.put(MondayStore.str(MondayStore.m(t).get("token")), MondayStore.m(t));
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/", MondayApiStandIn::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "monday-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        return true;
    }

    /** Stops the stand-in; a later start() starts it anew from the data file, with full complexity budgets. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        tokens.clear();
        budgets.clear();
    }

    /** The key store of the stand-in's certificate, which is also the trust store of the JVMs that call it. */
    static Path keyStore() {
        return Path.of(System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"));
    }

    private static void createKeyStore(Path file) throws Exception {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "monday-stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.monday.com, O=Monday API stand-in", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool could not create " + file);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // one request per connection: the JDK's HttpsServer at times leaves a kept-alive connection's next request unread
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("(/protected_static)?/\\d+/resources/\\d+/.+") && ex.getRequestMethod().equals("GET")) {
                asset(ex, path);
            } else if (path.equals("/audit-api/get-logs") && ex.getRequestMethod().equals("GET")) {
                if (authorized(ex) != null) auditLogs(ex);
            } else if ((path.equals("/v2") || path.equals("/v2/file")) && ex.getRequestMethod().equals("POST")) {
                String token = authorized(ex);
                if (token != null) graphQl(ex, token, path.equals("/v2/file"));
            } else {
                send(ex, 404, MondayStore.map("error_message", "Not Found", "status_code", 404));
            }
        } catch (RuntimeException e) {
            send(ex, 500, MondayStore.map("error_message", "Internal server error: " + e, "status_code", 500));
        } finally {
            ex.close();
        }
    }

    /** The token of the Authorization header (raw, or "Bearer token" as OAuth sends it); answers 401 for any other. */
    private static String authorized(HttpExchange ex) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("^Bearer\\s+", "").trim();
        if (tokens.containsKey(token)) return token;
        Map<String, Object> error = MondayStore.map("message", "Not Authenticated",
                "extensions", MondayStore.map("code", "UNAUTHENTICATED", "status_code", 401));
        send(ex, 401, MondayStore.map("errors", List.of(error)));
        return null;
    }

    private static void graphQl(HttpExchange ex, String token, boolean upload) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, Object> request, vars;
        if (upload) {
            Map<String, Map<String, Object>> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            request = new LinkedHashMap<>();
            request.put("query", text(parts.get("query")));
            vars = parts.containsKey("variables") ? MondayStore.m(Json.parse(text(parts.get("variables")))) : new LinkedHashMap<>();
            Map<String, Object> map = parts.containsKey("map") ? MondayStore.m(Json.parse(text(parts.get("map")))) : Map.of();
            for (Map.Entry<String, Object> e : map.entrySet())
                for (Object target : (List<?>) e.getValue())
                    vars.put(String.valueOf(target).replaceFirst("^variables\\.", ""), parts.get(e.getKey()));
        } else {
            request = MondayStore.m(Json.parse(new String(body, StandardCharsets.UTF_8)));
            Object v = request.get("variables");
            vars = v instanceof String ? MondayStore.m(Json.parse((String) v)) : v == null ? new LinkedHashMap<>() : MondayStore.m(v);
        }
        Object accountId = MondayStore.m(store.db.get("account")).get("id");
        try {
            GraphQl doc = GraphQl.parse(MondayStore.str(request.get("query")));
            GraphQl.Operation op = doc.operation(MondayStore.str(request.get("operationName")));
            Map<String, Object> values = new LinkedHashMap<>(op.defaults);
            values.putAll(vars);
            long cost = MondayStore.cost(op.selections, 1, doc, values);
            Map<String, Object> complexity = spend(token, cost);
            Map<String, Object> data = store.execute(doc, op, vars, complexity, (String) tokens.get(token).get("tier"));
            send(ex, 200, MondayStore.map("data", data, "extensions", MondayStore.map("request_id", UUID.randomUUID().toString()), "account_id", accountId));
        } catch (MondayStore.ApiError e) {
            Map<String, Object> error = MondayStore.map("message", e.getMessage(), "path", e.path == null ? List.of() : List.of(e.path),
                    "extensions", MondayStore.map("code", e.code, "error_data", e.data, "status_code", e.status));
            if (e.data.containsKey("retry_in_seconds")) {
                MondayStore.m(error.get("extensions")).put("retry_in_seconds", e.data.get("retry_in_seconds"));
                ex.getResponseHeaders().set("Retry-After", String.valueOf(e.data.get("retry_in_seconds")));
            }
            send(ex, e.status, MondayStore.map("errors", List.of(error), "account_id", accountId));
        } catch (IllegalArgumentException e) {
            Map<String, Object> error = MondayStore.map("message", e.getMessage(), "extensions", MondayStore.map("code", "GraphQLParseError", "status_code", 200));
            send(ex, 200, MondayStore.map("errors", List.of(error), "account_id", accountId));
        }
    }

    /** Takes the query's cost from the token's budget of its time window; answers "Complexity budget exhausted" when it is too low. */
    private static synchronized Map<String, Object> spend(String token, long cost) {
        Map<String, Object> t = tokens.get(token);
        long limit = ((Number) t.get("budget")).longValue(), now = System.currentTimeMillis();
        long[] b = budgets.computeIfAbsent(token, k -> new long[] {limit, 0});
        if (now >= b[1]) {
            b[0] = limit;
            b[1] = now + ((Number) t.get("window_seconds")).longValue() * 1000;
        }
        long resetIn = Math.max(1, (b[1] - now + 999) / 1000);
        if (cost > b[0]) {
            MondayStore.ApiError e = new MondayStore.ApiError("Complexity budget exhausted, query cost " + cost + " budget remaining " + b[0]
                    + " out of " + limit + " reset in " + resetIn + " seconds", "COMPLEXITY_BUDGET_EXHAUSTED", 429);
            e.data.put("retry_in_seconds", resetIn);
            throw e;
        }
        Map<String, Object> c = MondayStore.map("query", cost, "before", b[0], "after", b[0] - cost, "reset_in_x_seconds", resetIn);
        b[0] -= cost;
        return c;
    }

    private static void auditLogs(HttpExchange ex) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        if (q.get("filters") != null) q.putAll(MondayStore.m(Json.parse((String) q.remove("filters"))));
        q.putIfAbsent("per_page", q.get("limit"));
        Map<String, Object> page = store.auditLogs(q, "per_page");
        Map<String, Object> pagination = MondayStore.m(page.get("pagination"));
        send(ex, 200, MondayStore.map("data", page.get("logs"), "page", pagination.get("page"), "per_page", pagination.get("page_size"),
                "next_page", pagination.get("next_page_number")));
    }

    private static void asset(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/protected_static") && authorized(ex) == null) return;
        String[] parts = path.split("/");
        Map<String, Object> asset;
        synchronized (store) {
            asset = store.find("assets", parts[parts.length - 2]);
        }
        if (asset == null || !parts[parts.length - 1].equals(asset.get("name"))) {
            byte[] b = "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(404, b.length);
            ex.getResponseBody().write(b);
            return;
        }
        byte[] content = (byte[]) asset.get("content");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, content.length);
        ex.getResponseBody().write(content);
    }

    /** multipart/form-data parts by name: {name, content (bytes)}; a file part's name is its file name. */
    private static Map<String, Map<String, Object>> multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Map<String, Object>> parts = new LinkedHashMap<>();
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String name = headers.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            String file = headers.matches("(?is).*filename=\"([^\"]*)\".*") ? headers.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1") : name;
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, MondayStore.map("name", file, "content", content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    private static String text(Map<String, Object> part) {
        return part == null ? null : new String((byte[]) part.get("content"), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        byte[] b = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
