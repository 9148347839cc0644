package org.cocos2dx.lua;

import java.text.SimpleDateFormat;

public class AndroidLocalNotification {
	
	private SimpleDateFormat m_formatDate = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat m_formatHour = new SimpleDateFormat("HH");
	private SimpleDateFormat m_formatMin = new SimpleDateFormat("mm");
	private AppActivity app = null;
	static int notificationID = 23387;
	public AndroidLocalNotification(AppActivity app) {
		s_instance = this;
		this.app = app;
	}
	
	private final void _clearNotifications() {

	}
	
	private final void _scheduleNotification(long t, byte[] msg, boolean repeat) {

	}
	
	private void _onLogin(String openid) {

	}
	
	private void _onLogout() {

	}
	
	public static final void clearNotifications() {
		if (s_instance != null) {
			s_instance._clearNotifications();
		}
	}
	
	public static final void scheduleNotification(long t, byte[] msg, boolean repeat) {
		if (s_instance != null) {
			s_instance._scheduleNotification(t, msg, repeat);
		}
	}
	
	static AndroidLocalNotification s_instance = null;
}
