/*
 * Snapshots the default display's pixel width, height and density once, when built from an
 * activity; later rotation or resizing does not change the stored values.
 */
package com.alrovio.rainbocam.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高及密度
 */
public class ScreenInfo {
	private int width;
	private int height;
	private float density;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		density = metric.density;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getDensity() {
		return density;
	}
}
