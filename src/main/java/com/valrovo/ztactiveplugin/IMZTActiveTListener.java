package com.valrovo.ztactiveplugin;

/**
 * Listener of QuadaNiaActive: what is one of QuadaNiaActive's QUADANIA_* codes, json the server's
 * answer (or the message text).
 */
public interface IMZTActiveTListener {
    void onFinished(int what, String json);
}
