/*
 * Fragment base class that swaps child fragments by id in a container inside its own view, through
 * a FragmentSwitcher it owns.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 在自己布局的占位区里切换子Fragment的Fragment基类(support-v4 r7 没有子FragmentManager,用Activity的)
 */
public abstract class FragmentGroup extends BaseFragment {
	private FragmentSwitcher mSwitcher = new FragmentSwitcher();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The first child is set up on every view creation, unlike FragmentGroupActivity, which
		// skips this step when state is restored.
		super.onViewCreated(view, savedInstanceState);
		// 子类的onCreateView已返回布局
		initPrimaryFragment();
	}

	/** 视图创建后初始化 */
	protected abstract void initPrimaryFragment();

	protected abstract Class getPrimaryFragmentClass(int fragmentId);

	protected abstract Bundle getPrimaryFragmentArguments(int fragmentId);

	/** 放子Fragment的布局id */
	protected abstract int getPrimaryFragmentStubId();

	/**
	 * 切换到id对应的子Fragment
	 */
	protected void switchPrimaryFragment(int fragmentId) {
		Class clazz = getPrimaryFragmentClass(fragmentId);
		// Needs the fragment attached, since getActivity() supplies the Context; the children go
		// into the same manager that holds this fragment.
		mSwitcher.switchTo(getActivity(), getFragmentManager(), getPrimaryFragmentStubId(), fragmentId, clazz, getPrimaryFragmentArguments(fragmentId));
	}
}
