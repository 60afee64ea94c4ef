/*
 * Shows a dialog with a slider for the filter capacity, from 0 to Res.MAX_CAPACITY, starting at
 * the saved "filter_capacity" value. Every slider step is broadcast at once with
 * COMMAND_ADJUST_CAPACITY, so the effect can be seen while dragging. The value is saved when a
 * drag ends, and the UpdateListener is told then and again when OK is pressed. setAdView and
 * setUpdateListener must be called before the dialog is shown, because initView reads the ad view
 * while the view is being created.
 */
package com.dralavia.colorfilter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.dralavia.colorfilter.data.Res;
import com.dralavia.colorfilter.data.XmlData;

public class CapacityFragment extends DialogFragment{
	public static final String TAG = "CapacityFragment";
	private TextView title;
	private Button btn_ok;
	private TextView procent;
	private SeekBar seekbar;
	private LinearLayout ad_layout;
	private UpdateListener listener;
	private AdView adView;
	public interface UpdateListener{
		public void update(int procent);
	}
	
	public void setUpdateListener(UpdateListener listener){
		this.listener = listener;
	}
	public void setAdView(AdView adView){
		this.adView = adView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.capacity_dialog ,null);
		findView(view);
		initView();
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}
	
	private void findView(View view){
		title = (TextView)view.findViewById(R.id.title);
		btn_ok = (Button)view.findViewById(R.id.btn_ok);
		procent = (TextView)view.findViewById(R.id.procent);
		ad_layout = (LinearLayout)view.findViewById(R.id.ad_layout);
		seekbar = (SeekBar)view.findViewById(R.id.seekbar);
	}
	
	private void initView(){
		title.setText(R.string.filter_capacity);
		// A View can have only one parent, so the shared ad view is detached from any earlier
		// container before it is added here; that clears every child of the old parent, not just
		// the ad.
		if(adView!=null){
			ViewGroup p = (ViewGroup)adView.getParent();
			if(p!=null)p.removeAllViews();
			ad_layout.addView(adView);
		}
		seekbar.setMax(Res.MAX_CAPACITY);
		seekbar.setProgress(XmlData.getIntValue(getActivity() ,"filter_capacity" ,XmlData.DEFAULT_FILTER_CAPACITY));
		procent.setText(seekbar.getProgress() +"%");
		// The listener is attached after the saved progress is loaded, so loading the value sends
		// no broadcast and does not overwrite the label.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value is saved only when a drag ends. onProgressChanged broadcasts every
				// step live as COMMAND_ADJUST_CAPACITY.
				XmlData.setIntValue(getActivity(), "filter_capacity" ,seekBar.getProgress());
				if(listener!=null){
					listener.update(seekbar.getProgress());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Intent intent = new Intent("com.dralavia.colorfilter.service.color");
				intent.putExtra("command" ,Res.COMMAND_ADJUST_CAPACITY);
				intent.putExtra("data" ,progress);
				getActivity().sendBroadcast(intent);
				procent.setText(progress + "%");
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This reports the current progress but does not save it; saving happens only in
				// onStopTrackingTouch.
				if(listener!=null) listener.update(seekbar.getProgress());
				dismissDialog();
			}
		});
	}
	
	/**
	 * Any exception thrown by dismiss is printed and ignored, so a failed dismissal does not crash
	 * the OK handler.
	 */
	private void dismissDialog(){
		try {
			dismiss();
		}catch (Exception e){e.printStackTrace();}
	}
	
}
