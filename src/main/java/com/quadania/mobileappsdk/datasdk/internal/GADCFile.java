/*
 * Stores records in append-only text files in a gadc-data folder under the app's files directory,
 * then zips and uploads them. write appends one encrypted, URL-encoded line to the file whose name
 * is kept in GADCPreferences, creating that name on demand. It then trims the zip backlog to the
 * ten newest, and once the file reaches 1 MiB it clears the name, zips the file and uploads the
 * zip. traverseToZipAndUpload zips every leftover raw file on a background thread and uploads one
 * zip. Every static method is synchronized on the class, so file access is serialized.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File操作实现类
 * 实现说明：
 * 1.读写文件
 * 2.超过1M压缩操作
 * 3.统计文件内容行数
 * 4.如果压缩文件多于10个，删除较旧的文件
 */
public class GADCFile implements GADCNoProguard {

    /**
     * Every managed raw file and its zip start with this prefix; the file filters below select on
     * it.
     */
    public static final String FILE_PREFIX = "file_forbackground_";
    /**
     * Size threshold in bytes, 1024 * 1024 = 1,048,576, at or above which write rotates the
     * current file.
     */
    public static final int MAX_PER_FILE_SIZE = 1024 * 1024;

    /**
     * Returns the gadc-data directory, creating it on first use; every other method resolves file
     * names against it.
     */
    private static synchronized File baseFile(Context context) {
        File dataDir = new File(context.getFilesDir(), "gadc-data");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }


    // Don't invoke this method on ui thread
    public static synchronized int countLines(Context context, String fileName) {
        int count = 0;
        LineNumberReader lineNumberReader = null;
        try {
            lineNumberReader = new LineNumberReader(new FileReader(new File(baseFile(context), fileName)));
            while (lineNumberReader.readLine() != null) {
                // getLineNumber counts the lines read so far, so after the loop count equals the
                // number of lines; an empty or missing file gives 0.
                count = lineNumberReader.getLineNumber();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (lineNumberReader != null) {
                    lineNumberReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }
    /**
    * 删除一个已经存在的文件
    * */
    public static synchronized void delete(File file) {
        file.delete();
    }

    // Don't invoke this method on ui thread
    static synchronized void doTraverseToZipAndUpload(Context context) {
        File base = baseFile(context);

        File[] allFiles = base.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Selects raw data files only: prefixed names that do not yet end in .zip.
                return pathname.getName().startsWith(FILE_PREFIX) && !pathname.getName().endsWith(".zip");
            }
        });

        for (File file : allFiles) {
            File resultZipFile = GADCZip.zip(file);
            if (resultZipFile != null) {

                // Clears the current write name after each successful zip, so a later write starts
                // a fresh file instead of recreating the zipped one.
                GADCPreferences.removeCurWriteName(context);
                file.delete();
                GADCLog.i("" + file.getAbsolutePath() + "】compressed success");
            }
        }

        File[] files = base.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith(FILE_PREFIX)
                        && pathname.getName().endsWith(".zip");
            }
        });

        // Only the first zip in the listFiles result is uploaded per pass; listFiles guarantees no
        // order, so which one is not fixed.
        if (0 < files.length) {
            GADCUploader.uploadFile(context, files[0]);
        }

    }

    /**
     * Tells whether the named file exists inside the data directory.
     */
    public static synchronized boolean isExist(Context context, String partition) {
        return new File(baseFile(context), partition).exists();
    }
    /**
     * 读文件操作，使用文件名获取当前文件内容
     * 实现说明：
     * 1.通过FileInputStream读取文件，并将数据写到ByteArrayOutputStream中
     * 2.将读取的io数据流转成字符串对象供后续其他逻辑使用
     * 3.释放资源，并返回读成功的数据；文件不存在时返回空字符串
     */
    public static synchronized String read(Context context, String fileName) throws IOException {
        File file = new File(baseFile(context), fileName);
        // The bytes become a string with the platform default charset; a missing file yields an
        // empty string rather than an exception.
        if(file.exists()) {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            return out.toString();
        } else {
            return "";
        }
    }
    /**
     * 将数据追加写入当前文件，当前文件不存在则创建
     * 实现说明：
     * 1.数据先加密，再执行字符串编码URLEncoder.encode后写入
     * 2.当前文件达到最大大小限制则压缩并执行上传逻辑
     */
    public static synchronized void write(Context context, String data) throws IOException {
        // No saved name means no file is open, so a new timestamped name is generated and saved
        // before it is used.
        if (TextUtils.isEmpty(GADCPreferences.getCurWriteName(context))) {
            writingFileName(context);
        }

        File writingFile = new File(baseFile(context), GADCPreferences.getCurWriteName(context));
        if (!writingFile.exists()) {
            writingFile.createNewFile();
        }
        FileWriter fileWriter = new FileWriter(writingFile, true);
        // URL-encoding turns any newline in the encrypted text into %0A, so each record is exactly
        // one line behind a data= key.
        String line = ("data=" + URLEncoder.encode(GADCAESUtils.encrypt(data), "UTF-8"));
        try {
            fileWriter.write(line + "\n");
            fileWriter.close();
            GADCLog.i("success write content into file");
        } catch (Exception e) {
            GADCLog.e(e, "write into file error【" + writingFile.getAbsolutePath() + "");
        } finally {
            try {
                fileWriter.close();
            } catch (Exception e) {

            }
        }
        //当压缩文件>10，删除根目录中较旧的文件
        try {
            File base = baseFile(context);

            File[] files = base.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(FILE_PREFIX)
                            && pathname.getName().endsWith(".zip");
                }
            });

            // Sorting newest first and deleting from index 10 on keeps the ten newest zips: with
            // 12 zips the two oldest, at indices 10 and 11, are removed.
            if (files.length > 10) {
                //按日期降序排列【based on modified date】
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // A positive diff means f1 is newer, so it sorts first; returning only
                        // signs avoids narrowing the long difference to int.
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }

                    public boolean equals(Object obj) {
                        return true;
                    }

                });

                for (int i = 0; i < files.length; i++) {
                    GADCLog.d("【files>10】files【" + files[i].getAbsolutePath() + "");
                    if (i > 9)//删除10个后的其他文件
                    {
                        GADCLog.d("【files>10】delete【" + files[i].getAbsolutePath() + "");
                        files[i].delete();
                    }
                }
            }


        } catch (Throwable tr) {
        }
        // The size check runs after the append, so the file that crosses 1 MiB still holds the
        // last record; a failed zip leaves the raw file, which doTraverseToZipAndUpload later
        // picks up.
        if (writingFile.length() >= MAX_PER_FILE_SIZE) {
            GADCPreferences.removeCurWriteName(context);
            GADCLog.i("" + writingFile.getAbsolutePath() + "】size is " + writingFile.length() + "， going to compress into zip...");
            File zipFile = GADCZip.zip(writingFile);
            if (zipFile != null) {
                GADCLog.i("" + writingFile.getAbsolutePath() + "】compressed success");
                writingFile.delete();
                GADCUploader.uploadFile(context, zipFile);
            } else {
                GADCLog.i("" + writingFile.getAbsolutePath() + "】compressed fail");
            }
        }
    }

    private static synchronized void writingFileName(Context context) {
        // Names are the prefix plus the current epoch milliseconds, so later files get larger
        // numbers.
        String fileName = FILE_PREFIX + System.currentTimeMillis();
        GADCPreferences.saveCurWriteName(context, fileName);
    }

    public static synchronized void traverseToZipAndUpload(final Context context) {
        // Each call starts a new single-thread executor and runs the zip-and-upload pass on it, so
        // the caller is not blocked; any Throwable from the pass is swallowed.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            public void run() {
                try {
                    doTraverseToZipAndUpload(context);
                } catch (Throwable tr) {
                }
            }
        });
    }

}
