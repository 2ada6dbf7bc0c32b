/*
 * Shows a LiveListFragment under a title bar whose left button, drawn with a return icon, finishes
 * the activity. The id fl_widthout_video_play serves both as the fragment key and as the stub id
 * returned to FragmentGroupActivity, so the id passed in initPrimaryFragment must match the case
 * in getPrimaryFragmentClass.
 */
package com.alrovio.rainbocam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrovio.rainbocam.fragment.LiveListFragment;
import com.selvavia.rainbocam.R;

public class WithOutLoginVideoPlayActivity extends FragmentGroupActivity implements View.OnClickListener {

	private static final int WITHOUT_LOGIN_VIDEO_PLAY = R.id.fl_widthout_video_play;

	private TextView mTvTitleName;
	private ImageButton mImBtnLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.without_login_video_play);
		initView();
		initListener();
	}

	private void initListener() {
		mImBtnLeft.setOnClickListener(this);
	}

	private void initView() {
		mImBtnLeft = findViewById(R.id.title_bar_left_btn);
		mTvTitleName = findViewById(R.id.title_bar_name);
		mTvTitleName.setText(getResources().getString(R.string.online_play));

		mImBtnLeft.setVisibility(View.VISIBLE);
		mImBtnLeft.setImageResource(R.drawable.btn_return);
	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(WITHOUT_LOGIN_VIDEO_PLAY);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		// Only the one id maps to a fragment; any other id throws IllegalArgumentException.
		switch (fragmentId) {
			case WITHOUT_LOGIN_VIDEO_PLAY:
				return LiveListFragment.class;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		// The fragment is created with no arguments.
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId() {
		return WITHOUT_LOGIN_VIDEO_PLAY;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left_btn:
				this.finish();
				break;
			default:
				break;
		}
	}
}
