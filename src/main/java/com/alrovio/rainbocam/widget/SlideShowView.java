/*
 * Banner that turns a list of live entries into cropped screenshots in a ViewPager, with one dot
 * per page below. setImageUris rebuilds pages, dots and adapter; the page listener keeps the
 * focused dot in step with the page; one self-reposting task on the view's handler advances a page
 * every TIME_INTERVAL milliseconds. That task is restarted by setImageUris and by attaching to a
 * window, and removed on detaching.
 */
package com.alrovio.rainbocam.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.LiveBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvavia.rainbocam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表头部幻灯片:直播截图轮播,下方圆点指示,每隔几秒自动翻页
 */
public class SlideShowView extends FrameLayout {
	/** 自动翻页间隔 */
	private static final int TIME_INTERVAL = 5000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ImageView> dotViews = new ArrayList<ImageView>();
	private Handler handler = new Handler();

	/**
	 * Advances one page with wrap-around, e.g. page 2 of 3 goes to (2+1)%3 = 0, then reposts
	 * itself, so it runs until removed; with zero or one page it only reposts.
	 */
	private Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, TIME_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = findViewById(R.id.viewPager);
		dotLayout = findViewById(R.id.linearlayout);
		// Keeps the dots in step with manual swipes as well as automatic turns.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 用直播列表的截图生成幻灯片
	 */
	public void setImageUris(List<LiveBean> list) {
		// All three collections are emptied first, so calling again replaces rather than appends;
		// an empty list leaves no pages or dots.
		imageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();
		// 4dp on each side, so neighbouring dots sit 8dp apart.
		int margin = Util.convertDpToPx(getContext(), 4);
		for (LiveBean live : list) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(live.getScreenshot(), image, RainbocamApplication.OPTIONS_VIDEO_BG);
			imageViews.add(image);
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Re-adds the prebuilt view kept in imageViews, so views are reused rather than
				// recreated.
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(0);
		selectDot(0);
		// Removing before posting leaves a single pending turn, and the first automatic flip comes
		// a full interval after the new data.
		handler.removeCallbacks(turnTask);
		handler.postDelayed(turnTask, TIME_INTERVAL);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(turnTask);
		handler.postDelayed(turnTask, TIME_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(turnTask);
	}
}
