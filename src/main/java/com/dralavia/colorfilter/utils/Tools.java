/*
 * Checks whether the overlay permission still has to be granted and, if so, sends the user to the
 * system settings page for this package.
 */
package com.dralavia.colorfilter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class Tools {
	/**
	 * Opens the system's overlay-permission screen and returns true where the app may not draw over
	 * other apps; returns false where it may.
	 */
	public static boolean showDrawPermission(Context context) {
		// Before API 23 the permission is granted at install, so no check is made and false is
		// returned.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
			// NEW_TASK is required to start an activity from a context that is not an activity,
			// such as a service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}
}
