// Stand-in for libVLC's Java side (not the real library). It opens the media (local path, file://
// or http URL) on a background thread, reads its length from the MP4 header (mvhd; video size from
// tkhd), or, for other files, from the byte size at a nominal 1 Mbit/s. Time (ms) then runs with
// SystemClock while playing; events go out through EventHandler. No picture is decoded.
package com.alrovio.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibVLC {
	private static final long NOMINAL_BYTES_PER_SEC = 1000000 / 8;

	private final Runnable mTick = new Runnable() {
		public void run() {
			isPlaying();
		}
	};
	private String mMrl;
	private int mSession;
	private boolean mOpened, mPlaying;
	private long mTime, mSince, mLength;
	private int mWidth, mHeight;
	private IVideoPlayer mPlayer;

	LibVLC() {
	}

	public static String PathToURI(String path) {
		return path.contains("://") ? path : Uri.fromFile(new File(path)).toString();
	}

	/** Opens the media and starts playing it once it is read (MediaPlayerPlaying, or MediaPlayerEncounteredError). */
	public void playMRL(final String mrl) {
		final int session;
		synchronized (this) {
			session = ++mSession;
			mMrl = mrl;
			mOpened = mPlaying = false;
			mTime = mLength = 0;
			mWidth = mHeight = 0;
		}
		new Thread("libvlc-open") {
			public void run() {
				long[] info;
				try {
					info = probe(mrl);
				} catch (Exception e) {
					synchronized (LibVLC.this) {
						if (session == mSession)
							EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError);
					}
					return;
				}
				synchronized (LibVLC.this) {
					if (session != mSession)
						return;
					mLength = info[0];
					mWidth = (int) info[1];
					mHeight = (int) info[2];
					mOpened = true;
					MediaDatabase.add(new Media(mrl, mLength));
					reportSize();
					play();
				}
			}
		}.start();
	}

	public synchronized void play() {
		if (!mOpened || isPlaying())
			return;
		if (mLength > 0 && mTime >= mLength)
			mTime = 0;
		mPlaying = true;
		mSince = SystemClock.uptimeMillis();
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
		scheduleEnd();
	}

	public synchronized void pause() {
		if (isPlaying()) {
			mTime = getTime();
			mPlaying = false;
			EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
		}
	}

	public synchronized void stop() {
		mSession++;
		if (mOpened) {
			mPlaying = false;
			mTime = 0;
			EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
		}
	}

	/** Also notices the end: MediaPlayerEndReached once the time reaches the length. */
	public synchronized boolean isPlaying() {
		// In libVLC the player sends the end event itself. Here it goes out only when isPlaying
		// runs, either from a caller or from the mTick that scheduleEnd posts.
		if (mPlaying && mLength > 0 && SystemClock.uptimeMillis() - mSince + mTime >= mLength) {
			mTime = mLength;
			mPlaying = false;
			EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached);
		}
		return mPlaying;
	}

	/** ms */
	public synchronized long getTime() {
		return isPlaying() ? mTime + SystemClock.uptimeMillis() - mSince : mTime;
	}

	public synchronized void setTime(long time) {
		mTime = Math.max(0, mLength > 0 ? Math.min(time, mLength) : time);
		mSince = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	/** ms, 0 while not known */
	public synchronized long getLength() {
		return mLength;
	}

	public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
		mPlayer = player;
		reportSize();
	}

	public synchronized void detachSurface() {
		mPlayer = null;
	}

	/** The player screen is gone (false): playback stops. */
	public void eventVideoPlayerActivityCreated(boolean created) {
		if (!created)
			stop();
	}

	private void reportSize() {
		// libVLC reports the visible size and sample aspect it reads from the stream. This stub
		// passes the tkhd size as both sizes, with a 1:1 aspect.
		if (mPlayer != null && mWidth * mHeight > 0)
			mPlayer.setSurfaceSize(mWidth, mHeight, mWidth, mHeight, 1, 1);
	}

	private void scheduleEnd() {
		if (mPlaying && mLength > 0)
			new Handler(Looper.getMainLooper()).postDelayed(mTick, mLength - mTime);
	}

	/** {length ms, width, height} */
	private static long[] probe(String mrl) throws IOException {
		String loc = mrl.startsWith("file://") ? Uri.parse(mrl).getPath() : mrl;
		InputStream in;
		long size;
		if (loc.contains("://")) {
			HttpURLConnection c = (HttpURLConnection) new URL(loc).openConnection();
			if (c.getResponseCode() >= 400)
				throw new IOException("HTTP " + c.getResponseCode());
			size = c.getContentLength();
			in = c.getInputStream();
		} else {
			File f = new File(loc);
			size = f.length();
			in = new FileInputStream(f);
		}
		long[] r = { -1, 0, 0 };
		DataInputStream d = new DataInputStream(new BufferedInputStream(in));
		try {
			walk(d, Long.MAX_VALUE, r);
		} catch (EOFException e) {
			// 不是完整的 MP4: 用文件大小估算
		} finally {
			d.close();
		}
		if (r[0] < 0)
			r[0] = Math.max(0, size) * 1000 / NOMINAL_BYTES_PER_SEC;
		return r;
	}

	/** Walks the MP4 boxes in the next `end` bytes until mvhd and a video tkhd are read. */
	private static void walk(DataInputStream d, long end, long[] r) throws IOException {
		while (end >= 8 && (r[0] < 0 || r[1] == 0)) {
			long size = d.readInt() & 0xffffffffL, head = 8;
			byte[] t = new byte[4];
			d.readFully(t);
			String type = new String(t, "ISO-8859-1");
			if (size == 1) {
				size = d.readLong();
				head = 16;
			} else if (size == 0) {
				size = end;
			}
			if (size < head)
				return;
			long body = size - head;
			if (type.equals("moov") || type.equals("trak")) {
				walk(d, body, r);
			} else if (type.equals("mvhd") || type.equals("tkhd")) {
				byte[] b = new byte[(int) body];
				d.readFully(b);
				java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b);
				boolean v1 = b[0] == 1;
				if (type.equals("mvhd")) {
					long scale = bb.getInt(v1 ? 20 : 12) & 0xffffffffL;
					long dur = v1 ? bb.getLong(24) : bb.getInt(16) & 0xffffffffL;
					if (scale > 0)
						r[0] = dur * 1000 / scale;
				} else if (r[1] == 0) {
					r[1] = bb.getInt(b.length - 8) >>> 16;
					r[2] = bb.getInt(b.length - 4) >>> 16;
				}
			} else {
				for (long n = body; n > 0; ) {
					long k = d.skip(n);
					if (k > 0) {
						n -= k;
					} else {
						d.readByte();
						n--;
					}
				}
			}
			end -= size;
		}
	}
}
