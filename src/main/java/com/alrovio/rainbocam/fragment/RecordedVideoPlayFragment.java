/*
 * Plays a recorded video file through a LibVLC player inside a fragment, with a title bar, a
 * play/pause button and a seek bar showing elapsed and remaining time. onCreate reads the video
 * name and path from the host activity's intent. onActivityCreated then gets the player, sets the
 * surface format and callbacks, registers mVlcHandler, starts playing the path and starts a
 * one-second progress timer. The timer thread reads the play time and posts it to mHandler, which
 * updates the labels and seek bar on the main thread. onPause stops or pauses depending on the
 * activity's back-pressed flag, and onDestroyView cancels the timer and unregisters the handler.
 */
package com.alrovio.rainbocam.fragment;

import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrovio.libvlc.EventHandler;
import com.alrovio.libvlc.IVideoPlayer;
import com.alrovio.libvlc.LibUtil;
import com.alrovio.libvlc.LibVLC;
import com.alrovio.libvlc.LibVlcException;
import com.alrovio.libvlc.LibVlcUtil;
import com.alrovio.libvlc.Media;
import com.alrovio.libvlc.MediaDatabase;
import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.model.AlreadyLoginedVideoPlayResponse;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.selvavia.rainbocam.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IVideoPlayer so that attachSurface can receive this fragment and the player can
 * report the video size through setSurfaceSize.
 */
public class RecordedVideoPlayFragment extends Fragment implements View.OnClickListener, IVideoPlayer
{
	boolean isShowGesture = true;
	private String videoname;
	private String deviceid = "65";// 设备ID
	private View view;
	private ImageView mImagePlay;

	private View mIncludeTitleBar;
	private View mRlseekbar;
	private TextView mTitle;
	private ImageButton mImBtnLeft;
	private ImageButton mImBtnRight;
	/**
	 * Refreshed from the player on each play/pause click rather than tracked from player events.
	 */
	private boolean isPlaying;

	private ImageButton mIbtnPlayOrPause;
	private SurfaceView surfaceView;
	private TextView mTvHasPlayed;
	private TextView mTvDuration;
	private SeekBar mSeekbar;
	/**
	 * Last play position from libVlcPlay.getTime(); written by the timer thread and by
	 * onStopTrackingTouch, and read by loopProgress and onStartTrackingTouch.
	 */
	private int time;
	/**
	 * mProgressChecker and task are created and cleared together, so both being null means no
	 * progress timer is running.
	 */
	private Timer mProgressChecker;
	private TimerTask task;
	private LibVLC libVlcPlay;

	private static final int MSG_SURFACE_SIZE = 1;
	private static final int MSG_PROGRESS_TIME = 2;
	/**
	 * Holds the last non-zero size from setSurfaceSize or surfaceChanged; changeSurfaceSize uses
	 * it as the fixed buffer size.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private boolean mEnableBrightnessGesture;
	private SurfaceHolder surfaceHolder;
	private AsyPlayVideo asy;

	/**
	 * True means the next tap on the video shows the controls; onCreate sets it false, so the
	 * first tap hides them.
	 */
	private boolean bJustPlay = true;
	AlreadyLoginedVideoPlayResponse response = null;
	String mp4url = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so videoname is already set when initView writes the title.
		getBundleData();
		bJustPlay = false;
	}

	/**
	 * 获取参数
	 */
	private void getBundleData()
	{
		// If the intent has no extras, bundle is null and the NullPointerException is caught
		// below, leaving videoname null and mp4url at its initial value.
		Bundle bundle = getActivity().getIntent().getExtras();
		try
		{
			videoname = bundle.getString("videoName");
			mp4url = bundle.getString("videoPath");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.recorded_video_play_fragment, null);
		initView(view);
		initListener();
		return view;
	}

	/**
	 * 进度条定时器
	 */
	public void initMyProgressTask()
	{

		// The null check keeps a second call from starting another timer. The period is computed
		// once: with time at 0 on first start it is 1000 ms; if time were 2350 it would be 650 ms.
		// The first run is immediate.
		if (mProgressChecker == null && task == null)
		{
			mProgressChecker = new Timer();
			task = new TimerTask()
			{

				@Override
				public void run()
				{
					// Runs on the Timer's background thread, so the text is only formatted here
					// and the views are updated by mHandler on the main thread.
					time = (int) libVlcPlay.getTime();

					Message msg = new Message();
					msg.obj = CommonUtil.formatDuration(time);
					msg.what = MSG_PROGRESS_TIME;
					mHandler.sendMessage(msg);
				}
			};
			// 获取从录时间，并在下个整秒开始启动定时器
			mProgressChecker.schedule(task, 0, 1000 - time % 1000);

		}

	}

	/**
	 * Teardown called from onDestroyView; clearing task lets the play button start a fresh play
	 * and timer later, and removing mVlcHandler stops event delivery from the shared EventHandler.
	 */
	public void cancelTimer()
	{
		if (mProgressChecker != null && task != null)
		{
			mProgressChecker.cancel();
			task.cancel();
			mProgressChecker = null;
			task = null;
		}
		if (libVlcPlay != null)
		{
			libVlcPlay.eventVideoPlayerActivityCreated(false);
			EventHandler em = EventHandler.getInstance();
			em.removeHandler(mVlcHandler);
		}
	}

	private void getLibVlc()
	{
		// On LibVlcException only the stack trace is printed and libVlcPlay keeps its previous
		// value.
		try
		{
			libVlcPlay = LibUtil.getLibVlcInstance();
		}
		catch (LibVlcException e)
		{
			e.printStackTrace();
		}
	}

	private void initListener()
	{
		mImagePlay.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		mRlseekbar.setOnClickListener(this);
		mIncludeTitleBar.setOnClickListener(this);
		mIbtnPlayOrPause.setOnClickListener(this);
		mImBtnLeft.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The player is fetched first because the surface callbacks and playMRL use it;
		// surfaceHolder was already set by initView during onCreateView.
		getLibVlc();
		initsurfaceholder();

		addVlcToHandler();
		instacePlayTask();
		initMyProgressTask();
	}

	/**
	 * 播放帮助类添加handler
	 */
	private void addVlcToHandler()
	{
		EventHandler em = EventHandler.getInstance();
		em.addHandler(mVlcHandler);

	}

	private void initsurfaceholder()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mEnableBrightnessGesture = pref.getBoolean("enable_brightness_gesture", true);
		// "YV12" selects YV12 only on Gingerbread or later (otherwise it falls to RGBX_8888),
		// "RV16" selects RGB_565, and any other value or a missing preference selects RGBX_8888.
		String chroma = pref.getString("chroma_format", "");
		if (LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12"))
		{
			surfaceHolder.setFormat(ImageFormat.YV12);
		}
		else if (chroma.equals("RV16"))
		{
			surfaceHolder.setFormat(PixelFormat.RGB_565);
		}
		else
		{
			surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		}
		surfaceHolder.addCallback(mSurfaceCallback);
		mSeekbar.setOnSeekBarChangeListener(seekbarChangeListener);
	}

	private void instacePlayTask()
	{
		// Passes the path unchanged; only AsyPlayVideo converts it with LibVLC.PathToURI first.
		libVlcPlay.playMRL(mp4url);
		LogUtil.systemlogInfo("播放", mp4url);
	}

	private void initView(View view)
	{
		mImBtnLeft = view.findViewById(R.id.title_bar_left_btn);
		mImBtnLeft.setVisibility(View.VISIBLE);
		mImBtnLeft.setImageResource(R.drawable.btn_return);

		mImBtnRight = view.findViewById(R.id.title_bar_right_btn);
		mImBtnRight.setVisibility(View.VISIBLE);
		mImBtnRight.setImageResource(R.drawable.btn_share);

		mTitle = view.findViewById(R.id.title_bar_name);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(videoname);

		mRlseekbar = view.findViewById(R.id.rl_seekbar);
		mIncludeTitleBar = view.findViewById(R.id.title_bar_already_play);
		mImagePlay = view.findViewById(R.id.iv_video_play);
		surfaceView = view.findViewById(R.id.sfv_video);
		mSeekbar = view.findViewById(R.id.seekBar);
		mTvHasPlayed = view.findViewById(R.id.has_played);
		mTvDuration = view.findViewById(R.id.duration);
		mIbtnPlayOrPause = view.findViewById(R.id.ibtn_play);
		surfaceHolder = surfaceView.getHolder();
		// The push-buffers type matters only before Honeycomb; later platforms set it themselves.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	public void onClick(View v)
	{
		// Clicks on mImagePlay, the seek bar area and the title bar are registered but match no
		// case, so they only absorb the tap.
		int id = v.getId();
		switch (id)
		{
			case R.id.ibtn_play:
				// 播放或者暂停
				isPlaying = libVlcPlay.isPlaying();
				if (isPlaying)
				{
					mIbtnPlayOrPause.setImageResource(R.drawable.btn_share_play);
					// 执行暂停功能
					pause();
				}
				else
				{
					// 执行播放或者重播功能
					mIbtnPlayOrPause.setImageResource(R.drawable.btn_share_stop);
					// When the progress timer has been cancelled, the file is loaded again and a
					// new timer started before play() resumes.
					if (asy == null && task == null)
					{
						instacePlayTask();
						initMyProgressTask();
					}
					play();
				}
				break;
			case R.id.sfv_video:
				// 隐藏或者显示进度条
				if (bJustPlay)
				{
					mRlseekbar.setVisibility(View.VISIBLE);
					mIncludeTitleBar.setVisibility(View.VISIBLE);
					bJustPlay = false;
				}
				else
				{
					mRlseekbar.setVisibility(View.GONE);
					mIncludeTitleBar.setVisibility(View.GONE);
					bJustPlay = true;
				}
				break;
			case R.id.title_bar_left_btn:

				if (getActivity() != null)
				{
					// The host must be AlreadyLoginVideoPlayActivity; setting its back-pressed
					// flag makes the following onPause stop playback instead of pausing it.
					AlreadyLoginVideoPlayActivity activity = (AlreadyLoginVideoPlayActivity) getActivity();
					activity.setBackPressed(true);
				}

				getActivity().finish();

				break;
		}
	}

	/**
	 * 跟新ui所用的handmessage
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SURFACE_SIZE:
					changeSurfaceSize();
					break;
				case MSG_PROGRESS_TIME:
					loopProgress(msg);
					break;
			}
		}

		private void loopProgress(Message msg)
		{
			if (msg.obj != null)
			{
				String timeProgress = (String) msg.obj;
				mTvHasPlayed.setText(timeProgress);
				// A length of 0 falls back to the MediaDatabase entry for mp4url, if one exists.
				int length = (int) libVlcPlay.getLength();
				
				if(length == 0)
				{
					Media media = MediaDatabase.getInstance(getActivity()).getMedia(mp4url);
					if (media != null)
						length = (int) media.getLength();
				}
				
				// With a negative length only the elapsed label is updated; the remaining time and
				// seek bar keep their old values.
				if(length < 0 || length == -1)
				{
					return;
				}
				
				// 显示剩余时间
				mTvDuration.setText(String.valueOf(CommonUtil.toTime(length - time)));
				// Max and progress use the same units as getTime and getLength; for length 120000
				// and time 30000 the thumb sits at a quarter.
				mSeekbar.setMax(length);
				mSeekbar.setProgress(time);
				// When the remaining time formats as "00:00" and asy is set and not cancelled, it
				// is cancelled and the file is requested again from the start.
				if (CommonUtil.toTime(length - time).equals("00:00") && asy!=null && !asy.isCancelled())
				{
					mIbtnPlayOrPause.setImageResource(R.drawable.btn_share_play);
					asy.cancel(true);
					asy = null;
					instacePlayTask();
					mIbtnPlayOrPause.setImageResource(R.drawable.btn_share_stop);
				}
			}
		}
	};

	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den)
	{
		// A zero width or height is ignored; the layout change is posted to mHandler because the
		// player invokes this callback itself.
		if (width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		Message msg = mHandler.obtainMessage(MSG_SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Either way the flag is reset to false, so a later pause without the back button pauses
		// instead of stopping.
		AlreadyLoginVideoPlayActivity activity = (AlreadyLoginVideoPlayActivity) getActivity();
		if (activity.isBackPressed())
		{
			onStopVlc();
			activity.setBackPressed(false);
		}
		else
		{
			pause();
			activity.setBackPressed(false);
		}
	}

	private void onStopVlc()
	{
		if (libVlcPlay != null)
		{
			libVlcPlay.stop();
			surfaceView.setKeepScreenOn(false);
		}
	}

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback()
	{


		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// Reattaches using the new holder; a positive width overwrites the stored video size
			// with the surface size.
			surfaceHolder = holder;
			if (libVlcPlay != null)
				libVlcPlay.attachSurface(holder.getSurface(), RecordedVideoPlayFragment.this);
			if (width > 0)
			{
				mVideoHeight = height;
				mVideoWidth = width;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			if (libVlcPlay != null)
			{
				surfaceHolder = holder;
				libVlcPlay.attachSurface(holder.getSurface(), RecordedVideoPlayFragment.this);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// Detaching stops the player from drawing to the surface that is being released.
			libVlcPlay.detachSurface();
		}
	};
	private Handler mVlcHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Messages without a data bundle are dropped; the event code is read from the bundle's
			// "event" key.
			if (msg == null || msg.getData() == null)
				return;

			switch (msg.getData().getInt("event"))
			{
				default:
					break;
			}
		}
	};

	private void play()
	{
		libVlcPlay.play();
		mIbtnPlayOrPause.setImageResource(R.drawable.btn_share_stop);
		// Keeps the screen awake only while playing; pause and onStopVlc turn it off again.
		surfaceView.setKeepScreenOn(true);
	}

	private void pause()
	{
		if (libVlcPlay != null)
		{
			mIbtnPlayOrPause.setImageResource(R.drawable.btn_share_play);
			libVlcPlay.pause();
			surfaceView.setKeepScreenOn(false);
		}
	}

	private void changeSurfaceSize()
	{
		// Uses the window's decor view size. For a 640x360 video in a 1920x1080 window, the buffer
		// is fixed at 640x360 and stretched to the full window with no aspect correction.
		int sw = getActivity().getWindow().getDecorView().getWidth();
		int sh = getActivity().getWindow().getDecorView().getHeight();
		double dw = sw, dh = sh;
		boolean isPortrait = false;

		if (sw > sh && isPortrait)
		{
			dw = sh;
			dh = sw;
		}

		// Returns when the window or the video size is still unknown, such as before the decor
		// view has been laid out.
		if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0)
			return;

		SurfaceView surface = surfaceView;
		SurfaceHolder surfaceHolder = this.surfaceHolder;
		SurfaceView surfaceFrame = surfaceView;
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

	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{

			// Only user drags seek, so the setProgress calls made in loopProgress do not feed back
			// into the player.
			if (fromUser)
			{
				libVlcPlay.setTime(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// Seeks to the last timer position when a drag begins.
			libVlcPlay.setTime(time);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// 手指离开滚动条
			time = seekBar.getProgress();

		}
	};

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// 释放定时器
		cancelTimer();
	}

	/**
	 * Converts mp4url to a URI with LibVLC.PathToURI and starts it with playMRL on a background
	 * thread; loopProgress cancels it at the end of playback.
	 */
	class AsyPlayVideo extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String mp4u = LibVLC.PathToURI(mp4url);
			libVlcPlay.playMRL(mp4u);
			return null;
		}

	}
}
