/*
 * Tests the watchdog and its boot trigger. Each run of TestService reads FILTER_ON. When it is on,
 * the service sets the next alarm and starts FilterService with COMMAND_START unless
 * ActivityManager already lists it. When it is off, the service sends COMMAND_STOP and sets no
 * alarm. The boot test sends ACTION_BOOT_COMPLETED through the app so BootReceiver runs with and
 * without AUTO_START.
 */
package com.dralavia.colorfilter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.XmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TestServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void whileOnRearmsAlarmAndStartsFilterServiceWhenNotRunning() {
		XmlData.setBoolean(app, XmlData.FILTER_ON, true);
		Robolectric.buildService(TestService.class).create().startCommand(0, 0);
		// The alarm must be more than 2 and at most 3 seconds away; the lower bound allows for
		// time passing before this line, for example a 3000 ms alarm read 40 ms later gives 2960.
		long delay = shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(delay > 2000 && delay <= 3000);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FilterService.class.getName(), started.getComponent().getClassName());
		assertEquals(Res.COMMAND_START, started.getIntExtra(Res.COMMAND, 0));

		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, FilterService.class);
		// Once FilterService is listed as running, the second run must queue no start; the first
		// start was already taken above, so null means nothing new was queued.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		Robolectric.buildService(TestService.class).create().startCommand(0, 0);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void whileOffSendsStopAndSetsNoAlarm() {
		// With nothing stored, FILTER_ON reads as off here, so the run must send COMMAND_STOP and
		// set no alarm.
		Robolectric.buildService(TestService.class).create().startCommand(0, 0);
		assertEquals(Res.COMMAND_STOP, shadowOf(app).getNextStartedService().getIntExtra(Res.COMMAND, 0));
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void bootStartsWatchdogOnlyWithAutoStart() {
		// With nothing stored, AUTO_START's default starts TestService; idling the looper delivers
		// the queued broadcast to BootReceiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		XmlData.setBoolean(app, XmlData.AUTO_START, false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
