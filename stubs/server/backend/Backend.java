// Replacement for the app's backend, which cannot be had here: a small HTTP server on the JDK that
// keeps accounts in memory. Run: java stubs/server/backend/Backend.java 8080
// It cannot ask Google about a purchase, so it accepts only a purchase token that markPaid marked.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend implements HttpHandler {
    static final long DAY = 86400000L;
    // id, name, location
    static final String[][] SERVERS = {{"1", "US 1", "us"}, {"2", "Japan 1", "jp"}};
    // productId, name, price, days
    static final String[][] PRODUCTS = {{"vip_30", "30 days", "$4.99", "30"}, {"vip_365", "1 year", "$29.99", "365"}};

    public long freeTime = 3 * DAY;
    public int latestVersionCode = 1;

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> paidTokens = ConcurrentHashMap.newKeySet();

    static class Account {
        String username;
        String password;
        long expires;
        final List<String> messages = new ArrayList<>();
    }

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new Backend(Integer.parseInt(args[0]));
    }

    public void stop() {
        server.stop(0);
    }

    // Stands for Google confirming that the purchase with this token is paid
    public void markPaid(String token) {
        paidTokens.add(token);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> p = new HashMap<>();
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes())).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        if (path.equals("/api/speedTest.file")) {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                for (int i = 0; i < 64; i++) {
                    os.write(new byte[65536]);
                }
            }
            return;
        }
        Account a = accounts.get(p.getOrDefault("username", ""));
        String answer;
        if (path.equals("/api/faq.html")) {
            answer = "<html><body><h1>FAQ</h1><p>Tap Connect to start the VPN.</p></body></html>";
        } else if (path.equals("/api/register.json")) {
            answer = register(a, p, host);
        } else if (a == null || !a.password.equals(p.get("password"))) {
            answer = fail("Unknown account");
        } else if (path.equals("/api/server/list.json")) {
            List<String> tests = new ArrayList<>();
            for (String[] s : SERVERS) {
                tests.add("{\"server\":" + server(s, host) + ",\"files\":[{\"host\":" + quote(host) + "}]}");
            }
            answer = ok("{\"servers\":" + servers(host) + ",\"speedTestRequests\":" + tests + "}");
        } else if (path.startsWith("/api/ticket/")) {
            if (path.endsWith("reply.json")) {
                a.messages.add(String.format("{\"id\":%d,\"name\":%s,\"time\":%d,\"selected\":true}",
                        a.messages.size() + 1, quote(p.get("content")), System.currentTimeMillis()));
            }
            answer = ok("{\"items\":" + a.messages + "}");
        } else {
            answer = pay(a, p);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // Creates an account with free service time, or gives back the caller's own
    private String register(Account a, Map<String, String> p, String host) throws IOException {
        if (!sha256(p.getOrDefault("username", "") + ":" + p.get("deviceId")).equals(p.get("secret"))) {
            return fail("Bad secret");
        }
        if (a == null) {
            a = new Account();
            a.username = "u" + (100000 + accounts.size());
            a.password = UUID.randomUUID().toString().substring(0, 8);
            a.expires = System.currentTimeMillis() + freeTime;
            accounts.put(a.username, a);
        }
        List<String> products = new ArrayList<>();
        for (String[] pr : PRODUCTS) {
            products.add(String.format("{\"productId\":%s,\"name\":%s,\"price\":%s}", quote(pr[0]), quote(pr[1]), quote(pr[2])));
        }
        return ok("{\"account\":" + account(a) + ",\"servers\":" + servers(host) + ",\"products\":" + products
                + ",\"updateInfo\":{\"versionCode\":" + latestVersionCode + ",\"url\":" + quote("http://" + host + "/app.apk") + "}}");
    }

    // Adds the product's days to the account when the token was paid
    private String pay(Account a, Map<String, String> p) {
        for (String[] pr : PRODUCTS) {
            if (pr[0].equals(p.get("productId")) && paidTokens.remove(p.get("token"))) {
                a.expires = Math.max(a.expires, System.currentTimeMillis()) + Long.parseLong(pr[3]) * DAY;
                return ok(account(a));
            }
        }
        return fail("Payment not verified");
    }

    private static String account(Account a) {
        return String.format("{\"username\":%s,\"password\":%s,\"serviceTimeLeft\":%d}", quote(a.username),
                quote(a.password), Math.max(0, a.expires - System.currentTimeMillis()));
    }

    // The VPN gateways are this machine too
    private static String server(String[] s, String host) {
        return String.format("{\"id\":%s,\"name\":%s,\"location\":%s,\"host\":%s}", s[0], quote(s[1]), quote(s[2]),
                quote(host.replaceAll(":\\d+$", "")));
    }

    private static String servers(String host) {
        List<String> list = new ArrayList<>();
        for (String[] s : SERVERS) {
            list.add(server(s, host));
        }
        return list.toString();
    }

    private static String ok(String data) {
        return "{\"success\":true,\"data\":" + data + "}";
    }

    private static String fail(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static String sha256(String s) throws IOException {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
