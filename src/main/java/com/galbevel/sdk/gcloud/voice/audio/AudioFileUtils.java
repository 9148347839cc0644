/*
 * Builds fixed file paths for a recording's PCM, WAV and AMR forms under one shared static root
 * directory. setRootPath stores the root with a trailing slash. Each path getter first creates the
 * root directory if it is missing and then appends a constant file name, so a given root always
 * yields the same three paths.
 */
package com.galbevel.sdk.gcloud.voice.audio;

import java.io.File;

public class AudioFileUtils {

    public static final String COM_EXT = ".amr";
    public static final String REC_EXT = ".wav";
    public static final String PCM_EXT = ".pcm";
    /**
     * Shared mutable root; the getters return absolute paths only after setRootPath has been
     * called.
     */
    public static String rootPath = "";
    public final static String COM_NAME = "RecordVoice" + COM_EXT;
    public final static String REC_NAME = "RecordVoice" + REC_EXT;
    public final static String PCM_NAME = "RecordVoice" + PCM_EXT;

    /**
     * 获取AMR文件的绝对路径
     *
     * @return AMR文件的绝对路径，字符串
     */
    public static String getAmrFileAbsolutePath() {
        mkRootDirs();
        return rootPath + COM_NAME;
    }

    /**
     * 获取pcm文件的绝对路径
     *
     * @return pcm文件的绝对路径，字符串
     */
    public static String getPcmFileAbsolutePath() {
        mkRootDirs();
        return rootPath + PCM_NAME;
    }

    /**
     * 获取wav文件的绝对路径
     *
     * @return wav文件的绝对路径，字符串
     */
    public static String getWavFileAbsolutePath() {
        mkRootDirs();
        return rootPath + REC_NAME;
    }

    /**
     * 创建根缓存目录
     */
    public static void mkRootDirs() {
        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            // mkdirs also creates missing parent directories; its result is ignored, so a failure
            // shows up only when the file is opened.
            rootDir.mkdirs();
        }
    }

    /**
     * 设置根目录
     *
     * @param rootPath 根目录绝对路径
     */
    public static void setRootPath(String rootPath) {
        // Adds "/" when missing so plain concatenation works: "/data/voice" and "/data/voice/"
        // both give "/data/voice/RecordVoice.amr". A null argument throws NullPointerException.
        AudioFileUtils.rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
    }

}
