package com.quadania.mobileappsdk.datasdk.internal;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a single file, or the contents of a directory. Entry names are relative to the file's
 * parent or to the directory itself.
 */
public class GADCZip {

    /**
     * Ignores null and any error thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copy the content of the input stream into the output stream, using a temporary
     * byte array buffer of 8 KB.
     *
     * @param in  The input stream to copy from.
     * @param out The output stream to copy to.
     * @throws IOException If any error occurs during the copy.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, 8 * 1024);
    }

    /**
     * bufferSize must be above zero. With an empty buffer, read returns 0 and the loop never
     * ends. Neither stream is closed here.
     */
    public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * For file a.txt the archive is a.txt.zip beside it. For directory d it is d/d.zip inside d.
     * Errors are printed and null is returned, so the caller keeps the raw file.
     */
    public static File zip(File file) {
        File newZipFileToPath;
        if (file.isFile()) {
            newZipFileToPath = new File(file.getParent(), file.getName() + ".zip");
        } else {
            newZipFileToPath = new File(file, file.getName() + ".zip");
        }
        try {
            zip(file, newZipFileToPath);
        } catch (Exception e) {
            e.printStackTrace();
            newZipFileToPath.delete();
            return null;
        }
        return newZipFileToPath;
    }

    /**
     * Both streams are closed in the finally block, so a failed zip still releases the output
     * file.
     */
    public static void zip(File file, File newZipFileToPath) throws IOException {
        OutputStream os = new FileOutputStream(newZipFileToPath);
        ZipOutputStream zos = new ZipOutputStream(os);

        try {
            // ZIP the files.
            if (file.isFile()) {
                zipFiles(file.getParent() + "/", file.getName(), zos);
            } else {
                String[] fileNames = file.list();
                if (fileNames != null && fileNames.length > 0) {
                    for (int i = 0; i < fileNames.length; i++) {
                        if (new File(file, fileNames[i]).getAbsoluteFile().equals(newZipFileToPath.getAbsoluteFile())) {
                            continue;
                        }
                        zipFiles(file.getAbsolutePath() + "/", fileNames[i], zos);
                    }
                }
            }
            zos.finish();
        } finally {
            zos.close();
            os.close();
        }
    }

    /**
     * Recurses into subdirectories, building names with "/" relative to filesParent. For example,
     * parent "/x/" with name "d/a.txt" reads /x/d/a.txt. An empty directory becomes an entry
     * ending in "/", which is how zip marks a directory. A null zos writes nothing.
     */
    private static void zipFiles(String filesParent, String filesName, ZipOutputStream zos) throws IOException {
        if (zos != null) {
            File file = new File(filesParent + filesName);
            if (file.isFile()) {
                ZipEntry entry = new ZipEntry(filesName);
                InputStream is = null;
                try {
                    is = new FileInputStream(file);
                    // The entry is started only after the input opens, so an unreadable file
                    // throws before any entry is begun.
                    zos.putNextEntry(entry);
                    copyStream(is, zos);
                    zos.closeEntry();
                } finally {
                    closeQuietly(is);
                }
            } else {
                String[] fileNames = file.list();
                if (fileNames != null && fileNames.length > 0) {
                    for (int i = 0; i < fileNames.length; i++) {
                        zipFiles(filesParent, filesName + "/" + fileNames[i], zos);
                    }
                } else {
                    ZipEntry entry = new ZipEntry(filesName + "/");
                    zos.putNextEntry(entry);
                    zos.closeEntry();
                }
            }
        }
    }
}
