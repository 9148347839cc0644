/*
 * Starts file uploads on the game's GL thread, using the activity stored by init, by configuring
 * the shared BizServer instance and running a PutObjectTask with it. init must run first; until
 * then the activity field is null, and uploadFile logs the resulting exception instead of
 * uploading. Native methods carry progress and outcome back to native code.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.Log;

public class QCloudUtil {

    static AppActivity activity = null;

    public static void init(AppActivity act, Context ctx) {
        activity = act;
    }

    public static void uploadFile(final String srcPath, final String sign, final String bucket, final String destPath, final String fileId) {
        try {
            // Only the scheduling is inside the try, so exceptions thrown later inside run() are
            // not caught here.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("QCloudUtil", "uploadFile:" + srcPath + "   id:" + destPath);
                    BizServer server = BizServer.getInstance(activity.getApplicationContext());
                    server.setSign(sign);
                    // destPath, not fileId, is what the server receives as its file id.
                    server.setFileId(destPath);
                    server.setSrcPath(srcPath);
                    server.setBucket(bucket);
                    PutObjectTask task = new PutObjectTask(PutObjectTask.PUT_TYPE.SAMPLE);
                    task.execute(server);
                }
            });
        } catch (Exception e) {
            Log.e("QCloudUtil", "uploadFile failed", e);
        }
    }

    public static native void uploadProgress(long sent, long total);

    public static native void uploadSucceed(String url);

    public static native void uploadFailed(int code, String message);

    public static void getFileStateInTXY(String fileId) {
    }

    public static void deleteFileInTXY(String fileId) {
    }
}
