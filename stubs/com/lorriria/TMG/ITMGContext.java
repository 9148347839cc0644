package com.lorriria.TMG;

import android.content.Context;

/**
 * Stand-in for the GME real-time voice SDK's context (package renamed in this app; no registry
 * serves it): one instance per process that keeps the room state the calls set.
 */
public class ITMGContext {
    private static ITMGContext instance;
    private final Context context;
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private String appId;
    private String openId;
    private String roomId;
    private int roomType;
    private boolean paused;

    private ITMGContext(Context context) {
        this.context = context;
    }

    /** Creates the instance on the first call; later calls return it whatever context they pass. */
    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ITMGContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int Init(String sdkAppId, String openId) {
        if (sdkAppId == null || openId == null || openId.isEmpty()) {
            return 7001;
        }
        this.appId = sdkAppId;
        this.openId = openId;
        return 0;
    }

    public int Uninit() {
        ExitRoom();
        appId = null;
        openId = null;
        return 0;
    }

    /** Entering needs Init first and an auth buffer (the token). */
    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        if (openId == null) {
            return 1101;
        }
        if (roomId == null || roomId.isEmpty() || authBuffer == null || authBuffer.length == 0) {
            return 1004;
        }
        this.roomId = roomId;
        this.roomType = roomType;
        return 0;
    }

    public int ExitRoom() {
        roomId = null;
        audioCtrl.reset();
        return 0;
    }

    public boolean IsRoomEntered() {
        return roomId != null;
    }

    public String GetRoomId() {
        return roomId;
    }

    public int GetRoomType() {
        return roomType;
    }

    public String GetOpenId() {
        return openId;
    }

    public int Pause() {
        paused = true;
        return 0;
    }

    public int Resume() {
        paused = false;
        return 0;
    }

    public boolean IsPaused() {
        return paused;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }
}
