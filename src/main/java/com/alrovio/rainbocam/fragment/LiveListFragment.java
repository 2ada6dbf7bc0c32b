/*
 * Lists public live streams with a slideshow header above them, both filled from one request to
 * the open-lives endpoint with 10 rows per page. The base class's onLoadData starts each load,
 * from onCreateView and on every pull. This class gives the endpoint and parameters and parses the
 * JSON into a LiveListModelResponse; onReadyData then puts the rows into the LiveAdapter and the
 * slideshow. Tapping a row opens AlreadyLoginVideoPlayActivity for that stream's device id and
 * name. Before it indexes the adapter's list, the tap position is shifted past the two header
 * rows.
 */
package com.alrovio.rainbocam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.adapter.LiveAdapter;
import com.alrovio.rainbocam.bean.LiveBean;
import com.alrovio.rainbocam.model.LiveListModelResponse;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.widget.SlideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListFragment  extends BaseFragment<LiveBean, LiveListModelResponse> {

    private PullToRefreshListView mPullRefreshListView;
    private LiveListModelResponse mLiveList;
    private LiveAdapter mLiveadapter;
    private View headerSlidingSwitcherView;	//幻灯片容器
    private Integer[] imgResources;
    private LinearLayout llImages;

    protected Activity activity;
    private SlideShowView mSlideShowView;
    /**
     * Never changed in this class, so each load asks for page 1.
     */
    private int currentPage=1;
    private static final String TAG = "LiveListFragment";
    private String type="live";
    List<LiveBean> headerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_live, null);

        // The first load starts here, before activity, the list, the header and the adapter below
        // are set up.
        super.onLoadData();
        // Kept as a plain Activity; everything it is used for here (adapter, date label, toast,
        // intent) needs only a Context.
        activity=getActivity();

        mPullRefreshListView = view.findViewById(R.id.pull_refresh_list);
        // ListView快速滑动时暂停加载图片
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        mPullRefreshListView.setOnScrollListener(listener);

        // Inflated apart from the fragment layout so it can be added as a ListView header and
        // scroll with the rows.
        headerSlidingSwitcherView = View.inflate(activity, R.layout.live_frag_header, null);
        // 头布局幻灯片
        mSlideShowView = headerSlidingSwitcherView.findViewById(R.id.slideshowView);
        // The header is added before setAdapter in init(); the click handler's offset of 2 depends
        // on this header plus the pull-to-refresh header row.
        mPullRefreshListView.getRefreshableView().addHeaderView(headerSlidingSwitcherView);
        init();
        return view;
    }

    /**
     * 初始化
     */
    private void init() {
        // The adapter is given type "live" here, where DeviceListFragment passes "device".
        mLiveadapter = new LiveAdapter(activity, type);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Both pull directions call reFresh, which reloads page 1, so pulling from the bottom
        // refreshes the list instead of loading another page.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        //刷新
                        reFresh();

                    }
                });

        //滑到底部提示
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Shown each time the last row comes into view, however many rows loaded, because
                // this class never requests a page other than 1.
                Toast.makeText(activity, "没有更多在线直播!", Toast.LENGTH_SHORT).show();
            }
        });

        //item点击事件
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Example: with three rows, a tap at list position 4 opens liveBeans.get(2); positions
            // 0 and 1 are skipped.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions count the two header rows, so row 0 of the data is list position 2;
                // a click on a header row opens nothing.
                if(position>=2&&mLiveadapter.liveBeans!=null&&mLiveadapter.liveBeans.size()>0){
                    //跳转到播放界面
                    jumpPlayVideo(position-2);
                }
            }
        });
        mPullRefreshListView.setAdapter(mLiveadapter);
    }

    /**
     * 跳转到播放
     */
    private void jumpPlayVideo(int position) {
        //执行播放
        Intent intent=new Intent(activity, AlreadyLoginVideoPlayActivity.class);
        // The index goes straight into the adapter's list, so it must match the rows currently
        // shown.
        String deviceid=mLiveadapter.liveBeans.get(position).getDeviceId();
        String title=mLiveadapter.liveBeans.get(position).getName();
        intent.putExtra("from", "liveList");
        intent.putExtra("deviceid", deviceid);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 刷新
     */
    private void reFresh() {
        super.onLoadData();
    }

    @Override
    public void onReadyData(List<LiveBean> list) {

        // An empty or null result hides the slideshow but keeps the old rows in the adapter's
        // list.
        if(list!=null&&list.size()>0){
            mLiveadapter.liveBeans=list;
            //设置幻灯片数据
            mSlideShowView.setVisibility(View.VISIBLE);
            // The slideshow receives the same list object as the adapter, not a separate header
            // list.
            mSlideShowView.setImageUris(list);
            LogUtil.info(TAG, list.toString());
            mLiveadapter.notifyDataSetChanged();
        }else{
            mSlideShowView.setVisibility(View.GONE);
        }
        // Called on both branches, so the pull indicator closes even when nothing loaded.
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public int setResponseType() {
        return 1;
    }

    @Override
    public String getApi() {
        return "interface/openLives.htm?";
    }

    @Override
    public RequestParams getApiParmars() {
        // Unlike DeviceListFragment, no user id is sent; the request carries only Pagesize 10 and
        // the fixed page.
        RequestParams param=new RequestParams();
        param.put("Pagesize", 10);
        param.put("Page", currentPage);
        return param;
    }

    @Override
    public LiveListModelResponse getResponseParser(JSONObject object) {
        try {
            // On JSONException the trace is printed and the last successfully parsed response is
            // returned, or null if none has been parsed yet.
            mLiveList=new LiveListModelResponse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mLiveList;
    }
}
