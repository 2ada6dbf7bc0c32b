/*
 * Process-wide setup and shared state. onCreate stores the application instance for getAppContext
 * and initialises the image loader with default settings. Static fields hold a map of download
 * progress bars and two image display options. getPlayerGestureHandler builds a gesture listener
 * for a player overlay.
 */
package com.alrovio.rainbocam.application;

import android.app.Application;
import android.gesture.GestureOverlayView;

import com.alrovio.rainbocam.bean.LocalProBarBean;
import com.alrovio.rainbocam.gesture.PlayerGestureCommandRegiser;
import com.alrovio.rainbocam.gesture.PlayerGestureListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvavia.rainbocam.R;

import java.util.HashMap;
import java.util.Map;

public class RainbocamApplication extends Application {

	/**
	 * Set in onCreate; getAppContext returns null until then.
	 */
	private static RainbocamApplication instance;

	/** 本地视频下载进度条，key 为 DownloadManager 的下载 id */
	public static Map<String, LocalProBarBean> LocPbMap = new HashMap<String, LocalProBarBean>();

	/** 设备截图（直播列表），只缓存在内存，截图会更新 */
	public static DisplayImageOptions OPTIONS_VIDEO_BG = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rain_default).showImageForEmptyUri(R.drawable.rain_default)
			.showImageOnFail(R.drawable.rain_default).cacheInMemory(true).build();

	/** 剪辑视频截图，内存和磁盘都缓存 */
	public static DisplayImageOptions OPTIONS_VIDEO_BG_PHOTO = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rain_default).showImageForEmptyUri(R.drawable.rain_default)
			.showImageOnFail(R.drawable.rain_default).cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before any ImageLoader display call. The two option sets above differ only in
		// disk caching, and they use one placeholder for loading, empty URI and failure.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static RainbocamApplication getAppContext() {
		return instance;
	}

	/** 播放界面的手势监听，手势控制 deviceId 这台摄像头 */
	public GestureOverlayView.OnGesturePerformedListener getPlayerGestureHandler(String deviceId, GestureOverlayView overlay, boolean fadeOut) {
		// Builds a new command register from the overlay's context on each call; the listener's
		// constructor also sets the overlay's fade flag.
		return new PlayerGestureListener(new PlayerGestureCommandRegiser(overlay.getContext()), deviceId, overlay, fadeOut);
	}
}
