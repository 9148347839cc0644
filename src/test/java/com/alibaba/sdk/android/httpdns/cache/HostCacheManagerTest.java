package com.alibaba.sdk.android.httpdns.cache;

import static org.junit.Assert.assertEquals;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.db.RecordStore;
import com.alibaba.sdk.android.httpdns.probe.IpProber;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HostCacheManagerTest {

    /** A saved answer is kept under its host name (not the request's session id). */
    @Test
    public void savedRecordIsKeptUnderItsHost() throws Exception {
        HttpDnsConfig config = new HttpDnsConfig(null, "acc", null, null, false, 1000, false);
        HostCacheManager manager = new HostCacheManager(config, new IpProber(null, config.getExecutor(), 100),
                new RecordStore(null, "acc"), new HostCacheRegistry());
        manager.saveResponse("session-1", HostResponse.fromJson(
                "{\"dns\":[{\"host\":\"a.example\",\"type\":1,\"ttl\":60,\"ips\":[\"127.0.0.1\"]}]}"), null);

        assertEquals(Collections.singletonMap("a.example", RequestIpType.v4), manager.getHostIpTypes());
        assertEquals("127.0.0.1", manager.getRecord("a.example", RequestIpType.v4, null).getIps()[0]);
    }
}
