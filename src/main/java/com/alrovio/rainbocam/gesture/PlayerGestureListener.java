/*
 * Turns one drawn gesture into one camera command. It takes the straight line from the first point
 * to the last, picks the nearest of eight directions, and runs that command's start and end for
 * the device.
 */
package com.alrovio.rainbocam.gesture;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;

import java.util.ArrayList;

/**
 * 播放界面的手势监听：按手势起点到终点的方向分成八个方向，执行对应的云台命令
 */
public class PlayerGestureListener implements GestureOverlayView.OnGesturePerformedListener {

	/** 从正右方开始逆时针每 45 度一个方向 */
	private static final String[] DIRECTIONS = { "right", "rightup", "up", "leftup", "left", "leftdown", "down", "rightdown" };

	private GestureCommandRegister register;
	private String deviceId;

	/** fadeOut: 执行后画出的手势是否淡出（手势层执行后自己清除，这里不再 clear，否则它会再报一次空手势） */
	public PlayerGestureListener(GestureCommandRegister register, String deviceId, GestureOverlayView overlay, boolean fadeOut) {
		this.register = register;
		this.deviceId = deviceId;
		overlay.setFadeEnabled(fadeOut);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
		ArrayList<GestureStroke> strokes = gesture.getStrokes();
		// Expects at least one stroke. points holds x, y pairs, so entries 0 and 1 are the first
		// point and the last two entries are the final point.
		float[] first = strokes.get(0).points;
		float[] last = strokes.get(strokes.size() - 1).points;
		float dx = last[last.length - 2] - first[0];
		// 屏幕 y 轴向下，取反后向上为正
		float dy = first[1] - last[last.length - 1];
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		// Rounding picks the nearest 45-degree sector, and +8 folds negative angles into range.
		// dx=100, dy=100 gives 45°, index 1, rightup. dx=-100, dy=-10 gives about -174°;
		// round(-3.87)=-4, and (-4+8)%8=4, left.
		int index = ((int) Math.round(angle / 45) + 8) % 8;
		GestureCommand command = register.getCommand(DIRECTIONS[index]);
		if (command != null) {
			command.startExecute(deviceId);
			command.endExecute(deviceId);
		}
	}
}
