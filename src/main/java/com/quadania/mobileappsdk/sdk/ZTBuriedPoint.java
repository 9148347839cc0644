/*
 * Builds small JSON tracking payloads and forwards them to an event API. Some methods use
 * IZTLibBase.onGAEvent; others invoke a class looked up by name through ReflectUtils, so there is
 * no compile-time dependency on that API. Public static flags gate delivery: BURIEDPOINTSWITCH per
 * position, APPOINTED_SWITCH to bypass it, OPERATEDATA_CLOSE_FLAG, and a user-info switch.
 * FUNCTIONBURIEDPOINT holds one '0' or '1' digit per feature, and setFunctionBuriedPoint changes
 * it under the class lock. Each method catches its own exceptions and logs or prints them instead
 * of passing them to callers.
 */
package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

/**
 * 客户端的埋点数据
 */
@Keep
public class ZTBuriedPoint {

    /**
     * While APPOINTED_SWITCH is false, an 8001 event is sent only if this string is non-empty and
     * its character at the event's position is not '0'.
     */
    public static String BURIEDPOINTSWITCH = "";
    /**
     * 功能埋点,每一位标明用户使用的不同功能
     */
    public static volatile String FUNCTIONBURIEDPOINT = "0000";

    public static boolean APPOINTED_SWITCH = false;// 为 true 时 8001 埋点不经 BURIEDPOINTSWITCH 检查

    public static String OPERATEDATA_CLOSE_FLAG = "0";// 关闭 GAD API 数据接口方式 -> 0:开始 1:关闭

    public static void clientBuriedPoint8001(Integer platform,String position, Integer code, String msg) {
        try {
            if(APPOINTED_SWITCH == false) {
                if (TextUtils.isEmpty(BURIEDPOINTSWITCH)) {
                    return;
                } else {
                    // For example, with switch "101", position "1" reads '0' and is dropped,
                    // position "2" is sent, and position "5" is dropped because it is past the
                    // end. A non-numeric or negative position throws here, and the catch below
                    // drops the event.
                    if (Integer.valueOf(position) >= BURIEDPOINTSWITCH.length()
                            || "0".equals(String.valueOf(BURIEDPOINTSWITCH.charAt(Integer.valueOf(position))))) {
                        return;
                    }
                }
            }
            JSONObject json = new JSONObject();
            json.put("platform",platform);
            json.put("position", position);
            json.put("msg", msg);
            json.put("code", code);
            GiantSDKLog.getInstance().d(IZTLibBase.TAG,"ZTBuriedPoint:clientBuriedPoint8001|json:"+json.toString());

            // Looks up the API class by name, gets its instance from the current activity, and
            // calls event on it with type "pt.8001", the payload, 0 and false.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().getActivity())
                    .method("event","pt.8001",json.toString(),0, false);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBuriedPoint:clientBuriedPoint8001|Excepiton:"+e.getMessage());
        }
    }

    public static void clientErrorBuriedPoint(String position, String code, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            json.put("code", code);
            // Here position goes to onGAEvent as its first argument and is not put into the JSON,
            // unlike the 8001 path.
            IZTLibBase.getInstance().onGAEvent(position, "pt.1001", json.toString(), 0,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clientErrorBuriedPoint2001(String position, String code, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            json.put("code", code);
            IZTLibBase.getInstance().onGAEvent(position, "pt.2001", json.toString(), 0,true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same as the three-argument overload, except that policyType is passed where that version
     * passes 0.
     */
    public static void clientErrorBuriedPoint2001(String position, String code, String msg, int policyType) {
        try {
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            json.put("code", code);
            IZTLibBase.getInstance().onGAEvent(position, "pt.2001", json.toString(), policyType,true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void sdkBuriedPoint(String eventCode, String jsonObject) {
        try {
            if (TextUtils.isEmpty(eventCode)) {
                Log.e("giant", "eventId is null");
            } else {
                // Only the exact value "1" suppresses sending; any other value, including empty,
                // leaves delivery on.
                if(TextUtils.isEmpty(OPERATEDATA_CLOSE_FLAG)||!"1".equals(OPERATEDATA_CLOSE_FLAG)) {
                    ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                            .method("instance", IZTLibBase.getInstance().getContext())
                            .method("event", eventCode, jsonObject, 0, false);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sdkBuriedPointSwitch(String eventCode, String jsonObject) {
        try {
            if (TextUtils.isEmpty(eventCode)) {
                Log.e("giant", "eventId is null");
            } else {
                String switchName = "config.data.event.switch";
                // A user-info value of exactly "1" blocks this event and only logs it. A missing
                // or other value sends it with a final true, where sdkBuriedPoint passes false.
                // OPERATEDATA_CLOSE_FLAG is not consulted here.
                String switchValue = IZTLibBase.getUserInfo().get(switchName);

                if(!TextUtils.isEmpty(switchValue) && TextUtils.equals(switchValue, "1")) {
                    Log.e("giant", switchName+" is 1" + "----" + eventCode);
                }else{
                    ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                            .method("instance", IZTLibBase.getInstance().getContext())
                            .method("event", eventCode, jsonObject, 0, true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sdkBuriedPointWithGameId(String eventCode, String jsonObject) {
        try {
            if(TextUtils.isEmpty(OPERATEDATA_CLOSE_FLAG)||!"1".equals(OPERATEDATA_CLOSE_FLAG)) {
                // Calls onGAEvent with the user-info game_id as its first argument. Unlike
                // sdkBuriedPoint, an empty eventCode is not rejected first.
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                        .method("instance", IZTLibBase.getInstance().getContext())
                        .method("onGAEvent", IZTLibBase.getUserInfo().get("game_id"), eventCode, jsonObject, 0,false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 设置功能埋点
    public static void setFunctionBuriedPoint(int position) {
        try {
            // Locking on the class makes the read, copy and write of FUNCTIONBURIEDPOINT atomic
            // among setters, and the field's volatile lets readers see the new string. For
            // example, "0000" with position 2 becomes "0010". A position at or past the length is
            // ignored, and a negative one makes replace throw, which is caught.
            synchronized (ZTBuriedPoint.class) {
                if (position < FUNCTIONBURIEDPOINT.length()) {
                    StringBuilder stringBuilder = new StringBuilder(FUNCTIONBURIEDPOINT);
                    stringBuilder.replace(position,position+1,"1");
                    FUNCTIONBURIEDPOINT = stringBuilder.toString();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
