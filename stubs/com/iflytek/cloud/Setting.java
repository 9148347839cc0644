package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK (not served by any registry): only the members the app calls. */
public class Setting {
    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean getShowLog() {
        return showLog;
    }
}
