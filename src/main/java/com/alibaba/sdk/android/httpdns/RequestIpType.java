package com.alibaba.sdk.android.httpdns;

/**
 * Address family of a lookup. The ordinal is stored as the type of a HostRecord, so the order must
 * stay v4, v6, both.
 */
public enum RequestIpType {
    v4,
    v6,
    both
}
