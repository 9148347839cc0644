package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's config service ({@code https://apis.sdk.example}): the game start-up config
 * ({@code /api/game/startup}, ZTBaseUtils.startup) that IZTLibBase's init asks for; and the channel
 * service's account deletion ({@code https://channel.sdk.vendor.example/game/destroy}, ZTBaseUtils.deleteAccount).
 * <ul>
 * <li>The answer is the config kept for the game the request names: {@code code} 0, {@code channel_config}
 * and {@code extra} (the switches the SDK reads). A game without its own config gets the default one;
 * {@link #setExtra} changes one game's switches.</li>
 * <li>A request without game_id, os_type or package is refused with HTTP 400.</li>
 * <li>Each request's parameters are kept ({@link #startups()}).</li>
 * <li>Deletion needs game_id, entity and sign (the login's values); it answers 200 {@code code} 0 and keeps the
 * deleted entity ({@link #deleted()}), else 400 {@code code} 1. An entity and sign the login server did not
 * issue answers 403 {@code code} 3; an entity deleted before, 410 {@code code} 2.</li>
 * </ul>
 */
public final class CommonRoutes {
    private static final Map<String, JSONObject> CONFIGS = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private static final List<Map<String, String>> STARTUPS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<String> DELETED = Collections.synchronizedList(new ArrayList<String>());

    private CommonRoutes() {
    }

    public static void register() {
        StandInServer.route("/apis.sdk.example/api/game/startup", CommonRoutes::startup);
        StandInServer.route("/channel.sdk.vendor.example/game/destroy", CommonRoutes::destroy);
    }

    /** Entities of the accounts deleted so far. */
    public static List<String> deleted() {
        synchronized (DELETED) {
            return new ArrayList<String>(DELETED);
        }
    }

    /** Parameters of every start-up request so far, oldest first. */
    public static List<Map<String, String>> startups() {
        synchronized (STARTUPS) {
            return new ArrayList<Map<String, String>>(STARTUPS);
        }
    }

    /** Sets one switch of the game's start-up config ({@code extra.key}). */
    public static void setExtra(String gameId, String key, String value) {
        try {
            config(gameId).getJSONObject("extra").put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the requests and every game's own config. */
    public static void reset() {
        STARTUPS.clear();
        CONFIGS.clear();
        DELETED.clear();
    }

    private static JSONObject config(String gameId) throws JSONException {
        synchronized (CONFIGS) {
            JSONObject config = CONFIGS.get(gameId);
            if (config == null) {
                config = new JSONObject()
                        .put("code", 0)
                        .put("game_id", gameId)
                        .put("channel_config", new JSONObject().put("qq_group_key", "standin-qq-group-" + gameId))
                        .put("extra", new JSONObject()
                                .put("gaplay", "1")
                                .put("buriedpointswitch", "0")
                                .put("realNameAuth_Close", "0")
                                .put("checkActived_Close", "0")
                                .put("funLogin_Close", "0")
                                .put("privacy_china", "1")
                                .put("privacy_oversea", "0")
                                .put("privacy_checkbox", "0")
                                .put("privacy_oversea_checkbox", "0")
                                .put("switch2.0", new JSONObject().put("record", "0").put("shotscreen", "0")
                                        .put("voice", "1").put("barrage", "0").toString())
                                .put("waigua_config", ""));
                CONFIGS.put(gameId, config);
            }
            return config;
        }
    }

    private static void startup(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        STARTUPS.add(params);
        String gameId = params.get("game_id");
        if (isEmpty(gameId) || isEmpty(params.get("os_type")) || isEmpty(params.get("package"))) {
            StandInServer.reply(exchange, 400, "{\"code\":1,\"msg\":\"game_id, os_type and package are required\"}");
            return;
        }
        try {
            StandInServer.reply(exchange, 200, config(gameId).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void destroy(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String entity = params.get("entity");
        if (isEmpty(params.get("game_id")) || isEmpty(entity) || isEmpty(params.get("sign"))) {
            StandInServer.reply(exchange, 400, "{\"code\":1,\"msg\":\"game_id, entity and sign are required\"}");
            return;
        }
        if (!LoginPayRoutes.issued(entity, params.get("sign"))) {
            StandInServer.reply(exchange, 403, "{\"code\":3,\"msg\":\"unknown account\"}");
            return;
        }
        synchronized (DELETED) {
            if (DELETED.contains(entity)) {
                StandInServer.reply(exchange, 410, "{\"code\":2,\"msg\":\"account already deleted\"}");
                return;
            }
            DELETED.add(entity);
        }
        StandInServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
