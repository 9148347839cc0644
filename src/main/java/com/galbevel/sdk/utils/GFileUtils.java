/*
 * Static helpers for the local file system and one audio task: byte-size formatting, copying,
 * recursive deletion, path-string parsing, existence checks, directory creation, whole-file reads
 * and writes, and WAV-to-AMR conversion. The class keeps no state beyond one constant, so calls
 * need no order. The path-parsing methods only inspect the string and never touch the disk, while
 * the others go through java.io.File. Several boolean methods log and return false on failure, but
 * the read and write methods throw RuntimeException wrapping the IOException. The three converters
 * skip the first 44 source bytes and write an AMR header before the encoded output.
 */
package com.galbevel.sdk.utils;

import android.media.AmrInputStream;
import android.os.Environment;

import com.galbevel.sdk.gcloud.GCloudLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * File Utils.
 */
public class GFileUtils {

    /**
     * The extension separator character.
     */
    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * 文件大小单位转换
     *
     * @return String
     */
    public static String FormetFileSize(long fileByte) {
        // Pattern "#.00" always prints two decimals and drops a leading zero, so 512 bytes gives
        // "512.00B" and 0 bytes gives ".00B". The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#.00"); //小数点后面有几个0，精确到小数点几位
        if (fileByte < 1024) { //不到1k时，单位为b
            return decimalFormat.format((double) fileByte) + "B";
        }
        // 1048576 is 1024*1024; for example 1536 bytes gives 1536/1024 = 1.5, printed as "1.50KB".
        if (fileByte < 1048576) { //不到1M时，单位为k
            return decimalFormat.format(((double) fileByte / 1024)) + "KB";
        }
        // 1073741824 is 1024^3; 5242880 bytes gives 5242880/1048576 = 5, printed as "5.00MB".
        if (fileByte < 1073741824) { //不到1G时，单位为M
            return decimalFormat.format(((double) fileByte / 1048576)) + "MB";
        }
        // No unit above GB, so 2^40 bytes prints as "1024.00GB".
        return decimalFormat.format(((double) fileByte / 1073741824)) + "GB";
    }

    /**
     * 复制文件至
     *
     * @param source 源文件路径
     * @param dest   目标文件路径
     * @return true:复制成功 false:复制失败
     */
    public static boolean copyFile(String source, String dest) {
        // Stays false unless the source exists and the copy loop finishes; a missing source
        // returns false without creating dest.
        boolean result = false;
        FileOutputStream outStream = null;
        InputStream inStream = null;
        File sourceFile = null;

        try {
            sourceFile = new File(source);
            if (null != sourceFile && sourceFile.exists()) {
                inStream = new FileInputStream(sourceFile);
                // Creates dest or truncates an existing one; if the parent directory is missing,
                // the constructor throws and the catch below returns false.
                outStream = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int length;
                // Copies 1 KB chunks until read returns -1 at end of file; only length bytes are
                // written because the last read may fill the buffer partly.
                while ((length = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                // These closes run on success; the finally block closes again, which has no effect
                // on an already closed stream, and matters when an exception skipped these lines.
                inStream.close();
                outStream.close();
                result = true;
            }
        } catch (Exception ex) {
            GCloudLog.e("" + source + "" + dest + "");
            ex.printStackTrace();
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    GCloudLog.e("" + source + "" + dest + "关闭文件流inStream出错");
                    e.printStackTrace();
                }
            }

            if (null != outStream) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    GCloudLog.e("" + source + "" + dest + "");
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 删除文件
     *
     * @param fileName 待删除的文件 or 文件夹完整路径
     * @return true:删除成功 false:删除失败
     */
    public static boolean deleteFile(String fileName) {
        boolean result = false;

        // A blank path returns false without touching the disk.
        if (GStringUtils.isBlank(fileName)) {
            return result;
        }

        try {
            File file = new File(fileName);
            if (file.exists()) {
                if (file.isFile()) { //表示该文件不是文件夹
                    // For a regular file the result is just what File.delete reports.
                    result = file.delete();
                } else if (file.isDirectory()) {
                    // 如果当前是一个文件夹的话， 就递归删除下面的文件 最后删除当前文件
                    for (File tempFile : file.listFiles()) {
                        // Children are removed one by one, recursing into subdirectories, and
                        // their results are ignored; a child that stays behind shows up only as
                        // the final delete below failing, since a non-empty directory cannot be
                        // removed.
                        if (tempFile.isFile()) {
                            tempFile.delete();
                        } else if (tempFile.isDirectory()) {
                            deleteFile(tempFile.getAbsolutePath()); //如果当前是文件夹的话，则逐个递归删除
                        }
                    }

                    // The result reflects only this directory's own deletion, tried after its
                    // contents.
                    result = file.delete();

                } else {
                    result = false;
                }
            } else {
                // A missing path counts as failure, not as already deleted.
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("deleteFile Error with file:" + fileName);
            result = false;
        }
        return result;
    }

    /**
     * 取得文件夹大小
     * <p>
     * Sums the sizes of the files directly inside a directory.
     * </p>
     *
     * @param path directory to inspect
     * @return size of directory in bytes, -1 if the path is blank or not a directory
     */
    public static long getDirSize(String path) {
        long size;

        if (GStringUtils.isBlank(path)) {
            return -1;
        }

        // Only direct children are summed; files nested inside subdirectories are not added. An
        // empty directory gives 0.
        size = 0;
        File file = new File(path);

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
        } else {
            // An existing regular file or a missing path gives -1, the same as a blank path.
            size = -1;
        }

        return size;
    }

    /**
     * 根据文件路径获取文件的拓展名
     *
     * @param filePath 文件路径
     * @return 拓展名, 没有拓展名的路径返回空字符串
     */
    public static String getFileExtension(final String filePath) {
        // Null or blank input is returned unchanged rather than turned into an empty string.
        if (GStringUtils.isBlank(filePath)) {
            return filePath;
        }

        String extension = filePath;
        int dotIndex = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        int separatorIndex = filePath.lastIndexOf(File.separator);
        // Worked cases: "a/b.txt" gives "txt"; "a.b/c" has its last dot before the last separator,
        // so it gives ""; "a/b." gives "" because the substring starts past the final dot.
        if (dotIndex == -1) {
            extension = "";
        } else if (separatorIndex >= dotIndex) {
            extension = "";
        } else {
            extension = filePath.substring(dotIndex + 1);
        }

        return extension;
    }

    /**
     * 根据文件路径获取文件名
     */
    public static String getFileName(String filePath) {
        if (GStringUtils.isEmpty(filePath)) {
            return filePath;
        }
        // "dir/name.txt" gives "name.txt"; a path ending in the separator gives "", and a path
        // without one is returned whole.
        int lastIndexOf = filePath.lastIndexOf(File.separator);
        return (lastIndexOf == -1) ? filePath : filePath.substring(lastIndexOf + 1);
    }

    /**
     * 获取不带拓展名的文件名
     */
    public static String getFileNameWithoutExtension(String path) {
        if (GStringUtils.isEmpty(path)) {
            return path;
        }
        int extenPosi = path.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        int filePosi = path.lastIndexOf(File.separator);
        // With no separator the whole string is the name, so "file.txt" gives "file" and "file"
        // stays as it is.
        if (filePosi == -1) {
            return (extenPosi == -1 ? path : path.substring(0, extenPosi));
        }
        if (extenPosi == -1) {
            return path.substring(filePosi + 1);
        }
        // A dot counts as an extension only when it lies after the last separator: "/x/y.tar.gz"
        // gives "y.tar", while "a.b/c" gives "c".
        return (filePosi < extenPosi ? path.substring(filePosi + 1, extenPosi) : path.substring(filePosi + 1));
    }

    /**
     * 根据文件完整路径，获取文件大小(byte)
     */
    public static long getFileSize(String filePath) {
        // -1 marks a blank path, a missing path or a directory; an existing empty file gives 0.
        long size = -1;

        if (GStringUtils.isBlank(filePath)) {
            return size;
        }

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            size = file.length();
        }

        return size;
    }

    /**
     * 根据文件路径获取文件目录
     */
    public static String getFolderName(String filePath) {

        if (GStringUtils.isEmpty(filePath)) {
            return filePath;
        }

        // The result always ends in "/": "a/b/c.txt" gives "a/b/", while both "c.txt" and "/c.txt"
        // give "/".
        int filePosi = filePath.lastIndexOf(File.separator);
        return (filePosi == -1) ? "/" : (filePath.substring(0, filePosi) + "/");
    }

    /**
     * 查找文件是否存在
     *
     * @param path 文件完整路径
     * @return true:存在 false:不存在
     */
    public static boolean isFileExist(String path) {
        boolean result = false;

        if (GStringUtils.isBlank(path)) {
            return result;
        }

        try {
            File file = new File(path);
            // True only for an existing regular file; a directory at the path gives false.
            if (file.exists()) {
                if (file.isFile()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("isFileExist Error with file:" + path);
        }
        return result;
    }

    /**
     * 查找文件夹是否存在
     *
     * @param path 文件夹完整路径
     * @return true:存在 false:不存在
     */
    public static boolean isFolderExist(String path) {
        boolean result = false;

        if (GStringUtils.isBlank(path)) {
            return result;
        }

        try {
            File file = new File(path);
            if (file.exists()) {
                // True only for an existing directory; a regular file at the path gives false.
                if (file.isDirectory()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("isFolderExist Error with file:" + path);
        }
        return result;
    }

    /**
     * 手机是否含有sdcard
     */
    public static boolean isSdcardExit() {
        // True only in the MEDIA_MOUNTED state; a read-only mount and every other state give
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建文件夹，包括必要的不存在的父文件夹
     *
     * @param path 要创建的文件夹
     * @return true:创建成功 false:创建失败
     */
    public static boolean makeDirs(String path) {
        boolean result = false;

        if (GStringUtils.isEmpty(path)) {
            return result;
        }

        try {
            File file = new File(path);
            // An existing directory counts as success, because mkdirs alone returns false when the
            // directory is already there; a regular file at the path makes mkdirs fail.
            if (file.exists() && file.isDirectory()) {
                result = true;
            } else {
                result = file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("makeDirs Error with file:" + path);
            result = false;
        }
        return result;
    }

    /**
     * 创建文件夹，包括必要的不存在的父文件夹
     *
     * @param path 创建的文件夹
     * @return Boolean
     */
    public static boolean makeFolders(String path) {
        // Same result as makeDirs for every input.
        return makeDirs(path);
    }

    /**
     * 读取文件内容(行间以\r\n连接)
     *
     * @param path 文件路径
     * @return 文件内容
     */
    public static StringBuilder readFile(String path) {
        BufferedReader br = null;
        File file = new File(path);
        StringBuilder sb;

        sb = new StringBuilder("");
        // file is never null after the constructor, so only isFile decides: a missing path or a
        // directory returns null, not an empty builder. A null path throws NullPointerException
        // from the File constructor first.
        if (file == null || !file.isFile()) {
            return null;
        }

        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // A separator goes before each line except when the builder is still empty, so
                // lines "a","b" give "a\r\nb" with no trailing break, and lines "","b" give just
                // "b".
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            br.close();
        } catch (IOException ioe) {
            // Read failures surface as unchecked exceptions, unlike the boolean methods that log
            // and return false.
            throw new RuntimeException("IOException occurred. ", ioe);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return sb;
    }

    /**
     * 读取文件内容
     */
    public static List<String> readFileToList(String path) {
        BufferedReader br = null;
        File file = new File(path);
        List<String> list;

        list = new ArrayList<>();
        // A missing path or a directory returns null; an existing empty file gives an empty list.
        if (file == null || !file.isFile()) {
            return null;
        }

        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so each element is one line without its
                // ending.
                list.add(line);
            }

            br.close();
        } catch (IOException ioe) {
            throw new RuntimeException("IOException occurred. ", ioe);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return list;
    }

    /**
     * 重命名文件
     *
     * @param source      源文件全路径
     * @param destination 目的文件全路径
     * @return true:重命名成功 false:重命名失败
     */
    public static boolean renameFile(String source, String destination) {
        boolean result = false;
        try {
            File file = new File(source);
            // A missing source gives false; otherwise the result is File.renameTo's, whose
            // handling of an existing destination or a move across file systems depends on the
            // platform.
            if (file.exists()) {
                if (file.renameTo(new File(destination))) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("renameFile Error with srcfile:" + source + " and desfile:" + destination);
        }
        return result;
    }

    /**
     * wav转amr
     *
     * @param srcFile  源文件路径
     * @param destFile 目标文件路径
     */
    public static void systemWav2Amr(String srcFile, String destFile) {
        GCloudLog.d("");
        try {
            FileInputStream in = new FileInputStream(srcFile);
            FileOutputStream out = new FileOutputStream(destFile);
            // 跳过wav文件头
            in.skip(44);

            Class<?> amrStreamClass = Class.forName("android.media.AmrInputStream"); // 反射获取系统隐藏类
            // getMethods returns only public methods, inherited ones included; both loops below
            // scan this array by name.
            Method methods[] = amrStreamClass.getMethods(); // 获取全部方法


            out.write("#!AMR\n".getBytes()); // amr文件头
            Constructor<?> constructor = amrStreamClass.getConstructor(InputStream.class); // 获取构造方法
            // The AMR stream wraps in and pulls PCM from it, starting right after the 44 skipped
            // bytes.
            Object amrStream = constructor.newInstance(in); // 获取实例

            for (Method method : methods) {
                Class<?>[] paramTypes = method.getParameterTypes(); // 当前方法的参数类型
                GCloudLog.d("find method name :" + method.getName());
                // Uses the first public method named read with three parameters; if none matches,
                // only the header is written.
                if ("read".equals(method.getName()) && paramTypes.length == 3) { // 查找需要的方法
                    byte[] buffer = new byte[1024]; // 将得到的文件流写入文件
                    int bytes;
                    // Each call asks for up to 1024 bytes of encoded output; the boxed Integer
                    // result is unboxed, and -1 ends the loop.
                    while ((bytes = (Integer) (method.invoke(amrStream, new Object[]{buffer, 0, 1024}))) != -1) { // 调用方法并获取返回值
                        out.write(buffer, 0, bytes);
                    }
                    break;
                }
            }

            for (Method method : methods) { // 查找需要的方法 并关闭流，写入文件结尾
                GCloudLog.d("find method name :" + method.getName());
                // Invokes the first public method named close with no arguments, after the read
                // loop has ended.
                if ("close".equals(method.getName())) {
                    method.invoke(amrStream, new Object[]{});
                    break;
                }
            }
            out.close();
        } catch (Exception e) {
            // Failures are logged at debug level and swallowed, so the caller gets no result and
            // destFile may hold only part of the output.
            GCloudLog.d("wav to amr error :" + e);
            e.printStackTrace();
        }
    }

    /**
     * wav转amr
     *
     * @param srcFile  源文件路径
     * @param destFile 目标文件路径
     */
    public static void systemWavToAmr(String srcFile, String destFile) {
        GCloudLog.d("");
        try {
            FileInputStream in = new FileInputStream(srcFile);
            FileOutputStream out = new FileOutputStream(destFile);
            // 跳过wav文件头
            in.skip(44);

            out.write("#!AMR\n".getBytes()); // amr文件头
            // Same conversion as systemWav2Amr, but calling AmrInputStream directly instead of
            // through reflection.
            AmrInputStream amrStream = new AmrInputStream(in);

            byte[] buffer = new byte[1024]; // 将得到的文件流写入文件
            int bytes;
            // Fixed 20 ms pause before the first read, not tied to any condition.
            Thread.sleep(20);
            while ((bytes = amrStream.read(buffer, 0, buffer.length)) != -1) { // 调用方法并获取返回值
                out.write(buffer, 0, bytes);
            }

            amrStream.close();
            in.close();
            out.close();
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers cannot tell success from failure.
            GCloudLog.d("wav to amr error :" + e);
            e.printStackTrace();
        }
    }

    /**
     * wav转amr
     *
     * @param srcFile  源文件路径
     * @param destFile 目标文件路径
     * @return 转码结果
     */
    public static boolean wav2amr(String srcFile, String destFile) {
        InputStream source = null;
        AmrInputStream amrIns = null;
        OutputStream dest = null;
        // Starts true and is cleared by an IOException in the conversion or in any of the three
        // closes.
        boolean result = true;

        try {
            source = new FileInputStream(srcFile);
            // 跳过wav文件头
            source.skip(44);

            amrIns = new AmrInputStream(source);
            File file = new File(destFile);

            // Returns false when the file already exists, and that result is ignored; the stream
            // below truncates the file either way.
            file.createNewFile();
            dest = new FileOutputStream(file);

            File srcFileTmp = new File(srcFile);
            if (srcFileTmp.exists()) GCloudLog.d(srcFile + " file size:" + srcFileTmp.length());
            GCloudLog.d(srcFile);
            GCloudLog.d(file.getAbsolutePath());

            // Encoded output is copied in chunks of up to 4096 bytes as it arrives.
            byte[] buffer = new byte[4096];
            int len = 0;

            // amr文件头 "#!AMR\n"
            dest.write('#');
            dest.write('!');
            dest.write('A');
            dest.write('M');
            dest.write('R');
            dest.write('\n');
            // Times only the encode-and-write loop, logged in milliseconds.
            long startTime = System.currentTimeMillis();
            while ((len = amrIns.read(buffer)) != -1) {
                dest.write(buffer, 0, len);

            }
            GCloudLog.d("语音转换耗时：" + (System.currentTimeMillis() - startTime));
        } catch (IOException ioe) {
            GCloudLog.e("");
            result = false;
        } finally {
            // Closes the AMR stream, then its source, then the output; each close is tried even if
            // an earlier one failed.
            if (amrIns != null) {
                try {
                    amrIns.close();
                } catch (IOException e) {
                    GCloudLog.e("");
                    result = false;
                }
            }

            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    GCloudLog.e("");
                    result = false;
                }
            }

            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    GCloudLog.e("");
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 强制写入文件
     */
    public static boolean writeFile(String path, InputStream inputstream) {
        // inputstream is closed in the finally block whether or not the copy succeeds, so the
        // caller must not reuse it.
        OutputStream out = null;
        try {
            // Overwrites any existing file at path; a missing parent directory surfaces as a
            // RuntimeException wrapping FileNotFoundException.
            out = new FileOutputStream(path);

            int bytes = 0;
            byte[] buffer = new byte[1024];
            while ((bytes = inputstream.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
            out.flush();
        } catch (final FileNotFoundException fileNotFoundException) {
            throw new RuntimeException("FileNotFoundException occurred. ", fileNotFoundException);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
        // Every normal exit returns true; all failures are thrown, so false is never returned.
        return true;
    }

    /**
     * 强制写入文件
     */
    public static boolean writeFile(String path, String input, boolean append) {
        FileWriter fw = null;
        try {
            // append true adds to the end of an existing file, false truncates it first; text is
            // encoded with the platform default charset.
            fw = new FileWriter(path, append);
            fw.write(input);
            fw.close();
        } catch (IOException ioe) {
            throw new RuntimeException("IOException occurred. ", ioe);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        // Like the stream overload, this returns true or throws, never false.
        return true;
    }

}
