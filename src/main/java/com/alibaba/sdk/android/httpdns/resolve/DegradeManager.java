/*
 * Keeps a three-step degrade state and hands out one of two resolvers built from the same config.
 * Both resolvers get this object as their ResolverFallback, so they can move the state through
 * escalate and recover. Two escalations from NORMAL reach DISABLE. From then on getResolver
 * returns the throttled resolver until recover or reset puts the state back to NORMAL.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.cache.HostResolver;
import com.alibaba.sdk.android.httpdns.cache.ResolveExecutor;
import com.alibaba.sdk.android.httpdns.cache.ResolverFallback;
import com.alibaba.sdk.android.httpdns.cache.ThrottledResolver;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;

public class DegradeManager implements ResolverFallback {
    /**
     * The state is read and written without synchronization, so threads can see its changes late.
     */
    private DegradeState state = DegradeState.NORMAL;
    private final ResolveExecutor normalResolver;
    private final ThrottledResolver degradedResolver;

    public DegradeManager(HttpDnsConfig config) {
        this.normalResolver = new ResolveExecutor(config, null, this);
        this.degradedResolver = new ThrottledResolver(config, null, this);
    }

    public HostResolver getResolver() {
        return state == DegradeState.DISABLE ? this.degradedResolver : this.normalResolver;
    }

    @Override
    public void escalate() {
        switch (state) {
            case NORMAL:
                state = DegradeState.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                state = DegradeState.DISABLE;
                break;
            // DISABLE is the last step, so further escalations leave it unchanged.
            default:
                break;
        }
    }

    @Override
    public void recover() {
        state = DegradeState.NORMAL;
    }

    /**
     * Unlike recover, this also clears the throttled resolver's throttle, so a later DISABLE
     * starts without leftover throttling.
     */
    public void reset() {
        state = DegradeState.NORMAL;
        degradedResolver.resetThrottle();
    }
}
