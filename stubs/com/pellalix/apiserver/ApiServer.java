/*
 * Stand-in for the SDK's HTTP API server (accounts, billing, notices), answering every request
 * the SDK sends. Everything lives in memory: accounts, tokens, SMS sessions,
 * sub-accounts, real-name data, roles, notices, orders and crash logs. Orders stay unpaid
 * ("待支付"): nothing here ever marks an order paid or adds coins.
 * Plain JVM (JDK + Gson), so it also runs inside Robolectric tests.
 */
package com.pellalix.apiserver;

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
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request handling and the public accessors that read state (all but config()) hold the instance
 * lock, so the collections below are plain unsynchronized ones; new code touching them must hold
 * it too.
 */
public final class ApiServer {

    /** The key org.cocos2dx.lib.CryptoUtil uses for the `value` field; keep the two equal. */
    private static final byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);
    /**
     * Codes stay valid for 5 minutes (300 000 ms) after sendsms.
     */
    private static final long SMS_TTL_MS = 5 * 60 * 1000L;
    /**
     * After signMobile verifies the current phone, bindMobile accepts a new phone for 10 minutes.
     */
    private static final long REBIND_TTL_MS = 10 * 60 * 1000L;
    /**
     * Rows per page for news and pay; page 2 holds indexes 10 to 19.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Counted per account and appid: Small_add refuses the eleventh sub-account in one game.
     */
    private static final int MAX_SMALLS = 10;
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Amounts paycoin offers; paycoin_go takes any amount that amount() accepts, not only these.
     */
    private static final String[] GOODS = {"6", "30", "68", "128", "328", "648"};
    /**
     * Display name and type; paycoin_go matches the request type against the second entry.
     */
    private static final String[][] PAYMENTS = {{"支付宝", "alipay"}, {"微信支付", "wxpay"}};

    /**
     * Empty strings mean unset. password stays null for accounts made by phone or box login: they
     * cannot log in by password or use edit_idcard until retrieve sets one.
     */
    private static final class Account {
        String userName, password, phone = "", petName, realName = "", idcard = "", boxUid = "";
        /**
         * Balances in cents; nothing in this class changes them.
         */
        long coinCents, bindCents;
        /**
         * Epoch ms until which bindMobile may replace the phone; 0 when no window is open.
         */
        long rebindUntil;
        /**
         * Ids of notices opened through news_info; red_point lights while any notice is missing
         * here.
         */
        final Set<String> readNotices = new HashSet<>();
        final List<Small> smalls = new ArrayList<>();
    }

    /**
     * A sub-account, bound to one appid; its token is a session of its own in tokens.
     */
    private static final class Small {
        String uid, token, userName, appid;
        /**
         * 1 only for the sub-account that reported a role last, 0 for the account's others.
         */
        int isLogin;
        Account account;
        final List<JsonObject> roles = new ArrayList<>();
    }

    /**
     * small is null for a main token from a login and set for a sub-account token.
     */
    private static final class Token {
        Account account;
        Small small;
        /**
         * Revoked entries stay in the map; auth treats them like unknown tokens.
         */
        boolean revoked;
    }

    /**
     * One sendsms session, keyed by its random id; account is null for type 3 (login) sessions.
     */
    private static final class Sms {
        String id, phone, type, code;
        Account account;
        long expires;
        /**
         * Set once the code is consumed; sessions are never removed.
         */
        boolean used;
    }

    /**
     * kind is "coin" (oid prefix C, from paycoin_go) or "game" (prefix G, from the cashier page).
     */
    private static final class Order {
        String oid, kind, money, payment, icon, type, cporderid, serverid, charid, extinfo, time, smallUid;
        /**
         * Nothing here changes it, so every order stays unpaid.
         */
        String status = "待支付";
        Account account;
    }

    private static final class Notice {
        final String id, title, time, html;

        Notice(String id, String title, String time, String html) {
            this.id = id;
            this.title = title;
            this.time = time;
            this.html = html;
        }
    }

    /** A logical error; always answered with HTTP 200. */
    private static final class Reply extends RuntimeException {
        final int code;

        Reply(int code, String message) {
            // No suppression and no stack trace: a Reply is thrown for every rejected request, so
            // it is kept cheap.
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** One request: query, form body and the decrypted `value`, merged (later wins). */
    private static final class Req {
        /**
         * Filled from the query, then the form body, then the decrypted value fields; each later
         * source overwrites equal keys.
         */
        final Map<String, String> p = new HashMap<>();
        String host;

        /**
         * First non-empty value among keys; an empty value counts as missing. Never null, so
         * callers compare without checks.
         */
        String get(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.isEmpty()) return v;
            }
            return "";
        }

        String origin() {
            return "http://" + host;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject config;

    /**
     * In creation order; byName and byPhone return the first match.
     */
    private final List<Account> accounts = new ArrayList<>();
    /**
     * Main and sub-account tokens; entries are only added or flagged revoked, never removed.
     */
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Small> smallsByUid = new HashMap<>();
    /**
     * Insertion-ordered, so the last match for a phone is its newest session.
     */
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<String> crashLogs = new ArrayList<>();
    private final Map<String, String> carrier = new HashMap<>();
    /**
     * Sub-account uids are handed out in sequence from here and never reused: 10000001, 10000002,
     * ...
     */
    private long nextUid = 10000001L;
    /**
     * Shared by coin and game orders; %04d pads to four digits but does not cut, so order 10000
     * gets five.
     */
    private int nextOrder = 1;

    private ApiServer() throws IOException {
        // Port 0 lets the system pick a free port, which baseUrl() reads; backlog 0 means the
        // system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Daemon threads, so a server never stopped does not keep the JVM alive.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        // Built after binding, so its URLs carry the real port.
        config = defaultConfig(baseUrl());
        // Newest first: news lists in this order and the gonggao page shows index 0.
        notices.add(new Notice("3", "充值说明", "2024-06-01",
                "<h3>充值说明</h3><p>本环境为测试环境，订单不会完成支付。</p>"));
        notices.add(new Notice("2", "防沉迷系统说明", "2024-05-15",
                "<h3>防沉迷系统说明</h3><p>根据国家相关规定，所有用户需完成实名认证。</p>"));
        notices.add(new Notice("1", "开服公告", "2024-05-01",
                "<h3>开服公告</h3><p>欢迎来到游戏！新服已开启，祝您游戏愉快。</p>"));
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live `data` object of the config call; changes apply to the next config request. */
    public JsonObject config() {
        return config;
    }

    /** The code of the newest SMS session for that phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        // Used and expired sessions count too.
        String code = null;
        for (Sms s : sms.values()) {
            if (s.phone.equals(phone)) code = s.code;
        }
        return code;
    }

    /** What a carrier one-key login token resolves to in oneclick_login. */
    public synchronized void setCarrierMobile(String carrierToken, String mobile) {
        carrier.put(carrierToken, mobile);
    }

    /** The crash logs received through addGameSandboxLog, oldest first. */
    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    /** The roles reported for a sub-account uid (keys as sent by the role call), oldest first. */
    public synchronized List<JsonObject> roles(String uid) {
        List<JsonObject> out = new ArrayList<>();
        Small s = smallsByUid.get(uid);
        if (s != null) {
            for (JsonObject r : s.roles) out.add(r.deepCopy());
        }
        return out;
    }

    /** Ends a session as the server does (e.g. the password changed elsewhere): later calls with the token get code 100. */
    public synchronized void revoke(String token) {
        // The token must be one this server issued.
        tokens.get(token).revoked = true;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String contentType = "application/json; charset=utf-8";
        String body;
        try {
            Req req = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            // An absent Host falls back to the bound address, so origin() always has host and
            // port.
            req.host = host == null || host.isEmpty() ? "127.0.0.1:" + http.getAddress().getPort() : host;
            parseForm(ex.getRequestURI().getRawQuery(), req.p);
            Map<String, String> form = new HashMap<>();
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            String ct = req.get("ct"), ac = req.get("ac");
            // ct and ac come from the query; the body supplies them only when the query has
            // neither.
            if (ct.isEmpty() && ac.isEmpty()) {
                ct = form.containsKey("ct") ? form.get("ct") : "";
                ac = form.containsKey("ac") ? form.get("ac") : "";
            }
            // Body parameters replace equal query keys; decryptValue later replaces both.
            req.p.putAll(form);
            String path = ex.getRequestURI().getPath();
            String page;
            synchronized (this) {
                // Only GET can get an HTML page; a GET whose ct/ac names no page goes on to the
                // JSON routes.
                page = "GET".equals(ex.getRequestMethod()) ? page(path, ct, ac, req) : null;
            }
            if (page != null) {
                contentType = "text/html; charset=utf-8";
                body = page;
            } else {
                JsonObject answer;
                try {
                    decryptValue(req);
                    synchronized (this) {
                        answer = api(ct, ac, req);
                    }
                } catch (Reply r) {
                    answer = new JsonObject();
                    answer.addProperty("code", r.code);
                    answer.addProperty("message", r.getMessage());
                }
                body = gson.toJson(answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = "{\"code\":0,\"message\":\"服务器错误\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        // The body is never empty, so the length is exact; 0 here would switch to chunked mode.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // With a non-empty buffer read blocks until it returns at least one byte, or -1 at end of
        // stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            // A pair without '=' gives a key with an empty value; a repeated key keeps its last
            // value.
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    /** `value` = base64(AES/ECB/PKCS5(JSON)) with '+' sent as '_'; its keys join the parameters. */
    private void decryptValue(Req req) {
        String value = req.p.get("value");
        if (value == null || value.isEmpty()) return;
        JsonObject fields;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            // URLDecoder turns '+' into a space, hence '_' on the wire; this restores '+' before
            // Base64 decoding.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(value.replace('_', '+')));
            fields = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            // Bad Base64, wrong key or padding, or text that is no JSON object all end here as
            // code 0.
            throw new Reply(0, "参数解密失败");
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            JsonElement v = e.getValue();
            // Numbers and booleans join as their text (1 gives "1"); JSON null, arrays and objects
            // are dropped.
            if (v.isJsonPrimitive()) req.p.put(e.getKey(), v.getAsString());
        }
    }

    // ---------------------------------------------------------------- routing

    private JsonObject api(String ct, String ac, Req r) {
        // Keys are case-sensitive and must match the client's spelling, such as Mobile_login.
        switch (ct + "/" + ac) {
            case "sdk2023/config": return config(r);
            case "sdk2023/login": return login(r);
            case "sdk2023/reg": return register(r);
            case "sdk2023/username": return username();
            case "sdk2023/Mobile_login": return mobileLogin(r);
            case "sdk2023/mobile_click_login": return mobileClickLogin(r);
            case "sdk2023/oneclick_login": return oneclickLogin(r);
            case "sdk2023/AppLogin": return appLogin(r);
            case "sdkui/red_point": return redPoint(r);
            case "sdk2023/heartbeat": return heartbeat(r);
            case "sdk2023/news": return news(r);
            case "sdk2023/news_info": return newsInfo(r);
            case "sdk2023/pay": return payRecords(r);
            case "sdk/wallet": return wallet(r);
            case "sdk2023/paycoin": return payCoin(r);
            case "sdk2023/paycoin_go": return payCoinGo(r);
            case "sdk2023/sendsms": return sendSms(r);
            case "sdk2023/Small_add": return smallAdd(r);
            case "sdk2023/Small_list": return smallList(r);
            case "sdk2023/user": return user(r);
            case "sdk2023/user_token": return userToken(r);
            case "sdk2023/role": return role(r);
            case "sdk2023/checkwhuid": return checkWhUid(r);
            case "sdk2023/BindMobile": return bindMobile(r);
            case "sdk2023/SignMobile": return signMobile(r);
            case "sdk2023/Retrieve": return retrieve(r);
            case "sdk2023/idcard_info": return idcardInfo(r);
            case "sdk2023/Idcard": return idcard(r);
            case "sdk2023/edit_idcard": return editIdcard(r);
            case "sdk2023/addGameSandboxLog": return addGameSandboxLog(r);
            default:
                System.err.println("[ApiServer] 未知接口 " + ct + "/" + ac);
                throw new Reply(0, "未知接口 " + ct + "/" + ac);
        }
    }

    private String page(String path, String ct, String ac, Req r) {
        switch (ct + "/" + ac) {
            case "sdkui/pay": return cashierPage(r);
            case "sdkui/coin_order": return coinOrderPage(r);
            case "sdkui/new_index": return popupPage(r);
            case "sdk2023/sdk_news": return pactPage(r);
            case "sdkui/kefu": return kefuPage();
            case "sdkui/gonggao": return html("公告", notices.get(0).html);
            case "sdkui/bind_log": return bindLogPage(r);
            // Empty ct and ac make the key "/"; only the root path gets this page, other paths
            // fall through to the JSON routes, which reject "/".
            case "/": return "/".equals(path) ? html("官网", "<p>游戏官网（测试环境）</p>") : null;
            default: return null;
        }
    }

    // ---------------------------------------------------------------- config (#1, #2)

    private JsonObject config(Req r) {
        // URLs in the config point at baseUrl(); serve them under the Host the client used.
        String data = gson.toJson(config).replace(baseUrl(), r.origin());
        JsonObject out = ok("ok");
        out.add("data", JsonParser.parseString(data));
        return out;
    }

    private static JsonObject defaultConfig(String base) {
        JsonObject c = new JsonObject();
        c.addProperty("first_login", 2);
        c.addProperty("is_click_login", 0);
        c.addProperty("littlePop", 1);
        c.addProperty("tiaoshi", 0);
        c.addProperty("gonggao", base + "/?ct=sdkui&ac=gonggao");
        c.addProperty("tishi", "");
        c.addProperty("floatball", true);
        c.addProperty("floatball_icon", "");
        c.addProperty("buttonbgcolor", "#FF7A00");
        c.addProperty("buttonfontcolor", "#FFFFFF");
        c.addProperty("tiao_time", 60);
        c.addProperty("redpointheart", 60);
        c.addProperty("is_coin", true);
        c.addProperty("smalluser", true);
        JsonObject login = new JsonObject();
        login.addProperty("mobile", true);
        login.addProperty("username", true);
        login.addProperty("app", false);
        login.addProperty("userLogin", true);
        c.add("login", login);
        JsonObject kefu = new JsonObject();
        kefu.addProperty("phone_customer", "400-000-0000");
        kefu.addProperty("qq_code", "10000");
        kefu.addProperty("work_hour_start", "9");
        kefu.addProperty("work_hour_end", "21");
        kefu.addProperty("wx_url", base + "/?ct=sdkui&ac=kefu");
        c.add("kefu_service", kefu);
        JsonObject buttons = new JsonObject();
        for (String b : new String[]{"platform_coin_button", "bind_coin_button", "earn_money_button",
                "point_lottery_button", "respect_button", "money_save_button", "vouchers_button",
                "name_auth_button", "recharge_record_button", "apple_rebate_button",
                "travel_region_button", "contact_customer_button", "consult_announce_button"}) {
            buttons.addProperty(b, b.equals("platform_coin_button") || b.equals("bind_coin_button") ? 1 : 0);
        }
        c.add("config_button", buttons);
        c.addProperty("proxy", 0);
        c.addProperty("yinsi", 0);
        c.addProperty("forbidden_decompile", false);
        c.addProperty("remove_view", false);
        c.addProperty("remove_view2", false);
        c.addProperty("remove_view_detach", false);
        c.addProperty("remove_view_interval", 1000);
        c.add("exclude_views", new JsonArray());
        c.add("remove_view_name", new JsonArray());
        for (String s : new String[]{"juliang_appid", "umappid", "umchannel", "um_verify_secret", "zhiyin",
                "xieyi", "zhengce", "android_build", "appdown", "box_downurl", "pop_url", "appicon"}) {
            c.addProperty(s, "");
        }
        return c;
    }

    // ---------------------------------------------------------------- login (#3-#9)

    private JsonObject login(Req r) {
        String name = r.get("user_name");
        Account a = byName(name);
        // The login name may also be a bound phone; a name match wins.
        if (a == null && !name.isEmpty()) a = byPhone(name);
        if (a == null) throw new Reply(0, "账号不存在");
        // Accounts without a password always fail here.
        if (a.password == null || !a.password.equals(r.get("passwd"))) throw new Reply(0, "密码错误");
        return loginAnswer(a, r, false);
    }

    private JsonObject register(Req r) {
        String name = r.get("user_name"), pwd = r.get("passwd");
        if (name.isEmpty()) throw new Reply(0, "请输入账号");
        if (byName(name) != null) throw new Reply(0, "账号已存在");
        // At least 6 characters; repasswd is compared only when sent non-empty.
        if (pwd.length() < 6) throw new Reply(0, "密码长度不能少于6位");
        if (!r.get("repasswd").isEmpty() && !r.get("repasswd").equals(pwd)) throw new Reply(0, "两次输入的密码不一致");
        Account a = newAccount(name);
        a.password = pwd;
        return loginAnswer(a, r, true);
    }

    private JsonObject username() {
        String name;
        // "sy" plus 8 random digits, drawn again while taken; not reserved, so register checks
        // again.
        do {
            name = "sy" + digits(8);
        } while (byName(name) != null);
        return okData("ok", name);
    }

    private JsonObject mobileLogin(Req r) {
        String phone = r.get("phone");
        // Type 3 with no account: any login session for this phone fits.
        useSms(r.get("sessionid"), phone, r.get("code"), "3", null);
        return phoneLogin(phone, r);
    }

    private JsonObject mobileClickLogin(Req r) {
        String phone = r.get("phone");
        if (!isPhone(phone)) throw new Reply(0, "手机号格式错误");
        // The sign is the MD5 hex of phone + appid + member_id, compared ignoring case; no SMS
        // code is needed.
        if (!md5(phone + r.get("appid") + r.get("member_id")).equalsIgnoreCase(r.get("sign"))) {
            throw new Reply(0, "签名错误");
        }
        return phoneLogin(phone, r);
    }

    private JsonObject oneclickLogin(Req r) {
        // Tokens come only from setCarrierMobile and are not consumed; this answers the phone only
        // and issues no session.
        String mobile = carrier.get(r.get("mobile_token"));
        if (mobile == null) throw new Reply(0, "一键登录失败");
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        return ok("ok", data);
    }

    private JsonObject appLogin(Req r) {
        String uid = r.get("uid");
        if (uid.isEmpty()) throw new Reply(0, "参数错误");
        for (Account a : accounts) {
            if (a.boxUid.equals(uid)) return loginAnswer(a, r, false);
        }
        // The box uid keys the account; the name is "box" + uid, or a random sy name when taken.
        Account a = newAccount(freeName("box" + uid));
        a.boxUid = uid;
        return loginAnswer(a, r, true);
    }

    private JsonObject phoneLogin(String phone, Req r) {
        Account a = byPhone(phone);
        if (a != null) return loginAnswer(a, r, false);
        // The phone becomes the user name unless an account already has that name.
        a = newAccount(freeName(phone));
        a.phone = phone;
        return loginAnswer(a, r, true);
    }

    /** Issues a main token; makes sure the account has a sub-account in this game. */
    private JsonObject loginAnswer(Account a, Req r, boolean register) {
        String appid = r.get("appid");
        // Made only when the account has none for this appid; the number counts all its
        // sub-accounts, so with two in other games the new one is 小号3.
        if (smallsOf(a, appid).isEmpty()) newSmall(a, a.smalls.isEmpty() ? "小号1" : "小号" + (a.smalls.size() + 1), appid);
        Token t = new Token();
        t.account = a;
        // Every login issues a new token; earlier tokens stay valid.
        String token = randomToken();
        tokens.put(token, t);
        JsonObject data = new JsonObject();
        data.addProperty("sdk_token", token);
        data.addProperty("idcard_verify", verified(a) ? 1 : 0);
        data.addProperty("register", register);
        return ok(register ? "注册成功" : "登录成功", data);
    }

    // ---------------------------------------------------------------- session calls (#10-#13)

    private JsonObject redPoint(Req r) {
        Account a = auth(r, true).account;
        boolean unread = false;
        for (Notice n : notices) unread |= !a.readNotices.contains(n.id);
        JsonObject data = new JsonObject();
        data.addProperty("state", unread);
        data.addProperty("img", "");
        data.add("redpointheart", config.get("redpointheart"));
        return ok("ok", data);
    }

    private JsonObject heartbeat(Req r) {
        auth(r, true);
        return okData("ok", "");
    }

    private JsonObject news(Req r) {
        auth(r, true);
        int page = pageNo(r);
        JsonArray rows = new JsonArray();
        // Page 1 covers indexes 0-9; a page past the end gives no rows but still echoes its
        // number.
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(notices.size(), page * PAGE_SIZE); i++) {
            Notice n = notices.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", n.id);
            row.addProperty("title", n.title);
            row.addProperty("time", n.time);
            rows.add(row);
        }
        return paged(page, notices.size(), rows);
    }

    private JsonObject newsInfo(Req r) {
        Account a = auth(r, true).account;
        for (Notice n : notices) {
            if (n.id.equals(r.get("id"))) {
                // Read state is per account, not per sub-account.
                a.readNotices.add(n.id);
                JsonObject data = new JsonObject();
                data.addProperty("title", n.title);
                data.addProperty("time", n.time);
                data.addProperty("content", Base64.getEncoder().encodeToString(n.html.getBytes(StandardCharsets.UTF_8)));
                return ok("ok", data);
            }
        }
        throw new Reply(0, "公告不存在");
    }

    // ---------------------------------------------------------------- billing (#14-#17)

    private JsonObject payRecords(Req r) {
        Account a = auth(r, true).account;
        List<Order> mine = new ArrayList<>();
        // Walked backwards so the newest order comes first; coin and game orders of all the
        // account's sub-accounts are listed.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).account == a) mine.add(orders.get(i));
        }
        int page = pageNo(r);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            Order o = mine.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("oid", o.oid);
            row.addProperty("order_time", o.time);
            row.addProperty("status", o.status);
            row.addProperty("money", o.money);
            row.addProperty("payment", o.payment);
            row.addProperty("icon", o.icon);
            rows.add(row);
        }
        return paged(page, mine.size(), rows);
    }

    private JsonObject wallet(Req r) {
        Account a = auth(r, true).account;
        JsonObject data = new JsonObject();
        data.addProperty("coin", money(a.coinCents));
        data.addProperty("bind", money(a.bindCents));
        return ok("ok", data);
    }

    private JsonObject payCoin(Req r) {
        auth(r, true);
        JsonObject data = new JsonObject();
        JsonArray goods = new JsonArray();
        for (String g : GOODS) goods.add(g);
        data.add("goods", goods);
        JsonArray payment = new JsonArray();
        for (String[] p : PAYMENTS) {
            JsonObject way = new JsonObject();
            way.addProperty("name", p[0]);
            way.addProperty("icon", "");
            way.addProperty("type", p[1]);
            way.addProperty("select", false);
            payment.add(way);
        }
        data.add("payment", payment);
        return ok("ok", data);
    }

    private JsonObject payCoinGo(Req r) {
        Token t = auth(r, true);
        String money = amount(r.get("money"));
        if (money == null) throw new Reply(0, "充值金额错误");
        String[] way = null;
        for (String[] p : PAYMENTS) {
            if (p[1].equals(r.get("type"))) way = p;
        }
        if (way == null) throw new Reply(0, "请选择支付方式");
        Order o = newOrder("C", t.account, "coin", money);
        // Set only for a sub-account token; a main token leaves it empty.
        o.smallUid = t.small != null ? t.small.uid : "";
        o.payment = way[0];
        o.type = way[1];
        return okData("下单成功", r.origin() + "/?ct=sdkui&ac=coin_order&oid=" + o.oid);
    }

    // ---------------------------------------------------------------- SMS and phone (#18, #25-#27)

    private JsonObject sendSms(Req r) {
        String phone = r.get("phone"), type = r.get("type");
        if (!isPhone(phone)) throw new Reply(0, "手机号格式错误");
        Account a = null;
        // Types 1 (bind a new phone) and 2 (verify the bound phone) need a live token; type 3
        // (login) takes none and stores no account.
        if (type.equals("1") || type.equals("2")) {
            a = auth(r, false).account;
            if (type.equals("1")) {
                Account owner = byPhone(phone);
                if (owner == a) throw new Reply(0, "该手机号已绑定当前账号");
                if (owner != null) throw new Reply(0, "该手机号已被绑定");
            } else if (a.phone.isEmpty()) {
                throw new Reply(0, "请先绑定手机号");
            } else if (!a.phone.equals(phone)) {
                throw new Reply(0, "手机号与绑定的手机号不一致");
            }
        } else if (!type.equals("3")) {
            throw new Reply(0, "短信类型错误");
        }
        Sms s = new Sms();
        s.id = randomToken();
        s.phone = phone;
        s.type = type;
        s.code = digits(6);
        s.account = a;
        s.expires = System.currentTimeMillis() + SMS_TTL_MS;
        // Earlier sessions are not replaced; each stays usable until used or expired.
        sms.put(s.id, s);
        // The code leaves only through stderr and lastSmsCode; the answer carries the session id.
        System.err.println("[ApiServer] SMS " + phone + " type " + type + ": " + s.code);
        return okData("验证码已发送", s.id);
    }

    private JsonObject bindMobile(Req r) {
        Account a = auth(r, true).account;
        String old = r.get("old_phone"), phone = r.get("phone");
        // A first binding needs no old phone; changing a bound phone needs old_phone plus a
        // signMobile within the last 10 minutes.
        if (old.isEmpty() && !a.phone.isEmpty()) throw new Reply(0, "已绑定手机号，请先验证原手机号");
        if (!old.isEmpty()) {
            if (!old.equals(a.phone)) throw new Reply(0, "原手机号错误");
            if (a.rebindUntil < System.currentTimeMillis()) throw new Reply(0, "请先验证原手机号");
        }
        // All checks come before useSms, so a refused request leaves the SMS session unused.
        Account owner = byPhone(phone);
        if (owner != null && owner != a) throw new Reply(0, "该手机号已被绑定");
        useSms(r.get("sessionid"), phone, r.get("code"), "1", a);
        a.phone = phone;
        // Closes the window, so each later change needs a new signMobile.
        a.rebindUntil = 0;
        return okData("绑定成功", "绑定成功");
    }

    private JsonObject signMobile(Req r) {
        Account a = auth(r, true).account;
        String phone = r.get("phone");
        if (a.phone.isEmpty() || !a.phone.equals(phone)) throw new Reply(0, "手机号与绑定的手机号不一致");
        useSms(r.get("sessionid"), phone, r.get("code"), "2", a);
        // Only opens the rebind window; the phone does not change here.
        a.rebindUntil = System.currentTimeMillis() + REBIND_TTL_MS;
        return okData("验证成功", "验证成功");
    }

    private JsonObject retrieve(Req r) {
        String phone = r.get("phone"), pwd = r.get("passwd");
        Token t = tokens.get(r.get("token"));
        // A live token picks the account; otherwise the bound phone does.
        Account a = t != null && !t.revoked ? t.account : byPhone(phone);
        if (a == null) throw new Reply(0, "账号不存在");
        if (a.phone.isEmpty() || !a.phone.equals(phone)) throw new Reply(0, "手机号与绑定的手机号不一致");
        if (pwd.length() < 6) throw new Reply(0, "密码长度不能少于6位");
        // Type 2 sessions always carry the account that sent them, so the code must have been sent
        // under a live token of this account.
        useSms(r.get("sessionid"), phone, r.get("code"), "2", a);
        // May give a phone or box account its first password, which then allows password login.
        a.password = pwd;
        for (Token each : tokens.values()) {
            // Ends only main tokens; sub-account tokens stay valid.
            if (each.account == a && each.small == null) each.revoked = true;
        }
        return okData("密码修改成功，请重新登录", "密码修改成功，请重新登录");
    }

    /** Checks and consumes an SMS session; account null = a session made without a token. */
    private void useSms(String id, String phone, String code, String type, Account account) {
        // Every mismatch gives the same message; expiry is tested only after a match, and an
        // expired session stays unused.
        Sms s = sms.get(id);
        if (s == null || s.used || !s.phone.equals(phone) || !s.type.equals(type) || !s.code.equals(code)
                || (account != null && s.account != account)) {
            throw new Reply(0, "验证码错误");
        }
        if (s.expires < System.currentTimeMillis()) throw new Reply(0, "验证码已过期");
        s.used = true;
    }

    // ---------------------------------------------------------------- sub-accounts and user (#19-#24)

    private JsonObject smallAdd(Req r) {
        Account a = auth(r, true).account;
        String name = r.get("user_name", "name"), appid = r.get("appid");
        if (name.isEmpty()) throw new Reply(0, "请输入小号名称");
        List<Small> mine = smallsOf(a, appid);
        for (Small s : mine) {
            if (s.userName.equals(name)) throw new Reply(0, "小号名称已存在");
        }
        // Counts only this appid's sub-accounts: the tenth is accepted, the eleventh refused.
        if (mine.size() >= MAX_SMALLS) throw new Reply(0, "小号数量已达上限");
        newSmall(a, name, appid);
        return okData("添加成功", "添加成功");
    }

    private JsonObject smallList(Req r) {
        Account a = auth(r, true).account;
        JsonArray list = new JsonArray();
        for (Small s : smallsOf(a, r.get("appid"))) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", s.uid);
            row.addProperty("token", s.token);
            row.addProperty("user_name", s.userName);
            row.addProperty("appid", s.appid);
            row.addProperty("is_login", s.isLogin);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("face", "");
        data.addProperty("pet_name", a.petName);
        data.add("small_list", list);
        data.addProperty("vip", 0);
        data.addProperty("huiyuan_img", "");
        data.addProperty("is_huiyuan", false);
        return ok("ok", data);
    }

    private JsonObject user(Req r) {
        Token t = auth(r, true);
        Account a = t.account;
        String token = r.get("token");
        JsonObject u = new JsonObject();
        u.addProperty("user_name", a.userName);
        u.addProperty("pet_name", a.petName);
        u.addProperty("head", "");
        u.addProperty("coin", money(a.coinCents));
        u.addProperty("coin_name", "平台币");
        u.addProperty("coin_pay", true);
        u.addProperty("bind", money(a.bindCents));
        u.addProperty("bind_name", "绑定币");
        u.addProperty("bind_pay", true);
        u.addProperty("bind_url", r.origin() + "/?ct=sdkui&ac=bind_log&token=" + token);
        u.addProperty("phone", a.phone);
        // A string here, while login answers send a number.
        u.addProperty("idcard_verify", verified(a) ? "1" : "0");
        u.addProperty("is_huiyuan", false);
        u.addProperty("vip", 0);
        u.addProperty("huiyuan_img", "");
        u.addProperty("shiwan", "");
        JsonObject data = new JsonObject();
        data.add("user", u);
        data.add("nav_1", navs(nav("资讯公告", "7", "查看最新公告", "", "")));
        data.add("nav_2", navs(nav("充值记录", "8", "", "", "")));
        data.add("nav_3", navs(nav("资讯公告", "7", "", "", ""), nav("客服中心", "kefu", "", "", "")));
        data.add("nav_4", navs(
                nav("绑定手机", "11", a.phone.isEmpty() ? "未绑定" : maskPhone(a.phone), "", ""),
                nav("修改密码", "12", "", "", ""),
                nav("实名认证", "3", verified(a) ? "已认证" : "未认证", verified(a) ? "1" : "0", ""),
                nav("悬浮球", "13", "", "", "")));
        data.addProperty("nav_5_title", "更多");
        data.add("nav_5", navs(nav("官网", "999", "", "", r.origin() + "/")));
        return ok("ok", data);
    }

    private JsonObject userToken(Req r) {
        Small s = small(auth(r, true), r.get("uid"));
        Account a = s.account;
        JsonObject data = new JsonObject();
        data.addProperty("uid", s.uid);
        data.addProperty("name", verified(a) ? a.realName : "");
        data.addProperty("idcard", verified(a) ? maskIdcard(a.idcard) : "");
        data.addProperty("idcard_verify", verified(a) ? "1" : "0");
        // Null when the ID holds no valid past birth date; then no age field is sent.
        Integer age = verified(a) ? age(a.idcard) : null;
        if (age != null) data.addProperty("age", age);
        return ok("ok", data);
    }

    private JsonObject role(Req r) {
        Small s = small(auth(r, true), r.get("uid"));
        JsonObject role = new JsonObject();
        for (String k : new String[]{"role_name", "charid", "level", "power", "serverid", "server_name"}) {
            role.addProperty(k, r.get(k));
        }
        // A report with the same serverid and charid replaces the old one and moves to the end;
        // every stored role has both keys, since all six are always set.
        for (int i = 0; i < s.roles.size(); i++) {
            JsonObject old = s.roles.get(i);
            if (old.get("serverid").getAsString().equals(r.get("serverid"))
                    && old.get("charid").getAsString().equals(r.get("charid"))) {
                s.roles.remove(i);
                break;
            }
        }
        s.roles.add(role);
        // Marks this sub-account as logged in across all games of the account.
        for (Small each : s.account.smalls) each.isLogin = each == s ? 1 : 0;
        return okData("上报成功", "上报成功");
    }

    private JsonObject checkWhUid(Req r) {
        Token t = auth(r, true);
        // The uid is optional; when given it must belong to the token's account.
        if (!r.get("uid").isEmpty()) small(t, r.get("uid"));
        return okData("ok", "");
    }

    /** The sub-account of a token: its own for a sub-account token, else the given uid of the account. */
    private Small small(Token t, String uid) {
        // A sub-account token with an empty or its own uid resolves to itself; any other uid must
        // belong to the same account, so sibling sub-accounts are reachable too.
        if (t.small != null && (uid.isEmpty() || t.small.uid.equals(uid))) return t.small;
        Small s = smallsByUid.get(uid);
        if (s == null || s.account != t.account) throw new Reply(0, "小号不存在");
        return s;
    }

    // ---------------------------------------------------------------- real name (#28-#30)

    private JsonObject idcardInfo(Req r) {
        Account a = auth(r, true).account;
        JsonObject data = new JsonObject();
        data.addProperty("text", "根据国家相关规定，游戏用户需要进行实名认证");
        data.addProperty("text1", "1. 请填写真实的姓名和身份证号码");
        data.addProperty("text2", "2. 实名信息仅用于防沉迷认证，我们将严格保密");
        // First character kept, the rest starred: a three-character name shows its first character
        // and "**".
        data.addProperty("name", verified(a) ? a.realName.charAt(0) + stars(a.realName.length() - 1) : "");
        data.addProperty("idcard", verified(a) ? maskIdcard(a.idcard) : "");
        // edit_idcard needs the password, so editing is offered only to accounts that have one.
        data.addProperty("edit", a.password != null);
        return ok("ok", data);
    }

    private JsonObject idcard(Req r) {
        Account a = auth(r, true).account;
        // First verification only; later changes go through edit_idcard.
        if (verified(a)) throw new Reply(0, "已实名认证");
        setRealName(a, r);
        return okData("认证成功", "认证成功");
    }

    private JsonObject editIdcard(Req r) {
        Account a = auth(r, true).account;
        if (a.password == null) throw new Reply(0, "请先设置密码");
        if (!a.password.equals(r.get("passwd"))) throw new Reply(0, "密码错误");
        setRealName(a, r);
        return okData("修改成功", "修改成功");
    }

    private static void setRealName(Account a, Req r) {
        // Upper-cased so a trailing lowercase x passes.
        String name = r.get("name"), id = r.get("idcard").toUpperCase();
        if (name.isEmpty()) throw new Reply(0, "请输入真实姓名");
        // Only the shape is checked; age() gives null when the birth date part is no real date.
        if (!id.matches("\\d{17}[\\dX]")) throw new Reply(0, "身份证号码格式错误");
        a.realName = name;
        a.idcard = id;
    }

    // ---------------------------------------------------------------- crash log (#31)

    private JsonObject addGameSandboxLog(Req r) {
        String log = r.get("log", "content", "msg");
        if (log.isEmpty()) throw new Reply(0, "日志内容为空");
        crashLogs.add(log);
        return okData("ok", "");
    }

    // ---------------------------------------------------------------- GET pages (§5)

    private String cashierPage(Req r) {
        // No token: the uid alone picks the sub-account and its account.
        Small s = smallsByUid.get(r.get("uid"));
        if (s == null) return html("收银台", "<p>小号不存在</p>");
        String money = amount(r.get("amount"));
        if (money == null) return html("收银台", "<p>金额错误</p>");
        Order o = null;
        String cporderid = r.get("cporderid");
        // An earlier game order of this sub-account with the same non-empty cporderid is reused,
        // the last match winning and its first amount kept; an empty cporderid always makes a new
        // order.
        for (Order each : orders) {
            if (each.kind.equals("game") && each.smallUid.equals(s.uid) && !cporderid.isEmpty()
                    && each.cporderid.equals(cporderid)) {
                o = each;
            }
        }
        if (o == null) {
            o = newOrder("G", s.account, "game", money);
            o.smallUid = s.uid;
            o.payment = "游戏充值";
            o.cporderid = cporderid;
            o.serverid = r.get("serverid");
            o.charid = r.get("charid");
            o.extinfo = r.get("extinfo");
        }
        return html("收银台", "<p>小号：" + esc(s.userName) + "（" + s.uid + "）</p>"
                + "<p>游戏订单：" + esc(o.cporderid) + "</p><p>区服：" + esc(o.serverid) + "</p>"
                + "<p>金额：" + o.money + " 元</p><p>订单号：" + o.oid + "</p><p>状态：" + o.status + "</p>"
                + "<script>alert(\"order" + o.oid + "\");</script>");
    }

    private String coinOrderPage(Req r) {
        for (Order o : orders) {
            if (o.kind.equals("coin") && o.oid.equals(r.get("oid"))) {
                return html("平台币充值", "<p>账号：" + esc(o.account.userName) + "</p><p>金额：" + o.money
                        + " 元</p><p>支付方式：" + esc(o.payment) + "</p><p>订单号：" + o.oid + "</p><p>状态："
                        + o.status + "</p><p>测试环境，不会完成支付。</p>");
            }
        }
        return html("平台币充值", "<p>订单不存在</p>");
    }

    private String popupPage(Req r) {
        Token t = tokens.get(r.get("token"));
        String who = t == null || t.revoked ? "未登录" : esc(t.account.userName);
        return html("福利中心", "<p>" + who + "</p><p>福利中心（测试环境占位页）</p>");
    }

    private String pactPage(Req r) {
        switch (r.get("id")) {
            case "1": return html("用户协议", "<p>用户协议（测试环境）</p>");
            case "2": return html("隐私政策", "<p>隐私政策（测试环境）</p>");
            case "3": return html("个人信息保护指引", "<p>个人信息保护指引（测试环境）</p>");
            default: return html("协议", "<p>页面不存在</p>");
        }
    }

    private String kefuPage() {
        JsonObject k = config.getAsJsonObject("kefu_service");
        return html("联系客服", "<p>客服电话：" + esc(str(k, "phone_customer")) + "</p><p>客服QQ："
                + esc(str(k, "qq_code")) + "</p><p>工作时间：" + esc(str(k, "work_hour_start")) + "点-"
                + esc(str(k, "work_hour_end")) + "点</p>");
    }

    private String bindLogPage(Req r) {
        Token t = tokens.get(r.get("token"));
        if (t == null || t.revoked) return html("绑定币记录", "<p>请先登录</p>");
        return html("绑定币记录", "<p>账号：" + esc(t.account.userName) + "</p><p>绑定币：" + money(t.account.bindCents)
                + "</p><p>暂无记录</p>");
    }

    private static String html(String title, String body) {
        // Title and body go in as given; user text must pass through esc first.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        // '&' goes first, or the '&' of the entities added after it would be escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- state helpers

    /**
     * The token's entry. Empty token: code 0; unknown or revoked: code 100 (session ended), or
     * code 0 where 100 is not allowed (sendsms).
     */
    private Token auth(Req r, boolean allow100) {
        String token = r.get("token");
        if (token.isEmpty()) throw new Reply(0, "请先登录");
        Token t = tokens.get(token);
        if (t == null || t.revoked) throw new Reply(allow100 ? 100 : 0, "登录已失效，请重新登录");
        return t;
    }

    private Account newAccount(String name) {
        Account a = new Account();
        a.userName = name;
        a.petName = name;
        accounts.add(a);
        return a;
    }

    private Small newSmall(Account a, String name, String appid) {
        Small s = new Small();
        // Its own token entry, linked to both account and sub-account.
        s.uid = String.valueOf(nextUid++);
        s.token = randomToken();
        s.userName = name;
        s.appid = appid;
        s.account = a;
        a.smalls.add(s);
        smallsByUid.put(s.uid, s);
        Token t = new Token();
        t.account = a;
        t.small = s;
        tokens.put(s.token, t);
        return s;
    }

    private Order newOrder(String prefix, Account a, String kind, String money) {
        Order o = new Order();
        // Prefix, 14-digit local time, then the counter: the seventh order, a coin one, is "C",
        // the time, then "0007".
        o.oid = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.account = a;
        o.kind = kind;
        o.money = money;
        o.icon = "";
        o.type = o.cporderid = o.serverid = o.charid = o.extinfo = "";
        o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        orders.add(o);
        return o;
    }

    private static List<Small> smallsOf(Account a, String appid) {
        List<Small> out = new ArrayList<>();
        for (Small s : a.smalls) {
            if (s.appid.equals(appid)) out.add(s);
        }
        return out;
    }

    private Account byName(String name) {
        for (Account a : accounts) {
            if (a.userName.equals(name)) return a;
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            // Skips empty phones, so "" never matches an account without one.
            if (!a.phone.isEmpty() && a.phone.equals(phone)) return a;
        }
        return null;
    }

    private String freeName(String wanted) {
        // Keeps the wanted name when free, else draws "sy" names until one is.
        String name = wanted;
        while (byName(name) != null) name = "sy" + digits(8);
        return name;
    }

    private static boolean verified(Account a) {
        // A non-empty idcard is the only mark of verification; setRealName is its only setter.
        return !a.idcard.isEmpty();
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject ok(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 1);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject out = ok(message);
        out.add("data", data);
        return out;
    }

    /** Code-bean answer: `data` is a string. */
    private static JsonObject okData(String message, String data) {
        JsonObject out = ok(message);
        out.addProperty("data", data);
        return out;
    }

    private static JsonObject paged(int page, int total, JsonArray rows) {
        JsonObject out = ok("ok", rows);
        out.addProperty("p", page);
        // Ceiling of total / 10, at least 1: 0 or 10 rows give 1 page, 11 give 2.
        out.addProperty("max_p", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
        return out;
    }

    private static int pageNo(Req r) {
        try {
            // Missing, non-numeric or too-large input gives page 1; 0 and negatives are raised to
            // 1.
            return Math.max(1, Integer.parseInt(r.get("p")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JsonObject nav(String name, String type, String content, String o, String url) {
        JsonObject n = new JsonObject();
        n.addProperty("name", name);
        n.addProperty("type", type);
        n.addProperty("icon", "");
        n.addProperty("url", url);
        n.addProperty("content", content);
        n.addProperty("o", o);
        n.addProperty("id", "");
        n.addProperty("android_app", "");
        n.addProperty("back", true);
        n.addProperty("status", "");
        n.addProperty("location", "");
        return n;
    }

    private static JsonArray navs(JsonObject... items) {
        JsonArray out = new JsonArray();
        for (JsonObject n : items) out.add(n);
        return out;
    }

    /** A positive amount with at most two decimals, at most 50000, as "0.00"; else null. */
    private static String amount(String s) {
        // Up to 5 integer digits and 2 decimals, no sign: "12.5" passes, "1e3" and "-5" do not.
        if (!s.matches("\\d{1,5}(\\.\\d{1,2})?")) return null;
        BigDecimal v = new BigDecimal(s);
        // Rejects 0 and anything above 50000, such as "50000.01".
        if (v.signum() <= 0 || v.compareTo(new BigDecimal(50000)) > 0) return null;
        // Never rounds, since the pattern allows at most two decimals: "12.5" becomes "12.50".
        return v.setScale(2).toPlainString();
    }

    private static String money(long cents) {
        // 1234 cents give "12.34"; 5 cents give "0.05".
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static String maskPhone(String phone) {
        // Keeps the first 3 and last 4 digits with "****" between.
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String maskIdcard(String id) {
        // Keeps the first 6 and last 4 of the 18 characters setRealName guarantees, starring the 8
        // birth-date digits.
        return id.substring(0, 6) + stars(8) + id.substring(14);
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append('*');
        return sb.toString();
    }

    /** Full years since the birth date in ID digits 7-14, or null if it is no date. */
    private static Integer age(String id) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            // Strict parsing rejects dates such as month 13 instead of rolling them over.
            f.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(f.parse(id.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Month (0-based on both sides) times 100 plus day: March 5 and March 20 give 205 and
            // 220; before this year's birthday, one year less.
            int monthDay = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
            if (monthDay < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) age--;
            // A birth date in the future gives null.
            return age < 0 ? null : age;
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String randomToken() {
        StringBuilder sb = new StringBuilder();
        // 32 characters, each drawn from the 62 by SecureRandom.
        for (int i = 0; i < 32; i++) sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        // Digits as text, so leading zeros stay.
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must support MD5, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
