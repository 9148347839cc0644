package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AndroidDeviceState$BatteryReceiver extends BroadcastReceiver {
	protected AndroidDeviceState$BatteryReceiver(AndroidDeviceState ds){
		deviceState = ds;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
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
};
