/*
 * Reports whether any service that ActivityManager lists as running has a component class name
 * equal to the given fully qualified name; an empty list or no match gives false.
 */
package com.dralavia.colorfilter.service;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
