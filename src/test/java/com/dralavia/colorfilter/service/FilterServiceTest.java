/*
 * Tests the overlay service end to end. Robolectric's shadow queues every service start the app
 * makes, and runNextService acts as the host: it builds each service once, delivers the command,
 * and destroys the service after it stops itself. overlays() collects the system-overlay windows
 * the window manager shadow holds, and the notification manager shadow shows the status bar entry.
 * Each test first sets the overlay permission through ShadowSettings.
 */
package com.dralavia.colorfilter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.dralavia.colorfilter.MainActivity;
import com.dralavia.colorfilter.MainActivityTest;
import com.dralavia.colorfilter.Start;
import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.XmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Running services keyed by class name, so a second command to the same class reaches the same
	 * instance, as it would on a device.
	 */
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();

	/** The host's part: runs the next service the app started, and destroys it once it stops itself. */
	@SuppressWarnings("unchecked")
	private Intent runNextService() throws Exception {
		// Throws NullPointerException when no start is queued, so each call must match one start
		// the app made.
		Intent intent = shadowOf(app).getNextStartedService();
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = running.get(name);
		if (service == null) {
			service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			running.put(name, service);
		}
		// withIntent sets the intent that onStartCommand receives; flags and startId are both 0.
		service.withIntent(intent).startCommand(0, 0);
		// A service that called stopSelf is destroyed and removed from the map, so its next start
		// builds a new instance.
		if (shadowOf(service.get()).isStoppedBySelf()) {
			running.remove(name).destroy();
		}
		return intent;
	}

	private List<View> overlays() {
		List<View> overlays = new ArrayList<View>();
		// Only TYPE_SYSTEM_OVERLAY windows are kept, so any other windows the window manager holds
		// are ignored.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) overlays.add(view);
		}
		return overlays;
	}

	@Test
	public void rowOneSwitchesOverlayOnAndOff() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		// Marks the user as returning, so the tap turns the filter on rather than the first-launch
		// path.
		XmlData.setBoolean(app, XmlData.NEW_USER, false);
		MainActivity activity = Start.launch();
		MainActivityTest.tap(activity, 0);
		assertEquals("Turn filter off [x]", Start.row(activity, 0));
		// Runs the first queued start and ignores it; the second must be FilterService's
		// COMMAND_START, which adds one overlay with the asserted colour and an ongoing
		// notification.
		runNextService();
		assertEquals(Res.COMMAND_START, runNextService().getIntExtra(Res.COMMAND, 0));
		assertEquals(1, overlays().size());
		assertEquals(Color.argb(54, 143, 129, 42), ((ColorDrawable) overlays().get(0).getBackground()).getColor());
		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the filter
		// runs.
		assertTrue((shadowOf(nm).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// A second tap reverses the first: the second queued start now carries COMMAND_STOP, and
		// the overlay is gone.
		MainActivityTest.tap(activity, 0);
		runNextService();
		assertEquals(Res.COMMAND_STOP, runNextService().getIntExtra(Res.COMMAND, 0));
		assertEquals(0, overlays().size());
	}

	@Test
	public void rowFourHidesAndShowsNotification() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = Start.launch();
		runNextService();
		runNextService();
		MainActivityTest.tap(activity, 3);
		assertEquals(Res.COMMAND_HIDE_NOTIFICATION, runNextService().getIntExtra(Res.COMMAND, 0));
		assertEquals(0, shadowOf(nm).size());
		MainActivityTest.tap(activity, 3);
		assertEquals(Res.COMMAND_SHOW_NOTIFICATION, runNextService().getIntExtra(Res.COMMAND, 0));
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void notificationTapTogglesFilterAndRefreshesSettingsScreen() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = Start.launch();
		runNextService();
		runNextService();
		// Fires the notification's PendingIntent as a tap would. It must reach FilterService as
		// COMMAND_NOTIFICATION, which stores FILTER_ON as false and removes the overlay; the open
		// settings screen relabels row 0 once the looper runs.
		shadowOf(nm).getNotification(0).contentIntent.send();
		assertEquals(Res.COMMAND_NOTIFICATION, runNextService().getIntExtra(Res.COMMAND, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, XmlData.getBoolean(app, XmlData.FILTER_ON, true));
		assertEquals(0, overlays().size());
		assertEquals("Turn filter on [ ]", Start.row(activity, 0));
	}

	@Test
	public void withoutOverlayPermissionOpensPermissionScreenAndAddsNoOverlay() {
		ShadowSettings.setCanDrawOverlays(false);
		Intent start = new Intent(app, FilterService.class).putExtra(Res.COMMAND, Res.COMMAND_START);
		Robolectric.buildService(FilterService.class, start).create().startCommand(0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
		assertEquals("package:com.dralavia.colorfilter", opened.getDataString());
		assertEquals(0, overlays().size());
	}
}
