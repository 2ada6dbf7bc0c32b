/*
 * Plays one device's live stream and its recorded clips in a BVideoView, with a one-hour timeline
 * under the player. getResponseParser takes the first RTMP address from the live-address reply,
 * stores it in rempurl and plays it. loadData fetches the recorded segments for the visible hour
 * into listdata, and setTimeLineProgress turns them into pixel ranges on the timeline. A tap on
 * the timeline maps its x coordinate to a time, finds the segment holding that time and builds a
 * playback address from rempurl, the record id and the seconds. playVideo only posts EVENT_PLAY to
 * EventHandler, whose background thread is created in onActivityCreated and must exist before
 * playVideo or onResume runs.
 */
package com.alrovio.rainbocam.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.CutTimeVideoPlayActivity;
import com.alrovio.rainbocam.activity.SettingsActivity;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.CanPlayVideoBean;
import com.alrovio.rainbocam.bean.GetLiveUrlBean;
import com.alrovio.rainbocam.bean.TimeClander;
import com.alrovio.rainbocam.common.Constants;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.model.AlreadyLoginedVideoPlayResponse;
import com.alrovio.rainbocam.model.CanplayDurationResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.alrovio.rainbocam.util.TimeUtil;
import com.alrovio.rainbocam.widget.MyTimeLineView;
import com.alrovio.rainbocam.widget.TimeView;
import com.selvavia.rainbocam.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the player's prepared, completion, error and info listener, and those
 * callbacks are what move mPlayerStatus between states.
 */
public class AlreadyLoginedVideoPlayFragment extends BaseFragment<GetLiveUrlBean, AlreadyLoginedVideoPlayResponse> implements View.OnClickListener, BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener {
	
	protected static final String TAG = "AlreadyLoginedVideoPlayFragment";
	
	/**
	 * 时间轴布局
	 */
	private RelativeLayout mIncludeTimeLine;
	private View mIncludeTitleBar;
	private MyTimeLineView timeline;
	/**
	 * Toggled on each touch-down on the player: true means the timeline and title bar are hidden,
	 * so the next touch shows them. Being static, it is shared by all instances.
	 */
	private static boolean bJustPlay = true;
	/**
	 * 播放暂停
	 */
	private ImageView mImagePlay;
	boolean isShowGesture = true;
	/**
	 * Sent in both requests, and used as the substring of rempurl that is swapped for a record id
	 * when a clip is played.
	 */
	private String deviceid = "";
	/**
	 * 标题
	 */
	private TextView mTitle;
	private String title;
	/**
	 * 返回键
	 */
	private ImageButton mImBtnLeft;
	/**
	 * 设置键
	 */
	private ImageButton mImBtnRight;
	/**
	 * 剪辑按钮
	 */
	private TextView mTvCutVideo;
	/**
	 * 分享按钮
	 */
	private TextView mTvShare;
	private TimeView time;

	/**
	 * The time the timeline was first built; the right arrow may move currentTime only while it is
	 * still before the left-scale start of this value.
	 */
	Calendar c;
	/**
	 * The hour the timeline currently shows, moved by one hour per arrow press; every range
	 * request and tap-to-time conversion is based on it.
	 */
	Calendar currentTime;
	int hour;
	/**
	 * Pixel ranges under the keys "start" and "end", one per segment; only initTimeText creates a
	 * new list, and setTimeLineProgress appends to it.
	 */
	private ArrayList<HashMap<String, Float>> list;
	private ArrayList<String> times;
	/*** 手势 **/
	private GestureOverlayView mGestureOverLahyView;
	private View view;
	private ImageView mIVLeft, mIVRight;

	AlreadyLoginedVideoPlayResponse response = null;
	/**
	 * Stays null until a live-address reply holds at least one entry; timeline taps do nothing
	 * before then.
	 */
	private  String rempurl;
	/**
	 * Segments from the latest loadData reply, replaced whole on each success and also handed to
	 * the cut screen.
	 */
	private List<CanPlayVideoBean> listdata;
	/**
	 * 标题父控件
	 */
	private View mViewTitleFotter;
	/**
	 * These four intent values are not read here; they are passed unchanged to SettingsActivity.
	 */
	private String video_publish="";
	private String video_audio="";
	private String video_detectmv="";
	private String live_quality="";
	private View sharCutLayout;// 剪切和分享的Layout，如果没有登陆就直接隐藏
	private String from = "";
	
	/* -----百度播放器所需参数 start-------- */
	private BVideoView mVV;
    /**
     * 是否硬件解码
     */
    private boolean mIsHwDecode = false;
    /**
     * 播放器播放状态
     */
    private static final Object SYNC_Playing = new Object();
    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
    }
    /**
     * This field is static and so shared across instances. A second instance of the fragment sees
     * and changes the same state.
     */
    private static PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Position saved by onPause and sought to by the event handler on the next play; playVideo
     * resets it to zero.
     */
    private int mLastPos = 0;
    /**
     * The only message code EventHandler acts on.
     */
    private final int EVENT_PLAY = 0;
    private int mVideoWidth;
    private int mVideoHeight;
    private EventHandler mEventHandler;
    private HandlerThread mHandlerThread;
    private boolean mEnableBrightnessGesture;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts at false so the first touch on the player hides the bars.
		bJustPlay = false;
		// If the intent has no extras, getExtras() returns null and the exception is caught:
		// deviceid stays "", title stays null and from keeps "".
		try {
			deviceid = getActivity().getIntent().getExtras().getString("deviceid");
			title = getActivity().getIntent().getExtras().getString("title");
			// 从哪里过来的
			from = getActivity().getIntent().getStringExtra("from");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, e.getMessage());
		}
		// These reads sit outside the try, and getStringExtra yields null for a missing key.
		video_publish = getActivity().getIntent().getStringExtra("video_publish");
		video_audio = getActivity().getIntent().getStringExtra("video_audio");
		video_detectmv = getActivity().getIntent().getStringExtra("video_detectmv");
		live_quality = getActivity().getIntent().getStringExtra("live_quality");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onLoadData();
		view = inflater.inflate(R.layout.already_login_video_play_fragment, null);
		
		// initView must run first because initListener sets listeners on the views it finds.
		initView(view);
		initListener();
		return view;
	}
	
	@SuppressLint("NewApi")
	private void initListener() {
	    //播放暂停
	    mImagePlay.setOnClickListener(this);
	    mImBtnRight.setOnClickListener(this);//设置图标
	    mTvCutVideo.setOnClickListener(this);//剪辑图标
	    mTvShare.setOnClickListener(this);//分享图标
	    
	    /* -----百度播放器所需参数 start-------- */
	    mVV.setOnPreparedListener(this);
	    mVV.setOnCompletionListener(this);
	    mVV.setOnErrorListener(this);
	    mVV.setOnInfoListener(this);
	    // mIsHwDecode is false, so this selects mode 1, the same mode initView sets.
	    mVV.setDecodeMode(mIsHwDecode ? 0 : 1);
	    /* -----百度播放器所需参数 end -------- */
	    mVV.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (bJustPlay) {
						mIncludeTimeLine.setVisibility(View.VISIBLE);
						mIncludeTitleBar.setVisibility(View.VISIBLE);
						bJustPlay = false;
					} else {
						mIncludeTimeLine.setVisibility(View.GONE);
						mIncludeTitleBar.setVisibility(View.GONE);
						bJustPlay = true;
					}
					break;
				}
				// Returning false leaves the touch unconsumed, so it still reaches whatever else
				// handles it.
				return false;
			}
		});
	    mIVLeft.setOnClickListener(this);
	    mIVRight.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    mEnableBrightnessGesture = PreferenceManager
            .getDefaultSharedPreferences(getActivity())
            .getBoolean("enable_brightness_gesture", true);
	    // Handler messages run on this background thread, so the blocking wait in EventHandler
	    // does not stall the UI.
	    mHandlerThread = new HandlerThread("event handler thread",
	            Process.THREAD_PRIORITY_BACKGROUND);
	    mHandlerThread.start();
	    mEventHandler = new EventHandler(mHandlerThread.getLooper());
	}
	
	/**
	 * 初始化View
	 * @param view
	 */
	private void initView(View view) {
		
		mIVLeft = view.findViewById(R.id.video_iv_left);
		mIVRight = view.findViewById(R.id.video_iv_right);
		
		// 标题的父控件
		mViewTitleFotter = view.findViewById(R.id.rl_title_fotter);
		// 返回按钮
		mImBtnLeft = view.findViewById(R.id.title_bar_left_btn);
		mImBtnLeft.setVisibility(View.VISIBLE);
		mImBtnLeft.setImageResource(R.drawable.btn_return);
		
		/****** 实例化时间轴 ******/
		initTimeLine(view);
		
		// 设置按钮
		mImBtnRight = view.findViewById(R.id.title_bar_right_btn);
		// 剪辑按钮
		mTvCutVideo = view.findViewById(R.id.tv_cut_video);
		// 分享和剪切的父控件
		sharCutLayout = view.findViewById(R.id.ll_share_cut);
		
		// Cut and share appear only when a user id is stored; INVISIBLE hides them but keeps their
		// layout space.
		if(!StringUtils.isEmpty(SharePreferenceUtil.getUserID(getActivity()))){
			sharCutLayout.setVisibility(View.VISIBLE);
		}else{
			sharCutLayout.setVisibility(View.INVISIBLE);
		}
		
		// 分享按钮
		mTvShare = view.findViewById(R.id.tv_share);
		// 标题
		mTitle = view.findViewById(R.id.title_bar_title);
		// 时间轴和标题栏
		mIncludeTimeLine = view.findViewById(R.id.rl_timeline);
		mIncludeTitleBar = view.findViewById(R.id.title_bar_already_play);
		// 播放按钮
		mImagePlay = view.findViewById(R.id.iv_video_play);
		// 播放器
		mVV = view.findViewById(R.id.baidu_video);
		if (!StringUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		
		/** 手势 **/
		mGestureOverLahyView = view.findViewById(R.id.gestures);
		// from is null if the intent lacks the extra; that screen gets no gestures.
		if ("deviceList".equals(from)) {
			mGestureOverLahyView.setGestureColor(getResources().getColor(R.color.red));
			mGestureOverLahyView.setGestureVisible(true);
			mGestureOverLahyView.addOnGesturePerformedListener(RainbocamApplication.getAppContext().getPlayerGestureHandler(deviceid, mGestureOverLahyView, true));
		}else{
			mGestureOverLahyView.setGestureColor(getResources().getColor(R.color.transparent));
			mGestureOverLahyView.setGestureVisible(false);
		}
		
		/* -----百度播放器所需参数 start-------- */
	    // 设置ak sk
	    BVideoView.setAKSK(Constants.AK, Constants.SK);
	    mVV.setDecodeMode(1);
	    /* -----百度播放器所需参数 end -------- */
	}
	
	/**
	 * 初始化时间轴
	 */
	private void initTimeLine(View view) {
		// 我的时间轴
		timeline = view.findViewById(R.id.timeline);
		time = view.findViewById(R.id.timeview);
		
		// 自定义控件tiemview传入timeline
		currentTime = Calendar.getInstance();
		time.setMyTimeLineView(timeline);
		
		c = Calendar.getInstance();
		initTimeText(c);
		setListener();
		
		//拿到结束时间前一个小时的数据
		loadData(TimeUtil.getStartLeftScaleTime(currentTime)/1000, TimeUtil.getRightScaleTime(currentTime)/1000);
	}	

	/**
	 * 根据时间加载时间轴数据
	 * @param start
	 * @param end
	 */
	private void loadData(long start, long end) {
		// Closed in onFinish, and again in onFailure.
		showProgressDialog();
		RequestParams param = new RequestParams();
		param.put("DeviceId", deviceid);
		param.put("DateStart", start);
		param.put("DateEnd", end);
		param.put(NetConstants.GET_LIVE_URL_TYPE, NetConstants.GET_LIVE_URL_TYPE);
		
		NetUtil.get("video/recorderRecords.htm?", param, new AsyncHttpResponseHandler() {
			private CanplayDurationResponse canplayDurationResponse;
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String responseText = StringUtils.ByteToString(responseBody);
					try {
						JSONObject obj = new JSONObject(responseText);
						// A reply without a Status key is ignored; a non-success status shows the
						// raw reply text in a toast.
						if (obj.has("Status")) {
							int status = obj.getInt("Status");
							if (status != BasicResponse.SUCCESS) {
								Toast.makeText(getActivity(), "加载数据错误" + responseText, Toast.LENGTH_LONG).show();
							} else {
								canplayDurationResponse = new CanplayDurationResponse(obj);
								// Replaces the old segments; the timeline is then redrawn from
								// them.
								listdata = canplayDurationResponse.getList(obj);
								
								setTimeLineProgress();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.error(TAG, e.getMessage());
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialogFragment();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				closeProgressDialogFragment();
				Toast.makeText(getActivity(), error.getMessage()+"code====" +statusCode, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 设置时间轴数据
	 */
	private void setTimeLineProgress() {
		// Each segment's start and end times become x positions shifted right by one eighth of the
		// width, e.g. width 800 and s = 50 give start 100 + 50 = 150.
		if(listdata != null && listdata.size() > 0){
			for (CanPlayVideoBean canPlayVideoBean : listdata) {
				long start=TimeUtil.timeStringToLong(canPlayVideoBean.getDateStart());
				long end=TimeUtil.timeStringToLong(canPlayVideoBean.getDateEnd());
				HashMap<String, Float> line = new HashMap<String, Float>();
				float s=TimeUtil.getStartPositionInTimeline(start, timeline);
				float e=TimeUtil.getEndPositionInTimeline(end, timeline);
				//设置时间轴的位置
				line.put("start", timeline.getWidth()/8+s);
				line.put("end", timeline.getWidth()/8+e);
				list.add(line);
			}
			timeline.setList(list);
		} else if (listdata.size() == 0) { // 如果一条数据都没有，则也构造一条数据，以便接着播放
			HashMap<String, Float> line = new HashMap<String, Float>();
			line.put("start", 0f);
			line.put("end", 0f);
			list.add(line);
			timeline.setList(list);
		}
	}
	
	//设置监听事件	
	private void setListener() {
		mImBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		// Touch-down shows the time tip, moves update it and touch-up hides it and plays;
		// returning true keeps the move and up events coming.
		timeline.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					time.setVisibility(View.VISIBLE);
					drawTipText(event);
					break;
				case MotionEvent.ACTION_MOVE:
					drawTipText(event);
					break;
				case MotionEvent.ACTION_UP:

					time.setVisibility(View.GONE);
					
					// 点击时间轴后播放对应时间段
					long time=getAllTime((int)(event.getX()),currentTime);//拿到当前点击时间轴内的时间
					
					// Without a live address (not yet answered, or the request failed) there is nothing to build on.
					if (listdata != null && listdata.size() > 0 && rempurl != null) {
						// The loop does not stop at a match, so each segment that contains the
						// tapped time is sent to playVideo in turn.
						for (int j=0;j<listdata.size();j++) {
							long start=TimeUtil.timeStringToLong(listdata.get(j).getDateStart());//拿到开始时间
							long end=TimeUtil.timeStringToLong(listdata.get(j).getDateEnd());//拿到结束时间
							
							if (start<=time&&time<=end) {//如果当前时间在开始于结束时间之内。那么就播放这条数据
								 //时间改变（在这里进行地址拼接）
								rempurl=rempurl.replace(deviceid,listdata.get(j).getRecordId());//先把真实设备ID替换成时间戳。
								String url=rempurl+"_"+time/1000;
								// Restores rempurl so the next tap finds the device id to swap
								// again.
								rempurl=rempurl.replace(listdata.get(j).getRecordId(), deviceid);//再把真实地址的时间戳替换成设备ID。
								playVideo(url);
							}
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
	
	//初始化时间		
	private void initTimeText(Calendar c) {
		// Each call recreates both lists, which clears the segment ranges left from the previous
		// hour.
		hour = c.get(Calendar.HOUR_OF_DAY);
		list = new ArrayList<HashMap<String,Float>>();
		times = new ArrayList<String>();
		//此处我只要周边的一个小时的时间刻度
		{
			// Eight labels: "0", then ten-minute steps from hour:00 to (hour + 1):00; hour 14
			// gives 14:00 up to 15:00, and hour 23 gives a last label of 24:00.
			times.add("0");
			times.add(""+hour+":00");
			times.add(""+hour+":10");
			times.add(""+hour+":20");
			times.add(""+hour+":30");
			times.add(""+hour+":40");
			times.add(""+hour+":50");
			times.add(""+(hour + 1)+":00");
		}
		timeline.setTimes(times);
	}
	
	//根据坐标画出点位的时间	
	private void drawTipText(MotionEvent event) {
		// The touch point is passed to the timeline so it can draw the marker there.
		timeline.setPositionX((int) event.getX());
		timeline.setPositionY((int) event.getY());
		String t = getTipTime((int)event.getX(), currentTime);
		time.setTime(t);
		time.postInvalidate();
	}
	
	//根据坐标拿到点位时间((String)) 
	private String getTipTime(int x,Calendar c) {
		// 4,800 seconds spread over the width. With width 960, scale is 5, so x = 96 becomes 480
		// s, which is eight minutes after the base time.
		int totalSeconds = 2 * 2400;
		float scale = (float) totalSeconds / (float) timeline.getWidth();//需要乘的倍数
		int time = (int) (x * scale);//得到时间
		
		int hour = c.get(Calendar.HOUR_OF_DAY);//得到当前时间，小时
		int min = c.get(Calendar.MINUTE);//得到当前时间，分钟
		int year=c.get(Calendar.YEAR);//得到当前时间，年
		int month=c.get(Calendar.MONTH)+1;//得到当前时间，月
		int day=c.get(Calendar.DAY_OF_MONTH);//得到当前时间，日
		
		// Base is ten minutes before the top of the previous hour on c's day; with hour 14, x = 96
		// gives 13:50:00 + 8 min = 13:58:00.
		String t=year+"-"+month+"-"+day+" "+(hour-1)+":50:00";//以当前的年月日拼装成字符串
		
		long r=TimeUtil.timeStringToLong(t);//因为时间轴显示的是前一个小时的时间值，所以拼装时间时是以前一个小时的时间拼装的。
		
		// time * 1000 stays within int, since time is at most about 4,800 across the width.
		return TimeUtil.getTimeShort(time*1000+r);//time*1000+前一个小时的时间拼装成long型时间
	}
	//此部分和上边部分一样
	private long getAllTime(int x,Calendar c) {
		int totalSeconds = 2 * 2400;
		float scale = (float) totalSeconds / (float) timeline.getWidth();
		int time = (int) (x * scale);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int year=c.get(Calendar.YEAR);
		int month=c.get(Calendar.MONTH)+1;
		int day=c.get(Calendar.DAY_OF_MONTH);
		
		String t=year+"-"+month+"-"+day+" "+(hour-1)+":50:00";
		
		long r=TimeUtil.timeStringToLong(t);

		return time*1000+r; 
	}

	@Override
	public void onReadyData(List<GetLiveUrlBean> list) {
		
	}

	@Override
	public AlreadyLoginedVideoPlayResponse getResponseParser(JSONObject jsonObject) {
		// If the reply has no entries, rempurl keeps its earlier value; a JSONException returns
		// null before anything is played.
		try {
			response = new AlreadyLoginedVideoPlayResponse(jsonObject);
			List<GetLiveUrlBean> rtmpUrlList = response.getList();
			if (rtmpUrlList != null && rtmpUrlList.size() > 0) {
				rempurl= rtmpUrlList.get(0).getRtmpUrl();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		playVideo(rempurl);
		return response;
	}

	/**
	 * 视频播放
	 * @param rtmpUrl
	 */
	private void playVideo(String rtmpUrl) {
		// Null or empty addresses are ignored, so a parse that found no address does not touch the
		// player.
		if (!StringUtils.isEmpty(rtmpUrl)) {
			// A new address plays from its own start, so no saved position is kept, and only a
			// prepared player is stopped here. Playback itself happens asynchronously on the event thread.
			mLastPos = 0;
			if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
	            mVV.stopPlayback();
	        }
	        Message msg = new Message();
	        msg.obj = rtmpUrl;
	        msg.what = EVENT_PLAY;
	        mEventHandler.sendMessage(msg);
		}
	}
	
	@Override
	public int setResponseType() {
		return 1;
	}

	@Override
	public String getApi() {
		return NetConstants.GET_LIVE_URL_API;
	}

	@Override
	public RequestParams getApiParmars() {
		RequestParams params = new RequestParams();
		params.put(NetConstants.GET_LIVE_URL_APPLICATION, "1");
		params.put(NetConstants.GET_LIVE_URL_DEVICEID, deviceid);
		// The same constant serves as key and value, as in loadData.
		params.put(NetConstants.GET_LIVE_URL_TYPE, NetConstants.GET_LIVE_URL_TYPE);
		return params;
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.video_iv_left:
			timelineTurnLeft();
			break;
		case R.id.video_iv_right:
			// Stops the timeline from moving past the hour it showed when the fragment was
			// created.
			if (currentTime.getTimeInMillis() < TimeUtil.getStartLeftScaleTime(c)) {// 向右可滑动的时间小于当前时间
				timelineTurnRight();
			}
			break;
		/**
		 * 剪辑
		 */
		case R.id.tv_cut_video:
			// Passes the shown hour and its segments to the cut screen.
			TimeClander time = new TimeClander();
			time.setCurrentTime(currentTime);
			time.setListdata(listdata);
			
			Intent intent = new Intent(getActivity(), CutTimeVideoPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("deviceid", deviceid);
			intent.putExtra("timeinfo", time);
			startActivity(intent);
			break;
		/**
		 * 设置
		 */
		case R.id.title_bar_right_btn:
			
			Intent set_intent = new Intent(getActivity(), SettingsActivity.class);
			set_intent.putExtra("video_device_id", deviceid);
			set_intent.putExtra("video_publish", video_publish);
			set_intent.putExtra("video_audio", video_audio);
			set_intent.putExtra("video_detectmv", video_detectmv);
			set_intent.putExtra("live_quality", live_quality);
			startActivity(set_intent);
			
			
			break;

		default:
			break;
		}
	}
	
	private void timelineTurnLeft() {
		// A lenient Calendar rolls the hour: from hour 0, minus one gives 23:12 of the previous
		// day. The minute is set to 12 and the seconds are kept.
		currentTime.set(currentTime.get(Calendar.YEAR), 
				currentTime.get(Calendar.MONTH), 
				currentTime.get(Calendar.DAY_OF_MONTH),
				currentTime.get(Calendar.HOUR_OF_DAY) - 1,
				12);
		// Relabel first, because initTimeText also clears the ranges that loadData's reply will
		// refill.
		initTimeText(currentTime);
		loadData(TimeUtil.getStartLeftScaleTime(currentTime)/1000, TimeUtil.getRightScaleTime(currentTime)/1000);
	}
	
	private void timelineTurnRight() {
		// Same as the left turn, but one hour forward; hour 23 rolls into the next day.
		currentTime.set(currentTime.get(Calendar.YEAR), 
				currentTime.get(Calendar.MONTH), 
				currentTime.get(Calendar.DAY_OF_MONTH),
				currentTime.get(Calendar.HOUR_OF_DAY) + 1,
				12);
		initTimeText(currentTime);
		loadData(TimeUtil.getStartLeftScaleTime(currentTime)/1000, TimeUtil.getRightScaleTime(currentTime)/1000);
	}
	
	/**
	 * 视频播放器
	 ***/
	@Override
	public void onResume() {
	    super.onResume();
	    // Gestures stay enabled unless the stored setting turns them off.
	    boolean gesturesEnabled = PreferenceManager
	            .getDefaultSharedPreferences(getActivity())
	            .getBoolean("gestures", true);

	    mGestureOverLahyView.setEnabled(gesturesEnabled);
	    // The message carries no obj, so the URL is null: the handler neither waits nor plays.
	    mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Stopping the looper does not wake a wait on SYNC_Playing; the interrupt does, and the thread ends.
	    mHandlerThread.quit();
	    mHandlerThread.interrupt();
	}
	@Override
	public void onPause() {
	    super.onPause();
	    // Only a prepared player has a position worth saving; a player that is still preparing is
	    // left running.
	    if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
	        mLastPos = mVV.getCurrentPosition();
	        mVV.stopPlayback();
	    }
	}

	/**
	 * Runs on mHandlerThread's looper, so handleMessage may block while it waits for the player to
	 * go idle.
	 */
	class EventHandler extends Handler {
	    public EventHandler(Looper looper) {
	        super(looper);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case EVENT_PLAY:
	            /**
	             * 如果已经播放了，停止并等待上一次播放结束（没有新地址则不等）
	             */
	            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE && msg.obj != null) {
	                // After stopping, onCompletion or onError sets the status to idle and calls
	                // notifyAll; the while loop re-checks the status after each wake.
	                mVV.stopPlayback();
	                synchronized (SYNC_Playing) {
	                    try {
	                        while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
	                            SYNC_Playing.wait();
	                            Log.v(TAG, "wait player status to idle");
	                        }
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                        // An interrupt, as sent by onDestroy, drops this play request and ends
	                        // the wait.
	                        return;
	                    }
	                }
	            }
	            /**
	             * 设置播放url
	             */
	            String url = (String)msg.obj;

	            /**
	             * 设置播放参数
	             */
	            if (!StringUtils.isEmpty(url)) {
	                LogUtil.info(TAG, "视频地址" + url);
	                mVV.setVideoPath(url);
	                // Seeks to a saved position; playVideo clears it for each new address, so a new
	                // address starts from its beginning.
	                if (mLastPos > 0) {
                        mVV.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mVV.showCacheInfo(true);
                    mVV.start();
                    // The status goes to PREPARED only in onPrepared. Until then, playVideo and
                    // onPause do not stop playback; the next address stops it here.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
	                LogUtil.info(TAG, url);
	            }
	            break;

	        default:
	            break;
	        }
	    }
	}
	
	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
        default:
            break;
        }
		return true;
	}

	@Override
	public boolean onError(int what, int extra) {
		// Setting idle under the lock and notifying wakes the event thread if it is waiting to
		// start a new address.
		synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notifyAll();
        }
		// Returns true to mark the error as handled.
		return true;
	}

	@Override
	public void onCompletion() {
		// Same hand-off as onError: the player is idle again and any waiting play request may go
		// on.
		synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notifyAll();
        }
	}

	@Override
	public void onPrepared() {
		// Set without the lock, since no thread waits for this state; it lets playVideo and
		// onPause stop playback.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
	}

}
