/*
 * Keeps one process-wide instance holding one lazily made Tracker; each track method gets it
 * through getTracker, builds a single hit with HitBuilders and sends it. The tracker is made from
 * the first caller's application context, and the contexts of later calls only reach getTracker,
 * which then ignores them.
 */
package com.dralavia.colorfilter.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends events, screen views and exceptions to Google Analytics through one tracker, made on the
 * first call.
 */
public class GoogleAnalyticsUtils {
	private static GoogleAnalyticsUtils instance;
	private Tracker tracker;

	public static synchronized GoogleAnalyticsUtils getInstance() {
		if (instance == null) instance = new GoogleAnalyticsUtils();
		return instance;
	}

	/**
	 * Synchronized on the singleton, so two first calls on different threads cannot each make a
	 * tracker.
	 */
	private synchronized Tracker getTracker(Context context) {
		if (tracker == null) {
			// The application context is used, so the tracker never keeps the calling activity
			// alive.
			tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker("YOUR_TRACKING_ID");
		}
		return tracker;
	}

	public void trackEvent(Context context, String category, String action, String label) {
		getTracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	public void trackView(Activity activity) {
		Tracker t = getTracker(activity);
		// The screen name stays on the shared tracker and goes with every later hit, events and
		// exceptions included, until the next trackView replaces it.
		t.setScreenName(activity.getClass().getSimpleName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void trackException(Context context, String description, Throwable ex, boolean fatal) {
		// The description is the text plus ex.toString(), for example "crash:
		// java.lang.RuntimeException: boom"; a null ex becomes "crash: null" through string
		// concatenation.
		getTracker(context).send(new HitBuilders.ExceptionBuilder().setDescription(description + ": " + ex).setFatal(fatal).build());
	}
}
