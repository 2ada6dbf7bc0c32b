/*
 * Holds a clip's display text and its start and end times in seconds.
 */
package com.alrovio.rainbocam.bean;

/**
 * 剪辑的时间段
 */
public class TimeRange {
	private String rangeTime;// 显示用的文字
	/**
	 * Seconds, unlike TimeUtil's milliseconds: divide a TimeUtil value by 1000 before storing it,
	 * so 90,000 ms becomes 90.
	 */
	private long startTransNetTime;// 开始时间(秒)
	private long endTransNetTime;// 结束时间(秒)

	public String getRangeTime() {
		return rangeTime;
	}

	public void setRangeTime(String rangeTime) {
		this.rangeTime = rangeTime;
	}

	public long getStartTransNetTime() {
		return startTransNetTime;
	}

	public void setStartTransNetTime(long startTransNetTime) {
		this.startTransNetTime = startTransNetTime;
	}

	public long getEndTransNetTime() {
		return endTransNetTime;
	}

	public void setEndTransNetTime(long endTransNetTime) {
		this.endTransNetTime = endTransNetTime;
	}
}
