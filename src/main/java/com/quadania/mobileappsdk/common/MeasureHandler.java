/*
 * Handler on the main looper that, for message NETWORK_UPLOAD_DATA from NetworkRateMeasureThread,
 * reads that thread's URL list and ping table. It then builds JSON with the game id, the channel
 * id and the ping rows, and passes it by reflection to GADCSDKApi as event pt.9001. Other message
 * codes are ignored, and any failure, including an absent data module, is only logged.
 */
package com.quadania.mobileappsdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class MeasureHandler extends Handler {

    final NetworkRateMeasureThread thread;

    MeasureHandler(NetworkRateMeasureThread thread, Looper mainLooper) {
        super(mainLooper);
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 上报ping的结果
                case NetworkRateMeasureThread.NETWORK_UPLOAD_DATA:
                    JSONObject params = new JSONObject();
                    params.put("gameid", IZTLibBase.getUserInfo().get("game_id"));
                    params.put("channelid", IZTLibBase.getInstance().getPlatform() + "");
                    if (thread.pingUrlList != null) {
                        // pingResult is converted by ConvertToJSON.array2json and must parse as a
                        // JSON array. Otherwise the catch logs the error and nothing is uploaded.
                        params.put("ping", new JSONArray(ConvertToJSON.array2json(thread.pingResult)));
                    }
                    GiantSDKLog.getInstance().d("Network", "NETWORK_UPLOAD_DATA: " + params.toString());


                    ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                            .method("instance", IZTLibBase.getInstance().getActivity())
                            .method("event", "pt.9001", params.toString(), 0, false);

                    break;
            }
        } catch (Throwable t) {
            GiantSDKLog.getInstance().d("Network", "NETWORK_UPLOAD_DATA error: " + t);
        }
    }
}
