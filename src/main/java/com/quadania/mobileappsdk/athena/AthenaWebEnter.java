/*
 * A single shared object links the SDK host to a web page shown inside a floating dialog layout.
 * openAthenaWeb posts the dialog's opening to the UI thread of the activity held by IZTLibBase.
 * sendDataToAthena and shareDataToAthena push JSON into the page by loading a javascript: URL that
 * calls a page function with an escaped string. setDataToAthena keeps the role JSON, then rebuilds
 * allData on a worker thread by merging that role with the login entity through getAthenaUserInfo.
 * The layout is created lazily and dropped by deleteView or onDestroy, and the next use creates a
 * fresh one.
 */
package com.quadania.mobileappsdk.athena;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef.EntityBean;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef.RoleBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AthenaWebEnter {

    /**
     * Volatile is what makes the double-checked locking in getInstance correct, because another
     * thread can never see a half-built instance through it.
     */
    private static volatile AthenaWebEnter mInstance;

    /**
     * After each refresh by setDataToAthena this holds a single key, "game". The refresh also
     * locks on this map so that clearing and refilling happen as one step.
     */
    public Map<String, Object> allData = Collections.synchronizedMap(new HashMap<>());
    private static final String TAG = "athena";
    private FloatBallFrameLayout mFloatBallFrameLayout;

    /**
     * The four-argument openAthenaWeb sets this, and the two-argument one resets it to empty.
     * Being static and volatile, the latest value is visible from any thread.
     */
    public static volatile String eventTag = "";


    //清除数据
    final void clearMap(){
        try {
            if (allData != null && allData.size()>0)
                allData.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the map from two sources, and each section is added only when its JSON string is
     * non-empty, so with no login and no role the result is empty. gameId is added only together
     * with the role fields. Malformed JSON makes Gson throw here; setDataToAthena catches that.
     */
    public static Map<String, Object> getAthenaUserInfo() {
        String jsonEntity = IZTLibBase.getUserInfo().get("entity");
        Map<String, Object> athenaUserInfo = new HashMap<>();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(jsonEntity)) {
            EntityBean entityBean = gson.fromJson(jsonEntity, EntityBean.class);
            athenaUserInfo.put("openid", entityBean.openid);//openid	字符串	用户唯一标示
            athenaUserInfo.put("account", entityBean.account);//account	字符串	用户当前的第三方账号
            athenaUserInfo.put("account_type", entityBean.account_type);//account_type	字符串	第三方平台
            athenaUserInfo.put("type", entityBean.type);//type	字符串	账号系统
        }
        // Holds whatever the last setDataToAthena call stored, or null before any call.
        String jsonRole = AthenaWebEnter.getInstance().getRoleJson();
        if (!TextUtils.isEmpty(jsonRole)) {
            RoleBean bean = gson.fromJson(jsonRole, RoleBean.class);
            athenaUserInfo.put("gameZone", bean.gameZone);//gameZone	字符串	游戏大区id
            athenaUserInfo.put("roleName", bean.roleName);//roleName	字符串	游戏角色名称
            athenaUserInfo.put("roleId", bean.roleId);//roleId	字符串	游戏角色id
            athenaUserInfo.put("roleLevel", bean.roleLevel);//roleLevel	字符串	游戏角色等级
            athenaUserInfo.put("gameId", IZTLibBase.getUserInfo().get("game_id"));
        }
        return athenaUserInfo;
    }
    public static AthenaWebEnter getInstance() {
        if (null == mInstance) {
            synchronized (AthenaWebEnter.class) {
                if (null == mInstance) {
                    mInstance = new AthenaWebEnter();
                }
            }
        }
        return mInstance;
    }

    /**
     * The entity string is parsed into a JsonObject so it serializes as a nested object, not a
     * quoted string. If it is missing or not an object, the exception is caught and "entity" is
     * left out, but sign and viewName are still added.
     */
    public static Map<String, Object> getLoginData() {
        Map<String, Object> userInfo = new HashMap<>();
        try {
            String entity = IZTLibBase.getUserInfo().get("entity");
            userInfo.put("entity", JsonParser.parseString(entity).getAsJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfo.put("sign", IZTLibBase.getUserInfo().get("sign"));
        userInfo.put("viewName", IZTLibBase.getUserInfo().get("viewName"));
        return userInfo;
    }

    /**
     * Only the reference is dropped, so the next getBallFrame call builds a new layout.
     */
    public void deleteView() {
        if(mFloatBallFrameLayout != null) {
            mFloatBallFrameLayout = null;
            Log.d(TAG, "deleteView:mFloatBallFrameLayout  null");
        }
    }

    /**
     * Lazily creates the layout, then reuses it until deleteView or onDestroy clears it.
     */
    public FloatBallFrameLayout getBallFrame(){
        if (mFloatBallFrameLayout == null) {
            mFloatBallFrameLayout = new FloatBallFrameLayout();
        }
        return mFloatBallFrameLayout;
    }

    public String getRoleJson() {
        return roleJson;
    }

    public void onDestroy(){
        mFloatBallFrameLayout = null;
    }

    /**
     * The dialog gets the passed activity, but the posting uses the activity from IZTLibBase.
     * animaType must be a decimal integer string. It is parsed inside the Runnable, so the outer
     * catch covers only the posting.
     */
    public void openAthenaWeb(Activity activity,String url,String animaType, String _eventTag){
        try {
            eventTag = _eventTag;
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getBallFrame()!=null) {
                        getBallFrame().showBallDialog(activity,url,Integer.valueOf(animaType));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openAthenaWeb(String url,String animaType){
        eventTag = "";
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getBallFrame()!=null) {
                        getBallFrame().showBallDialog(url,Integer.valueOf(animaType));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when there is no page yet. For example, what=1, errcode=0 and json
     * {"a":"it's"} load javascript:athenaH5SdkCallback(1,0,'{"a":"it\'s"}').
     */
    public void sendDataToAthena(int what,int errcode,String json){
        try {
            if(getBallFrame()==null || getBallFrame().webView==null) return;
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "athenaH5SdkCallback: " + json);
                        getBallFrame().webView.loadUrl("javascript:athenaH5SdkCallback(" + what + "," + errcode + ",'" + escapeJs(json) + "')");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Written on the caller's thread and read on the worker thread through getAthenaUserInfo.
     */
    private String roleJson;
    public void setDataToAthena(String json){
        roleJson = json;
        System.out.println("setDataToAthena : "+System.currentTimeMillis());
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                try {
                    // Readers that lock on allData see either the old content or the fully rebuilt
                    // content, never the cleared map in between.
                    synchronized (allData) {
                        clearMap();
                        // Fills the base SDK data when it is absent or empty, before the user info
                        // is built.
                        if (IZTLibBase.getInstance().baseData == null || IZTLibBase.getInstance().baseData.size() <= 0){
                            IZTLibBase.getInstance().baseData=PluginUtils.getInitSDKData();
                            System.out.println("baseData is NUll");
                        }
                        allData.put("game", AthenaWebEnter.getAthenaUserInfo());
                    }
                    System.out.println("setDataToAthena : "+System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                this.cancel();
                GiantSDKLog.getInstance().d("setDataToAthena onSuccess");
            }
        });
    }

    /**
     * Unlike sendDataToAthena, the web view check runs on the UI thread, and the data is dropped
     * silently if the page is not there.
     */
    public void shareDataToAthena(String json){
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getBallFrame()!=null && getBallFrame().webView!=null) {
                        Log.d(TAG, "shareCallBack: " + json);
                        getBallFrame().webView.loadUrl("javascript:callbackShareData('" + escapeJs(json) + "')");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //转义后放入单引号包围的JavaScript字符串
    private static String escapeJs(String value){
        if (value == null) return null;
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, a'b\c becomes a\'b\\c. A null value passes through, and
        // the callers' concatenation then produces 'null'.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
