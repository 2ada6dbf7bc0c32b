package com.alrovio.libvlc;

/**
 * Callback through which the player reports the video surface size, the visible area and the
 * sample aspect ratio.
 */
public interface IVideoPlayer {
    /**
     * Sets the size of the video surface.
     * @param width window width
     * @param height window height
     * @param visible_width preferred visible width
     * @param visible_height preferred visible height
     * @param sar_num sar numerator
     * @param sar_den sar denominator
     */
    void setSurfaceSize(int width, int height,
            int visible_width, int visible_height, int sar_num, int sar_den);
}
