/*
 * Hosts two tabs, screenshots and local downloads, and swaps the child fragment shown under them.
 * initPrimaryFragment wires both tab layouts to onClick and selects the screenshot tab. switchTab
 * colors the chosen tab page_or and the other page_gra, then calls switchPrimaryFragment. For that
 * switch, getPrimaryFragmentClass maps the tab id to MyCutVideoFragment or LocalVideoFragment, and
 * getPrimaryFragmentStubId names the container. The network hooks return null or 0 because this
 * screen requests nothing itself.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.model.BasicResponse;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的视频主界面 
 *
 */
public class MyVideoListFragment extends FragmentGroup implements View.OnClickListener{

	private LinearLayout myCutVideoLayout;
	private LinearLayout localDownVideoLayout;
	
	private View view=null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.my_video, null);
		return view;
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

	@Override
	protected void initPrimaryFragment() {
	
		myCutVideoLayout=view.findViewById(R.id.my_cut_video_layout);
		localDownVideoLayout=view.findViewById(R.id.local_down_video_layout);
		myCutVideoLayout.setOnClickListener(this);
		localDownVideoLayout.setOnClickListener(this);
		// Must come after both layouts are found above, because switchTab colors both of them.
		this.switchTab(R.id.my_cut_video_layout);	//默认选中我的截屏
	}

	@Override
	protected Class getPrimaryFragmentClass(int fragmentId) {
		Class<? extends Fragment> clazz;
		switch (fragmentId) {
		// 我的截屏
			case R.id.my_cut_video_layout:
				clazz = MyCutVideoFragment.class;
				break;
			case R.id.local_down_video_layout :
				clazz = LocalVideoFragment.class;
				break;
			default:
				// Any id other than the two tab layouts is rejected here, as it is in switchTab.
				throw new IllegalArgumentException();
		}
		return clazz;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId() {
		// The container view that receives the chosen child fragment.
		return R.id.my_video_content_layout;
	}

	@Override
	public void onReadyData(List list) {
		
	}

	@Override
	public BasicResponse getResponseParser(JSONObject object) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the two tab layouts have this listener, so the id here is always one that switchTab
		// accepts.
		this.switchTab(v.getId());
	}
	
	/**
	 * 切换标签
	 * 
	 * @param vId
	 */
	private void switchTab(int vId) {
		switch (vId) {
			case R.id.my_cut_video_layout :
				myCutVideoLayout.setBackgroundColor(getResources().getColor(R.color.page_or));
				localDownVideoLayout.setBackgroundColor(getResources().getColor(R.color.page_gra));
				break;
			case R.id.local_down_video_layout :
				myCutVideoLayout.setBackgroundColor(getResources().getColor(R.color.page_gra));
				localDownVideoLayout.setBackgroundColor(getResources().getColor(R.color.page_or));
				break;
			default :
				throw new IllegalArgumentException();
		}
		// Colors change before the child fragment is switched; an unknown id throws before either
		// happens.
		this.switchPrimaryFragment(vId);
	}
}
