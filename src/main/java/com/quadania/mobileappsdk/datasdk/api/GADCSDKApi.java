/*
 * Records analytics events through one lazily created instance. The public event,
 * installedAppListEvent and onGAEvent entry points check the event type, then queue doEvent on
 * GADCThreadPool.SERIAL_EXECUTOR. doEvent drops the event while appId is empty or while the upload
 * switch is "1". Otherwise it merges base device data and, depending on the write policy, either
 * appends a JSON line to a local file or uploads the record at once. getAllData builds the signed
 * record and adds an upload counter, recent event history and a process-wide trace id. registerSDK
 * resets the counter and trace id and may schedule a periodic job that zips and uploads the stored
 * files.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCMCPTool;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMapX;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.internal.ReflectUtils;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.Job;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobScheduledCallback;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class GADCSDKApi implements GADCSDKApiInterface {
    public static final String TAG = "GiantSdkDC";
    private static GADCSDKApi api;
    /**
     * Comma-terminated list of event types sent under the network policy, excluding types starting
     * with "pt". It is replaced with an empty builder whenever uploadIndex is a multiple of 10,
     * and getAllData attaches it as eventHistory.
     */
    protected static StringBuilder eventIds = new StringBuilder();
    /**
     * Event types in this list use the uploadSingleContent overload that takes 10 as its first
     * argument; all other network events use the two-argument overload.
     */
    private static final String[] whiteList = {"1001", "12001", "12005", "1010", "1011", "1020", "2007"};

    /**
     * Counts records built for direct upload. getAllData increments it, and registerSDK resets it
     * to 0. For example, once it reaches 10, the next network event sees 10 % 10 == 0 and clears
     * eventIds before appending its own type.
     */
    static int uploadIndex = 0;
    /**
     * Created lazily by getAllData and created anew by each registerSDK call; every new value is
     * also exported to the process environment variable gasdk_traceid.
     */
    private static volatile String traceid = "";
    /**
     * Chosen once when the class loads; the cast truncates Math.random() * 100 to an int from 0 to
     * 99.
     */
    public static int m_random = (int) (Math.random() * 100);
    public GADCSDKConfig config;
    public Context context;
    /**
     * These fields are volatile because userEventData writes them from the executor thread while
     * callers may read them from other threads.
     */
    public volatile String buriedPointSwitch = "";
    /**
     * doEvent discards every event while this is empty; registerSDK, onGAEvent and startTracking
     * set it.
     */
    public volatile String appId = null;
    public volatile String openid = null;
    public volatile String account = null;
    public volatile String charid = null;
    public volatile String zoneid = null;
    public volatile String openidtype = null;
    public volatile String SysLanguage = null;
    public volatile String page = null;
    public volatile String level = null;

    /**
     * Keeps only the application context, so the singleton does not hold on to whichever Activity
     * or Service was passed in.
     */
    private GADCSDKApi(@NonNull Context context) {
        this.context = context.getApplicationContext();
        GADCWrappedData.instance(context);
        GADCLog.tag(TAG);
    }

    private boolean exists(String[] whiteList, String event_type) {
        return Arrays.asList(whiteList).contains(event_type);
    }

    /**
     * Runs on the executor thread and never on the caller's thread. installedAppList is true only
     * when called from installedAppListEvent.
     */
    final void doEvent(String event_type, String eventData, GADCWritePolicy policy, boolean collectBaseData,
                       boolean installedAppList) {
        if (TextUtils.isEmpty(appId)) {
            Log.i("GiantSdkDC", "GADCSDKApi:doEvent-" + event_type + "---" + (policy != null ? policy.name() : null) + "appId is null");
            return;
        }
        // For "1001", waits one second when no OAID is stored yet; it does not check again after
        // the pause.
        if (TextUtils.equals("1001", event_type)) {
            try {
                String oaid = GADCPreferences.getOAId(context);
                Log.i("GiantSdkDC", "GADCSDKApi:doEvent-" + event_type + "---" + oaid);
                if (TextUtils.isEmpty(oaid)) {
                    Thread.sleep(1000);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Log.i("GiantSdkDC", "GADCSDKApi:doEvent-" + event_type + "---" + (policy != null ? policy.name() : null));

        try {
            // A switch value of "1" drops the event completely, with no file write and no upload.
            // If reading the switch fails, the error is logged and the event proceeds.
            if (TextUtils.equals(GADCPreferences.getDataUploadSwitch(), "1")) {
                Log.i("GiantSdkDC", "GADCSDKApi:doEvent- getDataUploadSwitch noupload");
                return;
            }
        } catch (Throwable ee) {
            Log.e("GiantSdkDC", "GADCSDKApi:doEvent- " + ee.getMessage());
        }
        boolean onlyFile = true;
        try {
            // && binds tighter than ||, so the network policy applies when it is passed
            // explicitly, or when policy is null and the config's default is network. All other
            // cases, including a null policy with a null config, write to file.
            if (policy != null && policy == GADCWritePolicy.GADC_WriteDataPolicyNetwork ||
                    (policy == null && config != null && config.getWriteDataPolicy() == GADCWritePolicy.GADC_WriteDataPolicyNetwork)) {
                onlyFile = false;
            } else {
                onlyFile = true;
            }
            // 非普通事件
            if (!onlyFile && !event_type.startsWith("pt")) {
                // This test runs before getAllData increments uploadIndex, so the history is reset
                // after each run of ten uploads.
                if (uploadIndex%10 == 0) {
                    eventIds = new StringBuilder();
                }
                eventIds.append(event_type).append(",");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Identity fields are updated from this event's JSON before the record is built.
        userEventData(eventData);
        GADCHashMapX<String, String> record = new GADCHashMapX<>();
        GADCWrappedData data = GADCWrappedData.instance(context);
        Map<String, Object> baseData = new GADCHashMap();
        // If building the base data throws, baseData stays the empty GADCHashMap, and the event is
        // still stored or uploaded without device fields.
        try {
            if (collectBaseData) {
                baseData = data.buildAllData();
            } else {
                baseData = data.buildSimpleData();
            }
        } catch (Throwable throwable) { throwable.printStackTrace();}

        if (installedAppList) {
            baseData.putAll(data.appInstalledData());
        }
        if ("1010".equals(event_type)) {
            baseData.putAll(data.buildSdkModuleData());
        }

        try {
            // "pt_2007" events are handed to beforePayEvent and return here, so they are neither
            // written, uploaded nor forwarded to IGADCBase.
            if ("pt_2007".equals(event_type)) {
                CompatibleApplicationHandles.beforePayEvent(context, eventData, baseData);
                return;
            }
        } catch (Throwable e) {

        }
        // With saveFile set to true, getAllData skips the history, counter and function_point
        // fields for file records.
        if (onlyFile) {    // 保存本地文件
            try {
                GADCFile.write(context, GADCMap2Json.mapS2Json(getAllData(record, baseData, event_type, eventData, true)));
            } catch (IOException e) {
                GADCLog.e(e, "write new line into file error");
            }
        } else {
            // 直接执行上传
            if (exists(whiteList, event_type)) {
                Log.d(TAG, "WhiteList = " + event_type);
                GADCUploader.uploadSingleContent(10, context, getAllData(record, baseData, event_type, eventData, false));
            } else {
                Log.d(TAG, "Other = " + event_type);
                GADCUploader.uploadSingleContent(context, getAllData(record, baseData, event_type, eventData, false));
            }
        }

        // Runs after storing or uploading. Event "1010" goes to beforeLoginEvent along with the
        // base data; all other events are forwarded to IGADCBase. Any failure here is ignored.
        try {
            if ("1010".equals(event_type)) {
                CompatibleApplicationHandles.beforeLoginEvent(context, eventData, baseData);
            } else {
                IGADCBase.getInstance().onGAEvent(event_type, eventData);
            }
        } catch (Throwable throwable) {
        }
    }

        // 上传的数据
        private Map<String, String> getAllData (Map < String, String > record, Map < String, Object > data, String
        event_type, String eventData,boolean saveFile){
            // Records for file storage and "pt" events skip the history, counter and function
            // point, so only direct uploads advance uploadIndex.
            if (saveFile || event_type.startsWith("pt")) {
            } else {
                data.put("eventHistory", eventIds);
                Log.d(TAG, "eventHistory = " + eventIds);

                // The counter is incremented before it is stored, so the first upload after
                // registerSDK carries uploadCountIndex 1.
                uploadIndex++;
                data.put("uploadCountIndex", uploadIndex);


                try {
                    // Reads a static field through reflection and adds it only when the value is a
                    // String; a missing class or field is caught and skipped.
                    Object functionPoint = ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.ZTBuriedPoint").field("FUNCTIONBURIEDPOINT").get();
                    if(functionPoint instanceof String)
                        data.put("function_point", functionPoint);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if ("1010".equals(event_type)){
                }
            }

            try {
                // One trace id is shared by every record until registerSDK replaces it; a failure
                // to set the environment variable does not stop the id from being attached.
                if (TextUtils.isEmpty(traceid)) {
                    traceid = UUID.randomUUID().toString();
                    try {
                        Os.setenv("gasdk_traceid", traceid, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                data.put("traceid", traceid);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // base_data is stored as a JSON string, so the signature covers its serialised form.
            record.put("base_data", GADCMap2Json.mapO2Json(data));
            record.put("event_type", event_type);
            if (!TextUtils.isEmpty(eventData)) {
                record.put("extra_data", eventData);
            }

            // The sign is computed before it is added, over base_data, event_type and extra_data
            // when present. Anything put into record afterwards is not covered.
            record.put("sign", GADCMd5.md5(record));
            GADCLog.d("GADCSDKApi:doEvent-" + record.toString());
            return record;
        }

    /**
     * Throws until instance(Context) has created the singleton.
     */
    @Deprecated
    public static GADCSDKApi instance () {
        if (api == null) {
            throw new RuntimeException("GADCSDKApi is not init");
        }
        return api;
    }

    /**
     * Lazy creation without synchronisation; the first context passed is the one that is kept, and
     * later contexts are ignored.
     */
    public static GADCSDKApi instance (@NonNull Context context){
        if (api == null) {
            api = new GADCSDKApi(context);
        }
        return api;
    }

    /**
     * Copies any of the known identity keys found in the event JSON into the fields; page goes to
     * preferences instead of a field. If the JSON does not parse, none of the keys are applied,
     * and a failure on one key skips the keys after it.
     */
    private void userEventData(String eventData) {
        try {
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject jsonObject = new JSONObject(eventData);
                if (jsonObject.has("openid")) {
                    openid = jsonObject.getString("openid");
                }
                if (jsonObject.has("account")) {
                    account = jsonObject.getString("account");
                }
                if (jsonObject.has("charid")) {
                    charid = jsonObject.getString("charid");
                }
                if (jsonObject.has("zoneid")) {
                    zoneid = jsonObject.getString("zoneid");
                }
                if (jsonObject.has("openidtype")) {
                    openidtype = jsonObject.getString("openidtype");
                }
                if (jsonObject.has("SysLanguage")) {
                    SysLanguage = jsonObject.getString("SysLanguage");
                }
                if (jsonObject.has("page")) {
                    GADCPreferences.savePage(context, jsonObject.getString("page"));
                }
                if (jsonObject.has("level")) {
                    level = jsonObject.getString("level");
                }
            }
        } catch (Throwable e) {
            Log.e("GiantSdkDC", "GADCSDKApi:doEvent- " + e.getMessage());
        }
    }

        @Override
        public void event (@NonNull String event_type){
            // An empty data string means doEvent adds no extra_data.
            event(event_type, "");
        }

        @Override
        public void event (@NonNull String event_type, @Nullable String eventData){
            // A null policy makes doEvent fall back to the config's write policy.
            event(event_type, eventData, null);
        }

        @Override
        public void event (@NonNull String event_type, @Nullable String eventData,@Nullable int dataFileFlag,@Nullable boolean selfContainBaseData){
            // Any non-zero dataFileFlag selects file storage, and 0 selects direct upload.
            event(event_type, eventData,
                    dataFileFlag != 0 ? GADCWritePolicy.GADC_WriteDataPolicyFile : GADCWritePolicy.GADC_WriteDataPolicyNetwork
                    ,selfContainBaseData);
        }

        @Override
        public void event (@NonNull String event_type, @Nullable String eventData,@Nullable GADCWritePolicy policy){
            // Defaults to collecting the full base data set.
            event(event_type, eventData, policy, true);
        }

        /**
         * @param event_type 事件类型
         * @param policy     写入策略
         */
        @Override
        public void event (@NonNull final String event_type, @Nullable final String eventData,@Nullable final GADCWritePolicy policy
            , @Nullable final boolean collectBaseData){
            // Validation happens on the caller's thread, so an empty type throws to the caller
            // before anything is queued.
            if (TextUtils.isEmpty(event_type)) {
                throw new RuntimeException("eventId cannot be null");
            }
            // For "1010", installedAppListEvent runs synchronously on the caller's thread before
            // the event is queued.
            if ("1010".equals(event_type)) {
                CompatibleApplicationHandles.installedAppListEvent(context, eventData);
            }

            // doEvent is queued rather than run inline; an exception it throws is logged and not
            // passed back to the caller.
            GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doEvent(event_type, eventData, policy, collectBaseData, false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Log.e("GiantSdkDC", "GADCSDKApi:doEvent- error");
                    }

                }
            });
        }

        public void hookApplicationCallbacks (Context context){
            GADCLog.i("hookApplicationLifecycleCallbacks in init process...");
            CompatibleApplicationHandles.hookApplicationLifecycleCallbacks(context.getApplicationContext());
        }

        @Override
        public void installedAppListEvent (@NonNull final String event_type, @Nullable final String eventData,
                @Nullable final GADCWritePolicy policy,
                @Nullable final boolean collectBaseData){
            if (TextUtils.isEmpty(event_type)) {
                throw new RuntimeException("eventId cannot be null");
            }
            GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The same as event(), except that the installed-app data is merged in and
                        // errors are discarded without logging.
                        doEvent(event_type, eventData, policy, collectBaseData, true);
                    } catch (Throwable e) {

                    }
                }
            });
        }

        @Override
        public void isEnableDebug ( boolean enableDebug){
            GADCLog.open(enableDebug ? true : false);
        }

        public void logDeactivateApp (Activity activity){
            Log.i("GiantSdkDC", "GADCSDKApi:doEvent-logDeactivateApp");
            CompatibleApplicationHandles.onActivityStop(activity, true);

        }

        @Override
        @Deprecated
        public void onGAEvent (final String appId, final String eventType, final String data,
                           int enableDirectUpload, final boolean copySystemPkg){
            // Sets appId directly, so events sent this way are recorded even if registerSDK was
            // never called.
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("appId cannot be null");
            }
            if (TextUtils.isEmpty(eventType)) {
                throw new RuntimeException("eventId cannot be null");
            }
            this.appId = appId;

            if ("1010".equals(eventType)) {
                CompatibleApplicationHandles.installedAppListEvent(context, data);
            }

            // enableDirectUpload 0 selects the network policy, and any other value selects file
            // storage; copySystemPkg is passed on as collectBaseData.
            final GADCWritePolicy policy = (enableDirectUpload == 0) ? GADCWritePolicy.GADC_WriteDataPolicyNetwork
                    : GADCWritePolicy.GADC_WriteDataPolicyFile;
            GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doEvent(eventType, data, policy, copySystemPkg, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void registerSDK (@NonNull String appId){
            registerSDK(appId, new GADCSDKConfig());
        }

        @Override
        public void registerSDK (@NonNull String appId,@Nullable GADCSDKConfig config){
            // Delegates with a null adId and an empty channelId.
            registerSDK(appId, null, "", config);
        }

    @Override
    public void registerSDK (@NonNull String appId,@Nullable String adId,@Nullable String channelId){
        registerSDK(appId, adId, channelId, new GADCSDKConfig());

    }

    @Override
    public void registerSDK (@NonNull String appId,@Nullable String adId,@Nullable String channelId, @Nullable GADCSDKConfig
            config){
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId cannot be null");
        }
        this.appId = appId;
        GADCPreferences.saveAppId(context, appId);
        GADCPreferences.saveAdId(context, adId);
        GADCPreferences.saveChannelId(context, channelId);
        // A null config is replaced with defaults, so config is non-null after registration.
        this.config = config;
        if (this.config == null) {
            this.config = new GADCSDKConfig();
        }
        // Each registration restarts the upload counter and starts a new trace id, which is
        // exported again below.
        uploadIndex = 0;
        traceid = UUID.randomUUID().toString();
        try {
            Os.setenv("gasdk_traceid", traceid, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scheduling requires the caller's config to be non-null, the stored config to include the
        // time-trigger policy, and a positive trigger time.
        if (null != config && instance(context).config != null && instance(context).config.isContainPolicy(
                GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger) && config.getTriggerTime() > 0) {
            // The interval has a floor of 10 seconds: a trigger time of 5 gives 10 s, and 30 gives
            // 30 s.
            int timeTrigger = 10;
            if (config.getTriggerTime() >= timeTrigger) {
                timeTrigger = config.getTriggerTime();
            }
            //时间触发上传,此处控制最低上传频率10秒
            Job job = new Job();
            job.setJobType(0);
            // Converts the interval from seconds to milliseconds for the Job.
            job.setIntervalMillis(timeTrigger * 1000);
            job.setScheduledCallback(new JobScheduledCallback() {
                @Override
                public void onJobScheduled(Context context, Job job) {
                    // On each run, the callback zips the stored event files and uploads them.
                    GADCFile.traverseToZipAndUpload(context);
                }
            });
            WrapScheduler.getInstance(context).addJob(job);
        }
    }
        @Override
        public String sdkVersion () {
            return "3.2.3";
        }

    /**
     * An appId that is already set is kept; the argument is used only while appId is empty.
     */
    public void startTracking(String appId) {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }

        // Looks for the ad id in the APK signing block first, then in the APK comment. When the
        // marker "giantadid" is present, the part after the first "__" is kept, so
        // "giantadid__abc" yields "abc". A value without "__" throws, and the exception is caught.
        String adid = GADCMCPTool.getApkSigningBlock(new File(GADCMCPTool.getPackageCodePath(context)));
        if (TextUtils.isEmpty(adid)) {
            String apkComment = GADCMCPTool.readApk(new File(GADCMCPTool.getPackageCodePath(context)));
            try {
                if (apkComment.contains("giantadid")) {
                    adid = apkComment.split("__")[1];
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(adid)) {
            try {
                if (adid.contains("giantadid")) {
                    adid = adid.split("__")[1];
                }
                // Ids longer than 30 characters are logged and not passed on.
                if (adid.length() > 30) {
                    Log.e("giant", "adid太长超过30");
                } else {
                    // getUserInfo is looked up and called through reflection, and the set(String,
                    // String) method of the returned object stores the id under config.ad_id; any
                    // reflection failure is caught.
                    Class libBaseClass = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
                    Method method = libBaseClass.getMethod("getUserInfo");
                    Object userInfo = method.invoke(libBaseClass);
                    userInfo.getClass().getMethod("set", String.class, String.class).invoke(userInfo, "config.ad_id", adid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not an ad id was found.
        CompatibleApplicationHandles.initEvent(context);
    }
}
