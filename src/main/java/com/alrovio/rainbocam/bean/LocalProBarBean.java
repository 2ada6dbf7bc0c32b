/*
 * Wraps one ProgressBar so it can be stored as a value in RainbocamApplication.LocPbMap.
 */
package com.alrovio.rainbocam.bean;

import android.widget.ProgressBar;

/**
 * 本地视频下载进度条
 */
public class LocalProBarBean {
	private ProgressBar locPb;

	public ProgressBar getLocPb() {
		return locPb;
	}

	public void setLocPb(ProgressBar locPb) {
		this.locPb = locPb;
	}
}
