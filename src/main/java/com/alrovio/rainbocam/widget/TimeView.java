/*
 * Draws a time string in blue, centred on the x position held by a linked MyTimeLineView, at a
 * fixed height 80 dp above the bottom of the default display. The display height is read once, in
 * the constructor. setMyTimeLineView must be called before the first draw. setTime only stores the
 * text, which shows on the next redraw.
 */
package com.alrovio.rainbocam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class TimeView extends View {
	private String Time = "11:20";
	private Paint paint = new Paint();
	int height;
	int positionHeight;
	private Context context;
	
	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(2f);
		paint.setTextSize(25f);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context = context;
		
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Full display height in pixels, not this view's height.
		height  = wm.getDefaultDisplay().getHeight();
	}
	

	public String getTime() {
		return Time;
	}
	private MyTimeLineView myTimeLineView;

	public MyTimeLineView getMyTimeLineView() {
		return myTimeLineView;
	}

	public void setMyTimeLineView(MyTimeLineView myTimeLineView) {
		this.myTimeLineView = myTimeLineView;
	}

	public void setTime(String time) {
		Time = time;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		positionHeight = height - Util.convertDpToPx(context, 80);
		// Subtracting half the text width centres the text on positionX; with a width of 60 and
		// positionX 300, drawing starts at x = 270.
		canvas.drawText(Time, myTimeLineView.getPositionX() - paint.measureText(Time) / 2,positionHeight, paint);
	}	
}
