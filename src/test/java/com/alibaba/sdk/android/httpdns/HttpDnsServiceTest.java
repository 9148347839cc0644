package com.alibaba.sdk.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import standin.HttpDnsRoutes;
import standin.StandInServer;
import standin.Start;

/** The HttpDNS service against the stand-in server: database cache, failover, odd replies. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsServiceTest {
    private static final String HOST = "stats.sdk.example";
    private static final String STAND_IN = "http://127.0.0.1:" + StandInServer.PORT;
    private Context context;

    @Before
    public void setUp() {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static InitConfig config(String servers, String path) {
        return new InitConfig.Builder().setEnableCacheIp(true).setTimeout(2000)
                .setServers(servers).setRequestPath(path).build();
    }

    private static int refusedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Asks until the service has an address (each call returns at once). */
    private static String await(HttpDnsService service, String host) {
        for (int i = 0; i < 150; i++) {
            String ip = service.getIPv4ForHostAsync(host);
            if (ip != null) {
                return ip;
            }
            Start.settle(20);
        }
        return null;
    }

    /** A new service of the same account answers from the database before any request. */
    @Test
    public void secondStartAnswersFromTheDatabase() throws Exception {
        HttpDnsServiceImpl first = new HttpDnsServiceImpl(context, "acc-db", config(STAND_IN, "/httpdns"));
        assertEquals("127.0.0.1", await(first, HOST));
        first.config.getDbExecutor().submit(() -> { }).get();

        // the second start can reach no server, so its answer can only come from the database
        HttpDnsServiceImpl second = new HttpDnsServiceImpl(context, "acc-db",
                config("http://127.0.0.1:" + refusedPort(), "/httpdns"));
        assertEquals("127.0.0.1", second.getIPv4ForHostAsync(HOST));
        // another account has its own database
        assertNull(new HttpDnsServiceImpl(context, "acc-other", config("http://127.0.0.1:" + refusedPort(), "/httpdns"))
                .getIPv4ForHostAsync(HOST));
    }

    /** A refused first server fails over to the next one, which stays the current server. */
    @Test
    public void refusedServerFailsOverToTheNext() throws Exception {
        int requests = HttpDnsRoutes.requests();
        HttpDnsServiceImpl service = new HttpDnsServiceImpl(context, "acc-failover",
                config("http://127.0.0.1:" + refusedPort() + "," + STAND_IN, "/httpdns"));
        assertNull(service.getIPv4ForHostAsync(HOST));
        assertEquals("127.0.0.1", await(service, HOST));
        assertEquals(StandInServer.PORT, service.config.getServerConfig().getCurrentServerPort());
        assertEquals(requests + 1, HttpDnsRoutes.requests());
    }

    /** After a network change the cached hosts are asked for again. */
    @Test
    public void networkChangeResolvesCachedHostsAgain() {
        HttpDnsServiceImpl service = new HttpDnsServiceImpl(context, "acc-network", config(STAND_IN, "/httpdns"));
        service.setPreResolveAfterNetworkChanged(true);
        assertEquals("127.0.0.1", await(service, HOST));
        int requests = HttpDnsRoutes.requests();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 150 && HttpDnsRoutes.requests() == requests; i++) {
            Start.settle(20);
        }
        assertEquals(requests + 1, HttpDnsRoutes.requests());
        assertEquals("127.0.0.1", await(service, HOST));
    }

    /** A reply without "dns" caches nothing and releases the host, so it is asked for again. */
    @Test
    public void replyWithoutDnsReleasesTheHost() {
        final AtomicInteger requests = new AtomicInteger();
        StandInServer.route("/nodns/", exchange -> {
            requests.incrementAndGet();
            StandInServer.reply(exchange, 200, "{}");
        });
        HttpDnsServiceImpl service = new HttpDnsServiceImpl(context, "acc-nodns", config(STAND_IN, "/nodns"));
        for (int i = 0; i < 150 && requests.get() < 2; i++) {
            assertNull(service.getIPv4ForHostAsync(HOST));
            Start.settle(20);
        }
        assertEquals(2, Math.min(requests.get(), 2));
    }
}
