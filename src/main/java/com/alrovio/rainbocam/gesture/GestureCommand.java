/*
 * Contract for a gesture: one call when it starts, one when it ends.
 */
package com.alrovio.rainbocam.gesture;

public interface GestureCommand {
	void startExecute(String deviceId);
	void endExecute(String deviceId);
}
