/*
 * Decodes an image from a content or file Uri into a Bitmap whose longer side is scaled down to
 * near a limit. decodeUri opens the Uri twice. A bounds-only pass fills the image size into the
 * shared Options, calculateSampleSize turns that size into a sample factor, and a second pass
 * decodes the pixels with that factor. Failures are logged and end in a null Bitmap rather than an
 * exception.
 */
package com.quadania.mobileappsdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    // scales the longer side down to roughly maxSideLength; minSideLength is not used
    public static int calculateSampleSize(BitmapFactory.Options options, int maxSideLength, int minSideLength) {
        int w = options.outWidth;
        int h = options.outHeight;
        if (w > maxSideLength || h > maxSideLength) {
            // Example: a 4000×3000 image with maxSideLength 1080 gives round(4000 / 1080) =
            // round(3.70) = 4. A 1500-pixel side gives round(1.39) = 1, so no reduction happens
            // and the result can stay above the limit.
            return Math.round((float) Math.max(w, h) / maxSideLength);
        }
        return 1;
    }

    public static Bitmap decodeUri(Context context, Uri uri, int maxSideLength, int minSideLength) {


        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decoder only fills outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;

        // This pass consumes and closes its stream, which is why readBitmapData opens the Uri
        // again.
        readBitmapScale(context, uri, options);

        options.inSampleSize = calculateSampleSize(options, maxSideLength, minSideLength);
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and keeps no alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = null;
        try {
            bitmap = readBitmapData(context, uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap readBitmapData(Context context, Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream in = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            // Only the content and file schemes are opened. android.resource and any other scheme
            // are logged and yield null, as does a null uri.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
                try {
                    in = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    Log.e("readBitmapData", "Unable to open content: " + uri, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e("readBitmapData", "Unable to close content: " + uri, e);
                        }
                    }
                }
            } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                Log.e("readBitmapData", "Unable to close content: " + uri);
            } else {
                Log.e("readBitmapData", "Unable to close content: " + uri);
            }
        }
        return bitmap;
    }

    private static void readBitmapScale(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {

                try {
                    in = context.getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    Log.w("readBitmapScale", "Unable to open content: " + uri, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e("readBitmapScale", "Unable to close content: " + uri, e);
                        }
                    }
                }
            } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                Log.e("readBitmapScale", "Unable to close content: " + uri);
            } else {
                Log.e("readBitmapScale", "Unable to close content: " + uri);
            }
        }
    }
}
