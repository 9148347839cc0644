package org.cocos2dx.lua;

import android.content.Context;

/**
 * Holds what one COS upload from {@link QCloudUtil#uploadFile} needs (signature, bucket,
 * destination path, local file) for {@link PutObjectTask}.
 */
public class BizServer {
    private static BizServer instance;
    private final Context context;
    private String sign;
    private String fileId;
    private String srcPath;
    private String bucket;

    private BizServer(Context context) {
        this.context = context;
    }

    public static synchronized BizServer getInstance(Context context) {
        if (instance == null) {
            instance = new BizServer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
