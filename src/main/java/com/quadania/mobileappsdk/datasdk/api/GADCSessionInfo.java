package com.quadania.mobileappsdk.datasdk.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One usage session: its start and the time of its last event, kept in preferences so a session
 * survives the process. The disk restore time is when the session was read back from disk
 * (0 for a session made in this process).
 */
public class GADCSessionInfo {
    private static final String PREFERENCE_FILE_NAME = "_GADC_SDK_SESSION_";
    private static final String START_TIME = "_session_start_time_";
    private static final String LAST_EVENT_TIME = "_session_last_event_time_";

    private final Long sessionStartTime;
    private Long sessionLastEventTime;
    private long diskRestoreTime;

    public GADCSessionInfo(Long sessionStartTime, Long sessionLastEventTime) {
        this.sessionStartTime = sessionStartTime;
        this.sessionLastEventTime = sessionLastEventTime;
    }

    public Long getSessionStartTime() {
        return sessionStartTime;
    }

    public Long getSessionLastEventTime() {
        return sessionLastEventTime;
    }

    public void setSessionLastEventTime(Long sessionLastEventTime) {
        this.sessionLastEventTime = sessionLastEventTime;
    }

    /**
     * Last event minus start, in ms; 0 while either is unknown.
     */
    public Long getSessionLength() {
        if (sessionStartTime == null || sessionLastEventTime == null) {
            return 0L;
        }
        return sessionLastEventTime - sessionStartTime;
    }

    public long getDiskRestoreTime() {
        return diskRestoreTime;
    }

    public void writeSessionToDisk(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putLong(START_TIME, sessionStartTime == null ? 0L : sessionStartTime);
        editor.putLong(LAST_EVENT_TIME, sessionLastEventTime == null ? 0L : sessionLastEventTime);
        editor.apply();
    }

    /**
     * The session written last, or null when none is stored.
     */
    public static GADCSessionInfo getStoredSessionInfo(Context context) {
        SharedPreferences sp = prefs(context);
        long start = sp.getLong(START_TIME, 0L);
        if (start == 0L) {
            return null;
        }
        long last = sp.getLong(LAST_EVENT_TIME, 0L);
        GADCSessionInfo info = new GADCSessionInfo(start, last == 0L ? null : last);
        info.diskRestoreTime = System.currentTimeMillis();
        return info;
    }

    public static void clearSavedSessionFromDisk(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }
}
