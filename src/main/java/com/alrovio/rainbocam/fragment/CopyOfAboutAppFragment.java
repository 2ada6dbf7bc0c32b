/*
 * Shows only the logout button of the about layout: clicking it clears the stored login
 * preferences, opens LoginActivity with CLEAR_TOP and finishes the host. When the host
 * HomeActivity has no user info, the button is hidden. onCreateView skips super, so none of
 * BaseFragment's loading runs.
 */
package com.alrovio.rainbocam.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LoginActivity;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.model.DeviceListModelResponse;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 关于页Fragment
 */
public class CopyOfAboutAppFragment extends BaseFragment<Object, BasicResponse> {

	private HomeActivity activity;
	private Button mBTNExit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a HomeActivity, or this cast throws.
		activity = ((HomeActivity) getActivity());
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
		mBTNExit = view.findViewById(R.id.exit);
		// The button is wired only for a logged-in user; otherwise it is set to GONE.
		if (activity.getUserInfor() != null) {
			mBTNExit.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentR = new Intent(activity, LoginActivity.class);
					SharedPreferences shr = SharePreferenceUtil.getLoginShareference(activity);
					// The preferences are cleared synchronously before LoginActivity starts.
					shr.edit().clear().commit();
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
	 * Stub hooks that are never reached, because BaseFragment's load path starts only from its own
	 * onCreateView.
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
