/*
 * Lets the user pick a live video quality for one device from a string-array list that marks the
 * current choice. Tapping row n sends a setupDevice request with Resolution set to n; on a Status
 * of "1" it records n, returns to SettingsActivity with every settings extra forwarded plus the
 * new live_quality, and finishes. selectMap is one map shared by the activity and its adapter: a
 * key present means that row's checkbox is drawn checked. Any other Status, a JSON error or a
 * failed request shows a toast and leaves the screen open.
 */
package com.alrovio.rainbocam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.selvavia.rainbocam.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveQualitySetActivity extends BaseActivity {

	/**
	 * Keyed by zero-based list position, with the position as a string as its value; after a
	 * successful change it holds exactly one entry.
	 */
	private Map<Integer, String> selectMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_quality_settings);

		init();

	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		ImageButton title_bar_left_btn = findViewById(R.id.title_bar_left_btn);
		title_bar_left_btn.setVisibility(View.VISIBLE);
		title_bar_left_btn.setImageResource(R.drawable.btn_return);
		title_bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		TextView title_name = findViewById(R.id.title_bar_name);
		title_name.setText(R.string.setings_live_quality);

		String[] data = getResources().getStringArray(R.array.live_quality_array);

		Intent intent = getIntent();
		// Read once and captured as finals so the click handler can forward them unchanged to
		// SettingsActivity.
		final String video_device_id = intent.getStringExtra("video_device_id");
		final String video_publish = intent.getStringExtra("video_publish");
		final String video_audio = intent.getStringExtra("video_audio");
		final String video_detectmv = intent.getStringExtra("video_detectmv");
		final String live_quality = intent.getStringExtra("live_quality");


		if (!TextUtils.isEmpty(live_quality)) {

			// live_quality must be a decimal integer string: "2" becomes key 2 and checks the
			// third row, while a non-numeric value throws NumberFormatException.
			selectMap.put(Integer.valueOf(live_quality), live_quality);
		}

		ListView live_quality_set_lv = findViewById(R.id.live_quality_set_lv);
		// The adapter gets the selectMap instance itself, so later writes to the map are what its
		// getView reads.
		live_quality_set_lv.setAdapter(new LiveQualityLvAdapter(LiveQualitySetActivity.this, data, selectMap));
		live_quality_set_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				RequestParams params = new RequestParams();
				params.put(NetConstants.DEVICEID, video_device_id);
				// Resolution is the zero-based row position as text: tapping the first row sends
				// "0".
				params.put("Resolution", position + ""); 

				// The loopj handler calls onStart before the request and onFinish after success or
				// failure, so the progress dialog opened in onStart is closed on every path.
				NetUtil.get("interface/setupDevice.htm?", params, new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						closeProgressDialog(LiveQualitySetActivity.this);
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(LiveQualitySetActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The body is decoded with the platform default charset.
							JSONObject obj = new JSONObject(new String(responseBody));

							// A reply without Status returns silently with no toast; onFinish
							// still closes the dialog.
							if (obj == null || !obj.has("Status")) {

								return;

							}

							if (obj.getString("Status").equals("1")) {

								// Clearing first keeps a single selection: tapping row 1 leaves {1
								// -> "1"}, and "1" is sent back as live_quality.
								selectMap.clear();
								selectMap.put(position, position + "");

								Intent set_intent = new Intent(LiveQualitySetActivity.this, SettingsActivity.class);
								set_intent.putExtra("video_device_id",video_device_id);
								set_intent.putExtra("video_publish",video_publish);
								set_intent.putExtra("video_audio",video_audio);
								set_intent.putExtra("video_detectmv",video_detectmv);
								set_intent.putExtra("live_quality",selectMap.get(position));
								// CLEAR_TOP removes activities above an existing SettingsActivity
								// in the task, and finish then removes this screen as well.
								set_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(set_intent);
								finish();

							} else {

								ComponentUtil.showToast(LiveQualitySetActivity.this, getResources().getString(R.string.set_live_quality_fail));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ComponentUtil.showToast(LiveQualitySetActivity.this, getResources().getString(R.string.set_live_quality_fail));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						// Every failure, whatever its status code, is shown as a network timeout
						// message.
						ComponentUtil.showToast(LiveQualitySetActivity.this, getResources().getString(R.string.errcode_network_response_timeout));

					}
				});

			}
		});
	}

	class LiveQualityLvAdapter extends BaseAdapter {

		private Context context;
		private String[] live_data;
		private Map<Integer, String> mapSelect = null;

		public LiveQualityLvAdapter(Context context, String[] live_data,
				Map<Integer, String> mapSelect) {

			this.context = context;
			this.live_data = live_data;
			this.mapSelect = mapSelect;
		}

		@Override
		public int getCount() {

			// A null or empty array gives zero rows.
			return (live_data != null && live_data.length > 0) ? live_data.length : 0;
		}

		@Override
		public Object getItem(int position) {

			// Nothing here uses getItem or getItemId; the click handler works from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {

				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.live_quality_settings_lv_item, null);
				vh.live_set_lv_item_quality = convertView.findViewById(R.id.live_set_lv_item_quality);
				vh.live_set_lv_item_cb = convertView.findViewById(R.id.live_set_lv_item_cb);
				convertView.setTag(vh);

			} else {

				vh = (ViewHolder) convertView.getTag();
			}

			vh.live_set_lv_item_quality.setText(live_data[position]);

			// Both branches set the checkbox, so a recycled row never keeps the check state of the
			// row it showed before.
			if (mapSelect.get(position) != null) {

				vh.live_set_lv_item_cb.setChecked(true);

			} else {

				vh.live_set_lv_item_cb.setChecked(false);
			}

			return convertView;
		}

		class ViewHolder {

			TextView live_set_lv_item_quality;
			CheckBox live_set_lv_item_cb;
		}
	}
}
