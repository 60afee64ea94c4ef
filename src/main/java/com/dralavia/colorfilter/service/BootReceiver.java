/*
 * Reads the AUTO_START preference on each broadcast it receives and starts TestService when it is
 * true, using DEFAULT_AUTO_START when nothing is stored; the receiver never touches the filter
 * itself.
 */
package com.dralavia.colorfilter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralavia.colorfilter.data.XmlData;

/**
 * At boot, starts TestService when AUTO_START is set; TestService brings the filter back if
 * FILTER_ON is set.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (XmlData.getBoolean(context, XmlData.AUTO_START, XmlData.DEFAULT_AUTO_START)) {
			context.startService(new Intent(context, TestService.class));
		}
	}
}
