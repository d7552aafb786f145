/*
 * Stand-in for the SDK's API server (https://api.studio.example; paths in manager/HttpManager.java).
 * A small in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) for the tests and the
 * demo: accounts, visitor accounts, e-mail codes (written to this server's log instead of mailed),
 * tokens, third-party accounts, orders and their paid state, role data, update check, and the pages
 * and images the SDK opens. Settings: stub-server.properties on the test class path.
 */
package com.telvirio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubApiServer {

    /** An account as the server keeps it (read it, don't change it). */
    public static class Account {
        public String uid;
        public String name;
        public String password;
        public boolean visitor;
        /** Third-party ids tied to this account: GoogleParams.token, FaceBookParams.userid. */
        public String google;
        public String facebook;
        public String validJwt;
    }

    /** An order made by CenterToPay (read it, don't change it). */
    public static class Order {
        public String billno;
        public String uid;
        public String commodityid;
        public String amount;
        public String currency;
        public String paychar;
        public boolean paid;
    }

    /** Ends a call with a refusal: code other than 200 and a readable message. */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Api {
        Map<String, Object> call(Map<String, String> f, String base);
    }

    private static final String[] ROLE_KEYS = {"sceneid", "roleid", "rolename", "rolelevel", "serverid",
            "servername", "balance", "vip", "partyname", "rolectime", "roleLeveltime"};

    private final Properties settings = new Properties();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();      // by name
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, String> thirdParty = new HashMap<>();     // "google:id" -> uid
    private final Map<String, String[]> sessions = new HashMap<>();     // token -> {uid, gametoken}
    private final Map<String, String> gameTokens = new HashMap<>();     // gametoken -> uid
    private final Map<String, String> pendingCodes = new HashMap<>();   // account|type -> code
    private final Map<String, String> issuedCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private HttpServer server;

    public StubApiServer() {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stub-server.properties")) {
            settings.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stub-server.properties not on the class path", e);
        }
        apis.put("/api/Common/sdkConfig", this::sdkConfig);
        apis.put("/api/Common/SdkInit", this::sdkInit);
        apis.put("/api/Accounts/Register", this::register);
        apis.put("/api/Accounts/Login", this::login);
        apis.put("/api/common/requestCode", this::requestCode);
        apis.put("/api/common/ResetPwd", this::resetPwd);
        apis.put("/api/common/bindingEmail", this::bindingEmail);
        apis.put("/api/Member/bindingUserStatus", this::bindingUserStatus);
        apis.put("/Api/Common/loginOut", this::loginOut);
        apis.put("/api/Rolemember/Roleinfo", this::roleInfo);
        apis.put("/api/Common/dropOut", this::dropOut);
        apis.put("/api/Common/SdkUpdate", this::sdkUpdate);
        apis.put("/api/order/GetPay", this::getPay);
        apis.put("/api/order/CenterToPay", this::centerToPay);
        apis.put("/api/order/orderInform", this::orderInform);
        apis.put("/api/member/demandorder", this::demandOrder);
    }

    /** Starts on the settings' port; IllegalStateException when that port is taken. */
    public synchronized void start() {
        int port = Integer.parseInt(setting("port"));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    // ---- read accessors for tests ----

    /** Changes a setting while running (e.g. email_verify, direct_pay, latest_version, announcements). */
    public synchronized void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    /** The last e-mail code issued for that account and type ("1" register, "2" bind, "3" reset), or null. */
    public synchronized String lastCode(String account, String type) {
        return issuedCodes.get(account + "|" + type);
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    public synchronized Account accountByUid(String uid) {
        return byUid.get(uid);
    }

    /** True while the login token is valid (loginOut ends it). */
    public synchronized boolean isSessionActive(String token) {
        return sessions.containsKey(token);
    }

    public synchronized Order order(String billno) {
        return orders.get(billno);
    }

    public synchronized boolean isOrderPaid(String billno) {
        Order o = orders.get(billno);
        return o != null && o.paid;
    }

    /** Orders of that user, oldest first. */
    public synchronized List<Order> orders(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(uid)) list.add(o);
        }
        return list;
    }

    /** The role data last stored by Roleinfo for that user (Gson names of RoleInfo), or null. */
    public synchronized Map<String, String> roleData(String uid) {
        return roles.get(uid);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host);
            Api api = apis.get(path);
            if (api != null && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> f = form(ex);
                Map<String, Object> reply;
                synchronized (this) {
                    try {
                        checkApp(f);
                        reply = api.call(f, base);
                    } catch (Refusal r) {
                        reply = reply(r.code, r.getMessage(), null);
                    } catch (RuntimeException e) {
                        reply = reply(500, "server error: " + e, null);
                    }
                }
                System.out.println("[stub-server] " + path + " -> " + reply.get("code") + " " + reply.get("msg"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] file = file(path.substring(7));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    serveFile(ex, file, path.endsWith(".png") ? "image/png" : "application/octet-stream");
                }
            } else if (path.startsWith("/pages/") || path.startsWith("/pay/")) {
                page(ex, path, form(ex), base);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Query string and url-encoded body together. */
    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
        return f;
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whole file, or from a "Range: bytes=from-[to]" header as 206 with Content-Range. */
    private void serveFile(HttpExchange ex, byte[] file, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, file);
            return;
        }
        String[] r = range.substring(6).split("-", -1);
        int from = r[0].isEmpty() ? 0 : Integer.parseInt(r[0].trim());
        int to = r.length < 2 || r[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(r[1].trim()), file.length - 1);
        if (from >= file.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(file, from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private String setting(String key) {
        return settings.getProperty(key, "");
    }

    // ---- wire checks ----

    /** appid must be known and sign = MD5(values in ascending key order, sign left out, + app key). */
    private void checkApp(Map<String, String> f) {
        String appid = f.get("appid");
        if (appid == null || appid.isEmpty()) throw new Refusal(400, "appid missing");
        String key = settings.getProperty("appkey." + appid);
        if (key == null) throw new Refusal(403, "unknown app " + appid);
        String sign = f.get("sign");
        if (sign == null || !sign.equalsIgnoreCase(sign(f, key))) throw new Refusal(401, "bad sign");
    }

    private static String sign(Map<String, String> f, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if (!"sign".equals(e.getKey())) sb.append(e.getValue() == null ? "" : e.getValue());
        }
        return md5(sb.append(key).toString());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static String need(Map<String, String> f, String key, String what) {
        String v = f.get(key);
        if (v == null || v.isEmpty()) throw new Refusal(400, what + " is required");
        return v;
    }

    /** The user of the base params' token; uid, when sent, must be that user's. */
    private Account currentUser(Map<String, String> f) {
        String[] session = sessions.get(f.getOrDefault("token", ""));
        if (session == null) throw new Refusal(401, "unknown token, please log in");
        String uid = f.get("uid");
        if (uid != null && !uid.isEmpty() && !uid.equals(session[0])) throw new Refusal(401, "token does not belong to this user");
        return byUid.get(session[0]);
    }

    private String newToken(String prefix) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private Account newAccount(String name, String password, boolean visitor) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name == null ? "guest" + a.uid : name;
        a.password = password;
        a.visitor = visitor;
        a.validJwt = newToken("jwt");
        accounts.put(a.name, a);
        byUid.put(a.uid, a);
        return a;
    }

    /** Takes the pending code for account+type if it matches. */
    private void useCode(String account, String type, String code) {
        if (code == null || code.isEmpty()) throw new Refusal(400, "verification code is required");
        if (!code.equals(pendingCodes.get(account + "|" + type))) throw new Refusal(401, "wrong verification code");
        pendingCodes.remove(account + "|" + type);
    }

    /** "google:<GoogleParams.token>" or "facebook:<FaceBookParams.userid>" from thirdparty + Base64 thirddata. */
    private String thirdKey(Map<String, String> f) {
        String party = need(f, "thirdparty", "thirdparty");
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(unBase64(need(f, "thirddata", "thirddata")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "thirddata is not readable");
        }
        String field = "google".equals(party) ? "token" : "facebook".equals(party) ? "userid" : null;
        if (field == null) throw new Refusal(400, "unknown third party " + party);
        if (!data.has(field) || data.get(field).isJsonNull() || data.get(field).getAsString().isEmpty()) {
            throw new Refusal(400, party + " " + field + " is missing");
        }
        return party + ":" + data.get(field).getAsString();
    }

    private static byte[] unBase64(String s) {
        return Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/'));
    }

    /** A LoginBean for that account with a new session token and game token. */
    private Map<String, Object> loginBean(Account a, String base) {
        String token = newToken("t");
        String gameToken = newToken("g");
        sessions.put(token, new String[]{a.uid, gameToken});
        gameTokens.put(gameToken, a.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uname", a.name);
        m.put("uid", a.uid);
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("visitor", a.visitor ? "1" : "0");
        m.put("nickname", a.name);
        m.put("token", token);
        m.put("validjwtstring", a.validJwt);
        m.put("gametoken", gameToken);
        m.put("float_url", base + "/pages/usercenter.html");
        m.put("float_img", base + "/files/float.png");
        List<Map<String, String>> notices = new ArrayList<>();
        String[] titles = setting("announcements").split("\\|");
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].trim().isEmpty()) continue;
            Map<String, String> n = new LinkedHashMap<>();
            n.put("title", titles[i].trim());
            n.put("acurl", base + "/pages/notice" + (i + 1) + ".html");
            n.put("title_img", base + "/files/notice" + (i + 1) + ".png");
            notices.add(n);
        }
        if (!notices.isEmpty()) m.put("announcement", notices);
        return m;
    }

    // ---- calls ----

    /** The terms and privacy pages, as sdkConfig and SdkInit both name them. */
    private static Map<String, Object> agreements(String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("useragree", base + "/pages/terms.html");
        m.put("agree", base + "/pages/privacy.html");
        return m;
    }

    private Map<String, Object> sdkConfig(Map<String, String> f, String base) {
        return reply(200, "success", agreements(base));
    }

    private Map<String, Object> sdkInit(Map<String, String> f, String base) {
        Map<String, Object> m = agreements(base);
        m.put("token", newToken("s"));
        m.put("float_img", base + "/files/float.png");
        List<String> parties = new ArrayList<>();
        for (String p : setting("third_party").split(",")) {
            if (!p.trim().isEmpty()) parties.add(p.trim());
        }
        m.put("third_party", parties);
        m.put("is_email_verify", "1".equals(setting("email_verify")) ? "1" : "0");
        m.put("staff_service", base + "/pages/help.html");
        return reply(200, "init success", m);
    }

    /** reg_type 0 visitor, 1 name + password, 2 name + password + the code sent for type "1". */
    private Map<String, Object> register(Map<String, String> f, String base) {
        String type = f.getOrDefault("reg_type", "");
        if ("0".equals(type)) {
            Account a = newAccount(null, newToken("").substring(0, 8), true);
            Map<String, Object> bean = loginBean(a, base);
            bean.put("password", a.password);
            return reply(200, "visitor account created", bean);
        }
        if (!"1".equals(type) && !"2".equals(type)) throw new Refusal(400, "unknown reg_type " + type);
        String name = need(f, "uname", "account");
        String password = need(f, "password", "password");
        if (accounts.containsKey(name)) throw new Refusal(403, "the name " + name + " is already taken");
        if ("2".equals(type)) {
            useCode(name, "1", f.get("verifycode"));
        } else if ("1".equals(setting("email_verify"))) {
            throw new Refusal(400, "verification code is required");
        }
        return reply(200, "registration success", loginBean(newAccount(name, password, false), base));
    }

    /** logintype "1" name + password, "999" validjwtstring (with a name), "3" third party. */
    private Map<String, Object> login(Map<String, String> f, String base) {
        String type = f.getOrDefault("logintype", "");
        Account a;
        if ("1".equals(type) || "999".equals(type)) {
            String name = need(f, "uname", "account");
            a = accounts.get(name);
            if ("999".equals(type)) {
                // The jwt names its account, also one renamed by an e-mail binding since it was issued.
                for (Account each : accounts.values()) {
                    if (each.validJwt.equals(f.get("validjwtstring"))) a = each;
                }
            }
            if (a == null) throw new Refusal(404, "no account named " + name);
            if ("1".equals(type)) {
                String password = need(f, "password", "password");
                if (a.password == null || !a.password.equals(password)) throw new Refusal(401, "wrong password");
            } else if (!a.validJwt.equals(f.get("validjwtstring"))) {
                throw new Refusal(401, "login expired, please log in again");
            }
        } else if ("3".equals(type)) {
            String key = thirdKey(f);
            String uid = thirdParty.get(key);
            if (uid == null) {
                String party = key.substring(0, key.indexOf(':'));
                a = newAccount(null, null, false);
                accounts.remove(a.name);
                a.name = party + "_" + a.uid;
                accounts.put(a.name, a);
                tie(a, key);
            } else {
                a = byUid.get(uid);
            }
        } else {
            throw new Refusal(400, "unknown logintype " + type);
        }
        return reply(200, "login success", loginBean(a, base));
    }

    private void tie(Account a, String key) {
        thirdParty.put(key, a.uid);
        if (key.startsWith("google:")) a.google = key.substring(7);
        else a.facebook = key.substring(9);
    }

    /** type "1" register (name must be free), "2" bind e-mail (e-mail must be free), "3" reset (account must exist). */
    private Map<String, Object> requestCode(Map<String, String> f, String base) {
        String account = need(f, "account", "account");
        String type = f.getOrDefault("type", "");
        if ("1".equals(type) || "2".equals(type)) {
            if (accounts.containsKey(account)) throw new Refusal(403, account + " is already registered");
        } else if ("3".equals(type)) {
            if (!accounts.containsKey(account)) throw new Refusal(404, "no account named " + account);
        } else {
            throw new Refusal(400, "unknown code type " + type);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(account + "|" + type, code);
        issuedCodes.put(account + "|" + type, code);
        System.out.println("[stub-server] e-mail code for " + account + " (type " + type + "): " + code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account);
        return reply(200, "the code was sent to " + account, m);
    }

    private Map<String, Object> resetPwd(Map<String, String> f, String base) {
        String account = need(f, "account", "account");
        Account a = accounts.get(account);
        if (a == null) throw new Refusal(404, "no account named " + account);
        String password = need(f, "password", "password");
        useCode(account, f.getOrDefault("type", "3"), f.get("code"));
        a.password = password;
        return reply(200, "password changed", null);
    }

    /** The current visitor becomes the e-mail account with that password. */
    private Map<String, Object> bindingEmail(Map<String, String> f, String base) {
        Account a = currentUser(f);
        String email = need(f, "email", "e-mail");
        String password = need(f, "password", "password");
        if (!a.visitor) throw new Refusal(403, "only a visitor account can bind an e-mail");
        if (accounts.containsKey(email)) throw new Refusal(403, email + " is already registered");
        useCode(email, "2", f.get("code"));
        accounts.remove(a.name);
        a.name = email;
        a.password = password;
        a.visitor = false;
        accounts.put(email, a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uname", a.name);
        m.put("uid", a.uid);
        return reply(200, "e-mail bound", m);
    }

    /** Ties the third-party account of thirdparty/thirddata to the current user. */
    private Map<String, Object> bindingUserStatus(Map<String, String> f, String base) {
        Account a = currentUser(f);
        String key = thirdKey(f);
        String owner = thirdParty.get(key);
        String party = key.substring(0, key.indexOf(':'));
        if (owner != null && !owner.equals(a.uid)) throw new Refusal(403, "this " + party + " account is bound to another user");
        String has = "google".equals(party) ? a.google : a.facebook;
        if (has != null && !key.endsWith(":" + has)) throw new Refusal(403, "a " + party + " account is already bound");
        tie(a, key);
        return reply(200, party + " account bound", null);
    }

    private Map<String, Object> loginOut(Map<String, String> f, String base) {
        currentUser(f);
        String[] session = sessions.remove(f.get("token"));
        gameTokens.remove(session[1]);
        return reply(200, "logged out", null);
    }

    private Map<String, Object> roleInfo(Map<String, String> f, String base) {
        Account a = currentUser(f);
        need(f, "roleid", "roleid");
        Map<String, String> role = new LinkedHashMap<>();
        for (String k : ROLE_KEYS) {
            if (f.containsKey(k)) role.put(k, f.get(k));
        }
        roles.put(a.uid, role);
        return reply(200, "role data saved", null);
    }

    private Map<String, Object> dropOut(Map<String, String> f, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("advertising_img", base + "/files/exit_ad.png");
        m.put("advertising_url", base + "/pages/exit.html");
        return reply(200, "success", m);
    }

    /** newversion when the base params' pkversion (a version code) is below latest_version. */
    private Map<String, Object> sdkUpdate(Map<String, String> f, String base) {
        int latest = Integer.parseInt(setting("latest_version"));
        int current;
        try {
            current = Integer.parseInt(f.getOrDefault("pkversion", "").trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "pkversion is not a version code");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("newversion", current < latest);
        if (current < latest) {
            m.put("versionurl", base + "/files/update-" + setting("latest_version_name") + ".apk");
            m.put("updatecontent", base + "/pages/update.html");
            m.put("updatetype", Integer.parseInt(setting("update_type")));
            m.put("title", "New version " + setting("latest_version_name"));
        }
        return reply(200, current < latest ? "a new version is available" : "up to date", m);
    }

    /** One entry per pay channel for that amount and product; google first unless direct_pay is 1. */
    private Map<String, Object> getPay(Map<String, String> f, String base) {
        String amount = need(f, "amount", "amount");
        String product = need(f, "commodityid", "commodityid");
        try {
            if (Double.parseDouble(amount) <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Refusal(400, "invalid amount " + amount);
        }
        int direct = Integer.parseInt(setting("direct_pay"));
        List<Map<String, String>> list = new ArrayList<>();
        for (String ch : setting("pay_channels").split(",")) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("currency", setting("pay_currency"));
            p.put("paytype", ch.trim());
            p.put("goodsID", product);
            p.put("icon", base + "/files/pay_" + ch.trim() + ".png");
            p.put("money", amount);
            list.add(direct != 1 && "google".equals(ch.trim()) ? 0 : list.size(), p);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("direct_pay", direct);
        m.put("paylist", list);
        return reply(200, "success", m);
    }

    /** A new unpaid order of the current user. */
    private Map<String, Object> centerToPay(Map<String, String> f, String base) {
        Account a = currentUser(f);
        Order o = new Order();
        o.uid = a.uid;
        o.commodityid = need(f, "commodityid", "commodityid");
        o.paychar = need(f, "paychar", "pay channel");
        String actual = f.getOrDefault("actual_amount", "");
        o.amount = actual.isEmpty() ? need(f, "amount", "amount") : actual;
        String cur = f.getOrDefault("actual_currency", "");
        o.currency = cur.isEmpty() ? f.getOrDefault("currency", "") : cur;
        need(f, "billno", "billno");
        o.billno = "BN" + System.currentTimeMillis() + (nextOrder++);
        orders.put(o.billno, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Billno", o.billno);
        m.put("PayUrl", base + "/pay/order?billno=" + o.billno);
        m.put("currency", o.currency);
        m.put("amount", o.amount);
        return reply(200, "order created", m);
    }

    /** Marks the order paid when the purchase (paydata = Base64 JSON) names the order's product. */
    private Map<String, Object> orderInform(Map<String, String> f, String base) {
        Account a = currentUser(f);
        String billno = need(f, "orderid", "orderid");
        Order o = orders.get(billno);
        if (o == null) throw new Refusal(404, "unknown order " + billno);
        if (!o.uid.equals(a.uid)) throw new Refusal(403, "order " + billno + " belongs to another user");
        JsonElement purchase;
        try {
            purchase = JsonParser.parseString(new String(unBase64(need(f, "paydata", "paydata")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Refusal(400, "paydata is not readable");
        }
        if (!names(purchase, o.commodityid)) throw new Refusal(400, "the purchase is not for product " + o.commodityid);
        o.paid = true;
        return reply(200, "payment confirmed", null);
    }

    /** True when some string in the JSON (also inside JSON held in strings) equals value. */
    private static boolean names(JsonElement e, String value) {
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (names(x, value)) return true;
            return false;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (names(x.getValue(), value)) return true;
            return false;
        }
        String s = e.getAsString();
        if (s.equals(value)) return true;
        if (s.startsWith("{") || s.startsWith("[")) {
            try {
                return names(JsonParser.parseString(s), value);
            } catch (RuntimeException ignored) {
                return false;
            }
        }
        return false;
    }

    /** ord = Base64 of [{"oid":...}] -> [{"order_id":..., "status": paid}] for those orders of that user. */
    private Map<String, Object> demandOrder(Map<String, String> f, String base) {
        Account a = currentUser(f);
        List<String> oids = new ArrayList<>();
        try {
            JsonArray asked = JsonParser.parseString(new String(unBase64(need(f, "ord", "ord")), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement x : asked) oids.add(x.getAsJsonObject().get("oid").getAsString());
        } catch (RuntimeException e) {
            throw new Refusal(400, "ord is not readable");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String oid : oids) {
            Order o = orders.get(oid);
            if (o == null || !o.uid.equals(a.uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", oid);
            m.put("status", o.paid);
            list.add(m);
        }
        return reply(200, "success", list);
    }

    // ---- pages and files ----

    private void page(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        String html;
        int status = 200;
        synchronized (this) {
            if (path.equals("/pages/terms.html")) {
                html = html("Terms of service", "<p>Placeholder terms of service.</p>");
            } else if (path.equals("/pages/privacy.html")) {
                html = html("Privacy policy", "<p>Placeholder privacy policy.</p>");
            } else if (path.equals("/pages/help.html")) {
                html = html("Help", "<p>Placeholder help page.</p>");
            } else if (path.equals("/pages/exit.html")) {
                html = html("Advert", "<p>Placeholder advert page.</p>");
            } else if (path.equals("/pages/update.html")) {
                html = html("Version " + setting("latest_version_name"), "<p>Placeholder notes for version code "
                        + setting("latest_version") + ".</p>");
            } else if (path.matches("/pages/notice\\d+\\.html")) {
                String[] titles = setting("announcements").split("\\|");
                int i = Integer.parseInt(path.replaceAll("\\D", "")) - 1;
                html = i < titles.length ? html(titles[i].trim(), "<p>Placeholder announcement.</p>") : null;
            } else if (path.equals("/pages/usercenter.html")) {
                try {
                    html = userCentre(q, base);
                } catch (Refusal r) {
                    html = html("Refused", "<p>" + r.getMessage() + "</p>");
                    status = 403;
                }
            } else if (path.equals("/pay/order")) {
                Order o = orders.get(q.getOrDefault("billno", ""));
                html = o == null ? null : html("Order " + o.billno, "<p>" + o.commodityid + ": " + o.amount + " " + o.currency
                        + "</p><p>" + (o.paid ? "Paid." : "Not paid.") + "</p><form method='post' action='/pay/confirm'>"
                        + "<input type='hidden' name='billno' value='" + o.billno + "'><button type='submit'>Pay</button></form>");
            } else if (path.equals("/pay/confirm")) {
                Order o = orders.get(q.getOrDefault("billno", ""));
                if (o != null) {
                    o.paid = true;
                    System.out.println("[stub-server] order " + o.billno + " paid");
                }
                html = o == null ? null : html("Paid", "<p>Order " + o.billno + " is paid.</p>"
                        + "<script>if (window.AndroidWebView) window.AndroidWebView.JavaScriptPayBack('success');</script>");
            } else {
                html = null;
            }
        }
        if (html == null) {
            send(ex, 404, "text/html; charset=utf-8", html("Not found", "").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The float button's page: query signed as BKPaltformWebActivity does, token = the game token. */
    private String userCentre(Map<String, String> q, String base) {
        String key = settings.getProperty("appkey." + q.getOrDefault("appid", ""));
        if (key == null) throw new Refusal(403, "unknown app");
        if (!sign(q, key).equalsIgnoreCase(q.getOrDefault("sign", ""))) throw new Refusal(401, "bad sign");
        String uid = gameTokens.get(q.getOrDefault("token", ""));
        if (uid == null || !uid.equals(q.get("uid"))) throw new Refusal(401, "unknown token");
        Account a = byUid.get(uid);
        return html("User centre", "<p>Account: " + a.name + " (uid " + a.uid + ")</p>"
                + "<p>Google: " + (a.google == null ? "<button onclick=\"window.android.toBindAccount('1')\">Bind Google</button>" : "bound") + "</p>"
                + "<p>Facebook: " + (a.facebook == null ? "<button onclick=\"window.android.toBindAccount('2')\">Bind Facebook</button>" : "bound") + "</p>"
                + "<p><button onclick=\"window.android.toBrowser('" + base + "/pages/help.html', '2')\">Help</button> "
                + "<button onclick=\"window.android.toBrowser('" + base + "/pages/terms.html', '1')\">Terms</button></p>"
                + "<p><button onclick=\"window.android.toSwitchCount()\">Switch account</button></p>"
                + "<script>window.clientToH5 = {reloadInfo: function () { location.reload(); }};</script>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    private byte[] file(String name) {
        switch (name) {
            case "float.png": return png(0x3366cc);
            case "exit_ad.png": return png(0xcc6633);
            case "pay_web.png": return png(0x33aa55);
            case "pay_google.png": return png(0xdd4444);
            default:
        }
        if (name.matches("notice\\d+\\.png")) return png(0x8844aa + Integer.parseInt(name.replaceAll("\\D", "")));
        if (name.equals("update-" + setting("latest_version_name") + ".apk")) {
            byte[] b = new byte[Integer.parseInt(setting("update_size"))];
            for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
            return b;
        }
        return null;
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int p = y * (1 + size * 3) + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
