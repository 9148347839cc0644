/*
 * Wraps android.util.Log so each message is prefixed with the calling class's simple name and
 * method, and the tag defaults to that class name unless a fixed tag was set. Debug, info, verbose
 * and warning output appears only after open(true); errors are always written. Null or empty
 * messages are dropped, and a formatting failure falls back to the unformatted text.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GADCLog {

    /**
     * Stack depth of the outside caller: in getCallFunc frame 0 is itself, 1 formatMessage, 2 the
     * public log method, 3 its caller; via tag() or formatMessage the count also lands on that
     * caller.
     */
    private static final int CALL_STACK_INDEX = 3;

    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("");

    /**
     * Off by default, so d, i, v and w log nothing until open(true).
     */
    private static boolean mIsOpen=false;

    /**
     * Fixed tag set through tag(String); null or empty means the caller's class name is used.
     */
    private static String mTag;

    public static void d(String message, Object... args) {
        if (mIsOpen){
            if(!TextUtils.isEmpty(message)) {
                Log.d(tag(), formatMessage(message, args));
            }
        }
    }

    public static void d(Throwable throwable, String message, Object... args) {
        if (mIsOpen) {
            if (!TextUtils.isEmpty(message)) {
                Log.d(tag(), formatMessage(message, args), throwable);
            }
        }
    }

    /**
     * Error logging ignores the mIsOpen switch.
     */
    public static void e(String message, Object... args) {
        if (!TextUtils.isEmpty(message)) {
            Log.e(tag(), formatMessage(message, args));
        }
    }

    public static void e(Throwable throwable, String message, Object... args) {
        if (!TextUtils.isEmpty(message)) {
            Log.e(tag(), formatMessage(message, args), throwable);
        }
    }

    private static String formatMessage(String message, Object... args) {
        String base = message;
        try {
            // The prefix looks like "MainActivity:onCreate" followed directly by the message, with
            // no separator.
            base = ""+getDefaultTag()+":"+getCallFunc()+""+message;
            if (args != null) {
                try {
                    // If format throws, for example on a %d with no argument, the prefixed text is
                    // logged unformatted.
                    base = String.format(base, args);
                } catch (Throwable x) {

                }
            }
        } catch (Throwable tr) {

        }
        return base;
    }

    private static String getCallFunc() {
        String methodname = "null";
        try {
            StackTraceElement[] sts = new Throwable().getStackTrace();
            StackTraceElement st = sts[CALL_STACK_INDEX];
            methodname = st.getMethodName();
        } catch (Throwable tr) {

        }
        return methodname;
    }
    private static String getDefaultTag(){
        String tag="null";
        try {
            StackTraceElement[] sts = new Throwable().getStackTrace();
            StackTraceElement st = sts[CALL_STACK_INDEX];
            tag = st.getClassName();
            Matcher m = ANONYMOUS_CLASS.matcher(tag);
            if (m.find()) {
                tag = m.replaceAll("");
            }
            // Keeps the simple class name after the last dot, then cuts it to 23 characters: a
            // 30-character name loses its last 7.
            tag = tag.substring(tag.lastIndexOf('.') + 1);
            if (tag.length() > 23) {
                tag = tag.substring(0, 23);
            }
        } catch (Throwable tr) {
            tag = "null";
        }
        return tag;
    }

    private static String getStackTraceString(Throwable t) {

        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void i(String message, Object... args) {
        if (mIsOpen) {
            if (!TextUtils.isEmpty(message)) {
                Log.i(tag(), formatMessage(message, args));
            }
        }
    }

    public static boolean isOpen() {
        return mIsOpen;
    }

    public static void open(boolean enabled) {
        mIsOpen = enabled;
    }

    private static String tag() {
        return (TextUtils.isEmpty(mTag)) ? getDefaultTag() : mTag;
    }

    public static void tag(String tag) {
        mTag = tag;
    }

    public static void v(String message, Object... args) {
        if (mIsOpen) {
            if (!TextUtils.isEmpty(message)) {
                Log.v(tag(), formatMessage(message, args));
            }
        }
    }

    public static void w(String message, Object... args) {
        if (mIsOpen) {
            if (!TextUtils.isEmpty(message)) {
                Log.w(tag(), formatMessage(message, args));
            }
        }
    }

    public static void w(Throwable throwable, String message, Object... args) {
        if (mIsOpen) {
            if (!TextUtils.isEmpty(message)) {
                Log.w(tag(), formatMessage(message, args), throwable);
            }
        }
    }
}
