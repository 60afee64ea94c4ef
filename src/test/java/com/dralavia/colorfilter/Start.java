/*
 * Gives the tests, and a manual run, one way to open MainActivity and read its rows. launch builds
 * the activity from the package's launcher intent, and row turns one list row into a line of text.
 * The start test only prints and asserts nothing.
 */
package com.dralavia.colorfilter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: launches the app as Android does, with its launcher intent, and prints
 * the action bar's title and each settings row. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity activity = launch();
		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		for (int i = 0; i < 5; i++) {
			System.out.println("Row " + (i + 1) + ": " + row(activity, i));
		}
	}

	public static MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dralavia.colorfilter");
		// setup runs create, start, post-create, resume and visible, so work done at start, such
		// as the rate check or starting TestService, is finished on return.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Row i as the screen shows it: title, then " | subtitle" and " [x]" or " [ ]" where shown. */
	public static String row(MainActivity activity, int i) {
		ListView list = (ListView) activity.findViewById(R.id.setting_list);
		// Asks the adapter for a new view rather than reading a child of the ListView, so the text
		// follows the current data without a relayout; for example, after 53 is saved, row 2 reads
		// "Filter amount | 53%".
		View view = list.getAdapter().getView(i, null, list);
		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.selected);
		return ((TextView) view.findViewById(R.id.title)).getText()
				+ (subtitle.getVisibility() == View.VISIBLE ? " | " + subtitle.getText() : "")
				+ (checkbox.getVisibility() == View.VISIBLE ? (checkbox.isChecked() ? " [x]" : " [ ]") : "");
	}
}
