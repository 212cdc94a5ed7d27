/*
 * Stand-in for the sign-in, billing and tracking servers the SDK layer talks to:
 * https://api.gamesdk.example, https://api.gameplatform.example, https://api.sdk-service.example
 * (all on /index.php?r=<route>) and https://track.example (/jdtrack.php?params=<JSON>).
 *
 * The project's code is unchanged: start() runs a small HTTP proxy on 127.0.0.1 and points the JVM proxy
 * properties (http.proxyHost/Port, https.proxyHost/Port) at it. https arrives as CONNECT; the tunnel ends here
 * with a self-signed certificate for these hosts from the keystore named by javax.net.ssl.trustStore,
 * the same file the client JVM trusts. All state is in memory and every answer is computed from it.
 */
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import javax.net.ssl.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    private static final Set<String> API_HOSTS =
            Set.of("api.gamesdk.example", "api.gameplatform.example", "api.sdk-service.example");

    private record Account(String password, String userId, String gameUserId) { }

    private record Reply(int status, String contentType, String body) { }

    private final ServerSocket serverSocket;
    private final SecureRandom random = new SecureRandom();
    private SSLContext sslContext;

    // All state below is guarded by "this".
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private String platformToggle = "yyb";
    private String lastOrderNo;
    private long nextUserId = 10001;
    private long orderSeq = 1;
    private int failTracks;
    private final Map<String, String> nextAnswers = new HashMap<>();

    private StandInServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        String port = String.valueOf(server.serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        daemon(server::acceptLoop, "standin-accept");
        System.out.println("[StandIn] proxy listening on 127.0.0.1:" + port);
        return server;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    public synchronized void setPlatformToggle(String toggle) {
        platformToggle = toggle;
    }

    public synchronized void addUser(String username, String password) {
        Account old = accounts.get(username);
        accounts.put(username,
                old == null ? newAccount(password) : new Account(password, old.userId(), old.gameUserId()));
    }

    public synchronized String phoneCode(String username) {
        return phoneCodes.get(username);
    }

    public synchronized Map<String, String> order(String orderNo) {
        Map<String, String> o = orders.get(orderNo);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** Each call fails one more of the next track requests. */
    public synchronized void failNextTrack() {
        failTracks++;
    }

    /** The next request to index.php?r=route gets this body, or a 404 when it is null: a server fault. */
    public synchronized void answerNext(String route, String body) {
        nextAnswers.put(route, body);
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                daemon(() -> serve(s), "standin-conn");
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.out.println("[StandIn] accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            Map<String, String> head = readHead(in);
            if (head == null || !head.get(":method").equalsIgnoreCase("CONNECT")) {
                if (head != null) {
                    answer(head, s.getOutputStream(), "http", null);
                }
                return;
            }
            String authority = head.get(":target");
            int colon = authority.lastIndexOf(':');
            String host = colon < 0 ? authority : authority.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(authority.substring(colon + 1));
            OutputStream raw = s.getOutputStream();
            raw.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            raw.flush();
            try (SSLSocket tls = (SSLSocket) sslContext().getSocketFactory().createSocket(s, host, port, true)) {
                tls.setUseClientMode(false);
                InputStream tin = new BufferedInputStream(tls.getInputStream());
                Map<String, String> inner = readHead(tin);
                if (inner != null) {
                    answer(inner, tls.getOutputStream(), "https", host);
                }
            }
        } catch (Exception e) {
            System.out.println("[StandIn] connection error: " + e);
        }
    }

    /** Request line as ":method"/":target", then headers by lower-case name; null at end of stream. */
    private static Map<String, String> readHead(InputStream in) throws IOException {
        String line = readLine(in);
        int first = line == null ? -1 : line.indexOf(' ');
        int last = first < 0 ? -1 : line.lastIndexOf(' ');
        if (first < 0) {
            return null;
        }
        Map<String, String> head = new HashMap<>();
        head.put(":method", line.substring(0, first));
        head.put(":target", last > first ? line.substring(first + 1, last) : line.substring(first + 1));
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int c = h.indexOf(':');
            if (c > 0) {
                head.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        return head;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                buf.write(b);
            }
        }
        return b == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.ISO_8859_1);
    }

    private void answer(Map<String, String> head, OutputStream out, String scheme, String tunnelHost)
            throws IOException {
        String target = head.get(":target");
        String host = tunnelHost != null ? tunnelHost : head.get("host");
        int sep = target.indexOf("://");
        if (sep > 0 && sep < 6) {  // absolute form: http://host[:port]/path?query
            String rest = target.substring(sep + 3);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        // Parameters come only from the query string: readHead stops at the blank line and no
        // request body is ever read, so form fields that a client sends in a POST body never reach
        // route, although under HTTP such a body carries the request's form fields.
        Map<String, String> params = parseForm(q < 0 ? "" : target.substring(q + 1));
        Reply reply;
        synchronized (this) {
            reply = route(host, path, params);
        }
        System.out.println("[StandIn] " + head.get(":method") + " " + scheme + "://" + host + path + " " + params
                + " -> " + reply.status() + " " + reply.body());
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        String headers = "HTTP/1.1 " + reply.status() + (reply.status() == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + reply.contentType() + "; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> parseForm(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;  // not valid percent-encoding: take it as sent
        }
    }

    private synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            String file = Objects.requireNonNull(System.getProperty("javax.net.ssl.trustStore"),
                    "javax.net.ssl.trustStore is not set; cannot answer https");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            sslContext = ctx;
        }
        return sslContext;
    }

    /** Called with the lock held. */
    private Reply route(String host, String path, Map<String, String> p) {
        if (path.equals("/jdtrack.php") && "track.example".equals(host)) {
            return json(track(p.get("params")));
        }
        if (!path.equals("/index.php") || host == null || !API_HOSTS.contains(host)) {
            return notFound();
        }
        String r = p.getOrDefault("r", "");
        if (nextAnswers.containsKey(r)) {
            String answer = nextAnswers.remove(r);
            return answer == null ? notFound() : new Reply(200, "application/json", answer);
        }
        String orderNo = p.get("order_no");
        Map<String, String> order = orderNo == null ? null : orders.get(orderNo);
        // Requesting the pay page, or calling order/payorderforyyb, with a known order number
        // marks that order paid at once, and order/check then answers code "1". No payment step
        // takes place, as it would on a real billing server.
        if (order != null && (r.equals("order/pay") || r.equals("order/payorderforyyb"))) {
            order.put("paid", "true");
        }
        if (r.equals("order/pay")) {  // the pay page
            String text = order == null ? "订单不存在" : "订单 " + orderNo + " 已支付";
            return new Reply(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>pay</title></head><body><p>" + text + "</p></body></html>");
        }
        boolean paid = order != null && "true".equals(order.get("paid"));
        JSONObject body = switch (r) {
            case "game/setting" -> gameSetting(p.get("game_id"));
            case "auth/Authorize" -> authorize(p);
            case "user/getuserforandroid" -> obj("code", 1, "message", "success",
                    "result", obj("openid", p.getOrDefault("openid", "")));
            case "user/forgetsPhone" -> forgetsPhone(p.getOrDefault("username", ""), p.getOrDefault("phone", ""));
            case "user/forgets" -> p.containsKey("value")
                    && p.get("value").equals(phoneCodes.get(p.getOrDefault("username", "")))
                    ? obj("code", 1, "message", "success") : obj("code", 0, "message", "验证码错误");
            case "order/orderCreate" -> orderCreate(p);
            case "order/check" -> obj("code", paid ? "1" : "0", "message", paid ? "已支付" : "未支付");
            case "order/payorderforyyb" -> order == null
                    ? obj("code", 20000001, "message", "订单不存在") : obj("code", 1, "message", "success");
            default -> null;
        };
        return body == null ? notFound() : json(body);
    }

    private JSONObject gameSetting(String gameId) {
        if (gameId == null || gameId.isEmpty() || gameId.equals("null")) {
            return obj("code", 10001, "message", "game_id不能为空");
        }
        // Any game_id other than empty or the text null gets the same fixed service numbers,
        // failure count and download entry. Only platform_toggle, set by setPlatformToggle, and
        // userlists, which holds every account name in insertion order, change between calls.
        return obj("code", 1, "message", "success", "result", obj(
                "kf", "800012345", "kf_phone", "400-800-1234", "count_faild", "3",
                "setting", obj("platform_toggle", platformToggle),
                "userlists", new JSONArray(accounts.keySet()),
                "game_package", obj("download", "https://api.gamesdk.example/download")));
    }

    private JSONObject forgetsPhone(String username, String phone) {
        if (!accounts.containsKey(username)) {
            return obj("code", 0, "message", "用户不存在");
        }
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            return obj("code", 0, "message", "手机号格式有误");
        }
        // The six-digit code, from 100000 to 999999, is only printed and kept for phoneCode(), and
        // a later call replaces the user's earlier code. No text message goes to the phone number,
        // although the reply still says the code was sent.
        String code = String.valueOf(100000 + random.nextInt(900000));
        phoneCodes.put(username, code);
        System.out.println("[StandIn] phone code for " + username + ": " + code);
        return obj("code", 1, "message", "发送成功");
    }

    private JSONObject authorize(Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        Account account = accounts.get(username);
        if (account == null) {
            String auto = p.getOrDefault("auto_register", "");
            if (username.isEmpty() || !auto.equals("true")) {
                return obj("code", 0, "message", "用户不存在");
            }
            account = newAccount(password);
            accounts.put(username, account);
        } else if (!account.password().equals(password)) {
            return obj("code", 0, "message", "密码错误");
        }
        byte[] tokenBytes = new byte[16];
        random.nextBytes(tokenBytes);
        String token = HexFormat.of().formatHex(tokenBytes);
        // Tokens are never removed or expired here, so any token handed out stays valid for
        // order/orderCreate until the process ends.
        tokens.put(token, username);
        String key = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        return obj("code", 1, "message", "登录成功", "result", obj("user_id", account.userId(),
                "gameuserid", account.gameUserId(), "username", username,
                "access_token", token, "access_value_key", key));
    }

    private JSONObject orderCreate(Map<String, String> p) {
        String token = p.get("access_token");
        if (token == null || !tokens.containsKey(token)) {
            return obj("code", 10002, "message", "access_token无效");
        }
        String orderNo = "SO" + System.currentTimeMillis() + String.format("%04d", orderSeq++);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.remove("r");
        order.put("paid", "false");
        orders.put(orderNo, order);
        lastOrderNo = orderNo;
        String session = "jd".equals(platformToggle)
                ? "https://api.gamesdk.example/index.php?r=order/pay&order_no=" + orderNo : "";
        return obj("code", 1, "message", "success", "result", obj("order_no", orderNo, "session", session));
    }

    private JSONObject track(String params) {
        JSONObject event = null;
        try {
            event = failTracks > 0 || params == null ? null : new JSONObject(params);
        } catch (JSONException e) {
            // not a JSON object: a failed call
        }
        failTracks = Math.max(0, failTracks - 1);
        if (event == null || event.optString("app_key").isEmpty() || event.optString("what").isEmpty()) {
            return obj("code", "0", "message", "fail");
        }
        events.add(event);
        return obj("code", "1", "message", "success");
    }

    private Account newAccount(String password) {
        String userId = String.valueOf(nextUserId++);
        return new Account(password, userId, "100" + userId);
    }

    /** Builds a JSONObject from key, value, key, value... (Android's org.json throws a checked exception). */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static Reply json(JSONObject body) {
        return new Reply(200, "application/json", body.toString());
    }

    private static Reply notFound() {
        return new Reply(404, "application/json", obj("code", 404, "message", "not found").toString());
    }
}
