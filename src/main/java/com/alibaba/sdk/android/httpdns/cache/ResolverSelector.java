package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.DnsConfig;
import com.alibaba.sdk.android.httpdns.core.HttpDnsConfig;

/**
 * Each escalate moves NORMAL to PRE_DISABLE to DISABLE, and DISABLE stays. Only DISABLE selects
 * the throttled resolver, so two escalations without a recover are needed.
 */
public class ResolverSelector implements ResolverFallback {

    private ResolverMode mode = ResolverMode.NORMAL;
    private final ResolveExecutor normalResolver;
    private final ThrottledResolver disabledResolver;

    public ResolverSelector(HttpDnsConfig config, DnsConfig dnsConfig) {
        normalResolver = new ResolveExecutor(config, dnsConfig, this);
        disabledResolver = new ThrottledResolver(config, dnsConfig, this);
    }

    public HostResolver currentResolver() {
        return (mode == ResolverMode.DISABLE) ? disabledResolver : normalResolver;
    }

    @Override
    public void escalate() {
        switch (mode) {
            case NORMAL:
                mode = ResolverMode.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                mode = ResolverMode.DISABLE;
                break;
        }
    }

    @Override
    public void recover() {
        mode = ResolverMode.NORMAL;
    }

    /**
     * Unlike recover, this also clears the throttle state.
     */
    public void reset() {
        mode = ResolverMode.NORMAL;
        disabledResolver.resetThrottle();
    }
}
