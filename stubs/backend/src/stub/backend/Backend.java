/*
 * Stand-in for the app's server, which is not in this repository and can't be had.
 *
 * A small HTTPS server on the JDK alone. Its state lives in memory, seeded from seed.txt beside
 * this folder; every answer is computed from that state and the request. It listens on port 443
 * of the address the app's hosts resolve to: the hosts file beside it points every host the app
 * names at this machine (the build puts them on a loopback address of the checkout's own, in
 * target/hosts, and makes a certificate naming them all: tools/android-res.sh).
 *
 * Contract, on every path: GET and POST alike; parameters from the query and the form body;
 * 200 with application/json; charset=utf-8 at once; "error":"false" on success, "msg" on failure.
 * A test may have it refuse a path with 401 (refuse), answer a path otherwise (answer) and count
 * the requests a path got (hits).
 *
 * Tests start it once per test JVM (Backend.start()); `Backend.main` starts it for a person.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /**
     * One endpoint: computes the answer (maps, lists and strings, written as JSON) from the request
     * and the state. Routes are keyed by path, or by "path?type=X" for one value of the type param.
     */
    public interface Handler {
        Object handle(Request req, State state) throws Exception;
    }

    /** A request as the endpoints see it: its path and all its parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        /** The parameter's value, or "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static HttpsServer server;
    private static State state;
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, Handler> answers = new ConcurrentHashMap<>();
    private static final Set<String> refused = ConcurrentHashMap.newKeySet();
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        reset();
        routes.clear();
        AccountApi.register(routes);
        HomeApi.register(routes);
        BidApi.register(routes);
        MarketApi.register(routes);
        WalletApi.register(routes);
        HistoryApi.register(routes);
        ProfileApi.register(routes);

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore", "target/tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("backend.example"), 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", Backend::serve);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    /** Throws away everything stored and seeds the state afresh from seed.txt. */
    public static synchronized void reset() throws IOException {
        state = new State(Files.readAllLines(seedFile(), StandardCharsets.UTF_8));
        answers.clear();
        refused.clear();
        hits.clear();
    }

    /** Until the next reset, the path (or "path?type=X") is answered by this handler instead. */
    public static void answer(String route, Handler handler) {
        answers.put(route, handler);
    }

    /** Until the next reset, answers these paths (or "path?type=X") with 401, storing nothing. */
    public static void refuse(String... paths) {
        refused.addAll(Arrays.asList(paths));
    }

    /** How many requests the path (or "path?type=X") got since the last reset. */
    public static int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public static State state() {
        return state;
    }

    private static Path seedFile() {
        Path p = Paths.get("stubs/backend/seed.txt");
        return Files.exists(p) ? p : Paths.get(System.getProperty("backend.seed", "seed.txt"));
    }

    private static void serve(HttpExchange ex) throws IOException {
        Request req = new Request(ex.getRequestURI().getPath());
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        readForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req);
        } else if (body.length > 0) {
            readForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        String typed = req.path + "?type=" + req.p("type");
        for (String key : new String[] {req.path, typed}) {
            hits.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        }
        boolean refuse = refused.contains(req.path) || refused.contains(typed);
        Object answer;
        Handler h = answers.getOrDefault(typed, routes.get(typed));
        if (h == null) {
            h = answers.getOrDefault(req.path, routes.get(req.path));
        }
        try {
            if (refuse) {
                answer = Json.obj("error", "true", "msg", "Refused");
            } else if (h == null) {
                answer = Json.obj("error", "true", "msg", "Unknown path " + req.path);
            } else {
                synchronized (Backend.class) {
                    answer = h.handle(req, state);
                }
            }
        } catch (Exception e) {
            answer = Json.obj("error", "true", "msg", String.valueOf(e));
        }
        byte[] out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(refuse ? 401 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Starts the stand-in for a person: `java ... stub.backend.Backend`, until stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on " + InetAddress.getByName("backend.example") + ":443");
        Thread.currentThread().join();
    }
}
