package com.quadania.mobileappsdk.http.httpservice.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ZTOkHttpDnsTest {

    /**
     * After the start, a host the system cannot resolve is resolved by HttpDNS (the stand-in's table)
     * and a request to it reaches the stand-in server.
     */
    @Test
    public void hostIsResolvedByHttpDnsAndRequestReachesTheStandIn() throws Exception {
        AppActivity activity = Start.launch();
        ZTOkHttpDns dns = ZTOkHttpDns.getInstance(activity.getApplication());
        List<InetAddress> addresses = null;
        for (int i = 0; i < 150 && addresses == null; i++) {
            try {
                addresses = dns.lookup("stats.sdk.example");
            } catch (UnknownHostException e) {
                Start.settle(20); // the pre-resolve is still on its way
            }
        }
        assertEquals("127.0.0.1", addresses.get(0).getHostAddress());

        OkHttpClient client = new OkHttpClient.Builder().dns(dns).build();
        Request request = new Request.Builder()
                .url("http://stats.sdk.example:" + StandInServer.PORT + "/httpdns/any/resolve?host=stats.sdk.example").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("\"ips\":[\"127.0.0.1\"]"));
        }
    }
}
