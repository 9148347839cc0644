/*
 * Degrade levels, ordered as DegradeManager steps through them with escalate.
 */
package com.alibaba.sdk.android.httpdns.resolve;

public enum DegradeState {
    NORMAL,
    PRE_DISABLE,
    DISABLE
}
