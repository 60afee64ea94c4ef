/*
 * Counts starts in the stored RATE_COUNT value through XmlData and builds the rating AlertDialog
 * on the given activity only when a call lands exactly on RATE_AT.
 */
package com.dralavia.colorfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.colorfilter.data.XmlData;

/**
 * Counts starts under RATE_COUNT and asks once, at the RATE_AT-th start, for a rating. Counting
 * stops after that, so the prompt does not come back.
 */
public class RateDialog {
	private static final int RATE_AT = 5;

	public void checkRate(final Activity activity) {
		int count = XmlData.getIntValue(activity, XmlData.RATE_COUNT, XmlData.DEFAULT_RATE_COUNT) + 1;
		// Past RATE_AT the count is never written again, so it stays at RATE_AT and every later
		// call ends here; for example, a stored 5 gives 6, and the method returns.
		if (count > RATE_AT) return;
		XmlData.setIntValue(activity, XmlData.RATE_COUNT, count);
		// Calls 1 to 4 store their count and stop here, so only count 5 reaches the dialog.
		if (count < RATE_AT) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.rate_message);
		builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});
		// A null listener only dismisses the dialog, and the stored count is already RATE_AT, so
		// Later never brings the prompt back.
		builder.setNegativeButton(R.string.later, null);
		builder.show();
	}
}
