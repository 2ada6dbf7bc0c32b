/*
 * Shows the signed-in user's device streams in a pull-to-refresh list, with rows drawn by a
 * LiveAdapter built with type "device". Loads go through the base class's onLoadData, which is
 * called from onCreateView, again from onStart and on every pull. This class supplies the request
 * pieces (getApi, getApiParmars, setResponseType) and handles the result: getResponseParser builds
 * a LiveListModelResponse, and onReadyData swaps the rows into the adapter and ends the refresh
 * animation. The HomeActivity cast in onCreateView is what getApiParmars relies on to get the
 * user.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.adapter.LiveAdapter;
import com.alrovio.rainbocam.bean.LiveBean;
import com.alrovio.rainbocam.bean.UserInforBean;
import com.alrovio.rainbocam.model.LiveListModelResponse;
import com.alrovio.rainbocam.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment  extends BaseFragment<LiveBean, LiveListModelResponse> {

    private PullToRefreshListView mPullRefreshListView;
    private LiveListModelResponse mLiveList;
    private LiveAdapter mLiveadapter;
    protected HomeActivity activity;

    /**
     * Sent as the Page parameter and never changed in this class, so every request asks for page 1
     * with 10 rows.
     */
    private int currentPage=1;
    private static final String TAG = "LiveListFragment";
    private String type="device";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException unless the host is a HomeActivity; getApiParmars needs its
        // getUserInfor.
        activity=(HomeActivity)getActivity();
        View view = inflater.inflate(R.layout.frag_device, null);

        // The first load starts here, before the list view is found below; onStart starts another
        // load each time the fragment starts.
        super.onLoadData();

        mPullRefreshListView = view.findViewById(R.id.pull_refresh_list);
        // ListView快速滑动时暂停加载图片
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),false,true);
        mPullRefreshListView.setOnScrollListener(listener);

        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        super.onLoadData();
        // Passing false shows the refreshing state without scrolling to the header;
        // onRefreshComplete in onReadyData ends it.
        mPullRefreshListView.setRefreshing(false);
    }

    /**
     * 初始化
     */
    private void init() {
        mLiveadapter = new LiveAdapter(activity, type);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH lets the user pull from either end, but both ends call the same reFresh, which
        // reloads the same page rather than fetching the next one.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The header is stamped with the current date and time in abbreviated form
                        // just before the reload starts.
                        String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        reFresh();
                    }
                });

        mPullRefreshListView.setAdapter(mLiveadapter);
    }

    /**
     * 刷新
     */
    private void reFresh() {
        super.onLoadData();
    }

    @Override
    public int setResponseType() {
        return 1;
    }

    @Override
    public String getApi() {
        return "interface/lives.htm?";
    }

    @Override
    public RequestParams getApiParmars() {
        // Without a user, the toast is shown and an empty RequestParams is returned, so the
        // request goes out with no UserId, page size or page.
        UserInforBean user=activity.getUserInfor();
        RequestParams param=new RequestParams();
        if(user!=null){
            param.put("UserId",user.getUserId());
            param.put("Pagesize", 10);
            param.put("Page", currentPage);
        }else{
            Toast.makeText(activity, "用户id不能为空", Toast.LENGTH_LONG).show();
        }
        return param;
    }


    @Override
    public void onReadyData(List<LiveBean> list) {
        if(list!=null){
            // The list is replaced, not appended, so each response fully replaces the rows.
            mLiveadapter.liveBeans=list;
            LogUtil.info(TAG, list.toString());
            mLiveadapter.notifyDataSetChanged();
        }
        // Runs whether or not list is null, so the pull indicator closes even when no rows
        // arrived.
        mPullRefreshListView.onRefreshComplete();
    }


    @Override
    public LiveListModelResponse getResponseParser(JSONObject object) {
        try {
            // On JSONException the trace is printed and the previous mLiveList is returned, which
            // is null until a parse has succeeded.
            mLiveList=new LiveListModelResponse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mLiveList;
    }
}
