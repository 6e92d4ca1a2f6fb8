/*
 * Stand-in for the outside HTTP JSON backend, for local runs and tests only; not the real
 * service. It listens on 127.0.0.1, answers POST <base><Controller>/<Action> the way
 * app.ui.BackendClient parses it, and serves its files by GET <base>files/<name>.
 *
 * Run:  mvn -q test-compile exec:java -Dexec.args="stubs/data.json 8765"
 *       then start the program with -Ddoorbell.api=http://127.0.0.1:8765/
 * Tests: BackendStub stub = BackendStub.start(Path.of("stubs/data.json"), 0);
 *        System.setProperty("doorbell.api", stub.baseUrl()); ... stub.requests("Desktop/GetSources"); stub.stop();
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

public final class BackendStub {

    /** One request as received: route "Controller/Action", what it sent and how it was answered. */
    public static final class Request {
        public final int number;
        public final String route;
        public final Map<String, String> parameters;
        public final Map<String, String> authentication;
        /** Upload name to decoded size in bytes. */
        public final Map<String, Integer> uploads;
        public final int code;
        public final boolean success;
        public final List<String> errors;
        public final JsonArray data;

        Request(int number, String route, Map<String, String> parameters, Map<String, String> authentication,
                Map<String, Integer> uploads, int code, boolean success, List<String> errors, JsonArray data) {
            this.number = number;
            this.route = route;
            this.parameters = Collections.unmodifiableMap(parameters);
            this.authentication = Collections.unmodifiableMap(authentication);
            this.uploads = Collections.unmodifiableMap(uploads);
            this.code = code;
            this.success = success;
            this.errors = List.copyOf(errors);
            this.data = data;
        }

        @Override
        public String toString() {
            return "#" + number + " " + route + " " + parameters + " -> " + code + (success ? " OK" : " FAILED " + errors);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubStore store;
    private final StubRoutes routes;
    private final List<Request> requests = new ArrayList<>();
    private final AtomicInteger counter = new AtomicInteger();
    private final Path uploadDir;

    private BackendStub(Path dataFile, int port) throws IOException {
        uploadDir = Files.createTempDirectory("backend-stand-in-");
        store = new StubStore(dataFile, uploadDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        routes = new StubRoutes(store, this::baseUrl);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Loads the data file and listens on 127.0.0.1:port (0 = any free port). */
    public static BackendStub start(Path dataFile, int port) throws IOException {
        BackendStub stub = new BackendStub(dataFile, port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What -Ddoorbell.api must be set to, e.g. "http://127.0.0.1:8765/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops listening and deletes the uploads and PDFs it wrote. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> s = Files.walk(uploadDir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The requests received for one route, e.g. "Desktop/GetSources". */
    public synchronized List<Request> requests(String route) {
        return requests.stream().filter(r -> r.route.equals(route)).toList();
    }

    /**
     * Copies of the stored records of one kind: sources, adverts, accounts, devices, bellers,
     * subscriptions, mediaHouses, bundles, classifications, recommendations, bookings, documents,
     * quotations, nonces. Flags are Integer, everything else String; file fields hold "files/<name>".
     */
    public List<Map<String, Object>> records(String kind) {
        synchronized (store) {
            List<Map<String, Object>> all = store.all(kind);
            if (all == null) {
                throw new IllegalArgumentException("unknown kind " + kind + "; known: " + StubStore.KINDS.keySet());
            }
            return all.stream().map(r -> Collections.unmodifiableMap(new LinkedHashMap<>(r))).toList();
        }
    }

    /** The passcode issued to a device by Desktop/AccountCreationUsingEmailAddress, or null. */
    public String passcode(String deviceId) {
        synchronized (store) {
            Map<String, Object> d = store.find("devices", "DeviceID", deviceId);
            return d == null || StubStore.str(d, "Passcode").isEmpty() ? null : StubStore.str(d, "Passcode");
        }
    }

    /** The stored content of a served file ("files/<name>", a full URL or the bare name), or null. */
    public byte[] file(String nameOrUrl) {
        String n = nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1);
        Path p = store.files.get(n);
        try {
            return p == null ? null : Files.readAllBytes(p);
        } catch (IOException e) {
            return null;
        }
    }

    /** The routes this stand-in answers. */
    public List<String> routes() {
        return routes.names();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET")) {
                serveGet(ex, path);
            } else if (method.equals("POST")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String[] seg = path.replaceAll("^/+|/+$", "").split("/");
                String route = seg.length == 2
                        ? decode(seg[0]) + "/" + decode(seg[1])
                        : decode(path.replaceAll("^/+", ""));
                byte[] out = api(route, new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", out);
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            String name = decode(path.substring("/files/".length()));
            Path p = store.files.get(name);
            if (p != null && Files.isRegularFile(p)) {
                log("GET files/" + name + " -> 200");
                send(ex, 200, StubStore.contentType(name), Files.readAllBytes(p));
                return;
            }
        }
        log("GET " + path + " -> 404");
        send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- API ----

    /** Parses the body, runs the route and builds {"Response":{...}}. */
    private byte[] api(String route, String body) {
        int number = counter.incrementAndGet();
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> auth = new LinkedHashMap<>();
        Map<String, byte[]> uploads = new LinkedHashMap<>();
        Map<String, Integer> uploadSizes = new LinkedHashMap<>();
        StubRoutes.Ctx ctx = null;
        int code;
        boolean ok;
        String responseCode = "REQUEST_SUCCESSFUL";
        List<String> errors = new ArrayList<>();
        JsonArray data = JsonValue.EMPTY_JSON_ARRAY;
        String note = "";
        try {
            JsonObject root;
            try (JsonReader r = Json.createReader(new StringReader(body))) {
                root = r.readObject();
            } catch (RuntimeException e) {
                throw new StubRoutes.Fail(400, "BAD_REQUEST", "Request body is not a JSON object");
            }
            JsonObject p = root.getJsonObject("parameters");
            JsonObject a = root.getJsonObject("authentication");
            JsonObject u = root.getJsonObject("uploads");
            strings(p, params);
            strings(a, auth);
            if (u != null) {
                for (Map.Entry<String, JsonValue> e : u.entrySet()) {
                    byte[] bytes = decodeBase64(e.getValue() instanceof javax.json.JsonString js ? js.getString() : "");
                    if (bytes == null) {
                        throw new StubRoutes.Fail(400, "BAD_REQUEST", "Upload " + e.getKey() + " is not Base64");
                    }
                    uploads.put(e.getKey(), bytes);
                    uploadSizes.put(e.getKey(), bytes.length);
                }
            }
            ctx = new StubRoutes.Ctx(route, params, auth, uploads);
            synchronized (store) {
                data = routes.run(ctx);
            }
            code = 200;
            ok = true;
        } catch (StubRoutes.Fail f) {
            code = f.code;
            responseCode = f.responseCode;
            ok = false;
            errors.add(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            responseCode = "SERVER_ERROR";
            ok = false;
            errors.add("Stand-in error: " + e);
        }
        if (ctx != null) {
            note = String.join("; ", ctx.notes);
        }
        String description = ok ? route + ": " + data.size() + (data.size() == 1 ? " row" : " rows") : route + ": " + errors.get(0);
        JsonObject response = Json.createObjectBuilder().add("Response", Json.createObjectBuilder()
                .add("Code", code)
                .add("Success", ok)
                .add("ResponseCode", responseCode)
                .add("ErrorMessages", Json.createArrayBuilder(errors))
                .add("DevelopersErrorMessages", Json.createArrayBuilder(ok ? List.of() : List.of("stand-in: " + route + " answered " + code)))
                .add("Data", data)
                .add("Description", description)
                .add("Support", "local backend stand-in")
                .add("Declaimer", "test data only")
                .add("Reference", "stand-in request " + number)
                .add("Session", auth.getOrDefault("SessionID", ""))
                .add("Timestamp", StubStore.now())).build();
        synchronized (this) {
            requests.add(new Request(number, route, params, auth, uploadSizes, code, ok, errors, data));
        }
        Map<String, String> shown = new LinkedHashMap<>(params);
        shown.replaceAll((k, v) -> k.equalsIgnoreCase("Password") ? "***" : v);
        log("POST " + route + " " + shown + (uploadSizes.isEmpty() ? "" : " uploads=" + uploadSizes)
                + " -> " + code + (ok ? " OK " + data.size() + " rows" : " FAILED: " + errors.get(0))
                + (note.isEmpty() ? "" : " [" + note + "]"));
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void strings(JsonObject o, Map<String, String> into) {
        if (o == null) {
            return;
        }
        for (Map.Entry<String, JsonValue> e : o.entrySet()) {
            JsonValue v = e.getValue();
            into.put(e.getKey(), v instanceof javax.json.JsonString js ? js.getString()
                    : v.getValueType() == JsonValue.ValueType.NULL ? "" : v.toString());
        }
    }

    /** Padding is optional: the client sends Base64 without it. */
    static byte[] decodeBase64(String s) {
        String t = s.replaceAll("\\s", "");
        try {
            return Base64.getDecoder().decode(t);
        } catch (IllegalArgumentException e) {
            try {
                return Base64.getUrlDecoder().decode(t);
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
    }

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void log(String line) {
        System.out.println("[stub " + LocalTime.now().format(CLOCK) + "] " + line);
    }

    /** args: data file (default stubs/data.json), port (default 8765). */
    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        BackendStub stub = start(data, port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        StringBuilder counts = new StringBuilder();
        for (String k : List.of("sources", "bellers", "adverts", "accounts", "mediaHouses", "subscriptions")) {
            counts.append(counts.length() == 0 ? "" : ", ").append(stub.records(k).size()).append(' ').append(k);
        }
        log("backend stand-in loaded " + data + " (" + counts + ")");
        log("listening on " + stub.baseUrl() + " ; start the program with -Ddoorbell.api=" + stub.baseUrl());
        log(stub.routes().size() + " routes; files under " + stub.baseUrl() + "files/<name>; Ctrl-C stops");
    }
}
