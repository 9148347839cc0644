package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the UC game SDK (sign-in and billing service). No UI: each call the adapter makes raises the
 * events the SDK raises, on the main looper, to the registered receivers' {@link Subscribe} methods.
 * <ul>
 * <li>initSdk: 1 (init ok) with a game id, else 2 (init failed).</li>
 * <li>login: 4 with a new session id for the account named in the settings (resource
 * {@code standin-uc.properties}, key {@code uc.account}; {@link #setAccount}); 5 when not initialised.
 * {@link #accountOfSession} is how the SDK's login server checks a session id.</li>
 * <li>logout: ends the session, 13; exit: 15; submitRoleData: recorded ({@link #roles()}).</li>
 * <li>pay: recorded ({@link #payments()}); unpaid: 8 (the user left the pay screen without paying);
 * only after a test's own {@link #setPaid}(true): 7 with the order, then 8.</li>
 * </ul>
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk-standin";
    private static final UCGameSdk SDK = new UCGameSdk();
    private static final Map<String, String> SESSIONS = Collections.synchronizedMap(new HashMap<String, String>());

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private final List<SDKParams> roles = new ArrayList<>();
    private final List<SDKParams> payments = new ArrayList<>();
    private String account;
    private String session;
    private boolean initialised;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    /** The account a session id was issued for, or null (the login server's check of a session). */
    public static String accountOfSession(String sid) {
        return sid == null ? null : SESSIONS.get(sid);
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        Object game = params == null ? null : params.get("gameParams");
        if (game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0) {
            initialised = true;
            raise(1);
        } else {
            raise(2, "gameParams without a game id");
        }
    }

    public void login(Activity activity, SDKParams params) {
        if (!initialised) {
            raise(5, "sdk not initialised");
            return;
        }
        String name = account();
        session = "ucsid-" + UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, name);
        System.out.println("[uc] login " + name);
        raise(4, session);
    }

    public void logout(Activity activity, SDKParams params) {
        if (session == null) {
            raise(14);
            return;
        }
        SESSIONS.remove(session);
        session = null;
        raise(13);
    }

    public void exit(Activity activity, SDKParams params) {
        raise(15, "exit");
    }

    public synchronized void submitRoleData(Activity activity, SDKParams roleData) {
        roles.add(roleData);
        System.out.println("[uc] submitRoleData " + roleData);
    }

    public void pay(Activity activity, SDKParams params) {
        synchronized (this) {
            payments.add(params);
        }
        System.out.println("[uc] pay " + params + (paid ? " paid" : " unpaid"));
        if (paid) {
            float amount = 0f;
            try {
                amount = Float.parseFloat(String.valueOf(params.get("amount")));
            } catch (NumberFormatException e) {
                // no amount: 0
            }
            raise(7, new OrderInfo("uc-" + params.get("cpOrderId"), amount, 1, "standin"));
        }
        raise(8, new OrderInfo(null, 0f, 0, null));
    }

    /** The account the next login signs in (overrides the settings). */
    public synchronized void setAccount(String name) {
        account = name;
    }

    /** Only a test's own call sets the payments to be paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Forgets receivers, sessions, records and settings (a fresh service for the next test). */
    public synchronized void reset() {
        receivers.clear();
        roles.clear();
        payments.clear();
        SESSIONS.clear();
        account = null;
        session = null;
        initialised = false;
        paid = false;
    }

    public synchronized List<SDKParams> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<SDKParams> payments() {
        return new ArrayList<>(payments);
    }

    private synchronized String account() {
        if (account == null) {
            Properties props = new Properties();
            try (InputStream in = UCGameSdk.class.getClassLoader().getResourceAsStream("standin-uc.properties")) {
                if (in != null) {
                    props.load(in);
                }
            } catch (Exception e) {
                Log.w(TAG, "settings: " + e);
            }
            account = props.getProperty("uc.account", "ucplayer");
        }
        return account;
    }

    private void raise(final int event, final Object... args) {
        final List<SDKEventReceiver> targets;
        synchronized (this) {
            targets = new ArrayList<>(receivers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : targets) {
                    for (Class<?> c = receiver.getClass(); c != null && c != SDKEventReceiver.class; c = c.getSuperclass()) {
                        for (Method m : c.getDeclaredMethods()) {
                            Subscribe subscribe = m.getAnnotation(Subscribe.class);
                            if (subscribe == null || !has(subscribe.event(), event)) {
                                continue;
                            }
                            Object[] pass = new Object[m.getParameterTypes().length];
                            System.arraycopy(args, 0, pass, 0, Math.min(pass.length, args.length));
                            try {
                                m.setAccessible(true);
                                m.invoke(receiver, pass);
                            } catch (Exception e) {
                                Log.e(TAG, "event " + event, e);
                            }
                        }
                    }
                }
            }
        });
    }

    private static boolean has(int[] events, int event) {
        for (int e : events) {
            if (e == event) {
                return true;
            }
        }
        return false;
    }
}
