/*
 * Application startup: after base initialisation, it reads the current process name from /proc,
 * then tries three optional plugin initialisers by reflection, passing each the shared base
 * application instance. Each initialiser has its own try block, so a missing class or a failing
 * call only logs a debug message and the remaining ones still run.
 */
package com.quadania.ztgameframework;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ZTApplication extends ZTBaseApplication {
    private static String getGiantProcessName()  {
        String processName = null;
        try {
            // The kernel's cmdline file holds the process name padded with NUL bytes; trim()
            // strips them because it removes every character up to U+0020.
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdlineFile));
            processName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an empty file where readLine returns null and trim throws,
            // makes the method return null.
            processName = null;
        }
        return processName;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getGiantProcessName();
        // The isEmpty check covers the null returned on read failure before equals is called.
        if (!TextUtils.isEmpty(processName)) {
            if (processName.equals(getPackageName())) {
            }
        }
        // Optional plugins: each is initialised only if its class is present.
        try {
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.tt.MPlatformTTInit").method("InitTwitter", ZTBaseApplication.getInstance());
        } catch (Exception e) {
            ZTLog.d("no init twitter plugin");
        }

        try {
            ReflectUtils.reflect("com.galbevel.channel.douyin.ZTLibDouYinPushInit").method("InitTTPush", ZTBaseApplication.getInstance());
        } catch (Exception e) {
            ZTLog.d(" no init douyin  push plugin");
        }

        try {
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.douyin.MPlatformDYInit").method("InitDouYin", ZTBaseApplication.getInstance());
        } catch (Exception e) {
            ZTLog.d(" no init douyin plugin");
        }
    }

}
