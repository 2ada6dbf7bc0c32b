/*
 * Converts between time strings, milliseconds and timeline pixels. Positions are measured from the
 * top of the hour named by the timeline's second label, clamped to that hour, and scaled so that
 * the full view width equals TIMELINE_MS.
 */
package com.alrovio.rainbocam.util;

import com.alrovio.rainbocam.widget.MyTimeLineView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间轴用的时间工具，时间都是毫秒。
 * 时间轴整个宽度是 80 分钟（8 格，每格 10 分钟），第 1 格刻度是所显示小时的整点，第 7 格是下一个整点。
 */
public class TimeUtil {

	private static final long HOUR = 60 * 60 * 1000L;
	private static final long DAY = 24 * HOUR;
	/** 时间轴整个宽度代表的毫秒数 */
	private static final long TIMELINE_MS = 80 * 60 * 1000L;

	/** "yyyy-MM-dd HH:mm:ss" 转成毫秒 */
	public static long timeStringToLong(String time) {
		try {
			// Parsed in the default time zone, the same zone getTimeShort formats in.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			LogUtil.error("timeStringToLong", e.toString());
			return 0;
		}
	}

	/** 毫秒转成 HH:mm:ss */
	public static String getTimeShort(long time) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}

	/** 所显示小时的整点（左边第一个刻度） */
	public static long getStartLeftScaleTime(Calendar c) {
		// Cloned so the caller's Calendar keeps its minutes.
		Calendar start = (Calendar) c.clone();
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		return start.getTimeInMillis();
	}

	/** 下一个整点（右边最后一个刻度） */
	public static long getRightScaleTime(Calendar c) {
		return getStartLeftScaleTime(c) + HOUR;
	}

	/** 片段开始时间相对整点刻度的像素位置 */
	public static float getStartPositionInTimeline(long start, MyTimeLineView timeline) {
		return getPositionInTimeline(start, timeline);
	}

	/** 片段结束时间相对整点刻度的像素位置 */
	public static float getEndPositionInTimeline(long end, MyTimeLineView timeline) {
		return getPositionInTimeline(end, timeline);
	}

	/**
	 * 时间距所显示小时整点的像素数，限制在这一小时之内（0 到 6 格）。
	 * 小时取自时间轴的整点刻度文字（如 "14:00"）。
	 */
	private static float getPositionInTimeline(long time, MyTimeLineView timeline) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Keeps the date of the given time but moves it to the label's hour; a label of "14:00"
		// gives hour 14.
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeline.getTimes().get(1).split(":")[0]));
		long offset = time - getStartLeftScaleTime(c);
		// 片段跨过零点时取离它最近那一天的整点
		if (offset > DAY / 2) {
			offset -= DAY;
		} else if (offset < -DAY / 2) {
			offset += DAY;
		}
		offset = Math.max(0, Math.min(HOUR, offset));
		// Example with width 800: 30 minutes is 1,800,000 ms, and 1,800,000 × 800 / 4,800,000 =
		// 300 px. The clamp caps any result at 600 px, three quarters of the width.
		return offset * timeline.getWidth() / (float) TIMELINE_MS;
	}
}
