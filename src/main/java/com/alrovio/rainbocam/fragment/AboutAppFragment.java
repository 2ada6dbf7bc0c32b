/*
 * Shows a two-row list (an about entry and a version entry) and, when the hosting HomeActivity has
 * user info, a logout button. Tapping the first row opens AboutActivity and tapping the second
 * starts an update check through ApplicationUpdate. onCreateView is overridden without calling
 * super, so BaseFragment's network load never starts from here and its data hooks just return null
 * or 0. The host activity must be a HomeActivity, because every handler uses the cast reference
 * kept in activity.
 */
package com.alrovio.rainbocam.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.update.ApplicationUpdate;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.AboutActivity;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LoginActivity;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.model.DeviceListModelResponse;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.selvavia.rainbocam.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关于页Fragment
 */
public class AboutAppFragment extends BaseFragment<Object, BasicResponse> {

	private ListView mListData;
	private MyAdapter adapter;
	private HomeActivity activity;
	private Button mBTNExit;
	/**
	 * Is 1 until the version row is tapped in the current view and 2 after that; it picks which
	 * update call the tap makes.
	 */
	int num = 1;
	ApplicationUpdate mApplicationUpdate = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws if the fragment is hosted by any other activity type.
		activity = ((HomeActivity) getActivity());
		// Reset so that the first tap on each newly created view uses the first update mode again.
		num = 1;
		View view = inflater.inflate(R.layout.about_app, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化视图组件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mListData = view.findViewById(R.id.about_listview);
		// Item positions follow the adapter's list order: 0 is the about entry and 1 is the
		// version entry.
		mListData.setAdapter(new MyAdapter());

		mListData.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent intent0 = new Intent(activity, AboutActivity.class);
					activity.startActivity(intent0);
					break;
				case 1:
					// 首次点击与之后点击使用不同的更新提示方式
					if (num == 1) {
						num = 2;
						// The first tap passes true as the second update argument and later taps
						// pass false; every tap builds a fresh ApplicationUpdate with the same
						// address and number.
						mApplicationUpdate = new ApplicationUpdate(activity, "http://update.example/mobile?t=update&os=android", 12);
						mApplicationUpdate.update(false, true);

					} else if (num == 2) {
						mApplicationUpdate = new ApplicationUpdate(activity, "http://update.example/mobile?t=update&os=android", 12);
						mApplicationUpdate.update(false, false);
					}
					break;
				}
			}
		});

		mBTNExit = view.findViewById(R.id.exit);
		// Logout is offered only when user info exists; otherwise the button is removed from
		// layout entirely.
		if (activity.getUserInfor() != null) {
			mBTNExit.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentR = new Intent(activity, LoginActivity.class);
					SharedPreferences shr = SharePreferenceUtil.getLoginShareference(activity);
					// commit writes the cleared login preferences synchronously, so they are empty
					// before the login screen starts.
					shr.edit().clear().commit();
					// With CLEAR_TOP plus finish(), this home screen is not left on the back
					// stack.
					intentR.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentR);
					activity.finish();
				}
			});
		} else {
			mBTNExit.setVisibility(View.GONE);
		}

	}

	/**
	 * Backs the list with two fixed strings; getItem returns null and getItemId returns 0, so
	 * callers must work from the position alone.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> strs = new ArrayList<String>();

		public MyAdapter() {
			strs.add("关于产品");
			strs.add("版本号" + " " + CommonUtil.getVersionName(getActivity()));
		}

		@Override
		public int getCount() {
			return strs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView; with two rows the cost is
			// small.
			View view = View.inflate(activity, R.layout.item_about, null);
			TextView tv_item = view.findViewById(R.id.itemabout_itemtext);
			tv_item.setText(strs.get(position));
			return view;
		}
	}

	/**
	 * These hooks are only reached through BaseFragment's own onCreateView, which this class does
	 * not call.
	 */
	@Override
	public void onReadyData(List<Object> list) {

	}

	@Override
	public DeviceListModelResponse getResponseParser(JSONObject data) {
		return null;
	}

	@Override
	public int setResponseType() {
		return 0;
	}

	@Override
	public String getApi() {
		return null;
	}

	@Override
	public RequestParams getApiParmars() {
		return null;
	}
}
