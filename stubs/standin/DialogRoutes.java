package standin;

import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the servers of the SDK's dialogs:
 * <ul>
 * <li>anti-addiction heartbeat ({@code /beacon.quadania.com/certification/active}): checks the sign
 * (md5 of the values sorted by key, written twice) and the fields, adds the reported span to the
 * openid's play time (from the minutes played that the login server's settings give a held account) and
 * answers {@code data{stop, reject}}: reject 0 while the play time stays under the account's limit
 * (its setting, else {@link #playLimitMillis}), else reject 3 (the tips page); stop 1 for an account
 * without a limit.</li>
 * <li>real-name bind ({@code /login.sdk.example/service/bind-idcard}): name and idcard (or app_id and
 * auth_code), entity, sign, game_id and channel_id must be present, else code 1 with an error; the
 * answer is a login body for the entity the request carries, whose hold is released.</li>
 * <li>SMS code ({@code /apis.sdk.example/sdk-plugins/api/sms-captchas}) and feedback
 * ({@code .../sdk-plugins/api/feedback}, multipart): what is posted is kept ({@link #feedbacks},
 * {@link #smsCodes}); the answer is code/error (content and, for notify_type 0, the phone's last code
 * are checked).</li>
 * <li>CD-key activation ({@code /game-cdkey/is-activated}, {@code /game-cdkey/active} on both plugin
 * hosts): the game always needs activation and every key is refused. No setting changes that.</li>
 * <li>the anti-addiction tips page ({@code /fcm/{type}.html} on the host the code names): a plain page.</li>
 * </ul>
 */
public final class DialogRoutes {
    private static final List<Map<String, String>> FEEDBACKS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final Map<String, String> SMS_CODES = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, Long> PLAYED = Collections.synchronizedMap(new HashMap<String, Long>());
    private static final List<Map<String, String>> BINDS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Play time (ms) an openid may reach before the heartbeat answers reject 3. */
    public static volatile long playLimitMillis = Long.MAX_VALUE;

    private DialogRoutes() {
    }

    public static void register() {
        StandInServer.route("/beacon.quadania.com/certification/active", DialogRoutes::heartbeat);
        StandInServer.route("/login.sdk.example/service/bind-idcard", DialogRoutes::bind);
        StandInServer.route("/apis.sdk.example/sdk-plugins/api/sms-captchas", DialogRoutes::sms);
        StandInServer.route("/apis.sdk.example/sdk-plugins/api/feedback", DialogRoutes::feedback);
        for (String host : new String[]{"plugin.sdk.example", "plugin.example"}) {
            StandInServer.route("/" + host + "/game-cdkey/is-activated", DialogRoutes::isActivated);
            StandInServer.route("/" + host + "/game-cdkey/active", DialogRoutes::active);
        }
        String tips = GAAntiAddictionApi.TipsUrl.substring(GAAntiAddictionApi.TipsUrl.indexOf("://") + 3);
        StandInServer.route("/" + tips.substring(0, tips.indexOf('/')) + "/fcm/", exchange -> {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + exchange.getRequestURI().getPath() + "</body></html>";
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The feedback posts received: their fields, plus "files:NAME" = the sizes of the files under NAME. */
    public static List<Map<String, String>> feedbacks() {
        synchronized (FEEDBACKS) {
            return new ArrayList<>(FEEDBACKS);
        }
    }

    /** The real-name bind requests received. */
    public static List<Map<String, String>> binds() {
        synchronized (BINDS) {
            return new ArrayList<>(BINDS);
        }
    }

    /** The last SMS code sent to each phone. */
    public static Map<String, String> smsCodes() {
        synchronized (SMS_CODES) {
            return new HashMap<>(SMS_CODES);
        }
    }

    public static void reset() {
        FEEDBACKS.clear();
        SMS_CODES.clear();
        PLAYED.clear();
        BINDS.clear();
        playLimitMillis = Long.MAX_VALUE;
    }

    /** Play time (ms) of an openid so far; a held account starts at the minutes played of its setting. */
    static long playedMillis(String openid, long[] limit) {
        Long played = PLAYED.get(openid);
        return played != null ? played : limit == null ? 0 : limit[0] * 60000L;
    }

    private static void heartbeat(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String sign = p.remove("sign");
        StringBuilder values = new StringBuilder();
        for (String v : new TreeMap<>(p).values()) {
            values.append(v);
        }
        if (sign == null || !sign.equals(md5(values.toString() + values))) {
            StandInServer.reply(exchange, 200, "{\"code\":1,\"error\":\"sign\"}");
            return;
        }
        String openid = p.get("openid");
        long begin = parse(p.get("time_begin"));
        long end = parse(p.get("time_end"));
        if (openid == null || openid.isEmpty() || end < begin) {
            StandInServer.reply(exchange, 200, "{\"code\":2,\"error\":\"bad request\"}");
            return;
        }
        long[] limit = LoginPayRoutes.playLimit(LoginPayRoutes.accountOf(openid));
        long limitMillis = limit == null ? playLimitMillis : limit[1] * 60000L;
        long played;
        synchronized (PLAYED) {
            played = playedMillis(openid, limit) + (end - begin);
            PLAYED.put(openid, played);
        }
        int reject = played >= limitMillis ? 3 : 0;
        int stop = limitMillis == Long.MAX_VALUE ? 1 : 0;
        StandInServer.reply(exchange, 200, "{\"code\":0,\"data\":{\"stop\":" + stop + ",\"reject\":" + reject + "}}");
    }

    private static void bind(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        BINDS.add(p);
        boolean byId = !empty(p.get("name")) && !empty(p.get("idcard"));
        boolean byAli = !empty(p.get("app_id")) && !empty(p.get("auth_code"));
        String missing = !byId && !byAli ? "name/idcard"
                : empty(p.get("entity")) ? "entity"
                : empty(p.get("sign")) ? "sign"
                : empty(p.get("game_id")) ? "game_id"
                : empty(p.get("channel_id")) ? "channel_id" : null;
        try {
            if (missing != null) {
                JSONObject error = new JSONObject();
                error.put("code", 1);
                error.put("error", "missing " + missing);
                StandInServer.reply(exchange, 200, error.toString());
                return;
            }
            JSONObject entity = new JSONObject(p.get("entity"));
            LoginPayRoutes.release(entity.optString("account"));
            JSONObject realname = LoginPayRoutes.realname(entity.optString("account"), entity.optString("openid"));
            JSONObject root = new JSONObject();
            root.put("code", 0);
            root.put("optype", "login");
            root.put("entity", entity);
            root.put("sign", p.get("sign"));
            root.put("extra_data", empty(p.get("extra_data")) ? new JSONObject() : new JSONObject(p.get("extra_data")));
            root.put("gaplaySign", md5(entity.toString() + p.get("game_id")));
            root.put("token", UUID.randomUUID().toString());
            root.put("realname", realname);
            LoginPayRoutes.issue(entity.optString("openid"), root.getString("gaplaySign"));
            StandInServer.reply(exchange, 200, root.toString());
        } catch (JSONException e) {
            StandInServer.reply(exchange, 200, "{\"code\":1,\"error\":\"bad entity\"}");
        }
    }

    private static void sms(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String phone = p.get("phone");
        if (empty(phone) || !phone.matches("\\d{6,15}")) {
            StandInServer.reply(exchange, 200, "{\"code\":1,\"error\":\"手机号码不正确\"}");
            return;
        }
        SMS_CODES.put(phone, String.format("%06d", new Random().nextInt(1000000)));
        StandInServer.reply(exchange, 200, "{\"code\":0,\"error\":\"验证码已发送\"}");
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        Map<String, String> p = multipart(exchange);
        FEEDBACKS.add(p);
        String error = null;
        if (empty(p.get("content"))) {
            error = "内容不能为空";
        } else if (!"1".equals(p.get("notify_type"))) {
            String code = SMS_CODES.get(p.get("phone"));
            if (code == null || !code.equals(p.get("sms_code"))) {
                error = "验证码错误";
            }
        }
        try {
            JSONObject root = new JSONObject();
            root.put("code", error == null ? 0 : 1);
            root.put("error", error == null ? "提交成功" : error);
            StandInServer.reply(exchange, 200, root.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Activation is always needed. */
    private static void isActivated(HttpExchange exchange) throws IOException {
        StandInServer.params(exchange);
        String info = "{\"status\":\"1\",\"url\":\"\",\"extra\":\"\"}";
        StandInServer.reply(exchange, 200, "{\"code\":\"0\",\"info\":" + JSONObject.quote(info) + "}");
    }

    /** Every key is refused, and the game still needs activation. */
    private static void active(HttpExchange exchange) throws IOException {
        StandInServer.params(exchange);
        StandInServer.reply(exchange, 200, "{\"code\":\"1\",\"info\":\"激活码无效，游戏需要激活\"}");
    }

    /** Fields of a multipart/form-data body; each file part adds its size to "files:NAME". */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            fields.putAll(StandInServer.params(exchange));
            return fields;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so file sizes stay exact
        String body = new String(StandInServer.bytes(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                String key = "files:" + name;
                fields.put(key, fields.containsKey(key) ? fields.get(key) + "," + value.length() : String.valueOf(value.length()));
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
