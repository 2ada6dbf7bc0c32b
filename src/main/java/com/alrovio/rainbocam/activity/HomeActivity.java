/*
 * Hosts the four-tab main screen: checking a tab in the RadioGroup calls switchTab, which sets the
 * title bar for that tab and then passes the same view id to the inherited switchPrimaryFragment.
 * getPrimaryFragmentClass maps each tab id to its fragment class and, as a side effect, shows the
 * add-device button only for the device list tab. The add-device button starts AddDeviceActivity,
 * passing the saved user id when getUserInfor finds one in the login preferences. initView must
 * run before the listener is attached in onCreate, because it assigns mTab and every view the tab
 * code touches.
 */
package com.alrovio.rainbocam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrovio.rainbocam.bean.UserInforBean;
import com.alrovio.rainbocam.fragment.AboutAppFragment;
import com.alrovio.rainbocam.fragment.DeviceListFragment;
import com.alrovio.rainbocam.fragment.LiveListFragment;
import com.alrovio.rainbocam.fragment.MyVideoListFragment;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

public class HomeActivity extends FragmentGroupActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Extra name under which the add-device button passes the saved user id to AddDeviceActivity.
	 */
	protected static final String USER_ID = "UserId";
	private RadioButton mRbDeviceList;
	private ImageButton mSettings;
	private Button mBTNAddDevice;
	private RadioButton mRbPlayVideo;
	private RadioButton mRbMyVideo;
	private RadioButton mRbAbout;
	private TextView mTitleView;
	private RadioGroup mTab;
	private ImageView mNewMsg;
	private ImageButton mTitleImg;

	/**
	 * switchTab switches on these constants, while getPrimaryFragmentClass uses the same R.id
	 * values directly, so both must keep accepting the same four ids.
	 */
	private static final int HOME_TAB_DEVICE_LIST = R.id.rb_tab_device_list;
	private static final int HOME_TAB_PLAY_VIDEO = R.id.rb_tab_play_video;
	private static final int HOME_TAB_MY_VIDEO = R.id.rb_tab_my_video;
	private static final int HOME_TAB_ABOUT = R.id.rb_tab_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		initView();
		mTab.setOnCheckedChangeListener(this);
	}

	private void initView() {
		mBTNAddDevice = this.findViewById(R.id.titlebar_btn_adddevice);
		mBTNAddDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Intent intent=new Intent(HomeActivity.this, AddDeviceActivity.class);
				// The extra is added only when a non-empty UserId is stored; otherwise
				// AddDeviceActivity starts with no user id at all.
				if (getUserInfor() != null) {
					intent.putExtra(USER_ID, getUserInfor().getUserId());
				}
				
				HomeActivity.this.startActivity(intent);
			}
		});
		mNewMsg = this.findViewById(R.id.newmsg);
		mTab = this.findViewById(R.id.rg_tab_bar);
		mRbDeviceList = this
				.findViewById(R.id.rb_tab_device_list);
		mRbPlayVideo = this.findViewById(R.id.rb_tab_play_video);
		mRbMyVideo = this.findViewById(R.id.rb_tab_my_video);
		mRbAbout = this.findViewById(R.id.rb_tab_about);
		mTitleView = this.findViewById(R.id.title_bar_title);
		mSettings = this.findViewById(R.id.title_bar_right_btn);
		mTitleImg = this.findViewById(R.id.title_bar_img_title);
	}

	@Override
	protected void initPrimaryFragment() {
		// Starts on the device list tab; this also checks its radio button and sets its title
		// before the fragment is switched.
		switchTab(R.id.rb_tab_device_list);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		Class<? extends Fragment> clazz;
		switch (fragmentId) {
		case R.id.rb_tab_device_list:
			clazz = DeviceListFragment.class;
			// Only the device list tab shows the add-device button; the other three tabs use GONE,
			// so the button takes no space in the title bar.
			showView(mBTNAddDevice);
			break;
		case R.id.rb_tab_play_video:
			hideView(mBTNAddDevice);
			clazz = LiveListFragment.class;
			break;
		case R.id.rb_tab_my_video:
			hideView(mBTNAddDevice);
			clazz = MyVideoListFragment.class;
			break;
		case R.id.rb_tab_about:
			hideView(mBTNAddDevice);
			clazz = AboutAppFragment.class;
			break;
		// An id outside the four tabs throws instead of returning null, so a caller never gets a
		// missing fragment class.
		default: {
			throw new IllegalArgumentException();
		}
		}
		return clazz;
	}

	private void showView(View v) {
		// The null check guards against this being reached before initView has assigned the
		// button.
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	private void hideView(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int checkId) {
		// No tab fragment receives arguments.
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId() {
		return R.id.fragment_stub;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switchTab(checkedId);
	}

	private void switchTab(int checkedId) {
		// For every tab the text title is shown and the image title hidden; only the device list
		// case also checks its radio button by hand.
		switch (checkedId) {
		case HOME_TAB_DEVICE_LIST:
			mRbDeviceList.setChecked(true);
			mSettings.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			mTitleImg.setVisibility(View.GONE);
			mTitleView.setText(getResources().getString(R.string.device_list));
			break;
		case HOME_TAB_PLAY_VIDEO:
			mSettings.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			mTitleImg.setVisibility(View.GONE);
			mTitleView.setText(getResources().getString(R.string.videoplay_online));
			break;
		case HOME_TAB_MY_VIDEO:
			mSettings.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			mTitleImg.setVisibility(View.GONE);
			mTitleView.setText(R.string.my_video);
			break;
		case HOME_TAB_ABOUT:
			mTitleView.setVisibility(View.VISIBLE);
			mSettings.setVisibility(View.VISIBLE);
			mTitleImg.setVisibility(View.GONE);
			mTitleView.setText(R.string.about_app);
			break;
		default: {
			throw new IllegalArgumentException();
		}
		}
		// Runs after the title update, and is never reached for an unknown id because the default
		// case throws first.
		switchPrimaryFragment(checkedId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press calls exitApp; auto-repeat events from holding the key have a
		// repeat count above zero and are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			super.exitApp(this);
		}

		// Returns false for every key and never calls super.onKeyDown, so the activity's default
		// key handling does not run here.
		return false;
	}
	public UserInforBean getUserInfor() {
		SharedPreferences shr =SharePreferenceUtil.getLoginShareference(this);
		String username=shr.getString("username", "");
		String password=shr.getString("password", "");
		String userid=shr.getString("UserId", "");
		// A user counts as logged in only when UserId is non-empty; missing username or password
		// fall back to empty strings. The key names match those LoginActivity writes. The
		// constructor takes username, user id and password in that order.
		if(!StringUtils.isEmpty(userid)){
			return new UserInforBean(username, userid, password);
		}
		return null;
	}
}
