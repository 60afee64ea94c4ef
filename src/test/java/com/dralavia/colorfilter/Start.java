package com.dralavia.colorfilter;

import android.content.Intent;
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
 * the action bar's title and each settings row. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dralavia.colorfilter");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.setting_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			TextView subtitle = (TextView) list.getChildAt(i).findViewById(R.id.subtitle);
			CheckBox checkbox = (CheckBox) list.getChildAt(i).findViewById(R.id.selected);
			System.out.println("Row " + (i + 1) + ": " + title.getText()
					+ (subtitle.getVisibility() == TextView.VISIBLE ? " | " + subtitle.getText() : "")
					+ (checkbox.getVisibility() == CheckBox.VISIBLE ? (checkbox.isChecked() ? " [x]" : " [ ]") : ""));
		}
	}
}
