/*
 * Base activity that shows one of several fragments at a time in one container, picked by an
 * integer id. switchPrimaryFragment gathers the subclass's class, arguments and container for that
 * id and hands them to a FragmentSwitcher owned by this activity.
 */
package com.alrovio.rainbocam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alrovio.rainbocam.fragment.FragmentSwitcher;

/**
 * 在一个占位布局里切换多个Fragment的Activity基类,每个id的Fragment只创建一次,切换时隐藏/显示
 */
public abstract class FragmentGroupActivity extends BaseActivity {
	private FragmentSwitcher mSwitcher = new FragmentSwitcher();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类的onCreate已设置好布局
		if (savedInstanceState == null) {
			// Skipped when saved state is being restored, so the subclass sets up its first
			// fragment only on a fresh start.
			initPrimaryFragment();
		}
	}

	/** 显示第一个Fragment */
	protected abstract void initPrimaryFragment();

	protected abstract Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId);

	protected abstract Bundle getPrimaryFragmentArguments(int fragmentId);

	/** 放Fragment的布局id */
	protected abstract int getPrimaryFragmentStubId();

	/**
	 * 切换到id对应的Fragment
	 */
	protected void switchPrimaryFragment(int fragmentId) {
		Class<? extends Fragment> clazz = getPrimaryFragmentClass(fragmentId);
		mSwitcher.switchTo(this, getSupportFragmentManager(), getPrimaryFragmentStubId(), fragmentId, clazz, getPrimaryFragmentArguments(fragmentId));
	}
}
