/*
 * Settings screen for the color filter. initData builds five rows from the values saved in
 * XmlData, and SettingAdapter draws them. A row click toggles a saved flag, starts a service,
 * opens the color chooser or opens CapacityFragment, and then redraws the list. A broadcast on
 * "com.dralavia.colorfilter.INDEX" rebuilds the rows from storage. Two ad views are created once,
 * passed through the activity lifecycle, and destroyed with it. The medium rectangle ad is lent to
 * CapacityFragment.
 */
package com.dralavia.colorfilter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.SettingItem;
import com.dralavia.colorfilter.data.XmlData;
import com.dralavia.colorfilter.service.FilterService;
import com.dralavia.colorfilter.service.TestService;
import com.dralavia.colorfilter.utils.GoogleAnalyticsUtils;
import com.dralavia.colorfilter.utils.UCEHandler;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

	private ActionBar action_bar = null;
	private LinearLayout ad_layout;
	private AdView adview;
	private AdView rect_adview;
	
	private ListView list;
	private ArrayList<SettingItem> settingItems;
	private SettingAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is installed before super.onCreate, so uncaught exceptions thrown during the
		// rest of startup also reach UCEHandler.
		Thread.setDefaultUncaughtExceptionHandler(new UCEHandler(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		action_bar = getSupportActionBar();
		action_bar.setHomeButtonEnabled(true);
		action_bar.setDisplayHomeAsUpEnabled(false);
		action_bar.setBackgroundDrawable(getResources().getDrawable(R.color.bg_action_bar));
		action_bar.setIcon(R.drawable.ic_launcher);
		action_bar.setDisplayShowHomeEnabled(true);
		action_bar.show();
		findView();
		// initData must run before initView because the adapter reads settingItems. initAd needs
		// ad_layout, which findView sets.
		initData();
		initView();
		initAd();

		new RateDialog().checkRate(this);
		try {
			registerReceiver(receiver ,new IntentFilter("com.dralavia.colorfilter.INDEX"));
		}catch (Exception e){e.printStackTrace();}
	}
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilding the rows also creates a new adapter and sets the click listener again, so
            // external changes to the saved values show up on screen.
            initData();
            initView();
        }
    };
	private void findView(){
		ad_layout = (LinearLayout)findViewById(R.id.ad_layout);
		list = (ListView)findViewById(R.id.setting_list);
	}
	
	private void initView(){
		adapter = new SettingAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are matched by their string resource id rather than their position, so
				// reordering in initData does not break this dispatch.
				SettingItem item = settingItems.get(position);
				// The state codes are 1 for off and 2 for on. The row title names the opposite
				// action, so when the filter is on the row reads turn_off.
				if(item.id==R.string.turn_on){
					if(item.isSelected==1){
						item.isSelected = 2;
						item.title = getString(R.string.turn_off);
						XmlData.setBoolean(MainActivity.this ,"filter_on" ,true);
						GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"过滤开启","");
					}else if(item.isSelected==2){
						item.isSelected = 1;
						item.title = getString(R.string.turn_on);
						XmlData.setBoolean(MainActivity.this ,"filter_on" ,false);
						GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"过滤关闭","");
					}
                    // TestService is started after either toggle, once the new "filter_on" value
                    // has been saved.
                    Intent intent = new Intent(MainActivity.this ,TestService.class);
					startService(intent);
				}else if(item.id==R.string.filter_color){//选择颜色
					selectedColor();
				}else if(item.id==R.string.filter_capacity){
					// A new dialog is made for each click, but the same rect_adview is reused.
					// CapacityFragment moves it out of its previous parent.
					CapacityFragment dialog = new CapacityFragment();
					dialog.setAdView(rect_adview);
					dialog.setUpdateListener(new CapacityFragment.UpdateListener() {
						@Override
						public void update(int procent) {
							// The list is rebuilt so the capacity subtitle shows the newly saved
							// percentage. The adapter reads the field, so notifying it is enough.
							initData();
							adapter.notifyDataSetChanged();
						}
					});
					dialog.show(getSupportFragmentManager(), CapacityFragment.TAG);
					GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"调节过滤量","");
				}else if(item.id==R.string.notification_status_bar){
					// The command sent to FilterService matches the new state: showing the
					// notification when it turns on, hiding it when it turns off.
					Intent intent = new Intent(MainActivity.this ,FilterService.class);
					if(item.isSelected==1){
						item.isSelected = 2;
						XmlData.setBoolean(MainActivity.this, "show_notification", true);
						intent.putExtra("command" ,Res.COMMAND_SHOW_NOTIFICATION);
						GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"设置通知","通知/开");
					}else if(item.isSelected==2){
						item.isSelected = 1;
						XmlData.setBoolean(MainActivity.this, "show_notification", false);
						intent.putExtra("command" ,Res.COMMAND_HIDE_NOTIFICATION);
						GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"设置通知","通知/关");
					}
					startService(intent);
				}else if(item.id==R.string.auto_start){
					if(item.isSelected==1){
						item.isSelected = 2;
						XmlData.setBoolean(MainActivity.this ,"auto_start" ,true);
						GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"开机启动","开");
					}else if(item.isSelected==2){
						item.isSelected = 1;
						XmlData.setBoolean(MainActivity.this ,"auto_start" ,false);
						GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"开机启动","关");
					}
				}
				// This runs for every branch, so any change to an item's state or title is
				// redrawn.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onStart() {
		GoogleAnalyticsUtils.getInstance().trackView(this);
		super.onStart();
	}
	@Override
	public void onResume() {
		if(adview!=null) adview.resume();
		if(rect_adview!=null)rect_adview.resume();
		super.onResume();
	}
	
	@Override
	public void onPause(){
		if(adview!=null) adview.pause();
		if(rect_adview!=null) rect_adview.pause();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if(adview!=null) adview.destroy();
		if(rect_adview!=null)rect_adview.destroy();
		try {
			// Registration in onCreate is wrapped in a try, so unregistering is guarded the same
			// way.
			if(receiver!=null) unregisterReceiver(receiver);
		}catch (Exception e){e.printStackTrace();}
		super.onDestroy();
	}
	
	/**
	 * Both Exception and Error are caught, so a failure while building ads is printed instead of
	 * crashing. In that case an ad field may stay null, and the lifecycle methods check each one
	 * for null.
	 */
	private void initAd(){
		try {
			rect_adview = new AdView(this);
			rect_adview.setAdUnitId("YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
			rect_adview.setAdSize(AdSize.MEDIUM_RECTANGLE);
			rect_adview.loadAd(new AdRequest.Builder().build());
			adview = new AdView(this);
			adview.setAdSize(AdSize.SMART_BANNER);
			adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adview.loadAd(new AdRequest.Builder().build());
			if(ad_layout!=null){
				ad_layout.removeAllViews();
				ad_layout.addView(adview);
			}
		}catch (Exception e){e.printStackTrace();}
        catch (Error e){e.printStackTrace();}
	}
	

	/**
	 * Rebuilds the whole list from storage. On the first run ("new_user" unset, so it reads true),
	 * the flag is cleared and the filter is forced on. Each call with the filter on also starts
	 * TestService, including calls made after color or capacity changes and after the INDEX
	 * broadcast.
	 */
	private void initData(){
		settingItems = new ArrayList<SettingItem>();
		SettingItem item = new SettingItem();
		item.id = R.string.turn_on;

		if(XmlData.getBoolean(this ,"new_user" ,true)){
			XmlData.setBoolean(this ,"new_user" ,false);
			XmlData.setBoolean(this ,"filter_on" ,true);
		}

		boolean isOn = XmlData.getBoolean(this, "filter_on" ,false);
		item.title = isOn?getString(R.string.turn_off):getString(R.string.turn_on);
		if(isOn){
			startService(new Intent(this ,TestService.class));
		}
		item.isSelected = isOn?2:1;
        settingItems.add(item);
		//选择颜色
		item = new SettingItem();
		item.id = R.string.filter_color;
		item.title = getString(R.string.filter_color);
		item.subTitle = getColorName();
        settingItems.add(item);
        //过滤量
		item = new SettingItem();
		item.id = R.string.filter_capacity;
		item.title = getString(R.string.filter_capacity);
		// For example, a saved value of 40 gives the subtitle "40%".
		int progress = XmlData.getIntValue(this, "filter_capacity",XmlData.DEFAULT_FILTER_CAPACITY);
		item.subTitle = progress+"%";
        settingItems.add(item);
        //是否显示在状态栏
		item = new SettingItem();
		item.id = R.string.notification_status_bar;
		item.title = getString(R.string.notification_status_bar);
		// If nothing is saved, both the notification and auto-start rows default to on.
		isOn = XmlData.getBoolean(this, "show_notification",true);
		item.isSelected = isOn?2:1;
        settingItems.add(item);
        //开机启动
		item = new SettingItem();
		item.id = R.string.auto_start;
		item.title = getString(R.string.auto_start);
		isOn = XmlData.getBoolean(this, "auto_start" ,true);
		item.isSelected = isOn?2:1;
        settingItems.add(item);
	}
	
	
	class SettingAdapter extends BaseAdapter{

		@Override
		public int getCount() {
            // Guards against a null list so the adapter reports no rows.
            return settingItems!=null?settingItems.size():0;
		}

		@Override
		public Object getItem(int position) {
			return settingItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the row's string resource id, not its position.
			return settingItems.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row view is reused, and only inflated when none is given.
			if(view==null)
				view = LayoutInflater.from(MainActivity.this).inflate(R.layout.setting_item, null);
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView sub_title = (TextView)view.findViewById(R.id.subtitle);
			CheckBox checkbox = (CheckBox)view.findViewById(R.id.selected);
			// The checkbox only displays state; taps change the setting through the list's item
			// click handler.
			checkbox.setClickable(false);
			SettingItem item = settingItems.get(position);
			title.setText(""+item.title);
			if(item.subTitle!=null){
				sub_title.setVisibility(View.VISIBLE);
				sub_title.setText(item.subTitle);
			}else sub_title.setVisibility(View.GONE);
			// 0 = no checkbox, 1 = unchecked, 2 = checked
			if(item.isSelected!=0){
				checkbox.setVisibility(View.VISIBLE);
				if(item.isSelected==1)
					checkbox.setChecked(false);
				else if(item.isSelected==2){
					checkbox.setChecked(true);
				}
			}else checkbox.setVisibility(View.GONE);
			return view;
		}
		
	}
	
	private String getColorName(){
		int index = XmlData.getIntValue(this ,"filter_color"  ,XmlData.DEFAULT_FILTER_COLOR);
		// The saved index is the position picked in selectedColor from the same
		// R.array.filter_color, so it indexes this array directly.
		return getResources().getStringArray(R.array.filter_color)[index];
	}
	
	private void selectedColor(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.filter_color);
		builder.setItems(R.array.filter_color, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The new index is saved before the COMMAND_ADJUST_COLOR broadcast, so handlers of
				// the broadcast can read it.
				XmlData.setIntValue(MainActivity.this, "filter_color" ,which);
				// The rows are rebuilt so the color row's subtitle shows the new color name.
				initData();
				adapter.notifyDataSetChanged();
                Intent intent = new Intent("com.dralavia.colorfilter.service.color");
				intent.putExtra("command" ,Res.COMMAND_ADJUST_COLOR);
				sendBroadcast(intent);
				GoogleAnalyticsUtils.getInstance().trackEvent(MainActivity.this, "首页" ,"选择颜色",getColorName());
			}
		});
		builder.create();
		builder.show();
	}
}
