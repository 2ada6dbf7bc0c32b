/*
 * Serializable bundle of one Calendar and a list of CanPlayVideoBean segments.
 */
package com.alrovio.rainbocam.bean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 播放页传给剪辑页的当前时间和录像段
 */
public class TimeClander implements Serializable {
	private static final long serialVersionUID = 1L;
	private Calendar currentTime;
	/**
	 * Serialization works only if the list set here is itself Serializable, such as an ArrayList;
	 * Calendar and CanPlayVideoBean already are.
	 */
	private List<CanPlayVideoBean> listdata;

	public Calendar getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Calendar currentTime) {
		this.currentTime = currentTime;
	}

	public List<CanPlayVideoBean> getListdata() {
		return listdata;
	}

	public void setListdata(List<CanPlayVideoBean> listdata) {
		this.listdata = listdata;
	}
}
