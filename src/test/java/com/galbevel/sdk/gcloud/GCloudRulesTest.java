package com.galbevel.sdk.gcloud;

import static org.junit.Assert.assertEquals;

import com.galbevel.sdk.net.GWebClient;
import com.galbevel.sdk.utils.SharedPreferencesUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;
import standin.Start;

/** Rules of the voice SDK's address lookup and web client. */
@RunWith(RobolectricTestRunner.class)
public class GCloudRulesTest {

    /** With the lookup server failing, five retries follow the first lookup, then the cached address is used. */
    @Test
    public void failedLookupsStopAtTheCachedAddressAfterFiveRetries() {
        AppActivity activity = Start.launch();
        final Set<String> lookups = ConcurrentHashMap.newKeySet();
        String path = "/config-server.example/down" + System.nanoTime() + ".php";
        StandInServer.route(path, exchange -> {
            lookups.add(StandInServer.params(exchange).get("id"));
            StandInServer.reply(exchange, 503, "{}");
        });
        SharedPreferencesUtils.setParam(activity, "upload_ip", "127.0.0.1");
        SharedPreferencesUtils.setParam(activity, "upload_port", 40000);
        GCloud cloud = new GCloud();
        cloud.setServer("http://config-server.example" + path.substring(path.indexOf('/', 1)));
        cloud.initialize(activity, 10041, 100, 0, "app", "v1");
        cloud.CloudIP = null;
        Start.settle(4500);
        assertEquals(6, lookups.size());
        assertEquals("127.0.0.1", cloud.CloudIP);
        assertEquals(40000, cloud.CloudPort);
        cloud.destroy();
    }

    /** A relative Location keeps the port of the server that sent it. */
    @Test
    public void relativeRedirectKeepsThePort() throws Exception {
        Start.launch();
        String n = String.valueOf(System.nanoTime());
        StandInServer.route("/redirect.example/old" + n + "/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/redirect.example/new" + n + "/note.txt");
            StandInServer.reply(exchange, 302, "");
        });
        StandInServer.route("/redirect.example/new" + n + "/", exchange ->
                StandInServer.reply(exchange, 200, "text/plain", "moved here".getBytes("UTF-8")));
        GWebClient client = new GWebClient("http://redirect.example/old" + n + "/note.txt");
        client.openStream();
        assertEquals("moved here", client.readLine());
        client.close();
    }
}
