package org.cocos2dx.lua;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

class AndroidDeviceState$GyroscopeListener implements SensorEventListener {
	final AndroidDeviceState state;
	AndroidDeviceState$GyroscopeListener(AndroidDeviceState state){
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
			try {
				WindowManager wm = state.m_app.getWindowManager();
				Display display = ((WindowManager)wm).getDefaultDisplay();  
				// fix x, y for the current screen rotation
				switch(display.getRotation())
				{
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
