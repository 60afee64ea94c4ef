/*
 * Reports each uncaught exception through GoogleAnalyticsUtils, then passes it to the handler that
 * was default when this object was built.
 */
package com.dralavia.colorfilter.utils;

import android.content.Context;

public class UCEHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultUEH;
	private Context context;
	public UCEHandler(Context context) {
		this.context = context;
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		GoogleAnalyticsUtils.getInstance().trackException(context, "crash", ex, true);
		defaultUEH.uncaughtException(t, ex);
	}
}
