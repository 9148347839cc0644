/*
 * Schedules and clears local notifications with AlarmManager, through static entry points that
 * delegate to the latest instance. Each scheduled alarm uses request code notificationID + n,
 * where n comes from a counter persisted in SharedPreferences. Clearing walks codes up to that
 * count, cancels the alarms, resets the counter and removes posted notifications. When an alarm
 * fires, Receiver posts a notification with the id and message carried in its intent.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidLocalNotification {
	
	/**
	 * Used only to format the schedule log line, in the default locale and time zone.
	 */
	private SimpleDateFormat m_formatDate = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat m_formatHour = new SimpleDateFormat("HH");
	private SimpleDateFormat m_formatMin = new SimpleDateFormat("mm");
	private AppActivity app = null;
	/**
	 * Base for both the PendingIntent request codes and the notification ids; adding the counter
	 * keeps each alarm distinct.
	 */
	static int notificationID = 23387;
	public AndroidLocalNotification(AppActivity app) {
		s_instance = this;
		this.app = app;
	}
	
	private final void _clearNotifications() {
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int count = prefs.getInt("count", 0);
		for (int i = 0; i < count; i++) {
			// FLAG_NO_CREATE returns null for a code that has no existing PendingIntent, so
			// clearing never creates new ones.
			PendingIntent pi = PendingIntent.getBroadcast(app, notificationID + i, new Intent(app, Receiver.class),
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (pi != null) {
				alarmManager.cancel(pi);
				pi.cancel();
			}
		}
		// Resetting the counter makes the next schedule start again at notificationID.
		prefs.edit().putInt("count", 0).apply();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
	
	/**
	 * epochSeconds: the time to show msg (UTF-8), in seconds since the epoch (Lua's os.time);
	 * repeat: again every day at that time.
	 */
	private final void _scheduleNotification(long epochSeconds, byte[] msg, boolean repeat) {
		// Converts seconds to the milliseconds AlarmManager expects; for example, 1000 s becomes
		// 1,000,000 ms.
		long when = epochSeconds * 1000L;
		Date date = new Date(when);
		Log.i("AndroidLocalNotification", "schedule " + m_formatDate.format(date) + " " + m_formatHour.format(date)
				+ ":" + m_formatMin.format(date) + (repeat ? " daily" : ""));
		SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Reads the counter, then increments it. With a count of 2, this alarm uses code 23389 and
		// the stored count becomes 3.
		int index = prefs.getInt("count", 0);
		prefs.edit().putInt("count", index + 1).apply();

		Intent intent = new Intent(app, Receiver.class);
		intent.putExtra("id", notificationID + index);
		intent.putExtra("msg", new String(msg, StandardCharsets.UTF_8));
		// FLAG_UPDATE_CURRENT makes a code reused after a clear carry this call's extras rather
		// than stale ones.
		PendingIntent pi = PendingIntent.getBroadcast(app, notificationID + index, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		if (repeat) {
			// After the first firing at `when`, the alarm repeats at INTERVAL_DAY spacing.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, pi);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, when, pi);
		}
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
	
	public static final void scheduleNotification(long epochSeconds, byte[] msg, boolean repeat) {
		if (s_instance != null) {
			s_instance._scheduleNotification(epochSeconds, msg, repeat);
		}
	}
	
	static AndroidLocalNotification s_instance = null;
	static final String PREFS_NAME = "AndroidLocalNotification";
	static final String CHANNEL_ID = "local_notification";

	/**
	 * Posts a scheduled notification when its alarm goes off; a tap opens the game.
	 */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= 26) {
				// From API 26 a notification needs a channel; creating a channel whose id already
				// exists does not duplicate it.
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Const.APP_NAME, NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent launch = new Intent(context, AppActivity.class);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A zero resource id means the app has no icon, so the system info drawable is used
			// instead.
			int icon = context.getApplicationInfo().icon;
			builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
					.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(intent.getStringExtra("msg"))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
			// The per-alarm id extra lets each alarm post its own notification; without the extra,
			// the base id is used.
			manager.notify(intent.getIntExtra("id", notificationID), builder.build());
		}
	}
}
