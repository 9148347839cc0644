/*
 * Gathers app and system facts as string entries in the inherited dataMap. These are the package
 * name, version code and name, install and update times, system build time, boot time, a HarmonyOS
 * version when one is found, and the SDK and host framework versions. build fills the map once and
 * returns that same map on every later call. Dates use yyyyMMddHHmmss, or the same pattern with
 * milliseconds for the "_millis" keys, in the device's default time zone. HarmonyOS detection uses
 * reflection and caches its results in instance fields.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.ReflectUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class GADCApp extends GADCIData
{
	/**
	 * The sdk version.
	 */
	public static final String SDK_VERSION_NAME = "3.2.3";
	
	/**
	 * constructor
	 * @param context
	 */
	public GADCApp(Context context) 
	{
		super(context);
	}

	@Override
	public GADCHashMap build()
	{
		// After any pass, the map holds at least "sdk_version". Later calls therefore return it as
		// is, even if the first pass stopped early on an exception.
		if (dataMap.size() > 0)
		{
			return dataMap;
		}
		
		// A failure at any step keeps the entries already put, skips the rest of this block, and
		// lets the later blocks still run.
		try 
		{
			dataMap.put("app_name", context.getPackageName());
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			dataMap.put("app_ver_code", packageInfo.versionCode + "");
			dataMap.put("app_ver_name", packageInfo.versionName);
			dataMap.put("app_ver_update", formatDate(packageInfo.lastUpdateTime));
			dataMap.put("app_ins_update", formatDate(packageInfo.firstInstallTime));
			dataMap.put("app_ver_update_millis", formatDateSSS(packageInfo.lastUpdateTime));
			dataMap.put("app_ins_update_millis", formatDateSSS(packageInfo.firstInstallTime));
			// the time which device 'build' at
			Long time = Long.parseLong(Build.TIME+"");
			// After the round trip through a string, time equals Build.TIME.
			dataMap.put("sys_b_time_millis", formatDateSSS(time));
			// the time when device started
			long startupTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
			// Boot time in wall-clock terms is the current time minus the milliseconds since boot.
			// For example, 5,000,000 − 2,000,000 = 3,000,000 ms since the epoch.
			dataMap.put("sys_startup_millis", formatDateSSS(startupTime));
		}
		catch (Throwable e) 
		{
			GADCLog.e(e, "NameNotFoundException error");
		}
		//harmonyos info
		try{
			// The entry is added only when SystemVersion.getVersion() gives a non-empty string.
			// Its value is the "hw_sc.build.platform.version" property, or that getVersion string
			// when the property is empty or unreadable. Any exception here is ignored.
			String harmonyOsVersion = isHarmonyOs();
			if(!TextUtils.isEmpty(harmonyOsVersion)){
				dataMap.put("b_harmonyos_version",getHarmonyVersion(mHarmongyos));
			}
		}catch (Exception e){

		}
		dataMap.put("sdk_version", SDK_VERSION_NAME + "");
		// framework version of the host SDK, if present
		try
		{
			// Calls IZTLibBase.getInstance().getFrameworkVersion() by class name through
			// reflection. Only a String result is stored, and a failure just prints a stack trace.
			Object   frameworkVersion = ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase").method("getInstance").method("getFrameworkVersion").get();
			if (frameworkVersion instanceof String)
			{
				dataMap.put("b_sdk_version", (String) frameworkVersion);
			}
		}
		catch (Throwable throwable) 
		{
			throwable.printStackTrace();
		}

		return dataMap;
	}

	private String formatDate(long ms){
		// A new formatter is made on each call, so none is shared between threads. It accepts the
		// long as a Number and yields 14 digits.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(ms);
	}

	private String formatDateSSS(long ms){
		// Same as formatDate with milliseconds appended, giving 17 digits.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return dateFormat.format(ms);
	}


	/**
	 * Returns the toString of the manifest meta-data value for key. It returns null when the
	 * package has no meta-data, when the key is absent (the resulting exception is caught), or
	 * when the lookup fails.
	 */
	public static String getMetadata(Context context,String key){
		String value=null;
		try {
			ApplicationInfo info =  context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(info.metaData!=null){
				value = info.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			//empty, do nothing
		}catch (Exception e){

		}
		return value;
	}

	// Harmonyos info
	private String mHarmongyos=null;
	private boolean isExecuted=false;
	private String mHarmonyPlatformVersion=null;

	// ohos.system.version.SystemVersion.getVersion()
	private String isHarmonyOs(){
		// isExecuted limits the reflective call to once per instance, even when that call returned
		// null.
		if(TextUtils.isEmpty(mHarmongyos) && !isExecuted){
			mHarmongyos = CallMethod("getVersion");
			isExecuted=true;
		}
		return mHarmongyos;
	}

	private String CallMethod(String method){
		String hongmengVersion =null;
		try{
			// On devices without this class, Class.forName throws and the method returns null.
			final Class<?> systemVersionClass =Class.forName("ohos.system.version.SystemVersion");
			Method get = systemVersionClass.getMethod(method);
			get.setAccessible(true);
			// getMethod finds only public methods, and the class is passed as receiver, which
			// Method.invoke ignores for a static method.
			hongmengVersion=(String)get.invoke(systemVersionClass);
		}catch (Exception e){
			hongmengVersion = null;

		}
		return hongmengVersion;
	}

	private String getHarmonyVersion(String harmonyos){
		// The value is cached only once it is non-empty; an empty result means the property is
		// read again on the next call.
		if(TextUtils.isEmpty(mHarmonyPlatformVersion)){
			mHarmonyPlatformVersion = getProp("hw_sc.build.platform.version", harmonyos);
		}
		return mHarmonyPlatformVersion;
	}


	private String getProp(String key,String defaultValue){
		String versionStr=defaultValue;
		try {
			// Reached by reflection. Any failure keeps defaultValue.
			Class androidSystemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = androidSystemPropertiesClass.getDeclaredMethod("get",String.class);
			String version = (String) getMethod.invoke(androidSystemPropertiesClass,key);
			// An empty or missing property keeps defaultValue.
			if(!TextUtils.isEmpty(version)){
				versionStr=version;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return versionStr;
	}

}
