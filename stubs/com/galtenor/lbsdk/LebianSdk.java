package com.galtenor.lbsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTServerRedirect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lebian small-package SDK (served by no registry), reached by reflection through
 * LebianApi. A small package lacks part of its resources: openDownload fetches the list of the
 * remaining ones ("name size" a line) from https://{@value #HOST}/res/list and downloads each file
 * still missing from https://{@value #HOST}/res/file/NAME into files/lebian_res, on a thread of its
 * own; sizes and state answer from that download. Requests go through the stand-in server
 * (ZTServerRedirect).
 */
public class LebianSdk {
    public static final String HOST = "lbres.example";
    private static final String TAG = "LebianSdk";
    private static final String DONE = ".complete";

    private static volatile long sCurrent;
    private static volatile long sTotal;
    private static volatile boolean sStop;
    private static Thread sThread;
    private static volatile boolean sPrivacyChecked;

    private static File dir(Context context) {
        return new File(context.getFilesDir(), "lebian_res");
    }

    public static synchronized void openDownload(final Context context) {
        if (isDownloadFinished(context) || (sThread != null && sThread.isAlive())) {
            return;
        }
        ZTServerRedirect.init(context);
        sStop = false;
        final File dir = dir(context);
        sThread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(dir);
            }
        }, "LebianDownload");
        sThread.start();
    }

    public static void closeDownload(Context context) {
        sStop = true;
    }

    public static boolean isDownloadFinished(Context context) {
        return new File(dir(context), DONE).exists();
    }

    public static boolean isSmallPkg(Context context) {
        return !isDownloadFinished(context);
    }

    public static long getCurrentDlSize(Context context) {
        return sCurrent;
    }

    public static long getTotalSize(Context context) {
        return sTotal;
    }

    public static long getTotalSize(Context context, boolean forceCheck) {
        return sTotal;
    }

    public static boolean setPrivacyChecked(Application application, Context context) {
        sPrivacyChecked = true;
        return true;
    }

    private static void download(File dir) {
        try {
            dir.mkdirs();
            List<String[]> list = new ArrayList<>();
            long total = 0;
            long current = 0;
            HttpURLConnection conn = open("/res/list");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] item = line.trim().split("\\s+");
                    if (item.length == 2) {
                        list.add(item);
                        total += Long.parseLong(item[1]);
                    }
                }
            }
            for (String[] item : list) {
                File f = new File(dir, item[0]);
                if (f.length() == Long.parseLong(item[1])) {
                    current += f.length();
                }
            }
            sTotal = total;
            sCurrent = current;
            for (String[] item : list) {
                File f = new File(dir, item[0]);
                if (f.length() == Long.parseLong(item[1])) {
                    continue;
                }
                HttpURLConnection file = open("/res/file/" + item[0]);
                try (InputStream in = file.getInputStream(); FileOutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        sCurrent += n;
                        if (sStop) {
                            break;
                        }
                    }
                }
                if (sStop) {
                    f.delete();
                    sCurrent = current;
                    Log.i(TAG, "download closed");
                    return;
                }
                current += f.length();
            }
            new File(dir, DONE).createNewFile();
            Log.i(TAG, "download finished " + sCurrent + "/" + sTotal);
        } catch (Exception e) {
            Log.e(TAG, "download failed", e);
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ZTServerRedirect.url("https://" + HOST + path)).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        return conn;
    }
}
