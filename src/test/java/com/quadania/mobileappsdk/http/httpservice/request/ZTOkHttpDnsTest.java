package com.quadania.mobileappsdk.http.httpservice.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;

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
     * After the start, an SDK request to a configured host is resolved by HttpDNS (the stand-in's
     * table; the system cannot resolve the name) and reaches the stand-in server.
     */
    @Test
    public void sdkRequestIsResolvedByHttpDnsAndReachesTheStandIn() throws Exception {
        AppActivity activity = Start.launch();
        String host = ZTConsts.Config.CONFIG_SDK_APIS_HOST;
        ZTOkHttpDns dns = ZTOkHttpDns.getInstance(activity.getApplication());
        for (int i = 0; i < 150 && dns.httpdns.getIPv4ForHostAsync(host) == null; i++) {
            Start.settle(20); // the pre-resolve is still on its way
        }
        // the redirect setting names the host instead of this machine's address: only HttpDNS knows it
        Object redirect = ReflectionHelpers.getStaticField(ZTServerRedirect.class, "base");
        ReflectionHelpers.setStaticField(ZTServerRedirect.class, "base", "http://" + host + ":" + StandInServer.PORT);
        try {
            ZTSynResponse response = ZTHttpService.get()
                    .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP)
                    .addParams("game_id", "5015").addParams("os_type", "1").addParams("package", "demo").execute();
            assertEquals(200, response.code);
            assertTrue(response.rawBody, response.rawBody.contains("\"code\""));
        } finally {
            ReflectionHelpers.setStaticField(ZTServerRedirect.class, "base", redirect);
        }
    }
}
