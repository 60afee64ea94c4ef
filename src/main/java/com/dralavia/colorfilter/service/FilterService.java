/*
 * Draws a full-screen overlay tinted by the saved colour index and capacity, and posts an ongoing
 * notification that toggles it. Start intents carry a command code to onStartCommand, while
 * broadcasts with RECEIVER_ACTION recolour the overlay live through the receiver. The view field,
 * non-null only while the overlay is attached, is what the command branches test. The FILTER_ON
 * preference, shared with TestService, decides toggle direction and notification text. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dralavia.colorfilter.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RemoteViews;

import com.dralavia.colorfilter.MainActivity;
import com.dralavia.colorfilter.R;
import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.XmlData;
import com.dralavia.colorfilter.utils.Tools;

public class FilterService extends Service {	
	/**
	 * Set by showFilter and cleared by hideFilter; non-null means the overlay is attached to the
	 * WindowManager.
	 */
	private View view = null;
	/**
	 * Only recolours an existing overlay; other command codes are ignored here.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int command = intent.getIntExtra(Res.COMMAND, Res.COMMAND_NULL);
			switch (command) {
			
				case Res.COMMAND_ADJUST_CAPACITY:
					if (view != null) {
						// Uses the percent from the DATA extra without saving it, so a preview is
						// lost on the next getMyColor(-1). A missing extra gives 0, which means
						// alpha 0.
						int procent = intent.getIntExtra(Res.DATA, 0);
						view.setBackgroundColor(getMyColor(procent));
					} 
					break;
				case Res.COMMAND_ADJUST_COLOR:
					if (view != null) {
						// Rereads both the saved index and the saved capacity.
						view.setBackgroundColor(getMyColor(-1));
					}
					break;
			}
		}
	};
	
	// procent == -1 means the saved capacity; each channel moves linearly between two values by procent
	private int getMyColor(int procent) {
		// Picks the endpoint table. The default table has alphaEnd = 0, so alpha stays 0 and the
		// overlay is fully transparent.
		int index = XmlData.getIntValue(this, XmlData.FILTER_COLOR, XmlData.DEFAULT_FILTER_COLOR);
		if (procent == -1) {
			procent = XmlData.getIntValue(this, XmlData.FILTER_CAPACITY, XmlData.DEFAULT_FILTER_CAPACITY);
		}
		// Keeps the ratio within 0..1; for example 150 becomes 100 and -5 becomes 0.
		if (procent > Res.MAX_CAPACITY) {
			procent = Res.MAX_CAPACITY;
		} else if(procent < 0) {
			procent = 0;
		}
		int alpha, red, green, blue;
		float greenEnd, blueStart, greenStart, redStart, alphaEnd, redEnd;
		// Indices 0 to 4 have tables; any other saved value falls to default.
		switch (index) {
			case 0:
				greenEnd = 10.0f;
				blueStart = 60.0f;
				greenStart = 180.0f;
				redStart = 200.0f;
				alphaEnd = 180.0f;
				redEnd = 10.0f;
				break;
			case 1:
				greenEnd = 0.0f;
				blueStart = 0.0f;
				greenStart = 0.0f;
				redStart = 120.0f;
				alphaEnd = 180.0f;
				redEnd = 60.0f;
				break;
			case 2:
				greenEnd = 60.0f;
				blueStart = 60.0f;
				greenStart = 120.0f;
				redStart = 180.0f;
				alphaEnd = 180.0f;
				redEnd = 90.0f;
				break;
			case 3:
				greenEnd = 90.0f;
				blueStart = 0.0f;
				greenStart = 180.0f;
				redStart = 180.0f;
				alphaEnd = 180.0f;
				redEnd = 90.0f;
				break;
			case 4:
				greenEnd = 0.0f;
				blueStart = 0.0f;
				greenStart = 50.0f;
				redStart = 50.0f;
				alphaEnd = 200.0f;
				redEnd = 0.0f;
				break;
			default:
				greenEnd = 10.0f;
				blueStart = 60.0f;
				greenStart = 180.0f;
				redStart = 0.0f;
				alphaEnd = 0.0f;
				redEnd = 0.0f;
				break;
		}
		// Each channel runs from its start to its end value, alpha from 0 and blue to 0, truncated to
		// int. Example: index 0 at 30 gives argb(54, 143, 129, 42).
		alpha = (int) (procent / 100.0 * alphaEnd);
		red = (int) (redStart + procent / 100.0 * (redEnd - redStart));
		green = (int) (greenStart + procent / 100.0 * (greenEnd - greenStart));
		blue = (int) (blueStart + procent / 100.0 * (0.0f - blueStart));
		return Color.argb(alpha, red, green, blue);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter(Res.RECEIVER_ACTION);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		Log.e("service", "onCreate");
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A START_STICKY restart delivers a null intent; the service then stops instead of
		// redrawing.
		if (intent == null) {
			stopSelf();
		} else {
			int command = intent.getIntExtra(Res.COMMAND, Res.COMMAND_NULL);
			Log.e("service", "command:" + command);
			switch (command) {
				case Res.COMMAND_NULL:
					break;
				case Res.COMMAND_NOTIFICATION:
					// Toggles FILTER_ON. Turning it on draws the overlay and starts TestService,
					// which keeps rechecking the flag.
					if (!XmlData.getBoolean(this, XmlData.FILTER_ON, false)) {
						XmlData.setBoolean(this, XmlData.FILTER_ON, true);
						showFilter();

						Intent service = new Intent(this, TestService.class);
						startService(service);
					}
					else {
						XmlData.setBoolean(this, XmlData.FILTER_ON, false);
						// onDestroy then removes the overlay and reposts the notification with the
						// turn_on text.
						stopSelf();
					}
					// An open settings screen rebuilds its rows from the saved FILTER_ON.
					sendBroadcast(new Intent(Res.INDEX_ACTION));
					break;
					
				case Res.COMMAND_STOP:
					stopSelf();
					break;
					
				case Res.COMMAND_START:
						showFilter();
					break;
					
				case Res.COMMAND_HIDE_NOTIFICATION:
						hideNotification();
						// With no overlay shown the service stops; onDestroy reposts the
						// notification only if SHOW_NOTIFICATION is true.
						if (view == null) {
							stopSelf();
						}
					break;
					
				case Res.COMMAND_SHOW_NOTIFICATION:
						showNotification();
						if (view == null) {
							stopSelf();
						}
					break;
					
				default:
					break;
			}
		}
		return START_STICKY;
	}
	
	private void showFilter() {
		// The overlay is built only when Tools.showDrawPermission returns false.
		if (!Tools.showDrawPermission(this)) {
			// Removes any current overlay first, so repeated COMMAND_START calls replace it rather
			// than stacking a second view.
			hideFilter();
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			// Not focusable or touchable, so input passes through to the apps beneath.
			LayoutParams wl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_OVERLAY, 
					LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSLUCENT);
			view = LayoutInflater.from(this).inflate(R.layout.filter, null);
			view.setBackgroundColor(getMyColor(-1));
			wm.addView(view, wl);
			showNotification();
		}
	}
	
	private void hideFilter() {
		if (view != null) {
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			wm.removeView(view);
			view = null;
		}
	}
	
	@Override
	public void onDestroy() {
		hideFilter();
		// Reposts the notification so its text follows the current FILTER_ON value.
		showNotification();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	private void showNotification() {
		if (XmlData.getBoolean(this, XmlData.SHOW_NOTIFICATION, XmlData.DEFAULT_SHOW_NOTIFICATION)) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			// Tapping the notification body sends COMMAND_NOTIFICATION back to this service, which
			// toggles the filter.
			Intent intent = new Intent(this, FilterService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Res.COMMAND, Res.COMMAND_NOTIFICATION);
			PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pi);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(getString(R.string.app_name));
			// This second PendingIntent opens MainActivity and is attached only to the setting
			// button.
			intent = new Intent(this, MainActivity.class); 
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews notification_view = new RemoteViews(this.getPackageName(), R.layout.notification);
			notification_view.setTextViewText(R.id.title, getString(R.string.app_name));

			if (!XmlData.getBoolean(this, XmlData.FILTER_ON, false)) {
				builder.setContentText(getString(R.string.turn_on));
				notification_view.setTextViewText(R.id.subTitle, getString(R.string.turn_on));
			} else {
				builder.setContentText(getString(R.string.turn_off));
				notification_view.setTextViewText(R.id.subTitle, getString(R.string.turn_off));
			}

			notification_view.setOnClickPendingIntent(R.id.setting, pi);

			builder.setOngoing(true);
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
			builder.setAutoCancel(false);
			builder.setContent(notification_view);
			
			// Id 0 must match the cancel in hideNotification.
			nm.notify(0, builder.build());
		}
	}
	
	private void hideNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(0);
	}


}
