/*
 * Decides whether to explain requested permissions first, and reports the outcome as a message.
 * showPermissionView reads a switch from user info. When the switch is "1", the comma-separated
 * list is filtered by getShowPermissions against a list persisted in shared preferences, and any
 * names left open a GAPermissionDialog. Every other branch calls sendMsg directly, and the dialog
 * calls it from its dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class GAPermissionManager {
    private static String TAG = "giant";

    /**
     * Shared-preferences key holding the comma-separated names that have already been shown.
     */
    public static final String UPDATE_PERMISSION_CONFIG = "update_permission_config";
    public static final String CONFIG_PERMISSION_ONCE = "config.permission.once";
    public static final String CONFIG_PERMISSION_SWITCH = "config.permission.switch";

    public static void showPermissionView(Map<String, String> map) {
        if (map == null || TextUtils.isEmpty(map.get("permissions"))) {
            sendMsg("");
            Log.e(TAG, "showPermissionView map ==null& permissions ==null");
        } else {
            // Stays "0" when user info cannot be read; a missing or empty value also counts as
            // off, so only an explicit "1" shows the dialog.
            String switchConfig = "0";
            try {
                switchConfig = IZTLibBase.getUserInfo().get(CONFIG_PERMISSION_SWITCH);
            } catch (Throwable e) {
            }
            try {
                String permissions = map.get("permissions");
                if (!TextUtils.isEmpty(switchConfig) && "1".equals(switchConfig)) {//权限提示开关
                    GiantSDKLog.getInstance().i("Permissions", "showPermissionView:originalPermissions-" + permissions);
                    permissions = getShowPermissions(permissions);
                    GiantSDKLog.getInstance().i("Permissions", "showPermissionView:Permissions-" + permissions);
                    if (TextUtils.isEmpty(permissions)) {//判断权限列表是否为空
                        // Every requested name was shown before, so the original list is reported
                        // without a dialog.
                        sendMsg(map.get("permissions"));
                    } else {
                        String[] permissionArray = permissions.split(",");
                        // The dialog gets the filtered names to display and the original string to
                        // report when it is dismissed.
                        new GAPermissionDialog(IZTLibBase.getInstance().getContext(), permissionArray, map.get("permissions")).show();
                    }
                } else {
                    sendMsg(map.get("permissions"));
                }
            } catch (Throwable e) {
                // Any failure, including one while building or showing the dialog, is reported as
                // an empty list.
                sendMsg("");
            }
        }
    }

    /**
     * Maps a platform permission-group name to its numeric code as text; any other name yields the
     * four-letter string "null", not a null reference.
     */
    public static String getPermissions(String name) {//每个权限组对应的编号
        String number = "null";
        switch (name) {
            case "android.permission-group.CALENDAR"://该权限是日历权限
                number = "203";
                break;
            case "android.permission-group.CAMERA"://该权限是相机权限
                number = "206";
                break;
            case "android.permission-group.CONTACTS"://该权限是联系人权限（包括获取联系人列表）
                number = "207";
                break;
            case "android.permission-group.LOCATION"://该权限是定位权限
                number = "200";
                break;
            case "android.permission-group.SENSORS"://该权限是传感器权限
                number = "199";
                break;
            case "android.permission-group.MICROPHONE"://该权限是录音权限。
                number = "205";
                break;
            case "android.permission-group.PHONE"://该权限是电话权限，
                number = "201";
                break;
            case "android.permission-group.SMS"://该权限是短信权限，
                number = "204";
                break;
            case "android.permission-group.STORAGE"://该权限是储存权限（包括读写文件）。
                number = "202";
                break;
            default:
                break;
        }
        return number;
    }

    public static String getShowPermissions(String permissions) {//处理传入的权限列表，返回需要展示的权限
        try {
            // Stays "1" when user info cannot be read, which skips filtering and shows every
            // requested name; an empty value lets filtering run.
            String once = "1";
            try {
                once = IZTLibBase.getUserInfo().get(CONFIG_PERMISSION_ONCE);
            } catch (Throwable e1) {
            }
            if (!TextUtils.isEmpty(once) && "1".equals(once)) {//once为1的时候，不需要进行显示
                return permissions;
            }
            String[] requestedPermissions = permissions.split(",");
            String showPermissions = getPermissionConfig();//获取本地存储的权限
            if (TextUtils.isEmpty(showPermissions)) {
                // On the first run the whole request is saved and then returned in full by the
                // final return.
                updatePermissionConfig(permissions);//如果本地存储没有读到，就保存传入的权限到本地
            } else {
                StringBuilder newPermissions = new StringBuilder();
                for (String permission : requestedPermissions) {//如果本地存储有读到，就取出传入的与本地存储中不一样的权限进行显示
                    // This is a per-item comparison against the stored list.
                    if (!Arrays.asList(showPermissions.split(",")).contains(permission)) {
                        newPermissions.append(permission).append(",");
                    }
                }
                if (!TextUtils.isEmpty(newPermissions.toString())) {//判断要显示的权限列表是否为空
                    // newPermissions ends with a comma, so prepending it keeps the stored list
                    // comma-separated. Example: stored "A,B" with request "B,C" stores "C,A,B" and
                    // returns "C" once the trailing comma is cut; a request of "A" returns "".
                    updatePermissionConfig(newPermissions.toString() + showPermissions);
                    showPermissions = newPermissions.substring(0, newPermissions.length() - 1);
                } else {
                    return "";
                }
                return showPermissions;
            }
        } catch (Throwable t) {

        }
        // Also reached when an exception is swallowed, for example a null list passed to split;
        // the input then comes back unchanged.
        return permissions;
    }

    public static void sendMsg(String permissions) {//通过消息回调权限列表
        try {
            // Wraps the list as {"type":"permissions","msg":{"permissions":...}} with errcode 0
            // and sends it under id 81; if this throws, no message is sent.
            JSONObject data = new JSONObject();
            data.put("type", "permissions");
            JSONObject msg = new JSONObject();
            msg.put("permissions", permissions);
            data.put("msg", msg);
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.setJson_obj(data);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Throwable t) {

        }
    }

    /**
     * Overwrites the stored list as a whole, so callers pass the merged list and not only the new
     * names.
     */
    public static void updatePermissionConfig(String permission) {//更新本地权限配置
        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), UPDATE_PERMISSION_CONFIG, permission);
    }

    public static String getPermissionConfig() {
        String permission = "";
        try {
            permission = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), UPDATE_PERMISSION_CONFIG);
        } catch (Throwable t) {

        }
        return permission;
    }
}
