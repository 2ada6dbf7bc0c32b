/*
 * Shows one fragment at a time in a container, keyed by int id. The first switch to an id creates
 * and adds its fragment; later switches hide the current fragment and show the stored one. For
 * example, ids 1, 2, 1 give: add A; hide A and add B; hide B and show A.
 */
package com.alrovio.rainbocam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

/**
 * 在一个占位布局里切换多个Fragment:每个id的Fragment只创建一次,切换时隐藏当前的,显示或加入目标
 */
public class FragmentSwitcher {
	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	private Fragment mCurrentFragment;

	public void switchTo(Context context, FragmentManager fm, int stubId, int fragmentId, Class<?> clazz, Bundle args) {
		Fragment fragment = mFragments.get(fragmentId);
		// Switching to the fragment already shown does nothing and commits no transaction.
		if (fragment != null && fragment == mCurrentFragment) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentFragment != null) {
			ft.hide(mCurrentFragment);
		}
		if (fragment == null) {
			fragment = Fragment.instantiate(context, clazz.getName(), args);
			// Fragments are never removed from the map, so an id's instance and its first
			// arguments are reused for the switcher's lifetime.
			mFragments.put(fragmentId, fragment);
			ft.add(stubId, fragment);
		} else {
			ft.show(fragment);
		}
		mCurrentFragment = fragment;
		ft.commit();
	}
}
