/*
 * Fetches a JSON server list from a configuration URL and hands one randomly chosen entry's ip and
 * port to the listener. run optionally sleeps, requests httpServer with clientSys, clientResVer
 * and a millisecond timestamp as query parameters, reads the whole response into one string, then
 * parses its "servers" array. Callbacks are made directly on the thread executing run, not posted
 * elsewhere, so setListener must be called before that thread starts. Every callback first checks
 * the disconnected flag, so once disconnect is called the getter gives no further results or
 * errors.
 */
package com.galbevel.sdk.gcloud;

import com.galbevel.sdk.gcloud.listener.IServerGetterListener;
import com.galbevel.sdk.net.GWebClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GServerGetter implements Runnable
{
    String httpServer = "http://config-server.example/voiceWeb/getconf.php";
    JSONArray serverJsonArray;
    /**
     * Stays -1 unless a non-empty server list is parsed.
     */
    int curServerIndex = -1;
    IServerGetterListener listener = null;
    long delayTime = 0;
    String appName = "";
    String appVer = "";
    /**
     * Volatile so a disconnect call from another thread is seen by the thread executing run before
     * its next callback.
     */
    volatile boolean disconnected = false;

    public GServerGetter(String serverName, String name, String ver)
    {
        appName = name;
        appVer = ver;
        httpServer = serverName;
    }

    public GServerGetter(String serverName, String name, String ver, long delay)
    {
        appName = name;
        appVer = ver;
        httpServer = serverName;
        delayTime = delay;
    }

    /**
     * 断开后不再回调监听，旧的查询结果不会覆盖新的地址
     */
    public void disconnect()
    {
        GCloudLog.d("---------------------强制关闭之前的连接---------------------");
        disconnected = true;
    }

    @Override
    public void run()
    {
        GCloudLog.d("---------------------获取服务器地址---------------------");
        // A zero delay skips the sleep; an interrupted sleep is only logged and the fetch still
        // goes ahead.
        if (delayTime != 0)
        {
            try
            {
                Thread.sleep(delayTime);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        GWebClient webClient = null;
        String serverData = "";
        try
        {
            // The timestamp id makes every request URL distinct.
            String cmdStr = httpServer+"?clientSys="+appName+"&clientResVer="+appVer+"&id="+System.currentTimeMillis();
            GCloudLog.d(cmdStr);
            webClient = new GWebClient(cmdStr);
            webClient.openStream();

            String line;
            while (((line = webClient.readLine()) != null))
            {
                // Lines are joined without newlines, which JSON parsing tolerates.
                serverData += line;
            }
            webClient.close();
            // Nulling after a normal close keeps the finally block from closing a second time;
            // finally only closes when an exception left the client open.
            webClient = null;

            GCloudLog.d("服务器配置：" + serverData);
            GCloudLog.d("---------------------获取服务器地址成功，开始解析---------------------");
        } catch (Exception e)
        {
            if (listener != null && !disconnected)
            {
                listener.onError("获取json服务器地址列表异常");
            }
            e.printStackTrace();
            GCloudLog.e("---------------------获取json服务器地址列表异常---------------------");
            // Returning here skips parsing, so a fetch failure yields exactly one onError.
            return;
        } finally
        {
            if (webClient != null)
            {
                try
                {
                    webClient.close();
                }
                catch(Exception e)
                {
                    GCloudLog.e("---------------------配置服务器据数流关闭异常---------------------");
                }
            }
        }

        // 解析配置文件
        try
        {
            JSONObject json = new JSONObject(serverData);
            serverJsonArray = json.getJSONArray("servers");
            Random random = new Random(System.currentTimeMillis());

            GCloudLog.d("serverJsonArray length:" + serverJsonArray.length());
            if (serverJsonArray.length() > 0)
            {
                // Example: with 3 servers and a draw of 742, 742 % 3 = 1, so index 1 is used;
                // since draws lie in 0..999, only indices below 1000 can be picked.
                curServerIndex = ((random.nextInt(1000)) % (serverJsonArray.length()));
                GCloudLog.d("curServerIndex is:" + curServerIndex);
                JSONObject serverinfo = serverJsonArray.getJSONObject(curServerIndex);
                // A missing "ip" or "port", or a port that is not an integer, throws JSONException
                // and is reported as a configuration error below.
                String serverIp = serverinfo.getString("ip");
                int port = serverinfo.getInt("port");
                if (listener != null && !disconnected)
                {
                    listener.onSuccess(serverIp, port);
                }
                GCloudLog.d("---------------------服务器地址解析成功:ip="+serverIp+" port="+port+"---------------------");
            }
            else
            {
                GCloudLog.d("---------------------服务器地址解析失败,没有获取到任何服务器地址---------------------");
                if (listener != null && !disconnected)
                {
                    listener.onError("服务器地址解析失败,没有获取到任何服务器地址");
                }
            }
        } catch (JSONException e)
        {
            // Covers unparsable text, a missing or non-array "servers" key and malformed entries
            // alike.
            GCloudLog.d("---------------------服务器地址解析失败,请检查服务器配置文件---------------------");
            if (listener != null && !disconnected)
            {
                listener.onError("服务器地址解析失败,请检查服务器配置文件");
            }
            e.printStackTrace();
        }
    }

    public void setListener(IServerGetterListener listener)
    {
        this.listener = listener;
    }
}
