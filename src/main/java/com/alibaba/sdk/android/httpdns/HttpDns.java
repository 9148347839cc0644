package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;

/**
 * One service per account, made with the InitConfig registered for the account.
 */
public class HttpDns {
    private static final HashMap<String, HttpDnsService> SERVICES = new HashMap<String, HttpDnsService>();

    /**
     * ctx may be null: the service then keeps its records in memory only.
     */
    public static synchronized HttpDnsService getService(Context ctx, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsServiceImpl(ctx == null ? null : ctx.getApplicationContext(), accountId,
                    InitConfig.getInitConfig(accountId));
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
