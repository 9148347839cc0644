package com.quadania.mobileappsdk.http.httpservice.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;

import java.net.UnknownHostException;

import okhttp3.Dns;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ZTOkHttpDnsTest {

    /**
     * After the start, an SDK request to a host of the SDK is resolved by HttpDNS (the stand-in's
     * table), whose address comes first, and reaches the stand-in server. The host is one the system
     * resolves too, since the system's answers follow the HttpDNS one.
     */
    @Test
    public void sdkRequestIsResolvedByHttpDnsAndReachesTheStandIn() throws Exception {
        AppActivity activity = Start.launch();
        String host = "localhost";
        String apisHost = ZTConsts.Config.CONFIG_SDK_APIS_HOST;
        Object redirect = ReflectionHelpers.getStaticField(ZTServerRedirect.class, "base");
        ZTConsts.Config.CONFIG_SDK_APIS_HOST = host; // the stand-in's table answers the SDK's hosts
        ReflectionHelpers.setStaticField(ZTServerRedirect.class, "base", "http://" + host + ":" + StandInServer.PORT);
        try {
            ZTOkHttpDns dns = ZTOkHttpDns.getInstance(activity.getApplication());
            for (int i = 0; i < 150 && dns.httpdns.getIPv4ForHostAsync(host) == null; i++) {
                Start.settle(20); // the resolve is still on its way
            }
            assertEquals("127.0.0.1", dns.httpdns.getIPv4ForHostAsync(host));
            assertTrue(dns.lookup(host).size() > Dns.SYSTEM.lookup(host).size());
            ZTSynResponse response = ZTHttpService.get()
                    .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP)
                    .addParams("game_id", "5015").addParams("os_type", "1").addParams("package", "demo").execute();
            assertEquals(200, response.code);
            assertTrue(response.rawBody, response.rawBody.contains("\"code\""));
        } finally {
            ZTConsts.Config.CONFIG_SDK_APIS_HOST = apisHost;
            ReflectionHelpers.setStaticField(ZTServerRedirect.class, "base", redirect);
        }
    }

    /**
     * The build's redirect names an SDK host that only HttpDNS knows (the system has no answer for
     * it): the request goes to the HttpDNS address.
     */
    @Test
    public void hostOnlyHttpDnsKnowsIsReached() throws Exception {
        AppActivity activity = Start.launch();
        String host = ZTConsts.Config.CONFIG_SDK_APIS_HOST; // in the stand-in's table
        assertThrows(UnknownHostException.class, () -> Dns.SYSTEM.lookup(host));
        Object redirect = ReflectionHelpers.getStaticField(ZTServerRedirect.class, "base");
        ReflectionHelpers.setStaticField(ZTServerRedirect.class, "base", "http://" + host + ":" + StandInServer.PORT);
        try {
            ZTOkHttpDns dns = ZTOkHttpDns.getInstance(activity.getApplication());
            for (int i = 0; i < 150 && dns.httpdns.getIPv4ForHostAsync(host) == null; i++) {
                Start.settle(20); // the resolve is still on its way
            }
            ZTSynResponse response = ZTHttpService.get()
                    .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP)
                    .addParams("game_id", "5015").addParams("os_type", "1").addParams("package", "demo").execute();
            assertEquals(200, response.code);
        } finally {
            ReflectionHelpers.setStaticField(ZTServerRedirect.class, "base", redirect);
        }
    }
}
