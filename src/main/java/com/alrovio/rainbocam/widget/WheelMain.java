/*
 * Binds five WheelViews found in a given view to year, month, day, hour and minute number lists,
 * using either the start or the end set of ids. Year and month share a listener that rebuilds the
 * day list for the chosen month, and text size follows screenheight, which the caller must set
 * before init. The getters format whatever wheels the latest init call bound.
 */
package com.alrovio.rainbocam.widget;

import android.view.View;

import com.selvavia.rainbocam.R;

import java.util.Calendar;

/**
 * 年月日时分五个滚轮,开始时间用 year/month/day/hour/min,结束时间用 year_end 等
 */
public class WheelMain {
	private static final int START_YEAR = 2000, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/**
	 * Pixel height used only for text size; while it is 0 the wheels keep their default size.
	 */
	public int screenheight;
	private boolean hasSelectTime;

	/**
	 * 数字滚轮的数据
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return index >= 0 && index < getItemsCount() ? String.format(format, min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			// Digit count of the wider bound, e.g. 4 for 2000..2100; WheelView sizes its width
			// from it.
			return Math.max(String.valueOf(max).length(), String.valueOf(min).length());
		}
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * 开始时间的滚轮, month 从0起
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		init(R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, year, month, day, h, m);
	}

	/**
	 * 结束时间的滚轮, month 从0起
	 */
	public void initEndTime(int year, int month, int day, int h, int m) {
		init(R.id.year_end, R.id.month_end, R.id.day_end, R.id.hour_end, R.id.min_end, year, month, day, h, m);
	}

	private void init(int yearId, int monthId, int dayId, int hourId, int minId,
			int year, int month, int day, int h, int m) {
		wv_year = view.findViewById(yearId);
		wv_month = view.findViewById(monthId);
		wv_day = view.findViewById(dayId);
		wv_hours = view.findViewById(hourId);
		wv_mins = view.findViewById(minId);

		wv_year.setAdapter(new NumericAdapter(START_YEAR, END_YEAR, "%d"));
		// Wheel indexes count from the first value: 2024 becomes item 24 and day 1 item 0, while
		// month is already zero-based.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);
		wv_day.setAdapter(new NumericAdapter(1, daysOf(year, month), "%02d"));
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);
		wv_hours.setAdapter(new NumericAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(h);
		wv_mins.setAdapter(new NumericAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m);

		// 年或月变化时更新当月天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumericAdapter(1, days, "%02d"));
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// 按屏幕高度定字号,带时间时小一些
		int textSize = hasSelectTime ? (screenheight / 100) * 3 : (screenheight / 100) * 4;
		if (textSize > 0) {
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	/**
	 * month is zero-based as in Calendar; clear drops the current time fields so only year, month
	 * and day 1 decide the result, e.g. February 2024 gives 29.
	 */
	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 选中的开始时间 yyyy-MM-dd HH:mm
	 */
	public String getTime() {
		return String.format("%d-%02d-%02d %02d:%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}

	/**
	 * 选中的结束时间 yyyy-MM-dd HH:mm
	 */
	public String getEndTime() {
		return getTime();
	}

	/**
	 * 显示用的开始时间 HH:mm
	 */
	public String getDisplayStartTime() {
		return String.format("%02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}

	/**
	 * 显示用的结束时间 HH:mm
	 */
	public String getDisplayEndTime() {
		return getDisplayStartTime();
	}
}
