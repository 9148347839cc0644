package com.alibaba.sdk.android.httpdns.probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IpProberTest {

    /** For a ranking host the address that accepts on the host's port comes first; other hosts are left alone. */
    @Test
    public void reachableAddressIsRankedFirst() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            IpProber prober = new IpProber(Collections.singletonList(new IPRankingBean("rank.example", server.getLocalPort())),
                    executor, 1000);
            AtomicReference<String[]> ranked = new AtomicReference<>();
            AtomicReference<String[]> other = new AtomicReference<>();
            prober.probe("rank.example", new String[]{"127.0.0.2", "127.0.0.1"}, (host, ips) -> ranked.set(ips));
            prober.probe("other.example", new String[]{"127.0.0.2", "127.0.0.1"}, (host, ips) -> other.set(ips));
            executor.shutdown();
            executor.awaitTermination(5, TimeUnit.SECONDS);
            assertArrayEquals(new String[]{"127.0.0.1", "127.0.0.2"}, ranked.get());
            assertNull(other.get());
        }
    }
}
