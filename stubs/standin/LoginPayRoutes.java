package standin;

import cn.uc.gamesdk.UCGameSdk;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
 * a new token each login). Unknown session: code 1002; an account {@link #refuse}d: code 1003; an account
 * that must give its real name first ({@link #holdForRealName}): realname.event_type 1, reject 4.</li>
 * <li>Order: an order id per request, for an openid (V4) / uid + auth_code (V3) that logged in here, a
 * positive amount and a product; the extra holds the UC payment's parameters. Otherwise code 2001
 * (unknown account) or 2002 (bad amount or product) with a detail. Orders are kept ({@link #orders}).</li>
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
    private static volatile boolean dropLogins;

    private LoginPayRoutes() {
    }

    public static void register() {
        StandInServer.route("/login.sdk.example/service/v2/login", LoginPayRoutes::loginV4);
        StandInServer.route("/login3.sdk.example/api/account/login", LoginPayRoutes::loginV3);
        StandInServer.route("/order.sdk.example/service/create", exchange -> createOrder(exchange, 4));
        StandInServer.route("/order3.sdk.example/service/create", exchange -> createOrder(exchange, 3));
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

    /** Forgets refusals, holds and orders (accounts keep their openid). */
    public static void reset() {
        REFUSED.clear();
        REAL_NAME.clear();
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
            JSONObject realname = new JSONObject();
            if (REAL_NAME.contains(account)) {
                realname.put("event_type", 1);
                realname.put("reject", 4);
            } else {
                realname.put("event_type", 0);
            }
            JSONObject root = new JSONObject();
            root.put("code", 0);
            root.put("optype", "login");
            root.put("entity", entity);
            root.put("sign", md5(entity.toString()));
            root.put("extra_data", new JSONObject());
            root.put("gaplaySign", md5(entity.toString() + p.get("game_id")));
            root.put("token", UUID.randomUUID().toString());
            root.put("realname", realname);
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
        } else if (REFUSED.contains(account)) {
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
