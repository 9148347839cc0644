package standin;

import cn.uc.gamesdk.UCGameSdk;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's login servers (V4 {@code /login.sdk.example/service/v2/login}, V3
 * {@code /login3.sdk.example/api/account/login}) and order servers ({@code /order.sdk.example/service/create},
 * {@code /order3.sdk.example/service/create}).
 * <ul>
 * <li>Login: the channel session id the request names (token / session_id) is checked with the UC game
 * SDK stand-in, which issued it; the answer is for that account (openid "26-" + a number kept per account,
 * a new token each login). Unknown session: code 1002; an account {@link #refuse}d or named in the
 * setting {@code login.refuse}: code 1003; an account that must give its real name first
 * ({@link #holdForRealName}, or the setting {@code login.hold.ACCOUNT=MINUTES_PLAYED,MINUTES_ALLOWED}):
 * realname.event_type 1, reject 4, until its bind ({@link #release}); an account asked for its real name
 * without holding the login ({@code login.ask.ACCOUNT=MINUTES_PLAYED,MINUTES_ALLOWED}): event_type 0,
 * reject 4, until its bind. An account with a play limit gets realname.intval 1 (the heartbeat each
 * minute) and duration (the minutes it may still play).
 * extra_data.thrid_info is the setting {@code login.thrid_info.ACCOUNT} (JSON), if any. Settings:
 * {@code standin-uc.properties}.</li>
 * <li>Order: an order id per request, for an openid (V4) / uid + auth_code (V3) that logged in here, a
 * positive amount and a product; the extra holds the UC payment's parameters. Otherwise code 2001
 * (unknown account) or 2002 (bad amount or product) with a detail. Orders are kept ({@link #orders}).
 * An account not yet bound, or at its play limit, gets HTTP 412 with its realname part (reject 4 / 3).</li>
 * <li>Fun pages ({@code /game/fun/url} on the login host): {@code code} 0, the page of the request's
 * action, zone and character, method 1 (the SDK's web view); a gaplaySign this server did not issue for
 * the entity: code 1.</li>
 * <li>{@link #dropLogins}: V4 logins get no answer (a network failure).</li>
 * </ul>
 */
public final class LoginPayRoutes {
    private static final Map<String, String> OPENIDS = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, String> AUTH_CODES = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Set<String> REFUSED = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> REAL_NAME = Collections.synchronizedSet(new HashSet<String>());
    private static final List<Map<String, String>> ORDERS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final AtomicInteger SEQ = new AtomicInteger();
    /** sign or gaplaySign issued at login -> openid. */
    private static final Map<String, String> ISSUED = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Set<String> RELEASED = Collections.synchronizedSet(new HashSet<String>());
    private static final Properties SETTINGS = new Properties();
    private static volatile boolean dropLogins;

    static {
        try (InputStream in = LoginPayRoutes.class.getClassLoader().getResourceAsStream("standin-uc.properties")) {
            if (in != null) {
                SETTINGS.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private LoginPayRoutes() {
    }

    public static void register() {
        StandInServer.route("/login.sdk.example/service/v2/login", LoginPayRoutes::loginV4);
        StandInServer.route("/login3.sdk.example/api/account/login", LoginPayRoutes::loginV3);
        StandInServer.route("/order.sdk.example/service/create", exchange -> createOrder(exchange, 4));
        StandInServer.route("/order3.sdk.example/service/create", exchange -> createOrder(exchange, 3));
        StandInServer.route("/login.sdk.example/game/fun/url", LoginPayRoutes::funUrl);
    }

    /** Logins of this account are refused (code 1003). */
    public static void refuse(String account) {
        REFUSED.add(account);
    }

    /** Logins of this account are held until its real name is given (realname.event_type 1). */
    public static void holdForRealName(String account) {
        REAL_NAME.add(account);
    }

    /** While set, login requests get no answer: the connection is closed (a network failure). */
    public static void dropLogins(boolean drop) {
        dropLogins = drop;
    }

    public static List<Map<String, String>> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS);
        }
    }

    /** A bind gave the account's real name: its logins are no longer held. */
    static void release(String account) {
        REAL_NAME.remove(account);
        RELEASED.add(account);
    }

    /** The account an openid was given to, or null. */
    static String accountOf(String openid) {
        synchronized (OPENIDS) {
            for (Map.Entry<String, String> e : OPENIDS.entrySet()) {
                if (e.getValue().equals(openid)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** {minutes played, minutes allowed} of a held or asked account from the settings, or null (no limit). */
    static long[] playLimit(String account) {
        String value = account == null ? null : SETTINGS.getProperty("login.hold." + account, SETTINGS.getProperty("login.ask." + account));
        if (value == null) {
            return null;
        }
        String[] v = value.split(",");
        return new long[]{Long.parseLong(v[0].trim()), Long.parseLong(v[1].trim())};
    }

    /** Whether this server issued {@code sign} (or gaplaySign) at a login of the entity's openid. */
    static boolean issued(String entity, String sign) {
        try {
            return sign != null && new JSONObject(entity).getString("openid").equals(ISSUED.get(sign));
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    static void issue(String openid, String sign) {
        ISSUED.put(sign, openid);
    }

    /** realname of a login or bind answer: held (event_type 1), asked (reject 4) or not; intval/duration with a limit. */
    static JSONObject realname(String account, String openid) throws JSONException {
        long[] limit = playLimit(account);
        boolean bound = RELEASED.contains(account);
        boolean held = REAL_NAME.contains(account) || !bound && SETTINGS.getProperty("login.hold." + account) != null;
        JSONObject realname = new JSONObject().put("event_type", held ? 1 : 0);
        if (held || limit != null) {
            realname.put("reject", held || !bound ? 4 : 0);
        }
        if (limit != null) {
            realname.put("intval", 1);
            realname.put("duration", Math.max(0, limit[1] - DialogRoutes.playedMillis(openid, limit) / 60000L));
        }
        return realname;
    }

    /** Forgets refusals, holds and orders (accounts keep their openid). */
    public static void reset() {
        REFUSED.clear();
        REAL_NAME.clear();
        RELEASED.clear();
        ORDERS.clear();
        dropLogins = false;
    }

    private static void loginV4(HttpExchange exchange) throws IOException {
        if (dropLogins) {
            exchange.close();
            return;
        }
        Map<String, String> p = StandInServer.params(exchange);
        String account = UCGameSdk.accountOfSession(p.get("token"));
        try {
            JSONObject refusal = refusal(account);
            if (refusal != null) {
                StandInServer.reply(exchange, 200, refusal.toString());
                return;
            }
            JSONObject entity = new JSONObject();
            entity.put("openid", openid(account));
            entity.put("account", account);
            entity.put("type", Integer.parseInt(p.getOrDefault("channel_id", "0")));
            entity.put("account_type", 1);
            entity.put("time", System.currentTimeMillis() / 1000L);
            String thridInfo = SETTINGS.getProperty("login.thrid_info." + account);
            JSONObject root = new JSONObject();
            root.put("code", 0);
            root.put("optype", "login");
            root.put("entity", entity);
            root.put("sign", md5(entity.toString()));
            root.put("extra_data", thridInfo == null ? new JSONObject() : new JSONObject().put("thrid_info", new JSONObject(thridInfo)));
            root.put("gaplaySign", md5(entity.toString() + p.get("game_id")));
            root.put("token", UUID.randomUUID().toString());
            root.put("realname", realname(account, openid(account)));
            issue(openid(account), root.getString("sign"));
            issue(openid(account), root.getString("gaplaySign"));
            StandInServer.reply(exchange, 200, root.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void loginV3(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String account = UCGameSdk.accountOfSession(p.get("session_id"));
        try {
            JSONObject refusal = refusal(account);
            if (refusal != null) {
                StandInServer.reply(exchange, 200, refusal.toString());
                return;
            }
            String uid = openid(account);
            String authCode = UUID.randomUUID().toString().replace("-", "");
            AUTH_CODES.put(uid, authCode);
            JSONObject root = new JSONObject();
            root.put("code", 0);
            root.put("uid", uid);
            root.put("account", account);
            root.put("token", UUID.randomUUID().toString());
            root.put("auth_code", authCode);
            root.put("account_3rd", account);
            root.put("gaplaySign", md5(uid + p.get("game_id")));
            StandInServer.reply(exchange, 200, root.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject refusal(String account) throws JSONException {
        JSONObject root = new JSONObject();
        if (account == null) {
            root.put("code", 1002);
            root.put("error", "session invalid");
        } else if (REFUSED.contains(account) || Arrays.asList(SETTINGS.getProperty("login.refuse", "").split(",")).contains(account)) {
            root.put("code", 1003);
            root.put("error", "account refused");
        } else {
            return null;
        }
        return root;
    }

    private static void createOrder(HttpExchange exchange, int version) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        try {
            String uid = version == 4 ? p.get("openid") : p.get("uid");
            boolean known = uid != null && OPENIDS.containsValue(uid)
                    && (version == 4 || (AUTH_CODES.get(uid) != null && AUTH_CODES.get(uid).equals(p.get("auth_code"))));
            float amount = -1f;
            try {
                amount = Float.parseFloat(p.get("amount"));
            } catch (RuntimeException e) {
                // no amount: refused below
            }
            String account = accountOf(uid);
            long[] limit = playLimit(account);
            JSONObject realname = version == 4 ? realname(account, uid) : null;
            if (realname != null && (realname.optInt("reject") == 4
                    || limit != null && DialogRoutes.playedMillis(uid, limit) >= limit[1] * 60000L)) {
                realname.put("reject", realname.optInt("reject") == 4 ? 4 : 3);
                StandInServer.reply(exchange, 412, new JSONObject().put("detail", "未成年人限制").put("realname", realname).toString());
                return;
            }
            JSONObject root = new JSONObject();
            if (!known) {
                root.put("code", 2001);
                root.put("detail", "unknown account");
            } else if (!(amount > 0f) || p.get("product_id") == null || p.get("product_id").isEmpty()) {
                root.put("code", 2002);
                root.put("detail", "bad amount or product");
            } else {
                String orderId = String.format("SO%d%06d", System.currentTimeMillis() / 1000L, SEQ.incrementAndGet());
                String accountId = uid;
                try {
                    accountId = new JSONObject(p.get("vendor_params")).optString("accountId", uid);
                } catch (RuntimeException | JSONException e) {
                    // no vendor params: the uid
                }
                JSONObject extra = new JSONObject();
                extra.put("callbackInfo", p.get("extra") == null ? "" : p.get("extra"));
                extra.put("amount", String.format("%.2f", amount));
                extra.put("notifyUrl", "https://order.sdk.example/notify/uc1");
                extra.put("cpOrderId", orderId);
                extra.put("accountId", accountId);
                root.put("code", 0);
                root.put("order_id", orderId);
                root.put("extra", extra);
                Map<String, String> order = new HashMap<>(p);
                order.put("order_id", orderId);
                ORDERS.add(order);
            }
            StandInServer.reply(exchange, 200, root.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void funUrl(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        try {
            JSONObject root = new JSONObject();
            if (!issued(p.get("entity"), p.get("gaplaySign"))) {
                root.put("code", 1);
                root.put("error", "gaplaySign invalid");
            } else {
                root.put("code", 0);
                root.put("url", "https://fun.sdk.example/" + p.get("action") + "?game_id=" + p.get("game_id")
                        + "&zone_id=" + p.get("zone_id") + "&character=" + p.get("character") + "&lang=" + p.get("lang"));
                root.put("method", "1");
            }
            StandInServer.reply(exchange, 200, root.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String openid(String account) {
        synchronized (OPENIDS) {
            String openid = OPENIDS.get(account);
            if (openid == null) {
                openid = "26-" + (100001 + OPENIDS.size());
                OPENIDS.put(account, openid);
            }
            return openid;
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
