/*
 * Tracks a degrade state and picks the resolver to use from it. Both resolvers get this object as
 * their fallback and move the state through it. escalate steps NORMAL to PRE_DISABLE to DISABLE,
 * and only DISABLE switches to the throttled resolver.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.monitor.UpdateCounter;
import com.alibaba.sdk.android.httpdns.resolve.DegradeState;

public class ResolverSelector implements ResolverFallback {

    private DegradeState mode = DegradeState.NORMAL;
    private final ResolveExecutor normalResolver;
    private final ThrottledResolver disabledResolver;

    public ResolverSelector(HttpDnsConfig config, UpdateCounter counter) {
        normalResolver = new ResolveExecutor(config, counter, this);
        disabledResolver = new ThrottledResolver(config, counter, this);
    }

    public HostResolver currentResolver() {
        return (mode == DegradeState.DISABLE) ? disabledResolver : normalResolver;
    }

    @Override
    public void escalate() {
        // Calling escalate in DISABLE leaves the state as it is.
        switch (mode) {
            case NORMAL:
                mode = DegradeState.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                mode = DegradeState.DISABLE;
                break;
        }
    }

    @Override
    public void recover() {
        // recover does not reset the throttled resolver; reset also calls resetThrottle on it.
        mode = DegradeState.NORMAL;
    }

    public void reset() {
        mode = DegradeState.NORMAL;
        disabledResolver.resetThrottle();
    }
}
