// Replacement for the app's backend, which cannot be had here: a small HTTP server on the JDK that
// keeps accounts in memory. Run: java stubs/server/backend/Backend.java 8080
// It cannot ask Google about a purchase, so it accepts only a purchase token that markPaid marked.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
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

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Backend on port " + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    // Stands for Google confirming that the purchase with this token is paid
    public void markPaid(String token) {
        paidTokens.add(token);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery() + "&"
                + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.equals("/api/speedTest.file")) {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                for (int i = 0; i < 64; i++) {
                    os.write(new byte[65536]);
                    os.flush();
                }
            }
            return;
        }
        if (path.equals("/api/faq.html")) {
            send(ex, "text/html", "<html><body><h1>FAQ</h1><p>Tap Connect to start the VPN.</p><p>channel "
                    + p.get("channel") + "</p></body></html>");
            return;
        }
        if (path.equals("/api/register.json")) {
            send(ex, "application/json", register(p, host));
            return;
        }
        Account a = accounts.get(p.getOrDefault("username", ""));
        if (a == null || !a.password.equals(p.get("password"))) {
            send(ex, "application/json", fail("Unknown account"));
            return;
        }
        String answer;
        synchronized (a) {
            switch (path) {
                case "/api/server/list.json":
                    answer = ok("{\"servers\":" + servers(host) + ",\"speedTestRequests\":" + speedTests(host) + "}");
                    break;
                case "/api/ticket/reply.json":
                    a.messages.add(message(a.messages.size() + 1, p.get("content"), true));
                    answer = ok("{\"items\":" + a.messages + "}");
                    break;
                case "/api/ticket/detail.json":
                    answer = ok("{\"items\":" + a.messages + "}");
                    break;
                case "/api/payment/applyGooglePayment.json":
                    answer = pay(a, p);
                    break;
                default:
                    answer = fail("Unknown path " + path);
            }
        }
        send(ex, "application/json", answer);
    }

    // Adds a support message to the account's ticket, as a support agent would
    public void addSupportMessage(String username, String text) {
        Account a = accounts.get(username);
        synchronized (a) {
            a.messages.add(message(a.messages.size() + 1, text, false));
        }
    }

    private String register(Map<String, String> p, String host) {
        String username = p.getOrDefault("username", "");
        if (!sha256(username + ":" + p.get("deviceId")).equals(p.get("secret"))) {
            return fail("Bad secret");
        }
        Account a = accounts.get(username);
        if (a == null) {
            a = new Account();
            a.username = "u" + (100000 + accounts.size());
            a.password = UUID.randomUUID().toString().substring(0, 8);
            a.expires = System.currentTimeMillis() + freeTime;
            accounts.put(a.username, a);
        }
        StringBuilder products = new StringBuilder();
        for (String[] pr : PRODUCTS) {
            products.append(products.length() > 0 ? "," : "").append(String.format(
                    "{\"productId\":%s,\"name\":%s,\"price\":%s}", quote(pr[0]), quote(pr[1]), quote(pr[2])));
        }
        return ok("{\"account\":" + account(a) + ",\"servers\":" + servers(host) + ",\"products\":[" + products
                + "],\"updateInfo\":{\"versionCode\":" + latestVersionCode + ",\"url\":" + quote("http://" + host + "/app.apk") + "}}");
    }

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

    // One test file a server, served by this backend
    private static String speedTests(String host) {
        List<String> list = new ArrayList<>();
        for (String[] s : SERVERS) {
            list.add("{\"server\":" + server(s, host) + ",\"files\":[{\"host\":" + quote(host) + "}]}");
        }
        return list.toString();
    }

    private static String message(int id, String text, boolean mine) {
        return String.format("{\"id\":%d,\"name\":%s,\"time\":%d,\"selected\":%b}", id, quote(text), System.currentTimeMillis(), mine);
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

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
