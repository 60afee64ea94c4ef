/*
 * Runs a self-repeating check: each start reads FILTER_ON and cancels any pending alarm. If the
 * flag is on, it arms a new alarm three seconds out that restarts this service, and sends
 * COMMAND_START to FilterService when ServiceUtils reports it not running. If the flag is off, it
 * sends COMMAND_STOP and schedules nothing, which ends the loop. It stops itself after each check.
 */
package com.dralavia.colorfilter.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.XmlData;

public class TestService extends Service {
	private static final int ALARM_ID = 101;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		checkStatus();
		return START_NOT_STICKY;
	}

	/**
	 * Exceptions are logged and swallowed, so stopSelf still runs.
	 */
	private synchronized void checkStatus() {
		try {
			boolean isFilterOn = XmlData.getBoolean(this, XmlData.FILTER_ON, false);

			cancelTestTask();
			if (isFilterOn) {
				setTestTask();
				boolean isRunning = ServiceUtils.isServiceRunning(this, FilterService.class.getName());
				if (!isRunning) {
					Intent startService = new Intent(this, FilterService.class);
					startService.putExtra(Res.COMMAND, Res.COMMAND_START);
					startService(startService);
				}
			} else {
				Intent intent = new Intent(this, FilterService.class);
				intent.putExtra(Res.COMMAND, Res.COMMAND_STOP);
				startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopSelf();
	}

	
	private void setTestTask() {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, TestService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long start_time = System.currentTimeMillis() + 3*1000;
		// RTC does not wake a sleeping device, so the check may run late.
		am.set(AlarmManager.RTC, start_time, pendingIntent);
	}
	
	private void cancelTestTask() {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, TestService.class);
		// The intent and the ALARM_ID request code must match setTestTask's, or the cancel finds
		// no alarm.
		PendingIntent pendingIntent = PendingIntent.getService(this, ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);
	}
}
