/*
 * Shows the user's screenshots as a list fetched from the MY_VIDEO_CUT endpoint. A load starts in
 * onCreateView through the base class's onLoadData. The request carries the user id from shared
 * preferences, a page size of 10 and page "1". getResponseParser turns the JSON into a
 * CutVideoModelResponse, and onReadyData takes the first bean of the result list and builds a new
 * MyCutVideoLvAdapter from its item list.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.adapter.MyCutVideoLvAdapter;
import com.alrovio.rainbocam.bean.CutVideoBean;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.model.CutVideoModelResponse;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的截屏
 *
 */
public class MyCutVideoFragment extends FragmentGroup{
	
	private ListView cutVideoLv;
	private MyCutVideoLvAdapter myCutVideoLvAdapter;
	private CutVideoBean cutVideoBean;
	private View view=null;
	/**
	 * Held as a String, unlike the int pages in the live-list fragments, and never changed, so
	 * every request asks for page "1".
	 */
	private String currentPage="1";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The load starts before the layout is inflated; onReadyData uses cutVideoLv, which is set
		// only once initPrimaryFragment has run.
		super.onLoadData();
		view=inflater.inflate(R.layout.my_cut_video, null);
		return view;
	}

	@Override
	protected void initPrimaryFragment() {
		
		cutVideoLv=view.findViewById(R.id.my_cut_video_lv);
		// ListView快速滑动时暂停加载图片
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		cutVideoLv.setOnScrollListener(listener);
		
	}

	@Override
	protected Class getPrimaryFragmentClass(int fragmentId) {
		return null;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId() {
		return 0;
	}

	@Override
	public void onReadyData(List list) {
		LogUtil.systemlogInfo("MyCutVideoFragment", list);
		// Only the first element is read: an empty list throws IndexOutOfBoundsException here, and
		// any further elements are ignored.
		cutVideoBean=(CutVideoBean) list.get(0);
		// Each result builds a new adapter that replaces the old one, rather than updating it.
		myCutVideoLvAdapter=new MyCutVideoLvAdapter(getActivity(), cutVideoBean.getCutItemList());
		cutVideoLv.setAdapter(myCutVideoLvAdapter);
	}

	@Override
	public BasicResponse getResponseParser(JSONObject object) {
		CutVideoModelResponse cutVideoModel=null;
		try {
			cutVideoModel = new CutVideoModelResponse(object);
		} catch (JSONException e) {
			// On malformed JSON a toast reports it and null is returned, since cutVideoModel is
			// never assigned.
			e.printStackTrace();
			ComponentUtil.showToast(getActivity(), getResources().getString(R.string.errcode_network_json_exception));
		}
		return cutVideoModel;
	}

	@Override
	public int setResponseType() {
		return 1;
	}

	@Override
	public String getApi() {
		return NetConstants.MY_VIDEO_CUT;
	}

	@Override
	public RequestParams getApiParmars() {
		
		// 请求参数设置
		RequestParams params = new RequestParams();
		params.put(NetConstants.CUT_PARAM_USERID, SharePreferenceUtil.getUserID(getActivity()));
		params.put(NetConstants.CUT_PARAM_PAGESIZE, 10);
		params.put(NetConstants.CUT_PARAM_PAGE, currentPage);
		return params;
	}
}
