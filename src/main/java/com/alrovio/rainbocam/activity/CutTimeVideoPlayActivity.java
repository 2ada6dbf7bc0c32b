/*
 * Shows the clipped-time video screen: a title bar with a back button around one hosted fragment.
 * The base class asks for the primary fragment through the stub id CUT_TIME_LAYOUT, which resolves
 * to CutTimeVideoFragment with no arguments. The activity is its own click listener, and only the
 * title bar's left button acts, by finishing the screen.
 */
package com.alrovio.rainbocam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrovio.rainbocam.fragment.CutTimeVideoFragment;
import com.selvavia.rainbocam.R;

public class CutTimeVideoPlayActivity extends FragmentGroupActivity implements
		View.OnClickListener {

	private ImageButton mImBtnLeft;
	private TextView mTvTitleName;

	private static final int CUT_TIME_LAYOUT = R.id.fl_cut_time_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_time_video_play);
		// initView must run before initListener, because the listener is set on the button that
		// initView looks up.
		initView();
		initListener();
	}

	private void initListener() {
		mImBtnLeft.setOnClickListener(this);

	}

	private void initView() {
		mImBtnLeft = findViewById(R.id.title_bar_left_btn);
		mTvTitleName = findViewById(R.id.title_bar_name);
		mTvTitleName.setText(this.getResources().getString(R.string.cut_play));
		mImBtnLeft.setVisibility(View.VISIBLE);
		mImBtnLeft.setImageResource(R.drawable.btn_return);

	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(CUT_TIME_LAYOUT);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		switch (fragmentId) {

		case CUT_TIME_LAYOUT:
			return CutTimeVideoFragment.class;
		default:
			// Any id other than the one stub is rejected, since this screen hosts a single
			// fragment.
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		// 不需要参数
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId() {
		return CUT_TIME_LAYOUT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_btn:
			finish();
			break;

		default:
			break;
		}

	}

}
