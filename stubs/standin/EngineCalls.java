package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine's native half: what the game receives. The native shadows record each call
 * here ("name arg1 arg2 ...") and print it.
 */
public final class EngineCalls {
    private static final List<String> CALLS = new ArrayList<>();

    private EngineCalls() {
    }

    public static synchronized void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
        }
        CALLS.add(line.toString());
        System.out.println("[engine] " + line);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(CALLS);
    }

    /** The first recorded call that starts with {@code prefix}, or null. */
    public static synchronized String find(String prefix) {
        for (String call : CALLS) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        return null;
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
