package standin;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The start: the host's part and no more. Android's part (ZTApplication from the manifest, then the
 * launcher AppActivity) is Robolectric's; the engine's part is the stand-in in stubs/org/cocos2dx/lib
 * and the native shadows in this package; the Lua side is a file of calls.
 *
 * <pre>mvn -B test -Dtest=Start -Dcalls=calls/example.calls</pre>
 *
 * A calls file holds one call a line, {@code Class.method arg ...} (Class in org.cocos2dx.lua), as
 * the scripts make them through the bridge; {@code #} starts a comment. Host lines help a
 * script along: {@code wait MS} lets MS pass as on a device (background work such as HTTP runs, the
 * main looper's clock moves on), and
 * {@code tap TEXT} (or {@code tap @id_name}) clicks that view in the dialog on top (a user's tap);
 * {@code type @id_name TEXT} types TEXT ("quoted" where it has blanks) into that field;
 * {@code mic FILE.wav} (8 kHz mono 16-bit) is what the microphone hears next, then silence. In a call,
 * {@code $name.N} stands for the Nth argument of the latest {@code name} the engine received, as the
 * script passes it on. A line {@code config KEY=VALUE} starts the build whose config asset has that
 * key changed, before the application reads it.
 * {@code account NAME}: the UC stand-in signs in NAME at the next login (the user's choice in its login
 * screen). {@code pass MS}: MS of the device's time pass (delayed work, e.g. the heartbeat, runs).
 * {@code see TEXT} (or {@code see @id_name}): that view was in the dialog shown last (or the screen), else
 * the run fails.
 * {@code callFunction NAME KEY=VALUE ...}: the game's call of the SDK by name (IZTLibBase.callFunction).
 * Activities the app starts are printed ({@code [host] start}).
 */
@RunWith(Start.Build.class)
public class Start {

    /** Robolectric with the build that the calls file's config lines name: the app's resources with the asset changed. */
    public static class Build extends RobolectricTestRunner {
        private Properties build;

        public Build(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected synchronized Properties getBuildSystemApiProperties() {
            if (build != null) {
                return build;
            }
            build = (Properties) super.getBuildSystemApiProperties().clone();
            try {
                Properties changes = changes(Files.readAllLines(Paths.get(System.getProperty("calls", "calls/example.calls")), StandardCharsets.UTF_8));
                if (!changes.isEmpty()) {
                    Path apk = Files.createTempFile("build-config", ".apk");
                    apk.toFile().deleteOnExit();
                    Files.copy(Paths.get(build.getProperty("android_resource_apk")), apk, StandardCopyOption.REPLACE_EXISTING);
                    try (FileSystem zip = FileSystems.newFileSystem(apk, (ClassLoader) null)) {
                        Path asset = zip.getPath("assets/ztsdk_config.properties");
                        Properties config = new Properties();
                        try (InputStream in = Files.newInputStream(asset)) {
                            config.load(in);
                        }
                        config.putAll(changes);
                        try (OutputStream out = Files.newOutputStream(asset)) {
                            config.store(out, null);
                        }
                    }
                    build.setProperty("android_resource_apk", apk.toString());
                    System.out.println("[host] build with " + changes);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return build;
        }
    }

    /** Starts the stand-in server and the app (ZTApplication, AppActivity), then idles the main looper. */
    public static AppActivity launch() {
        StandInServer.start();
        AudioStandIns.install();
        // a fresh process: static caches of the app outlive Robolectric's application of the last test
        ReflectionHelpers.setStaticField(ZTSharedPrefs.class, "settings", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(ZTSharedPrefs.class, "preferenceMap")).clear();
        // the public directories (Download, ...) lie under the external storage root, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("[host] started " + activity.getApplication().getClass().getName() + ", " + activity.getClass().getName());
        return activity;
    }

    /**
     * Installs the build whose asset ztsdk_config.properties has these keys changed (e.g. another
     * config.sdk.class): the changed asset lies over the app's, and the SDK reads it again when the
     * game's activity binds it (newInstance after delInstance). Call before {@link #launch()}.
     */
    public static void config(Properties changes) throws IOException {
        Properties config = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ztsdk_config.properties")) {
            config.load(in);
        }
        config.putAll(changes);
        File apk = File.createTempFile("build-config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ztsdk_config.properties"));
            config.store(zip, null);
        }
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication().getAssets(), "addAssetPath",
                ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        IZTLibBase.delInstance();
        System.out.println("[host] build with " + changes);
    }

    /**
     * One Lua-side call {@code Class.method arg ...}: the public static method of that name and
     * argument count, arguments converted to its parameter types, run on the GL thread; then the
     * main looper idles. Returns what the method returned (printed too).
     */
    public static Object call(String line) {
        List<String> words = split(line.trim());
        String target = words.remove(0);
        int dot = target.lastIndexOf('.');
        String className = "org.cocos2dx.lua." + target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        final Method method = find(className, methodName, words.size());
        Class<?>[] types = method.getParameterTypes();
        final Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = convert(words.get(i), types[i]);
        }
        System.out.println("[lua] " + line);
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        Runnable run = () -> {
            try {
                result.set(method.invoke(null, args));
            } catch (java.lang.reflect.InvocationTargetException e) {
                error.set(e.getCause());
            } catch (Throwable e) {
                error.set(e);
            }
        };
        AppActivity activity = AppActivity.instance();
        if (activity != null) {
            activity.runOnGLThread(run);
        } else {
            run.run();
        }
        ShadowLooper.idleMainLooper();
        if (error.get() != null) {
            throw new RuntimeException(line, error.get());
        }
        if (method.getReturnType() != void.class) {
            System.out.println("[lua]   -> " + result.get());
        }
        return result.get();
    }

    /** Lets {@code millis} pass as on a device: background threads run, and the main looper's clock moves on with them. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 20) {
            settle(0);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets background threads (HTTP to the stand-in server) finish while the main looper runs. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the view whose text is {@code text} (or, written {@code @name}, whose id is
     * {@code name}) in the dialog shown last, else in the activity.
     */
    public static void tap(String text) {
        View view = view(text, false);
        System.out.println("[user] tap " + text);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types {@code text} into the field whose id is {@code @name} (or that shows that text) on top. */
    public static void type(String field, String text) {
        TextView view = (TextView) view(field, false);
        System.out.println("[user] type " + field + " " + text);
        view.requestFocus();
        view.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** The view in the dialog shown last (while it shows, or also once closed), else in the activity. */
    private static View view(String text, boolean closed) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && (closed || dialog.isShowing()) ? dialog.getWindow().getDecorView()
                : AppActivity.instance().getWindow().getDecorView();
        View view;
        if (text.startsWith("@")) {
            int id = root.getResources().getIdentifier(text.substring(1), "id", root.getContext().getPackageName());
            view = id == 0 ? null : root.findViewById(id);
        } else {
            view = findText(root, text);
        }
        if (view == null) {
            throw new IllegalStateException("no view shows \"" + text + "\"");
        }
        return view;
    }

    /** The config lines' changes. */
    static Properties changes(List<String> lines) throws IOException {
        Properties changes = new Properties();
        for (String raw : lines) {
            if (raw.trim().startsWith("config ")) {
                changes.load(new java.io.StringReader(raw.trim().substring(7)));
            }
        }
        return changes;
    }

    /** Runs a calls file: launches the app (the build its config lines name, see {@link Build}), then each line in order. */
    public static void run(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        launch();
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("config ")) {
                continue;
            }
            if (line.startsWith("wait ")) {
                pass(Long.parseLong(line.substring(5).trim()));
            } else if (line.startsWith("mic ")) {
                byte[] wav = Files.readAllBytes(Paths.get(line.substring(4).trim()));
                AudioStandIns.microphone(Arrays.copyOfRange(wav, 44, wav.length));
                System.out.println("[user] speaks " + line.substring(4).trim());
            } else if (line.startsWith("tap ")) {
                tap(line.substring(4).trim());
            } else if (line.startsWith("type ")) {
                List<String> words = split(line.substring(5));
                type(words.get(0), words.size() > 1 ? words.get(1) : "");
            } else if (line.startsWith("account ")) {
                cn.uc.gamesdk.UCGameSdk.defaultSdk().setAccount(line.substring(8).trim());
            } else if (line.startsWith("pass ")) {
                ShadowLooper.idleMainLooper(Long.parseLong(line.substring(5).trim()), java.util.concurrent.TimeUnit.MILLISECONDS);
            } else if (line.startsWith("see ")) {
                View seen = view(line.substring(4).trim(), true);
                System.out.println("[user] saw " + line.substring(4).trim() + (seen.isShown() ? "" : " (closed since)"));
            } else if (line.startsWith("callFunction ")) {
                List<String> words = split(line.substring(13));
                java.util.Map<String, String> map = new java.util.HashMap<>();
                for (String word : words.subList(1, words.size())) {
                    map.put(word.substring(0, word.indexOf('=')), word.substring(word.indexOf('=') + 1));
                }
                System.out.println("[lua] " + line + "\n[lua]   -> " + IZTLibBase.getInstance().callFunction(words.get(0), map));
                ShadowLooper.idleMainLooper();
            } else {
                call(received(line));
            }
            for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(AppActivity.instance()).getNextStartedActivity()) != null; ) {
                System.out.println("[host] start " + next.toUri(0));
            }
        }
    }

    @Test
    public void start() throws IOException {
        String file = System.getProperty("calls", "calls/example.calls");
        run(file);
        assertTrue(AppActivity.instance() != null);
    }

    /** The line with each {@code $name.N} replaced by the Nth argument of the latest {@code name} the engine received. */
    private static String received(String line) {
        Matcher m = Pattern.compile("\\$(\\w+)\\.(\\d+)").matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = null;
            for (String call : EngineCalls.calls()) {
                if (call.startsWith(m.group(1) + " ")) {
                    value = call.split(" ")[Integer.parseInt(m.group(2))];
                }
            }
            if (value == null) {
                throw new IllegalStateException("the engine received no " + m.group(1));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method find(String className, String name, int argc) {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class " + className, e);
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == argc) {
                return m;
            }
        }
        throw new IllegalArgumentException("no public static " + className + "." + name + " with " + argc + " args");
    }

    private static Object convert(String s, Class<?> type) {
        if (type == String.class) {
            return "nil".equals(s) ? null : s;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(s);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(s);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(s);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(s);
        } else if (type == byte[].class) {
            return s.getBytes(StandardCharsets.UTF_8);
        }
        throw new IllegalArgumentException("cannot pass \"" + s + "\" as " + type.getName());
    }

    /** Words split on blanks; "double quotes" keep blanks in one word. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
