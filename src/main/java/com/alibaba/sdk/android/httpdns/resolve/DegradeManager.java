package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.config.ServiceConfig;

/**
 * Switches to the database resolver only after two consecutive failures. A single success returns
 * to the normal resolver.
 */
public class DegradeManager implements DegradeCallback {
    private DegradeState state = DegradeState.NORMAL;
    private final ServiceResolver normalResolver;
    private final DbResolver degradedResolver;

    public DegradeManager(ServiceConfig config) {
        this.normalResolver = new ServiceResolver(config, this);
        this.degradedResolver = new DbResolver(config, this);
    }

    public DnsResolver getResolver() {
        return state == DegradeState.DISABLE ? this.degradedResolver : this.normalResolver;
    }

    @Override
    public void onFail() {
        // NORMAL goes to PRE_DISABLE, then to DISABLE. Further failures keep DISABLE.
        switch (state) {
            case NORMAL:
                state = DegradeState.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                state = DegradeState.DISABLE;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        state = DegradeState.NORMAL;
    }

    /**
     * Also resets the degraded resolver.
     */
    public void reset() {
        state = DegradeState.NORMAL;
        degradedResolver.reset();
    }
}
