/*
 * Builds a request to cut a video clip. It reads "timeinfo" and "deviceid" from the host intent
 * and lets the user open a time selector and a title/description dialog. Both dialogs reply
 * through the shared handler, with what 1 carrying a TimeRange and what 2 carrying a TitleDesBean.
 * When both values are set, the title bar's OK button sends a GET to CREATE_VIDEO. A "Status"
 * equal to BasicResponse.SUCCESS finishes the host activity, and any other status shows an error
 * toast.
 */
package com.alrovio.rainbocam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.bean.TimeClander;
import com.alrovio.rainbocam.bean.TimeRange;
import com.alrovio.rainbocam.bean.TitleDesBean;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.NetworkUtils;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all three clickable views and tells them apart by view id in
 * onClick.
 */
public class CutTimeVideoFragment extends Fragment implements OnClickListener {

	private RelativeLayout mRLTime;
	private RelativeLayout mRLDes;
	/**
	 * Taken from the host intent and passed unchanged to the time selector dialog.
	 */
	private TimeClander timerInFo;
	/**
	 * Kept as the raw Serializable extra and put straight into the request parameters.
	 */
	private Serializable deviceid;
	private TextView mTvTimeRange;
	private TextView mTitleDes;
	private ImageButton mIBtnOK;
	private View view;
	/**
	 * Stays null until a what 1 message arrives; OK requires it.
	 */
	private TimeRange timeRange;
	/**
	 * Stays null until the title dialog is confirmed; OK requires it too.
	 */
	private TitleDesBean titleDesBean;

	// 1: 时间段选择结果 2: 标题和描述编辑结果
	// Package-private: a dialog that the system recreates takes it back from its target fragment.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A message with a null obj is ignored, so the previous selection stays.
				if (msg.obj != null) {
					timeRange = (TimeRange) msg.obj;
					mTvTimeRange.setText(timeRange.getRangeTime());
				}
				break;
			case 2:
				if (msg.obj != null) {
					titleDesBean = (TitleDesBean) msg.obj;
					// The title is shown in preference to the description. For example, title ""
					// and description "park" shows "park". If both are empty the label is
					// unchanged, but titleDesBean is still set.
					if (!StringUtils.isEmpty(titleDesBean.getTitle())) {
						mTitleDes.setText(titleDesBean.getTitle());
					} else if (!StringUtils.isEmpty(titleDesBean.getDes())) {
						mTitleDes.setText(titleDesBean.getDes());
					}
				}
				break;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params of the XML root are not applied.
		view = inflater.inflate(R.layout.cuttimevideofragment, null);
		timerInFo = (TimeClander) getActivity().getIntent().getSerializableExtra("timeinfo");
		deviceid = getActivity().getIntent().getSerializableExtra("deviceid");
		initViewId();
		initListener();
		return view;
	}

	private void initListener() {
		mRLTime.setOnClickListener(this);
		mRLDes.setOnClickListener(this);
		mIBtnOK.setOnClickListener(this);
	}

	private void initViewId() {
		mRLTime = view.findViewById(R.id.rl_time);
		mRLDes = view.findViewById(R.id.rl_detail);
		mTvTimeRange = view.findViewById(R.id.tv_time_range);
		// Found in the activity's title bar rather than in this view, so the host layout must
		// contain it; here it is made visible as the OK button.
		mIBtnOK = getActivity().findViewById(R.id.title_bar_right_btn);
		mTitleDes = view.findViewById(R.id.tv_dtitle);
		mIBtnOK.setVisibility(View.VISIBLE);
		mIBtnOK.setImageResource(R.drawable.btn_ok);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_time:
			showTimeSelector();
			break;
		case R.id.rl_detail:
			showDesTitleSelector();

			break;

		case R.id.title_bar_right_btn:
			// The time range is checked first, so when both values are missing the time-range
			// message is the one shown.
			if (timeRange != null) {
				// The title dialog must have been confirmed at least once, even if both of its
				// fields were left empty.
				if (titleDesBean == null) {
					ComponentUtil.showToast(getActivity(), "标题和描述不能为空");
				} else {
					postData();
				}
			} else {
				ComponentUtil.showToast(getActivity(), getResources().getString(R.string.cut_time_range_or_title_des));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 云截取网络请求
	 */
	private void postData() {
		if (NetworkUtils.isNetworkAvaliable(getActivity())) {
			RequestParams param = new RequestParams();
			param.put(NetConstants.CREATE_VIDEO_USERID, SharePreferenceUtil.getUserID(getActivity()));
			param.put(NetConstants.CREATE_VIDEO_DEVICEID, deviceid);
			// Start and end come from the TimeRange's network-format conversions.
			param.put(NetConstants.CREATE_VIDEO_START_AT, timeRange.getStartTransNetTime());
			param.put(NetConstants.CREATE_VIDEO_END_AT, timeRange.getEndTransNetTime());
			// Always non-null here because onClick checked it; empty strings are left out of the
			// request.
			if (titleDesBean != null) {
				if (!StringUtils.isEmpty(titleDesBean.getTitle())) {
					param.put(NetConstants.CREATE_VIDEO_NAME, titleDesBean.getTitle());
				}
				if (!StringUtils.isEmpty(titleDesBean.getDes())) {
					param.put(NetConstants.CREATE_VIDEO_DESCRIPTION, titleDesBean.getDes());
				}
			}
			// The answer may come after the user has left the screen, when getActivity() is null.
			final Activity activity = getActivity();
			NetUtil.get(NetConstants.CREATE_VIDEO, param, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody != null) {
						String sobj = StringUtils.ByteToString(responseBody);
						try {
							JSONObject obj = new JSONObject(sobj);
							// A reply without "Status" shows no toast and leaves the screen open.
							if (obj.has("Status")) {
								if (obj.getInt("Status") == BasicResponse.SUCCESS) {
									ComponentUtil.showToast(activity, activity.getResources().getString(R.string.cut_video_success));
									// Success closes the whole host activity, not just this
									// fragment.
									activity.finish();
								}else{
									ComponentUtil.showToast(activity, activity.getResources().getString(R.string.cut_video_error));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ComponentUtil.showToast(activity, activity.getResources().getString(R.string.cut_video_error));
						}
					}
				}

				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LogUtil.systemlogError("剪辑视频", error.toString());
					ComponentUtil.showToast(activity, activity.getResources().getString(R.string.cut_video_error));
				}
			});
		} else {
			// With no network, the response-timeout message is reused and no request is sent.
			ComponentUtil.showToast(getActivity(), getResources().getString(R.string.errcode_network_response_timeout));
		}

	}

	/**
	 * 显示时间段选择对话框
	 */
	private void showTimeSelector() {
		// The dialog gets the handler and the time info straight through its constructor, so it
		// replies with a what 1 message; this fragment is its target, for when it is recreated.
		TimeSelectorDialogFragment timeSelector = new TimeSelectorDialogFragment(handler, timerInFo);
		timeSelector.setTargetFragment(this, 1);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		timeSelector.show(fragmentManager, "dialog");
	}

	/**
	 * 显示标题和描述编辑对话框
	 */
	private void showDesTitleSelector() {
		// The handler is given directly here, so a fresh dialog replies with what 2 without any
		// lookup.
		DesTitleDialogFragment desTitleDialog = new DesTitleDialogFragment(handler);
		// The target lets a recreated dialog get this fragment's handler back in its onCreate.
		desTitleDialog.setTargetFragment(this, 2);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		desTitleDialog.show(fragmentManager, "dialog");
	}
}
