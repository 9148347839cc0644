package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The answers the engine stand-in gives to the game's queries (publish type, orientation, Lua
 * values). Read from the file named by -Dengine.settings, else from engine.properties on the test
 * class path. Tests may change a value with {@link #set}.
 */
public final class EngineSettings {
    private static Properties props;

    private EngineSettings() {
    }

    private static synchronized Properties props() {
        if (props == null) {
            props = new Properties();
            String file = System.getProperty("engine.settings");
            try (InputStream in = file != null && !file.isEmpty() ? new FileInputStream(file)
                    : EngineSettings.class.getClassLoader().getResourceAsStream("engine.properties")) {
                if (in != null) {
                    props.load(new java.io.InputStreamReader(in, "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException("engine settings: " + file, e);
            }
        }
        return props;
    }

    public static String get(String key, String def) {
        return props().getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        return Integer.parseInt(get(key, String.valueOf(def)).trim());
    }

    public static boolean getBool(String key, boolean def) {
        return Boolean.parseBoolean(get(key, String.valueOf(def)).trim());
    }

    public static synchronized void set(String key, String value) {
        if (value == null) {
            props().remove(key);
        } else {
            props().setProperty(key, value);
        }
    }

    /** Forgets changes made by {@link #set}: the file is read again on the next query. */
    public static synchronized void reset() {
        props = null;
    }
}
