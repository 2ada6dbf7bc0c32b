/*
 * Lets the user turn a device's live publishing, audio and motion detection on or off, and opens
 * the live quality screen. Current values arrive as string extras of the starting intent, with "1"
 * meaning on, and they set the three flags and toggle images. Each toggle sends the opposite
 * value, with the device id, to interface/setupDevice.htm. Only when the reply's Status is "1"
 * does it flip its flag, its stored string and its image together. The stored strings are what the
 * quality row forwards to LiveQualitySetActivity.
 */
package com.alrovio.rainbocam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.selvavia.rainbocam.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**设备详情设置
 */
public class SettingsActivity extends BaseActivity {
	private TextView set_live_quality;
	/**
	 * Each flag holds the confirmed state of its switch and decides the value the next click
	 * requests; it changes only after the server accepts.
	 */
	private boolean is_live = false;//直播开关
	private boolean is_sound = false;//声音报警开关
	private boolean is_sports = false;//运动开关
	/**
	 * String forms of the device settings, kept in step with the flags so the quality row can
	 * forward them; the switch values are "1" or "0".
	 */
	private String video_publish,video_device_id,video_audio,
	video_resolution,video_detectmv;//直播开关,设备id,声音开关,清晰度,运动检测开关
	private ImageView set_live_switch,set_sound_switch,set_sports_switch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		init();
	}
	private void init() {
		ImageButton title_bar_left_btn = findViewById(R.id.title_bar_left_btn);
		title_bar_left_btn.setVisibility(View.VISIBLE);
		title_bar_left_btn.setImageResource(R.drawable.btn_return);
		TextView title_bar_name = findViewById(R.id.title_bar_name);
		title_bar_name.setText(R.string.setting);
		Intent intent = getIntent();
		video_device_id = intent.getStringExtra("video_device_id");
		video_publish = intent.getStringExtra("video_publish");
		video_audio = intent.getStringExtra("video_audio");
		video_detectmv = intent.getStringExtra("video_detectmv");
		// The resolution is read from the extra named live_quality, the same name used when it is
		// forwarded.
		video_resolution = intent.getStringExtra("live_quality");
		
		set_live_switch = findViewById(R.id.set_live_switch);
		set_sound_switch = findViewById(R.id.set_sound_switch);
		set_sports_switch = findViewById(R.id.set_sports_switch);
		
		// The launching intent must supply these extras; any value other than "1" shows the switch
		// as off.
		if(video_publish.equals("1")){
			is_live = true;
			set_live_switch.setImageResource(R.drawable.toggle_btn_checked);
		} else{
			is_live = false;
			set_live_switch.setImageResource(R.drawable.toggle_btn_unchecked);
		}
		
		if(video_audio.equals("1")){
			is_sound = true;
			set_sound_switch.setImageResource(R.drawable.toggle_btn_checked);
		}else{
			is_sound = false;
			set_sound_switch.setImageResource(R.drawable.toggle_btn_unchecked);
		}
		
		if(video_detectmv.equals("1")){
			is_sports = true;
			set_sports_switch.setImageResource(R.drawable.toggle_btn_checked);
		}else{
			is_sports = false;
			set_sports_switch.setImageResource(R.drawable.toggle_btn_unchecked);
		}
		
		title_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		set_live_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put(NetConstants.DEVICEID,video_device_id);
				// Requests the opposite of the current state: with is_live true, the request
				// carries Publish=0. The flag itself waits for the reply.
				if(is_live){
					params.put("Publish", "0");
				}else{
					params.put("Publish", "1");
				}
				NetUtil.get("interface/setupDevice.htm?", params, new AsyncHttpResponseHandler() {
					// onStart and onFinish bracket the request, so the progress dialog is shown
					// and closed on success and failure alike.
					@Override
					public void onFinish() {
						super.onFinish();
						closeProgressDialog(SettingsActivity.this);
					}
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(SettingsActivity.this);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The body is decoded with the platform default charset. A reply
							// without a Status key changes nothing and shows no message.
							JSONObject obj = new JSONObject(new String(responseBody));
							if(obj != null){
								if(obj.has("Status")){
									if(obj.getString("Status").equals("1")){
										if(is_live){
											video_publish = "0";
											set_live_switch.setImageResource(R.drawable.toggle_btn_unchecked);
										} else{
											video_publish = "1";
											set_live_switch.setImageResource(R.drawable.toggle_btn_checked);
										}
										// Flipping after the branch keeps flag, string and image
										// in step, since the branch reads the old flag to choose
										// the new look.
										is_live = !is_live;
									} else{
										// Any Status other than "1" keeps the old state and shows
										// the switch failure toast.
										ComponentUtil.showToast(SettingsActivity.this, getResources().getString(R.string.set_switch_fail));
									}
								}
							}
						} catch (JSONException e) {
							// A body that does not parse only prints the stack trace, leaving the
							// switch as it was.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Whatever makes the request fail, the timeout text is shown.
						ComponentUtil.showToast(SettingsActivity.this,getResources().getString(R.string.errcode_network_response_timeout));
					}
				});
				
			}
		});
		set_sound_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put(NetConstants.DEVICEID,video_device_id);
				// Same request-then-confirm pattern as the live switch, using the Audio parameter
				// and video_audio.
				if(is_sound){
					params.put("Audio", "0");
				}else{
					params.put("Audio", "1");
				}
				NetUtil.get("interface/setupDevice.htm?", params, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						closeProgressDialog(SettingsActivity.this);
					}
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(SettingsActivity.this);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							if(obj != null){
								if(obj.has("Status")){
									if(obj.getString("Status").equals("1")){
										if(is_sound){
											video_audio = "0";
											set_sound_switch.setImageResource(R.drawable.toggle_btn_unchecked);
										} else{
											video_audio = "1";
											set_sound_switch.setImageResource(R.drawable.toggle_btn_checked);
										}
										is_sound = !is_sound;
									} else{
										ComponentUtil.showToast(SettingsActivity.this, getResources().getString(R.string.set_switch_fail));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ComponentUtil.showToast(SettingsActivity.this,getResources().getString(R.string.errcode_network_response_timeout));
					}
				});
				
			}
		});
		set_sports_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put(NetConstants.DEVICEID,video_device_id);
				// Same pattern again, with the Detectmv parameter and video_detectmv.
				if(is_sports){
					params.put("Detectmv", "0");
				}else{
					params.put("Detectmv", "1");
				}
				NetUtil.get("interface/setupDevice.htm?", params, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						closeProgressDialog(SettingsActivity.this);
					}
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(SettingsActivity.this);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							if(obj != null){
								if(obj.has("Status")){
									if(obj.getString("Status").equals("1")){
										if(is_sports){
											video_detectmv = "0";
											set_sports_switch.setImageResource(R.drawable.toggle_btn_unchecked);
										} else{
											video_detectmv = "1";
											set_sports_switch.setImageResource(R.drawable.toggle_btn_checked);
										}
										is_sports = !is_sports;
									} else{
										ComponentUtil.showToast(SettingsActivity.this, getResources().getString(R.string.set_switch_fail));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ComponentUtil.showToast(SettingsActivity.this,getResources().getString(R.string.errcode_network_response_timeout));
					}
				});
				
			}
		});
		set_live_quality = findViewById(R.id.set_live_quality);
		
		// Only "0", "1" and "2" map to labels; any other value leaves the text the layout gave it.
		if(video_resolution.equals("0")){
			set_live_quality.setText(R.string.live_quality_standard);
		} else if(video_resolution.equals("1")){
			set_live_quality.setText(R.string.live_quality_fluency);
		} else if(video_resolution.equals("2")){
			set_live_quality.setText(R.string.live_quality_super_clear);
		}
		
		LinearLayout set_live_layout = findViewById(R.id.set_live_layout);
		// Tapping anywhere on the quality row opens LiveQualitySetActivity.
		set_live_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent live_intent = new Intent(SettingsActivity.this, LiveQualitySetActivity.class);
				// The extras carry the current values, including toggles changed on this screen,
				// so the quality screen starts from the confirmed state.
				live_intent.putExtra("video_device_id", video_device_id);
				live_intent.putExtra("video_publish", video_publish);
				live_intent.putExtra("video_audio", video_audio);
				live_intent.putExtra("video_detectmv", video_detectmv);
				live_intent.putExtra("live_quality", video_resolution);
				startActivity(live_intent);
			}
		});
	}
}
