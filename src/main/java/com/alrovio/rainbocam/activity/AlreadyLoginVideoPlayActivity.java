/*
 * Hosts one video playback fragment and picks which one from the launching intent. A non-empty
 * "deviceid" extra selects the logged-in playback fragment; otherwise the recorded-video fragment
 * is used. It also records whether back was pressed, so other code can query it through
 * isBackPressed.
 */
package com.alrovio.rainbocam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alrovio.rainbocam.fragment.AlreadyLoginedVideoPlayFragment;
import com.alrovio.rainbocam.fragment.RecordedVideoPlayFragment;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

/**
 * fragmentGroup已登陆的视频播放界面
 * 
 * 
 */
public class AlreadyLoginVideoPlayActivity extends FragmentGroupActivity {
	/**
	 * 已登陆之后的视频播放
	 */
	private static final int ALREADY_LOGIN_VIDEO_PLAY = R.id.fl_already_video_play;

	private boolean backPressed = false;

	private String deviceid;
	private String videoName;
	private String videoPath;

	public boolean isBackPressed() {
		return backPressed;
	}

	public void setBackPressed(boolean backPressed) {
		this.backPressed = backPressed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_login_video_play);
		getdeviceid();
	}

	private void getdeviceid() {
		try {
			// If the intent has no extras, getExtras returns null and the resulting exception is
			// caught. deviceid then stays null, which selects the recorded-video fragment.
			deviceid = getIntent().getExtras().getString("deviceid");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(ALREADY_LOGIN_VIDEO_PLAY);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		switch (fragmentId) {

		case ALREADY_LOGIN_VIDEO_PLAY:
			// 这里判断这个deviceid是不是为空就行了
			Class<? extends Fragment> clazz;
			// This reads deviceid at the moment the base class asks for the fragment class, so
			// deviceid must already be set by then.
			if (!StringUtils.isEmpty(deviceid)) {
				clazz = AlreadyLoginedVideoPlayFragment.class;
			} else {
				clazz = RecordedVideoPlayFragment.class;
			}
			return clazz;
		default:
			// Only the one stub id is known here; any other id is rejected.
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		return null;

	}

	@Override
	protected int getPrimaryFragmentStubId() {
		return ALREADY_LOGIN_VIDEO_PLAY;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtil.systemlogInfo("onBackPressed", "按下回退键");
		// The flag is set after the default back handling has already run.
		setBackPressed(true);

	}

}
