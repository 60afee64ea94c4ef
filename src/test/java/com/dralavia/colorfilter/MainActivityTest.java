/*
 * Drives MainActivity under Robolectric through Start.launch and Start.row. It checks the settings
 * rows, the values stored in XmlData, the broadcasts and service starts the app sends, the rate
 * prompt and the hits logged under the Analytics tag. The rate test depends on each test starting
 * with no stored start count.
 */
package com.dralavia.colorfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.XmlData;
import com.dralavia.colorfilter.service.TestService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clicks a row as a user would, then runs the main looper so that posted work, such as showing
	 * a dialog or committing a fragment, is done before the caller checks it; getChildAt needs the
	 * row to be laid out, as all five rows are. FilterServiceTest also uses it.
	 */
	public static void tap(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.setting_list);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the newest broadcast the app sent; it throws IndexOutOfBoundsException when nothing
	 * was sent, so call it only after an action that broadcasts.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/**
	 * With nothing stored, a launch must set NEW_USER to false, show the filter row as on, start
	 * TestService, fill ad_layout with an AdView and log a screen view as the first analytics hit.
	 */
	@Test
	public void firstLaunchShowsFiveRowsSwitchesFilterOnAndStartsWatchdog() {
		MainActivity activity = Start.launch();
		// Masks out DISPLAY_SHOW_HOME, so any other display option bits do not affect the check.
		assertEquals(ActionBar.DISPLAY_SHOW_HOME, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME);
		assertEquals("Turn filter off [x]", Start.row(activity, 0));
		assertEquals("Filter colour | Amber", Start.row(activity, 1));
		assertEquals("Filter amount | 30%", Start.row(activity, 2));
		assertEquals("Notification in status bar [x]", Start.row(activity, 3));
		assertEquals("Start at boot [x]", Start.row(activity, 4));
		assertEquals(false, XmlData.getBoolean(app, XmlData.NEW_USER, true));
		// getNextStartedService takes the oldest start not yet read, so TestService must be the
		// first service the launch starts.
		assertEquals(TestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screenview"));
	}

	/**
	 * Row 1 opens a five-item list dialog; clicking index COLOR_YELLOW must store that same value,
	 * relabel the row and broadcast COMMAND_ADJUST_COLOR, so the colour constants are also list
	 * positions.
	 */
	@Test
	public void colourPickIsSavedShownAndBroadcast() {
		MainActivity activity = Start.launch();
		tap(activity, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(XmlData.COLOR_YELLOW);
		assertEquals(XmlData.COLOR_YELLOW, XmlData.getIntValue(app, XmlData.FILTER_COLOR, 0));
		assertEquals("Filter colour | Yellow", Start.row(activity, 1));
		assertEquals(Res.RECEIVER_ACTION, lastBroadcast().getAction());
		assertEquals(Res.COMMAND_ADJUST_COLOR, lastBroadcast().getIntExtra(Res.COMMAND, 0));
	}

	/**
	 * With 40 stored, the dialog opens at 40 and "40%"; moving the bar only broadcasts and
	 * relabels, and the value is saved when tracking stops.
	 */
	@Test
	public void amountDialogShowsSavedValueAndSavesOnRelease() {
		XmlData.setIntValue(app, XmlData.FILTER_CAPACITY, 40);
		MainActivity activity = Start.launch();
		tap(activity, 2);
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CapacityFragment.TAG);
		View view = fragment.getView();
		SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		assertEquals(40, seekbar.getProgress());
		assertEquals("40%", ((TextView) view.findViewById(R.id.procent)).getText().toString());
		assertTrue(((ViewGroup) view.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);

		// setProgress fires onProgressChanged, which must broadcast COMMAND_ADJUST_CAPACITY with
		// DATA 53 and update the percent label before anything is saved.
		seekbar.setProgress(53);
		assertEquals(Res.COMMAND_ADJUST_CAPACITY, lastBroadcast().getIntExtra(Res.COMMAND, 0));
		assertEquals(53, lastBroadcast().getIntExtra(Res.DATA, 0));
		assertEquals("53%", ((TextView) view.findViewById(R.id.procent)).getText().toString());
		// setProgress alone does not end a touch, so the stop is called on the listener directly;
		// only this call saves 53 and updates row 2.
		shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
		assertEquals(53, XmlData.getIntValue(app, XmlData.FILTER_CAPACITY, 0));
		assertEquals("Filter amount | 53%", Start.row(activity, 2));

		// OK dismisses the fragment; idling the looper lets the removal finish, so the tag lookup
		// then returns null.
		view.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(CapacityFragment.TAG));
	}

	/**
	 * Starts 1 to 4 show no dialog, start 5 shows the prompt, and its positive button opens the
	 * store page for this package. A sixth start adds no dialog, so the latest one is still the
	 * same object.
	 */
	@Test
	public void ratePromptAtFifthStartOpensStorePageAndDoesNotComeBack() {
		for (int i = 1; i < 5; i++) {
			Start.launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		Start.launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dralavia.colorfilter", store.getDataString());
		Start.launch();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * MainActivity must install a default handler that logs an exception hit containing the
	 * message and then passes the same throwable to the handler that was in place before it.
	 */
	@Test
	public void uncaughtExceptionIsTrackedThenPassedOn() {
		final Throwable[] passedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The recording handler is set before launch, so it is the one the app's handler passes
		// to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
		try {
			Start.launch();
			RuntimeException crash = new RuntimeException("boom");
			// The app's handler is called directly instead of throwing, so the test thread keeps
			// running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
			assertTrue(hits.get(hits.size() - 1).msg.contains("boom"));
			assertSame(crash, passedOn[0]);
		} finally {
			// Puts the earlier handler back, so later tests run with the usual one.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
