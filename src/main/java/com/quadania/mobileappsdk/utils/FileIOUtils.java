package com.quadania.mobileappsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes whole files.
 */
public final class FileIOUtils {
    private FileIOUtils() {
    }

    /** Writes the stream to the file (replacing it) and closes the stream; false on failure. */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        File file = new File(filePath);
        if (!FileUtils.createOrExistsFile(file) || is == null) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, false);
            byte[] data = new byte[8192];
            for (int len; (len = is.read(data)) != -1; ) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    public static boolean writeFileFromString(String filePath, String content) {
        File file = new File(filePath);
        if (!FileUtils.createOrExistsFile(file) || content == null) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, false);
            os.write(content.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(os);
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile2BytesByStream(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            for (int len; (len = is.read(data)) != -1; ) {
                os.write(data, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile2String(String filePath) {
        byte[] bytes = readFile2BytesByStream(filePath);
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
