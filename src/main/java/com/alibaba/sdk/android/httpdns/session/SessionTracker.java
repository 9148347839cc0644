package com.alibaba.sdk.android.httpdns.session;

import java.util.UUID;

/**
 * One id for this run of the app.
 */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();
    private final String sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
