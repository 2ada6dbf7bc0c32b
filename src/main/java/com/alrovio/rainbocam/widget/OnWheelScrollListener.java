package com.alrovio.rainbocam.widget;

/**
 * Wheel scrolled listener interface.
 * <p>It contains two simple methods:
 * <li> Wheel scrolling event just starts;
 * <li> Wheel scrolling is done
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
