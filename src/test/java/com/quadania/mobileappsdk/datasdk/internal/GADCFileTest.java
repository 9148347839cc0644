package com.quadania.mobileappsdk.datasdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class GADCFileTest {

    /** Offline, so the zips stay local (the upload is not part of these rules). */
    private static Context offline() {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        return context;
    }

    /** A raw file whose zip cannot be written is kept for the next attempt. */
    @Test
    public void rawFileStaysWhenZippingFails() throws Exception {
        Context context = offline();
        GADCFile.write(context, "{\"event_type\":\"e1\"}");
        File raw = new File(new File(context.getFilesDir(), "gadc-data"), GADCPreferences.getCurWriteName(context));
        File blocked = new File(raw.getPath() + ".zip");
        assertTrue(blocked.mkdir() && new File(blocked, "x").createNewFile());

        assertNull(GADCZip.zip(raw));
        GADCFile.doTraverseToZipAndUpload(context);

        assertTrue(raw.exists());
        assertEquals(GADCPreferences.getCurWriteName(context), raw.getName());
    }

    /** Zipping rolls the raw file into one entry of encrypted lines and starts a new raw file. */
    @Test
    public void zippedFileHoldsTheEncryptedLines() throws Exception {
        Context context = offline();
        GADCFile.write(context, "{\"event_type\":\"e2\"}");
        File raw = new File(new File(context.getFilesDir(), "gadc-data"), GADCPreferences.getCurWriteName(context));

        GADCFile.doTraverseToZipAndUpload(context);

        assertFalse(raw.exists());
        assertEquals("", GADCPreferences.getCurWriteName(context));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(raw.getPath() + ".zip"))) {
            assertEquals(raw.getName(), in.getNextEntry().getName());
            String line = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
            assertEquals("{\"event_type\":\"e2\"}",
                    GADCAESUtils.decrypt(URLDecoder.decode(line.substring("data=".length()), "UTF-8")));
        }
    }
}
