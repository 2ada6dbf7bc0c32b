/*
 * Lists locally cached videos from a local SQL store and keeps download progress bars current
 * while the fragment is resumed. initPrimaryFragment sets up the list, the system DownloadManager
 * and a ContentObserver. onResume registers that observer on the downloads content URI, and
 * onPause unregisters it. Each change notification runs updateView, which queries
 * DownloadManagerUtils for every download keyed in RainbocamApplication.LocPbMap. It updates that
 * entry's progress bar only when the bar still belongs to that download, and always writes the
 * figures back to the database. The network and child-fragment hooks return null or 0: this screen
 * loads nothing from a server and hosts no child fragment.
 */
package com.alrovio.rainbocam.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.adapter.LocVideoLvAdapter;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.LocalVideoItem;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.DownloadManagerUtils;
import com.alrovio.rainbocam.util.LocalSqlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 本地缓存视频
 *
 */
public class LocalVideoFragment extends FragmentGroup{
	
	private ListView local_video_lv;
	private LocalSqlUtils locSqlUtils;
	private List<LocalVideoItem> locVideoItems;
	private LocVideoLvAdapter locVideoLvAdapter;
	private DownloadManagerUtils downloadManagerUtils;
	private DownloadManager downloadManager;
	private DownloadChangeObserver downloadObserver;
	
	
	/**
	 * Set in onCreateView and read by initPrimaryFragment, which therefore has to run after
	 * onCreateView.
	 */
	private View view=null;
	// 触发更新ui的uri
	public String downManagerObserverUri = "content://downloads/my_downloads";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.local_video, null);
		return view;
	}

	@Override
	protected void initPrimaryFragment() {
	
		local_video_lv=view.findViewById(R.id.local_video_lv);
		// ListView快速滑动时暂停加载图片
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		local_video_lv.setOnScrollListener(listener);
		
		locSqlUtils=new LocalSqlUtils(getActivity());
		
		downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		
		downloadObserver = new DownloadChangeObserver();
		downloadManagerUtils=new DownloadManagerUtils(downloadManager);
		// Without external storage, locVideoItems and locVideoLvAdapter stay null and the list
		// gets no adapter; only a toast is shown.
		if(locSqlUtils.existSDCard()){
			locVideoItems=locSqlUtils.queryLocalVideo();
			locVideoLvAdapter=new LocVideoLvAdapter(getActivity(), locVideoItems,downloadManager);
			local_video_lv.setAdapter(locVideoLvAdapter);
		}else{
			ComponentUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.no_sd_card));
		}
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
		// Returns 0 for the stub id, which goes with the null class and arguments above, since no
		// child fragment is placed in this screen.
		return 0;
	}

	@Override
	public void onReadyData(List list) {
		
	}

	@Override
	public BasicResponse getResponseParser(JSONObject object) {
		return null;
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
	
	public void updateView() {
	
		for(String fileLocName:RainbocamApplication.LocPbMap.keySet()){
			
			// Each map key is a download id written as a decimal number; a key that does not parse
			// as a long throws NumberFormatException here.
			int[] locBytesAndStatus=downloadManagerUtils.getBytesAndStatus(Long.parseLong(fileLocName));
			ProgressBar locPb=RainbocamApplication.LocPbMap.get(fileLocName).getLocPb();
			// 进度条复用给了别的下载时,只更新数据库
			if(fileLocName.equals(locPb.getTag())){
				locPb.setMax(locBytesAndStatus[1]);
				locPb.setProgress(locBytesAndStatus[0]);
			}
				// Passes total, current and state in that order, taken from indexes 1, 0 and 2 of
				// the array, the same 1 and 0 used as the bar's maximum and progress above.
				locSqlUtils.updateloadBytesAndState(fileLocName, locBytesAndStatus[1], locBytesAndStatus[0], locBytesAndStatus[2]);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so updateView does not run while the fragment
		// is paused.
		getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// notifyForDescendants is true, so a change to any URI under this one also fires onChange.
		// Relies on downloadObserver having been created by initPrimaryFragment.
		getActivity().getContentResolver().registerContentObserver(Uri.parse(downManagerObserverUri), true, downloadObserver);
	}
	
	class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // The Handler binds to the looper of the thread that constructs the observer, so
            // onChange and its progress-bar updates run on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }
}
