/*
 * Reports device state (battery level, network type, available memory, app version and model)
 * through static methods. Each static method delegates to the instance held in s_instance and
 * returns a fixed default while none exists. The battery level is cached by a BatteryReceiver that
 * is registered in onResume and unregistered in onPause, so the host activity must forward those
 * lifecycle calls. After setGyroscopeSensorEnabled(true), gyroscope readings are remapped to the
 * current display rotation and passed to native code through updateGyroscopeData.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.content.BroadcastReceiver;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class AndroidDeviceState {
	/**
	 * Values returned by networkState: 0 when there is no active connection or the query throws, 1
	 * for any connected type other than Wi-Fi, and 2 for Wi-Fi.
	 */
	public static final int NETWORK_UNKNOWN=0;
	public static final int NETWORK_WWAN=1;
	public static final int NETWORK_WIFI=2;
	
	/**
	 * Created on the first onResume and reused after that; its batteryLevel field is the value
	 * _batteryLevel reads.
	 */
	protected BatteryReceiver batteryReceiver;
	
	/**
	 * Each construction replaces the shared s_instance, so the static accessors always use the
	 * most recently constructed object.
	 */
	public AndroidDeviceState(AppActivity app) {
		m_app = app;
		s_instance = this;
	}
	
	/**
	 * Returns the receiver's cached fraction in 0..1, or 0 before the first onResume has created
	 * the receiver.
	 */
	private float _batteryLevel() {
		try {
			if (batteryReceiver != null) return batteryReceiver.batteryLevel;
		} catch (Exception e) {
			Log.d("AndroidDeviceState", "get battery level failed", e);
		}
		return 0;
	}
	
	private int _networkState() {
		try {
			final ConnectivityManager connManager =
					(ConnectivityManager)m_app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			// A network that is still connecting counts as connected, so its type is reported
			// instead of NETWORK_UNKNOWN.
			if( activeNetInfo != null && activeNetInfo.isConnectedOrConnecting() ) {
					int connType = activeNetInfo.getType();
					if( connType != ConnectivityManager.TYPE_WIFI ){
						return NETWORK_WWAN;
					}
					return NETWORK_WIFI;
			} else {
				return NETWORK_UNKNOWN;
			}
		} catch (Exception e) {
			Log.d("AndroidDeviceState", "get network state failed", e);
		}
		return NETWORK_UNKNOWN;
	}
	
	static public float batteryLevel() {
		return s_instance != null ? s_instance._batteryLevel() : 0;
	}
	
	static public int networkState() {
		return s_instance != null ? s_instance._networkState() : NETWORK_UNKNOWN;
	}
	
	/**
	 * Failing to unregister is logged and ignored, and the receiver object is kept so the next
	 * onResume registers the same one again.
	 */
	public void onPause() {
		if (batteryReceiver != null) {
			try {
				Log.d("AndroidDeviceState", "unregister battery receiver");
				m_app.unregisterReceiver(batteryReceiver);
			} catch (Exception e) {
				Log.w("AndroidDeviceState", "unregister battery receiver failed", e);
			}
		}
	}
	
	public void onResume() {
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver(this);
		}
		try {
			// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery
			// intent. Passing it to onReceive straight away fills the level without waiting for
			// the next change.
			Intent intent =  m_app.registerReceiver(batteryReceiver,
			        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (intent != null) {
				Log.d("AndroidDeviceState", "register battery receiver");
				batteryReceiver.onReceive(m_app, intent);
			}
		} catch (Exception e) {
			Log.w("AndroidDeviceState", "register battery receiver failed", e);
		}
	}
	
	/**
	 * Returns the system-wide available memory in bytes from ActivityManager.MemoryInfo, or 0 if
	 * the query throws.
	 */
	public long _getAvailMemJava(){
		long maxMem = 0;
		try {
            ActivityManager mActivityManager = (ActivityManager)m_app.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);            
            maxMem = mMemoryInfo.availMem;
            Log.d("AndroidDeviceState", "get AvailMem : " + maxMem);
		}catch(Exception e) {
			Log.d("AndroidDeviceState", "get AvailMem failed", e);
		}
		return maxMem;
	}
	
	static public long getAvailMem(){
		return s_instance != null ? s_instance._getAvailMemJava() : 0;
	}
	
	public String getAppVersionJava() {
		PackageManager pm = m_app.getPackageManager();
		// The "1.0.0" default is returned only when the package lookup throws
		// NameNotFoundException.
		String version = "1.0.0";
		try {
			PackageInfo info = pm.getPackageInfo(m_app.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	static public String getAppVersion() {
		return s_instance != null ? s_instance.getAppVersionJava() : "1.0.0";
	}
	
	static public String getDevice() {
		return Build.MODEL;
	}
	
	private void startGyroscopeSensor() {
		try {
			SensorManager sensorMgr = (SensorManager)m_app.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (sensor == null) 
				Log.d("AndroidDeviceState", "gyroscope unsupport");
			// Samples at the SENSOR_DELAY_GAME rate; each event reaches
			// GyroscopeListener.onSensorChanged.
			sensorMgr.registerListener(m_gyroscopeListener, sensor, SensorManager.SENSOR_DELAY_GAME);
			Log.d("AndroidDeviceState", "register gyroscope listener");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopGyroscopeSensor() {
		try {
			SensorManager sensorMgr = (SensorManager)m_app.getSystemService(Context.SENSOR_SERVICE);
			// Removes this listener from every sensor it was registered for.
			sensorMgr.unregisterListener(m_gyroscopeListener);
			Log.d("AndroidDeviceState", "unregister gyroscope listener");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setGyroscopeSensorEnabled(boolean bSet) {
		Log.d("AndroidDeviceState", "setGyroscopeSensorEnabled:" + bSet);
		if (s_instance != null) {
			if (bSet)	s_instance.startGyroscopeSensor();
			else s_instance.stopGyroscopeSensor();
	    }
	}
	
	/**
	 * Implemented in native code. It receives the gyroscope's angular rates (radians per second)
	 * after the x/y remapping for screen rotation.
	 */
	static native void updateGyroscopeData(float angle_x, float angle_y, float angle_z);
	
	/**
	 * One listener per instance, so stopGyroscopeSensor unregisters exactly what
	 * startGyroscopeSensor registered.
	 */
	private GyroscopeListener m_gyroscopeListener = new GyroscopeListener(this);
	AppActivity m_app;
	private static AndroidDeviceState s_instance;
	
	static AndroidDeviceState instance() {
		return s_instance;
	}

	public static class BatteryReceiver extends BroadcastReceiver {
		protected BatteryReceiver(AndroidDeviceState ds){
			deviceState = ds;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1, and the update is skipped unless level >= 0 and scale
			// > 0, so a malformed intent keeps the previous value. For example, level 45 with
			// scale 100 gives 0.45; the clamps keep the result within 0..1.
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			if (level >= 0 && scale > 0) {
				batteryLevel = (float) level / scale;
				if (batteryLevel > 1) batteryLevel = 1;
				if (batteryLevel < 0) batteryLevel = 0;
				Log.d("AndroidDeviceState", "battery level changed : " + batteryLevel);
			}
		}

		public float batteryLevel = 0;
		final AndroidDeviceState deviceState;
	}

	static class GyroscopeListener implements SensorEventListener {
		final AndroidDeviceState state;
		GyroscopeListener(AndroidDeviceState state){
			this.state = state;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				// If the display lookup throws, the raw device axes are sent without remapping.
				try {
					WindowManager wm = state.m_app.getWindowManager();
					Display display = wm.getDefaultDisplay();  
					// fix x, y for the current screen rotation
					switch(display.getRotation())
					{
					// At 90 degrees a reading of (x=1, y=2) becomes (-2, 1). At 180 both are
					// negated, and at 270 it becomes (2, -1). ROTATION_0 leaves both unchanged,
					// and z is never altered.
					case Surface.ROTATION_90: 
						{
							float tmp = x;
							x = -y;
							y = tmp;
						} break;
					case Surface.ROTATION_180:
						{
							x = -x;
							y = -y;
						} break;
					case Surface.ROTATION_270:
						{
							float tmp = x;
							x = y;
							y = -tmp;
						} break;
					}

				} catch (Exception e) {

				}
				AndroidDeviceState.updateGyroscopeData(x, y, z);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
};
