/*
 * Draws a horizontal timeline: a white centre line, then seven white ticks spaced width /
 * segmentCount apart with optional labels taken from times, then blue 10 px segments from list,
 * whose "start" and "end" values are x positions in pixels. setTimes and setList replace the data
 * and ask for a redraw. onDraw paints the ticks before the segments, so the blue segments lie over
 * the white line. The position fields are only stored here; TimeView reads positionX to place its
 * text.
 */
package com.alrovio.rainbocam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTimeLineView extends View {
	private static final String TAG = "MyTimeLineView";
	/**
	 * Static, so every instance shares it; drawTimeText recomputes it on each draw, and it stays 0
	 * until the first draw.
	 */
	public static int EACH_WIDTH;

	private ArrayList<String> times = new ArrayList<String>();
	
	public ArrayList<String> getTimes() {
		return times;
	}

	public void setTimes(ArrayList<String> times) {
		// Keeps the caller's list itself, so later changes to it show on the next redraw.
		this.times = times;
		// postInvalidate lets this setter be called off the UI thread.
		this.postInvalidate();
	}

	// 显示几份
	public static int segmentCount = 8; 

	private List<HashMap<String, Float>> list = new ArrayList<HashMap<String, Float>>();

	/**
	 * Set while the object is built, before layout, when getWidth() still returns 0.
	 */
	int timeLineWidth = this.getWidth();

	private Paint whitePaint = new Paint();
	private Paint bluePaint = new Paint();

	private int positionX, positionY;

	private int color;

	private PopupWindow popupWindow;

	@SuppressLint("ResourceAsColor")
	public MyTimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setTextAlign(Align.CENTER);
		whitePaint.setStrokeWidth(2f);
		whitePaint.setTextSize(20f);

	}

	/**
	 * Uses invalidate, so call it on the UI thread.
	 */
	public void setList(List<HashMap<String, Float>> list) {
		this.list = list;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawLine(0, height / 2, width, height / 2, whitePaint);
		drawTimeText(canvas, width, height);
		drawTimeProgress(canvas, height);
	}
	
	/**
	 * 绘制带进度条的时间轴的时间刻度
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawTimeText(Canvas canvas, int width, int height) {
		// Each of the segmentCount slots gets EACH_WIDTH pixels; with width 800 and segmentCount 8 that is 100,
		// so ticks land at x = 100..700.
		EACH_WIDTH = width / segmentCount;
		// 小于8份的时候画线
		for (int i = 1; i < 8; i++) {
			// Each tick runs from y = 10 down to the centre line.
			canvas.drawLine(EACH_WIDTH * i, 10, EACH_WIDTH * i, height / 2,
					whitePaint);
			// A tick has its text only once setTimes has given one (the list starts empty).
			if (i < times.size()) {
				// Labels are centred on their tick and sit 30 px below the line; index 0 of times
				// is never drawn because the loop starts at 1.
				canvas.drawText(times.get(i), EACH_WIDTH * i, height / 2 + 30,
						whitePaint);
			}
		}
	}

	/**
	 * 绘制带进度条的时间轴的有进度部分
	 * @param canvas
	 * @param height
	 */
	private void drawTimeProgress(Canvas canvas, int height) {
		if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					bluePaint.setAntiAlias(true);
					bluePaint.setColor(Color.BLUE);
					bluePaint.setStrokeWidth(10f);
					Log.i(TAG, list.toString());
					// Each map must hold both keys; a missing key unboxes null and throws.
					float start = list.get(i).get("start");
					float end = list.get(i).get("end");					
					canvas.drawLine(start, height / 2, end, height / 2,
							bluePaint);	
				}
		}
	}	

	/**
	 * Holds whatever a caller set; nothing in this class changes it.
	 */
	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
}
