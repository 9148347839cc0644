/*
 * Keeps the main thread's message loop running inside its own try block, so an exception thrown
 * while dispatching any message is caught and reported here. install posts an instance to the
 * main-thread Handler. When that instance runs, it pulls messages from the queue itself through
 * reflection on MessageQueue.next and Message.target, until it receives a message carrying the
 * EXIT marker, which uninstall and uninstallDelay send. On an exception, uncaughtException gathers
 * a stack trace, recent logcat lines and memory figures, and sends them as an event through a data
 * SDK class reached by reflection. It then passes the error to the current default handler and
 * ends the process. A ThreadLocal marks that the loop is active on the current thread, which stops
 * a second instance from nesting inside the first.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:APP异常监控（收集崩溃异常以及logcat日志）
 */
public class ZTSafeLooper implements Runnable, Thread.UncaughtExceptionHandler {

    private static final String TAG = "ZTSafeLooper";

    // 退出消息附带的内容对象，仅用于判重
    private static final Object EXIT = new Object();

    /**
     * 系统默认的未捕获异常处理器，异常处理完后交给它继续处理
     */
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    // 是否在监控条件下也就是监控开关开启
    private static final ThreadLocal<ZTSafeLooper> RUNNINGS = new ThreadLocal<>();

    /**
     * Bound to the main Looper, so install and uninstall reach the main thread from any calling
     * thread; a message with what 0 and obj EXIT is the stop signal.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private String buildReportId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads public fields through get(null), so only static ones yield values; instance fields
     * throw and are skipped. Null values are skipped, object arrays become a JSONArray, and any
     * value that cannot be read or converted, such as a primitive array failing the Object[] cast,
     * is dropped by the catch.
     */
    private static void collectConstants(final Class<?> clazz, final JSONObject json) {
        for (final Field field : clazz.getFields()) {
            try {
                final Object value = field.get(null);
                if (null != value) {
                    if (field.getType().isArray()) {
                        json.put(field.getName(), new JSONArray(Arrays.asList((Object[]) value)));
                    } else {
                        json.put(field.getName(), value);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 安装监控
     */
    public static void install() {
        // Removing any pending EXIT first stops an earlier scheduled uninstall from ending the new
        // loop right after it starts.
        handler.removeMessages(0, EXIT);
        // Posting instead of calling run makes the loop start on the main thread, inside the
        // platform loop's dispatch of this Runnable.
        handler.post(new ZTSafeLooper());
    }

    /**
     * 安装监控（context 与 notifyUrl 当前未使用）
     *
     * @param context
     * @param notifyUrl
     */
    public static void installWithUploadUrl(Application context, String notifyUrl) {
        install();
    }

    /**
     * 监控是否在运行
     *
     * @return
     */
    public static boolean isSafe() {
        // The ThreadLocal makes this per-thread, so it is true only when called on the thread
        // running the loop.
        return RUNNINGS.get() != null;
    }

    /**
     * Values are put as they are; a key whose value JSONObject rejects, such as a NaN number, is
     * skipped after its error is printed.
     */
    public static JSONObject map2Json(Map<String, Object> objectMap) {
        JSONObject json = new JSONObject();
        for (String key : objectMap.keySet()) {
            try {
                json.put(key, objectMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private JSONObject parseBuild() throws JSONException {
        final JSONObject json = new JSONObject();

        // Build's public constants go at the top level, and those of Build.VERSION are nested
        // under "VERSION".
        collectConstants(Build.class, json);

        final JSONObject version = new JSONObject();

        collectConstants(Build.VERSION.class, version);
        json.put("VERSION", version);

        return json;
    }

    private String parseLogCatBuffer() throws IOException {
        // "-t 100" asks logcat for the most recent 100 lines of the main buffer; an IOException is
        // thrown if the command cannot be started.
        final Process process = Runtime.getRuntime().exec("logcat -b main -t 100");
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
        try {
            final List<String> lines = new LinkedList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return TextUtils.join("\n", lines);
        } finally {
            reader.close();
        }
    }

    private String parseStackTrace(String name, Throwable sourceThrowable) {
        final StringWriter writer = new StringWriter();
        final PrintWriter print = new PrintWriter(writer);
        if (name != null && !TextUtils.isEmpty(name)) {
            print.println(name);
        }
        Throwable throwable = sourceThrowable;
        // Prints the throwable and then each cause in turn into one text block, under an optional
        // heading line.
        while (throwable != null) {
            throwable.printStackTrace(print);
            throwable = throwable.getCause();
        }
        final String result = writer.toString();
        print.close();

        return result;
    }

    /**
     * 停止监控
     */
    public static void uninstall() {
        uninstallDelay(0);
    }

    /**
     * 延时卸载监控
     *
     * @param delayMillis
     */
    public static void uninstallDelay(long delayMillis) {
        // Only the latest stop request is kept; with a delay of 0 the EXIT message still goes
        // through the queue, so messages already due run first.
        handler.removeMessages(0, EXIT);
        handler.sendMessageDelayed(handler.obtainMessage(0, EXIT), delayMillis);
    }

    @Override
    public void run() {
        // A second run on the same thread, for example after two install calls, returns at once so
        // loops never nest.
        if (RUNNINGS.get() != null) {
            return;
        }

        final Method next;
        final Field target;
        try {
            // If these hidden members cannot be reached on the running platform, run returns
            // without setting the marker and the normal loop carries on.
            next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);

            target = Message.class.getDeclaredField("target");
            target.setAccessible(true);
        } catch (Throwable ignored) {
            return;
        }

        // The marker is set before looping, so nested install posts that reach run return early.
        RUNNINGS.set(this);

        Object queue = Looper.myQueue();
        // Resets the Binder calling identity to this process before dispatching messages.
        Binder.clearCallingIdentity();
        try {
            while (true) {
                // A null result from next means the queue is quitting.
                final Message message = (Message) next.invoke(queue);
                if (message == null) {
                    break;
                } else if (message.obj == EXIT) {
                    // Leaving here returns control to the platform loop that dispatched this
                    // Runnable, and it carries on delivering messages.
                    break;
                } else {
                    // target is the Handler the message was sent to; dispatching through it
                    // matches normal delivery, including posted Runnables.
                    final Handler handler = (Handler) target.get(message);
                    handler.dispatchMessage(message);

                    // Below KITKAT_WATCH the message is recycled here to return it to the message
                    // pool.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        message.recycle();
                    }
                }
            }
        } catch (Exception e) {
            /*
             * 文档描述（Method.invoke）： If the underlying method throws an exception, it will
             * be wrapped in an InvocationTargetException. If the specified object is null and
             * the method is an instance method, an IllegalArgumentException will be thrown. If
             * this Method object enforces Java language access control and the underlying method
             * is inaccessible, an IllegalAccessException will be thrown. If the underlying method
             * is static and the declaring class of the method cannot be initialized, an
             * ExceptionInInitializerError will be thrown by this method. If the number of actual
             * parameters supplied is different from the number of formal parameters required by
             * the underlying method, an IllegalArgumentException will be thrown. If the underlying
             * method expects a primitive argument and the actual argument passed to the method is
             * null, a NullPointerException will be thrown.。
             */
            Throwable throwable = e;
            // Exceptions thrown during dispatch arrive wrapped by Method.invoke; unwrapping
            // reports the real error rather than the reflection wrapper.
            if (throwable instanceof InvocationTargetException) {
                final Throwable cause = ((InvocationTargetException) throwable).getCause();
                if (cause != null) {
                    throwable = cause;
                }
            }
            uncaughtException(Thread.currentThread(), throwable);
        }
        // Reached after EXIT or a null message; clearing the marker lets a later install start a
        // new loop.
        RUNNINGS.set(null);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Each collection step has its own try, so a failure in one step still lets the later
        // steps and the shutdown run.
        try {
            GiantSDKLog.getInstance().e(throwable.getMessage() + "");
            // The stack text is headed by the thread name, "---" and the exception message.
            dataMap.put("stack_trace", parseStackTrace(thread.getName() + "---" + throwable.getMessage() + "", throwable));
            // 捕获当前的 logcat
            dataMap.put("logcat", parseLogCatBuffer());
        } catch (Throwable ignored) {
        }
        try {
            // Uses the activity held by the IZTLibBase instance; if that throws, for example
            // because no activity is set, the whole memory block is skipped.
            ActivityManager manager = (ActivityManager) IZTLibBase.getInstance().mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            manager.getMemoryClass();
            // Byte counts divided by 1024*1024 give mebibytes: 268435456 bytes becomes 256.0.
            float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
            float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
            float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
            dataMap.put("", maxMemory);
            dataMap.put("totalMem", totalMemory);
            dataMap.put("", freeMemory);
        } catch (Throwable t) {
        }
        try {
            // The event API is reached by reflection, so this class has no compile-time link to
            // it; if the call fails, the error is printed and shutdown continues.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", IZTLibBase.getInstance().mActivity)
                    .method("event",
                            // the code names no crash event type: pt.2002 is this project's choice (pt.2001 is the upload error)
                            "pt.2002",
                            map2Json(dataMap).toString(),
                            1,
                            true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // 通知数据SDK应用退出
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", IZTLibBase.getInstance().mActivity)
                    .method("logDeactivateApp", IZTLibBase.getInstance().mActivity);
        } catch (Throwable ignored) {
        }
        // The handler is read at crash time rather than at install, so whichever default handler
        // is current receives the error.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (null != defaultExceptionHandler) {
            Log.d(TAG, "androidExceptionHandler|uncaughtException: Hp ");
            try {
                defaultExceptionHandler.uncaughtException(thread, throwable);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            // Waits 800 ms, then kills the process and exits, which ends the app if the default
            // handler has not already done so.
            Thread.sleep(800);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignored) {
        }
    }
}
