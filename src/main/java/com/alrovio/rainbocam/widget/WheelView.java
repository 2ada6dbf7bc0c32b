/*
 * Vertical picker that draws rows of adapter text around a centred selection band and tracks a
 * pixel offset of the rows from rest. Drags feed doScroll directly; a fast enough release starts a
 * Scroller fling whose positions computeScroll feeds to doScroll, and otherwise, or once the fling
 * ends, justify animates the offset back to a rest position. doScroll turns whole row heights of
 * offset into item changes, which notify every changing listener.
 */
package com.alrovio.rainbocam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件:上下拖动或甩动切换条目,停下后对齐到中间一项
 */
public class WheelView extends View {
	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Minimum release speed in pixels per second, since velocity is computed per 1000 ms.
	 */
	private static final int MIN_FLING = 300;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private int textSize;
	private int itemHeight;
	/** 中间项相对中线的偏移(像素) */
	private int offset;
	private float lastY;
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker tracker;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(Util.convertDpToPx(context, 18));
	}

	public void setTextSize(int size) {
		textSize = size;
		// Each row is twice the text size tall, and the measured height is five rows.
		itemHeight = size * 2;
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		// Clamps the current item to the new last index through setCurrentItem, so listeners hear
		// of it and the offset resets.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		offset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Listeners run only on a real change.
	 */
	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度按最长条目估算, -1 时按4位
		int len = adapter == null || adapter.getMaximumLength() < 0 ? 4 : adapter.getMaximumLength();
		// Width is the digit width times the item length, plus one text size of slack.
		int w = (int) (paint.measureText("0") * len) + textSize;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		// 中间选中区域的上下两条线
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
		float baseline = textSize * 0.35f;
		// Runs from -3 to 3, one row beyond each edge, so rows sliding in during a scroll are
		// drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// Wraps negatives too: index -2 with 12 items gives (-2 % 12 + 12) % 12 = 10.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, cx, cy + i * itemHeight + offset + baseline, paint);
		}
	}

	/**
	 * 按像素滚动,超过半项时切换当前项
	 */
	private void doScroll(int dy) {
		int count = adapter.getItemsCount();
		// Whole rows of offset become steps, truncated toward zero: with 72px rows, offset 0 plus
		// dy 80 gives one step back to the previous item and leaves 8px.
		offset += dy;
		int steps = offset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		offset -= steps * itemHeight;
		// 两端不能越过半项
		if (!cyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
		}
		changeItem(pos);
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		int target = -offset;
		// Snaps to the nearer rest position: with 72px rows an offset of 20 scrolls by -20, but 50
		// scrolls by +22 to reach 72, where doScroll moves one item and zeroes the offset.
		if (offset > itemHeight / 2) {
			target = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			target = -itemHeight - offset;
		}
		// The scroller starts from y 0, so computeScroll measures its deltas from there.
		lastScrollY = 0;
		if (target != 0) {
			scroller.startScroll(0, 0, 0, target, 200);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (adapter == null || !scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		doScroll(y - lastScrollY);
		lastScrollY = y;
		// After a fling ends, justify may start a short scroll that computeScroll then drives in
		// turn.
		if (scroller.isFinished()) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastY);
			// Advancing by the truncated dy, instead of setting lastY, keeps the dropped fraction
			// for the next move.
			lastY += dy;
			doScroll(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.computeCurrentVelocity(1000);
			int vy = (int) tracker.getYVelocity();
			tracker.recycle();
			tracker = null;
			if (Math.abs(vy) > MIN_FLING) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}
}
