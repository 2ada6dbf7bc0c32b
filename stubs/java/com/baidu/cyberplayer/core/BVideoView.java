// Stand-in for the live player view of the cyberplayer SDK (not the real library). It keeps the
// path, reports prepared/info/error/completion to its listeners, counts the position (seconds)
// with elapsed time while playing and draws the path on a dark background.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {
	public interface OnPreparedListener { void onPrepared(); }
	public interface OnCompletionListener { void onCompletion(); }
	public interface OnErrorListener { boolean onError(int what, int extra); }
	public interface OnInfoListener { boolean onInfo(int what, int extra); }

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_ERROR_NO_PATH = 1;
	public static final int MEDIA_ERROR_NO_KEY = 2;

	private static String sAK, sSK;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPreparedListener mPrepared;
	private OnCompletionListener mCompletion;
	private OnErrorListener mError;
	private OnInfoListener mInfo;
	private String mPath;
	private int mDecodeMode;
	private boolean mShowCache;
	private boolean mPlaying;
	private int mPos; // 秒, 到 mSince 为止
	private long mSince;
	private int mSession; // stopPlayback/setVideoPath 作废尚未送达的 prepared

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFDDDDDD);
		mPaint.setTextSize(28);
	}

	public static void setAKSK(String ak, String sk) {
		sAK = ak;
		sSK = sk;
	}

	public void setOnPreparedListener(OnPreparedListener l) { mPrepared = l; }
	public void setOnCompletionListener(OnCompletionListener l) { mCompletion = l; }
	public void setOnErrorListener(OnErrorListener l) { mError = l; }
	public void setOnInfoListener(OnInfoListener l) { mInfo = l; }

	/** 0 硬解, 1 软解 */
	public void setDecodeMode(int mode) {
		mDecodeMode = mode;
	}

	public void showCacheInfo(boolean show) {
		mShowCache = show;
		postInvalidate();
	}

	public synchronized void setVideoPath(String path) {
		mSession++;
		mPath = path;
		mPos = 0;
		mPlaying = false;
		postInvalidate();
	}

	public synchronized void seekTo(int pos) {
		mPos = Math.max(0, pos);
		mSince = SystemClock.uptimeMillis();
	}

	public synchronized int getCurrentPosition() {
		return mPlaying ? mPos + (int) ((SystemClock.uptimeMillis() - mSince) / 1000) : mPos;
	}

	/**
	 * Opens the path; buffering info, then prepared (or an error without a path or setAKSK), posted to the
	 * caller's looper (main if it has none), so they arrive after start() and the caller's next steps.
	 */
	public synchronized void start() {
		final int session = mSession;
		final int err = mPath == null || mPath.length() == 0 ? MEDIA_ERROR_NO_PATH : sAK == null || sSK == null ? MEDIA_ERROR_NO_KEY : 0;
		new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (err != 0) {
					if (mError != null)
						mError.onError(err, 0);
					return;
				}
				synchronized (BVideoView.this) {
					if (session != mSession)
						return;
					mPlaying = true;
					mSince = SystemClock.uptimeMillis();
				}
				if (mInfo != null)
					mInfo.onInfo(MEDIA_INFO_BUFFERING_START, 0);
				if (mInfo != null)
					mInfo.onInfo(MEDIA_INFO_BUFFERING_END, 0);
				if (mPrepared != null)
					mPrepared.onPrepared();
				postInvalidate();
			}
		});
	}

	/** Stops and reports completion at once on the caller's thread (also when idle), so the next play need not wait. */
	public void stopPlayback() {
		synchronized (this) {
			mPos = getCurrentPosition();
			mPlaying = false;
			mSession++;
		}
		postInvalidate();
		if (mCompletion != null)
			mCompletion.onCompletion();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFF101010);
		String path = mPath == null ? "" : mPath;
		canvas.drawText(path, 16, getHeight() / 2, mPaint);
		if (mShowCache)
			canvas.drawText((mPlaying ? "▶ " : "■ ") + getCurrentPosition() + "s" + (mDecodeMode == 0 ? " HW" : " SW"),
					16, getHeight() / 2 + 40, mPaint);
	}
}
