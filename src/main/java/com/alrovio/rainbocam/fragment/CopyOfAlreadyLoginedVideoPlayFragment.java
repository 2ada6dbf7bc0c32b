/*
 * Plays a camera's recorded video through libVLC on a SurfaceView, with a one-hour timeline for
 * choosing what to play. onCreate reads the device id and options from the intent. onCreateView
 * starts the base class's live-URL request, and getResponseParser stores the returned stream
 * address in rempurl and plays it. initView lays out the timeline and asks the server for recorded
 * segments in the shown window, and setTimeLineProgress turns those segments into pixel ranges. A
 * tap on the timeline plays the matching segment, and the arrows move currentTime by one hour and
 * reload. libVLC reports player events to mVlcHandler and video size to setSurfaceSize, which
 * resizes the surface through mHandler.
 */
package com.alrovio.rainbocam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.libvlc.EventHandler;
import com.alrovio.libvlc.IVideoPlayer;
import com.alrovio.libvlc.LibUtil;
import com.alrovio.libvlc.LibVLC;
import com.alrovio.libvlc.LibVlcException;
import com.alrovio.libvlc.LibVlcUtil;
import com.alrovio.rainbocam.activity.CutTimeVideoPlayActivity;
import com.alrovio.rainbocam.activity.SettingsActivity;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.CanPlayVideoBean;
import com.alrovio.rainbocam.bean.GetLiveUrlBean;
import com.alrovio.rainbocam.bean.TimeClander;
import com.alrovio.rainbocam.common.NetConstants;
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
 * Implements IVideoPlayer so that attachSurface can hand this fragment to libVLC, which then
 * reports frame sizes through setSurfaceSize.
 */
public class CopyOfAlreadyLoginedVideoPlayFragment extends BaseFragment<GetLiveUrlBean, AlreadyLoginedVideoPlayResponse> implements View.OnClickListener, IVideoPlayer {

	private View view;

	/**
	 * Set to false by showGestureViewRemind once the gesture hint dialog has been shown.
	 */
	boolean isShowGesture = true;

	private ImageButton mImBtnLeft;

	private TextView mTvShare;

	// 控制时间轴和标题栏显示的变量
	private RelativeLayout mIncludeTimeLine;
	private View mIncludeTitleBar;
	/**
	 * Static, so every instance of this fragment shares it. onCreate sets it to false, so the
	 * first touch on the video hides the timeline and title bar, and the next touch shows them
	 * again.
	 */
	private static boolean bJustPlay = true;

	private MyTimeLineView timeline;
	private TimeView time;
	private ArrayList<String> times;
	/**
	 * Pixel ranges for drawing segments, each a map with the keys "start" and "end". initTimeText
	 * replaces it on every hour change and setTimeLineProgress fills it.
	 */
	private ArrayList<HashMap<String, Float>> list;
	int hour;
	/**
	 * Recorded segments from the most recent recorderRecords response. It is null until the first
	 * response is parsed.
	 */
	private List<CanPlayVideoBean> listdata;
	/**
	 * The start of the displayed hour. The arrows move it.
	 */
	Calendar currentTime;
	/**
	 * Fixed at creation time. onClick uses it to stop the right arrow from paging past the hour
	 * that holds this time.
	 */
	Calendar c;

	private String title;

	private String deviceid = "";

	private Activity activity;


	/**
	 * Runs on the looper of the thread that created the fragment. libVLC puts the event code in
	 * the message bundle under the key "event".
	 */
	private Handler mVlcHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg == null || msg.getData() == null)
				return;
			switch(msg.getData().getInt("event")){
			// Closes the progress dialog that loadData or AsyPlayVideo.onPreExecute opened.
			case EventHandler.MediaPlayerPlaying:
				closeProgressDialogFragment();
				LogUtil.info(TAG, "MediaPlayerPlaying");
				break;
			// At end of stream this handler unregisters itself and tells libVLC the player is
			// gone; playVideo registers it again for the next stream.
			case EventHandler.MediaPlayerEndReached:
				EventHandler em = EventHandler.getInstance();
				em.removeHandler(mVlcHandler);
				libVlcPlay.eventVideoPlayerActivityCreated(false);
				LogUtil.info(TAG, "MediaPlayerEndReached");
				break;
			// On a player error the dialog is closed as well, so it does not stay on screen, and a
			// toast is shown.
			case EventHandler.MediaPlayerEncounteredError:
				Log.i(TAG, "MediaPlayerEncounteredError");
				closeProgressDialogFragment();
				Toast.makeText(activity, "播放器错误", Toast.LENGTH_LONG).show();			
				break;
			}
		}
	};

	private TextView mTvCutVideo;
	private LibVLC libVlcPlay;
	private ImageView mIVLeft;
	private ImageView mIVRight;
	private TextView mTitle;

	private View sharCutLayout;

	/**
	 * Stream address from the live-URL response. It holds deviceid, which a timeline tap swaps for
	 * a segment's record id for a single request.
	 */
	private String rempurl;

	private String video_publish = "";

	private String video_audio = "";

	private String video_detectmv = "";

	private String live_quality = "";

	private String from = "";

	private GestureOverlayView mGestureOverLahyView;

	private SurfaceView surfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resetting the shared flag here makes each new instance begin in the same toggle state.
		bJustPlay = false;
		// 获得设备ID
		try{
			// Missing extras are only logged, so deviceid keeps its value and title and from may
			// be null. A null from gives no gestures in initView.
			deviceid = getActivity().getIntent().getExtras().getString("deviceid");
			title = getActivity().getIntent().getExtras().getString("title");
			from = getActivity().getIntent().getStringExtra("from");
		}catch(Exception e){
			e.printStackTrace();
		}
		// These are read outside the try block and are null when the extra is absent. They are
		// passed unchanged to SettingsActivity.
		video_publish = getActivity().getIntent().getStringExtra("video_publish");
		video_audio = getActivity().getIntent().getStringExtra("video_audio");
		video_detectmv = getActivity().getIntent().getStringExtra("video_detectmv");
		live_quality = getActivity().getIntent().getStringExtra("live_quality");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Starts the live-URL request before the layout is inflated. The answer arrives later in
		// getResponseParser.
		super.onLoadData();// 调用访问网络数据的方法
		view = inflater.inflate(R.layout.already_login_video_play_fragment, null);
		initView(view);
		initListener();
		return view;
	}

	/**
	 * If creating the instance throws, the exception is only printed and libVlcPlay keeps its
	 * previous value.
	 */
	private void getLibVlc(){
		try {
			libVlcPlay = LibUtil.getLibVlcInstance();
		} catch (LibVlcException e) {
			e.printStackTrace();
		};// Will create LibVLC if needed
	}

	// 初始化事件监听
	@SuppressLint("NewApi")
	private void initListener() {
		mImagePlay.setOnClickListener(this);
		mImBtnRight.setOnClickListener(this);
		mTvCutVideo.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the view can still handle it after the
		// bars are toggled.
		surfaceView.setOnTouchListener(new View.OnTouchListener() {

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
				return false;
			}
		});
		mIVLeft.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stored so that the network callbacks and the back button can still use the activity.
		activity = getActivity();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mEnableBrightnessGesture = pref.getBoolean("enable_brightness_gesture", true);

		String chroma = pref.getString("chroma_format", "");
		// YV12 is used only on Gingerbread or later. The value "RV16" selects RGB_565, and any
		// other stored value selects RGBX_8888.
		if(LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
			surfaceHolder.setFormat(ImageFormat.YV12);
		} else if(chroma.equals("RV16")) {
			surfaceHolder.setFormat(PixelFormat.RGB_565);
		} else {
			surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		}
		// surfaceHolder is set in initView, and onCreateView runs before this method in the
		// fragment lifecycle.
		surfaceHolder.addCallback(mSurfaceCallback);

		getLibVlc();

		// Tells libVLC a player is present and registers mVlcHandler. The end-of-stream case
		// undoes both steps, and playVideo repeats them.
		libVlcPlay.eventVideoPlayerActivityCreated(true);
		EventHandler em = EventHandler.getInstance();

		em.addHandler(mVlcHandler);

	}

	/**
	 * setSurfaceSize posts MSG_SURFACE_SIZE here, so that the layout changes run on this handler's
	 * looper.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;

			switch (what) {
			case MSG_VISABLE:
				
				break;
			case MSG_SURFACE_SIZE:
				changeSurfaceSize();
				break;
			}
		};
	};

	@SuppressLint("Recycle")
	private void showGestureViewRemind(){
		android.support.v4.app.DialogFragment guideFirst = new AlreadyLoginedVideoPlayRemindGestureDialogFragment();
		android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		guideFirst.show(fragmentManager, "dialog");

		isShowGesture = false;
	}

	private void initView(View view) {
		mIVLeft = view.findViewById(R.id.video_iv_left);
		mIVRight = view.findViewById(R.id.video_iv_right);

		mViewTitleFotter = view.findViewById(R.id.rl_title_fotter);

		mImBtnLeft = view.findViewById(R.id.title_bar_left_btn);
		mImBtnLeft.setVisibility(View.VISIBLE);
		mImBtnLeft.setImageResource(R.drawable.btn_return);

		// This must follow the lookup of mImBtnLeft, because initTimeLine calls setListener, and
		// setListener attaches a listener to that button.
		initTimeLine(view);

		// 标题的右边按钮
		mImBtnRight = view.findViewById(R.id.title_bar_right_btn);
		// 截取并分享文本框
		mTvCutVideo = view.findViewById(R.id.tv_cut_video);

		sharCutLayout=view.findViewById(R.id.ll_share_cut);

		// The share and cut row appears only when a user id is stored. INVISIBLE still keeps the
		// row's space in the layout.
		if(!StringUtils.isEmpty(SharePreferenceUtil.getUserID(getActivity()))){
		    sharCutLayout.setVisibility(View.VISIBLE);
		}else{
		    sharCutLayout.setVisibility(View.INVISIBLE);
		}

		mTvShare = view.findViewById(R.id.tv_share);
		// 标题文本
		mTitle = view.findViewById(R.id.title_bar_title);
		// 根布局包括时间轴，快进后退按钮的
		mIncludeTimeLine = view.findViewById(R.id.rl_timeline);
		// 标题栏的根布局
		mIncludeTitleBar = view.findViewById(R.id.title_bar_already_play);

		mImagePlay = view.findViewById(R.id.iv_video_play);

		//设置surfaceview
		surfaceView = view.findViewById(R.id.sfv_video);
		surfaceHolder=surfaceView.getHolder();
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if(!StringUtils.isEmpty(title)){
			mTitle.setText(title);

		}

		mGestureOverLahyView = view.findViewById(R.id.gestures);

		// Gestures are drawn in red and handled by the application's gesture handler for this
		// device only when from is "deviceList". In every other case, including a null from, the
		// strokes are transparent and hidden.
		if("deviceList".equals(from)){
			mGestureOverLahyView.setGestureColor(getResources().getColor(R.color.red));
			mGestureOverLahyView.setGestureVisible(true);
			mGestureOverLahyView.addOnGesturePerformedListener(RainbocamApplication.getAppContext().
					getPlayerGestureHandler(deviceid, mGestureOverLahyView, true));
		}else{
			mGestureOverLahyView.setGestureColor(getResources().getColor(R.color.transparent));
			mGestureOverLahyView.setGestureVisible(false);
		}

	}

	/**
	 * Both calendars start at the current time, and loadData is given the window bounds in
	 * seconds.
	 */
	private void initTimeLine(View view) {
		timeline = view.findViewById(R.id.timeline);
		time = view.findViewById(R.id.timeview);
		currentTime = Calendar.getInstance();
		time.setMyTimeLineView(timeline);
		c = Calendar.getInstance();
		initTimeText(c);
		setListener();

		loadData(TimeUtil.getStartLeftScaleTime(currentTime) / 1000,TimeUtil.getRightScaleTime(currentTime) / 1000);
	}

	/**
	 * Shows the progress dialog and requests the recorded segments for DeviceId between DateStart
	 * and DateEnd, both epoch seconds. A success stores listdata and redraws the segments.
	 */
	private void loadData(long starttime,long endtime) {
		showProgressDialog();
		RequestParams param = new RequestParams();
		param.put("DeviceId", deviceid);
		param.put("DateStart", starttime);
		param.put("DateEnd", endtime);
		param.put(NetConstants.GET_LIVE_URL_TYPE, NetConstants.GET_LIVE_URL_TYPE);

		NetUtil.get("video/recorderRecords.htm?", param, new AsyncHttpResponseHandler() {

			private CanplayDurationResponse canplayDurationResponse;
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is closed on every success. A null body leaves listdata and the
				// timeline unchanged.
				closeProgressDialogFragment();
				if (responseBody != null) {
					String responseText = StringUtils.ByteToString(responseBody);
					try {
						JSONObject obj = new JSONObject(responseText);
						canplayDurationResponse = new CanplayDurationResponse(obj);
						listdata = canplayDurationResponse.getList(obj);  //得到要播放录像的时间段列表
						setTimeLineProgress();
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.error(TAG, e.getMessage());
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialogFragment();
				Toast.makeText(activity, error.getMessage()+"code===="+statusCode, Toast.LENGTH_LONG).show(); 
			}
		});
	}

	//组装时间段，画时间轴用
	private void setTimeLineProgress() {
		// Each segment is placed at its TimeUtil position plus an offset of a eighth of the
		// timeline width, using integer division. For example, a width of 803 gives an offset of
		// 100. Entries are added to the list that initTimeText last created.
		if (listdata != null && listdata.size() > 0) {
			for (CanPlayVideoBean canPlayVideoBean : listdata) {
				long start = TimeUtil.timeStringToLong(canPlayVideoBean.getDateStart());// 开始时间
				long end = TimeUtil.timeStringToLong(canPlayVideoBean.getDateEnd());// 结束时间

				HashMap<String, Float> line = new HashMap<String, Float>();

				float startPos = TimeUtil.getStartPositionInTimeline(start, timeline);
				float endPos = TimeUtil.getEndPositionInTimeline(end, timeline);
				line.put("start", timeline.getWidth() / 8 + startPos);
				line.put("end", timeline.getWidth() / 8 + endPos);
				list.add(line);
			}
			timeline.setList(list);
		} else if (listdata.size() == 0) {
			HashMap<String, Float> line = new HashMap<String, Float>();
			line.put("start", 0f);
			line.put("end", 0f);
			list.add(line);
			timeline.setList(list);
		}
	}

	// 时间轴的监听事件
	private void setListener() {

		mImBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity!=null){
					activity.finish();
				}
			}
		});

		// Returning true consumes the gesture, so the timeline receives the move and up events
		// that follow the down event.
		timeline.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					time.setVisibility(View.VISIBLE);
					drawTipText(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// 捕获偏移量，变更常量
					drawTipText(event);
					break;

				case MotionEvent.ACTION_UP:
					time.setVisibility(View.GONE);
					// From here the local long time, in epoch milliseconds, hides the TimeView
					// field of the same name.
					long time = getAllTime((int)event.getX(), currentTime);
					// A tap plays something only after listdata has loaded and getResponseParser
					// has set rempurl.
					if (listdata!= null && listdata.size() > 0 && rempurl != null) {
						for (int j = 0; j < listdata.size(); j++) {
							long start = TimeUtil.timeStringToLong(listdata.get(j).getDateStart());
							long end = TimeUtil.timeStringToLong(listdata.get(j).getDateEnd());
							if (start <= time && time <= end) {
								// Tapping a spot selects every recorded segment whose start..end
								// span holds the tapped instant (bounds inclusive). For each
								// match, the device id inside rempurl is swapped for that
								// segment's record id, the tapped time in whole seconds is
								// appended after a space, and rempurl is swapped back. If segments
								// overlap, several play requests start in order. Nothing plays
								// until getResponseParser has set rempurl.
								rempurl = rempurl.replace(deviceid, listdata.get(j).getRecordId());
								String url = rempurl+" "+time/1000;
								rempurl = rempurl.replace(listdata.get(j).getRecordId(), deviceid);
								playVideo(url);
							}

						}
					}
					break;
				}
				return true;
			}
		});

	}

	// 初始化时间文本说明
	private void initTimeText(Calendar c) {
		hour = c.get(Calendar.HOUR_OF_DAY);
		list = new ArrayList<HashMap<String, Float>>();
		times = new ArrayList<String>();
		times.add("0");
		times.add(hour + ":00");
		times.add(hour + ":10");
		times.add(hour + ":20");
		times.add(hour + ":30");
		times.add(hour + ":40");
		times.add(hour + ":50");
		times.add((hour + 1) + ":00");

		timeline.setTimes(times);
	}

	// 在点击时间段绘制时间文字，跟随着手指移动
	private void drawTipText(MotionEvent event) {
		timeline.setPositionX((int) event.getX());
		timeline.setPositionY((int) event.getY());
		String t = getTipTime((int) event.getX(), currentTime);
		time.setTime(t);
		time.postInvalidate();
	}

	// 得到时间轴上提示的时间
	private String getTipTime(int x, Calendar c) {
		// The width covers 4800 seconds (80 minutes), beginning at (hour-1):50:00 of c. For
		// example, with a width of 960 and x of 480, scale is 5 and second is 2400, so hour 14
		// gives 13:50:00 plus 40 minutes, which is 14:30:00.
		int totalSeconds = 4800;
		float scale = (float) totalSeconds / timeline.getWidth();

		int second = (int) (x * scale);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String time = year + "-" + month + "-" + day + " " + (hour - 1) + ":50:00";
		long t = TimeUtil.timeStringToLong(time);

		return TimeUtil.getTimeShort(second * 1000 + t);
	}

	// 由点击位置得到对应的时间
	private long getAllTime(int x,Calendar c){

		// Uses the same mapping as getTipTime but returns epoch milliseconds. second*1000 is int
		// arithmetic, and for x within the width it is at most 4,800,000, well inside the int
		// range.
		int totalSeconds = 4800;
		float scale = (float) totalSeconds / timeline.getWidth();

		int second = (int) (x * scale);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String time = year + "-" + month + "-" + day + " " + (hour - 1) + ":50:00";
		long t = TimeUtil.timeStringToLong(time);

		return second * 1000 + t;
	}

	@Override
	public void onReadyData(List<GetLiveUrlBean> list) {

	}

	/**
	 * Keeps the first entry's stream address from the live-URL answer. The parsed response is also
	 * stored in the response field.
	 */
	@Override
	public AlreadyLoginedVideoPlayResponse getResponseParser(JSONObject object) {
		try {
			 response = new AlreadyLoginedVideoPlayResponse(object);
			List<GetLiveUrlBean> rtmpUrlList = response.getList();

			if(rtmpUrlList != null && rtmpUrlList.size() > 0){
				rempurl = rtmpUrlList.get(0).getRtmpUrl();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// Playback starts unless parsing failed. With no address in the answer playVideo skips an
		// empty URL, or uses the rempurl left from before.
		playVideo(rempurl);
		return response;
	}

	AlreadyLoginedVideoPlayResponse response = null;
	/**
	 * Written by setSurfaceSize and read by changeSurfaceSize when it sets the buffer size.
	 */
	private int mVideoWidth, mVideoHeight;
	private static final int MSG_SURFACE_SIZE = 1;
	private static final int MSG_VISABLE = 2;
	private ImageView mImagePlay;
	private ImageButton mImBtnRight;
	private SurfaceHolder surfaceHolder;
	private boolean mEnableBrightnessGesture;
	private View mViewTitleFotter;
	protected static final String TAG = "AlreadyLoginedVideoPlayFragment";

	/**
	 * Empty URLs are ignored. Each call starts a new AsyncTask, so playMRL runs off the UI thread.
	 * The event handler is registered again, as the end of an earlier stream removed it.
	 */
	private void playVideo(final String url){
		if(!StringUtils.isEmpty(url)){

			LogUtil.systemlogInfo("url======", url);
			libVlcPlay.eventVideoPlayerActivityCreated(true);
			EventHandler.getInstance().addHandler(mVlcHandler);
			AsyPlayVideo asy = new AsyPlayVideo();
			asy.execute(new String[]{url});
		}
	}

	/**
	 * The progress dialog opened in onPreExecute is closed by mVlcHandler on the playing or error
	 * event, not by this task.
	 */
	class AsyPlayVideo extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			LogUtil.systemlogInfo("videourl", url);
			// playMRL runs on the AsyncTask worker thread. The result is always null, and there is
			// no onPostExecute.
			libVlcPlay.playMRL(url);

			return null;
		}

		/**
		 * 运行在UI线程中，显示进度框
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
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

	/**
	 * Parameters for the base class's live-URL request. The application value is "1".
	 */
	@Override
	public RequestParams getApiParmars() {
		RequestParams params = new RequestParams();
		params.put(NetConstants.GET_LIVE_URL_APPLICATION, "1");
		params.put(NetConstants.GET_LIVE_URL_DEVICEID, deviceid);
		params.put(NetConstants.GET_LIVE_URL_TYPE, NetConstants.GET_LIVE_URL_TYPE);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_iv_left:
			timelineTurnLeft();
			break;
		case R.id.video_iv_right:// 不能翻过当前时间
			// Paging right is allowed only while currentTime is earlier than the left-scale start
			// computed from c, so the view cannot move past the hour that was current at creation.
			if (currentTime.getTimeInMillis() < TimeUtil.getStartLeftScaleTime(c)) {
				timelineTurnRight();
			}
			break;
		case R.id.tv_cut_video://截取录像页面
			// Passes the displayed hour and the loaded segments, which may be null before the
			// first response, to the cut screen.
			TimeClander time = new TimeClander();
			time.setCurrentTime(currentTime);
			time.setListdata(listdata);

			Intent intent = new Intent(getActivity(),
					CutTimeVideoPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("deviceid", deviceid);
			intent.putExtra("timeinfo", time);
			startActivity(intent);
			break;
		case R.id.title_bar_right_btn:// 设置
			Intent set_intent = new Intent(getActivity(),
					SettingsActivity.class);
			set_intent.putExtra("video_device_id", deviceid);
			set_intent.putExtra("video_publish", video_publish);
			set_intent.putExtra("video_audio", video_audio);
			set_intent.putExtra("video_detectmv", video_detectmv);
			set_intent.putExtra("live_quality", live_quality);
			startActivity(set_intent);

			break;
		}
	}

	// 向左点
	private void timelineTurnLeft() {
		// Calendar is lenient by default, so an hour of -1 rolls back to 23:12 of the previous
		// day. The minute becomes 12, and the seconds and milliseconds keep their values, so 14:35
		// becomes 13:12.
		currentTime.set(currentTime.get(Calendar.YEAR),
				currentTime.get(Calendar.MONTH),
				currentTime.get(Calendar.DATE),
				currentTime.get(Calendar.HOUR_OF_DAY)-1, 12);
		initTimeText(currentTime);
		loadData(TimeUtil.getStartLeftScaleTime(currentTime) / 1000,TimeUtil.getRightScaleTime(currentTime) / 1000);
	}

	// 向右点
	private void timelineTurnRight() {
		// An hour of 24 rolls over to 00:12 of the next day. The labels and segments are then
		// rebuilt for the new hour.
		currentTime.set(currentTime.get(Calendar.YEAR),
				currentTime.get(Calendar.MONTH),
				currentTime.get(Calendar.DATE),
				currentTime.get(Calendar.HOUR_OF_DAY) + 1, 12);
		initTimeText(currentTime);
		loadData(TimeUtil.getStartLeftScaleTime(currentTime) / 1000,TimeUtil.getRightScaleTime(currentTime) / 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The "gestures" preference is read on every resume and defaults to true, so changes made
		// in settings take effect on return.
		mGestureOverLahyView.setEnabled(preferences.getBoolean("gestures", true));		
	}

	/**
	 * 视频尺寸变化时调整播放界面大小
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		// A frame with a zero dimension is ignored. Only width and height are kept, and the
		// visible size and aspect ratio are not used.
		if(width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		Message msg = mHandler.obtainMessage(MSG_SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		surfaceView.setKeepScreenOn(false);
	}

	/**
	 * Keep-screen-on follows the player state: it is set while playing and cleared on pause and in
	 * onPause.
	 */
	private void play() {
		libVlcPlay.play();
		surfaceView.setKeepScreenOn(true);
	}

	private void pause() {
		libVlcPlay.pause();
		surfaceView.setKeepScreenOn(false);
	}

	/**
	 * The buffer is fixed at the video size and the view is stretched to the whole decor view, so
	 * the aspect ratio is not kept. For example, a 640x480 video on a 1920x1080 window fills all
	 * of it.
	 */
	private void changeSurfaceSize() {
		// get screen size
		int sw = getActivity().getWindow().getDecorView().getWidth();
		int sh = getActivity().getWindow().getDecorView().getHeight();

		double dw = sw, dh = sh;
		boolean isPortrait = false;

		if (sw > sh && isPortrait) {
			dw = sh;
			dh = sw;
		}

		// sanity check
		if (dw*dh == 0 || mVideoWidth * mVideoHeight == 0) {
			return;
		}

		SurfaceView surface;
		SurfaceView surfaceFrame;
		surface = this.surfaceView;
		surfaceFrame = this.surfaceView;

		SurfaceHolder surfaceHolder = this.surfaceHolder;
		surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		lp.width = sw;
		lp.height = sh;
		surface.setLayoutParams(lp);

		lp = surfaceFrame.getLayoutParams();
		lp.width = sw;
		lp.height = sh;
		surfaceFrame.setLayoutParams(lp);

		surface.invalidate();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The libVLC notice is posted to run after onDetach returns. The event handler is removed
		// at once, so no event reaches mVlcHandler after detach.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				libVlcPlay.eventVideoPlayerActivityCreated(false);

			}
		});
		EventHandler em = EventHandler.getInstance();
		em.removeHandler(mVlcHandler);
	}

	/**
	 * surfaceChanged attaches the surface on every change and passes this fragment so that
	 * setSurfaceSize receives frame sizes. The surface is detached from libVLC once it is
	 * destroyed.
	 */
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format,
				int width, int height) {

			libVlcPlay.attachSurface(surfaceholder.getSurface(), CopyOfAlreadyLoginedVideoPlayFragment.this);
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			libVlcPlay.detachSurface();

		}
	};



}
