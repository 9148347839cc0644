/*
 * Worker thread that pings each host in a list ten times with the system ping binary and parses
 * each summary into a row of strings. After the last host, it posts NETWORK_UPLOAD_DATA to a
 * MeasureHandler on the main looper, which reads the package-private pingUrlList and pingResult
 * fields and uploads them. The upload is posted only at the end of run, so the handler sees the
 * finished table.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络测速的线程类
 */
public class NetworkRateMeasureThread extends Thread {
    private Context mContext;

    private static final String TAG = "Network";
    private static final String GAME_RUN_COUNT_WITH_RATIO = "network_speed_collect_count";
    static final String DATA_COLLECT_URL = "http://stat.example/sdk/net-detect";


    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_CLASS_2_G = 2;
    private static final int NETWORK_CLASS_3_G = 3;
    private static final int NETWORK_CLASS_4_G = 4;
    private static final int NETWORK_CLASS_UNKNOWN = 5;
    static final int NETWORK_UPLOAD_DATA = 100;
    /**
     * Built with the thread object and bound to the main looper, so the upload runs on the main
     * thread rather than on this worker.
     */
    private Handler mHandler = new MeasureHandler(this, Looper.getMainLooper());

    ArrayList<String> pingUrlList;
    String[][] pingResult;

    /**
     * @param context     上下文
     * @param urlList 要ping的地址列表
     */
    @Deprecated
    public NetworkRateMeasureThread(Context context, ArrayList<String> urlList) {
        super("InternetMeasureThread");
        mContext = context.getApplicationContext();
        pingUrlList = urlList;
        if (pingUrlList != null) {
            // One row per URL, six slots each. A null list leaves pingResult null; run then skips
            // pinging but still posts the upload.
            pingResult = new String[pingUrlList.size()][6];
        } else {
            pingResult = null;
        }

    }

    /**
     * 执行ping并解析结果
     */
    private String[] executePing(String ip) {
        Process process = null;
        String[] fields = new String[6];
        try {
            // Sends ten probes and blocks until ping exits; "--" ends option parsing, so the host
            // is never read as an option.
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "10", "--", ip});
            int status = process.waitFor();
            GiantSDKLog.getInstance().d(TAG, "ping callback: " + status);
            StringBuilder sbResult = new StringBuilder();
            // Output is parsed only on exit status 0. Any other status returns an empty array.
            if (process.waitFor() == 0) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sbResult = sbResult.append(line);
                }
                reader.close();
                //解析ping的结果。
                GiantSDKLog.getInstance().d(TAG, "ping callback: " + sbResult.toString());
                // Captures, in order: the address in the PING header, the loss percentage, then
                // the four slash-separated round-trip values before "ms".
                String patternString = "PING.*?(\\d*\\.\\d*\\.\\d*\\.\\d*).*?(\\d+%)\\spacket\\sloss.*?=\\s([^\\/]*)\\/([^\\/]*)\\/([^\\/]*)\\/(.*?)\\sms";
                Pattern pattern = Pattern.compile(patternString, Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(sbResult);
                while (matcher.find()) {
                    // Slot 0 gets the input host and slot 5 the address from the header. Slots 1
                    // to 4 get loss, min, avg and max. For "0% packet loss" and "= 1.2/3.4/5.6/0.7
                    // ms" the row is [host, "0", "1.2", "3.4", "5.6", address].
                    for (int i = 0; i < matcher.groupCount(); i++) {
                        if (0 == i) {
                            fields[i] = ip;
                        } else if (i == matcher.groupCount() - 1) {
                            fields[i] = matcher.group(1);
                        } else {
                            fields[i] = matcher.group(i + 1);
                        }
                    }
                }
                // When nothing matched, fields[1] is null, replace throws, and the method returns
                // an empty array.
                fields[1] = fields[1].replace("%", "");
                process.destroy();
                return fields;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new String[0];
    }


    @Override
    public void run() {
        if (pingUrlList != null) {
            for (int i = 0; i < pingUrlList.size(); i++) {
                pingResult[i] = executePing(pingUrlList.get(i));
            }
        }
        mHandler.removeMessages(NETWORK_UPLOAD_DATA);
        Message msg = new Message();
        msg.what = NETWORK_UPLOAD_DATA;
        mHandler.sendMessage(msg);
    }
}
