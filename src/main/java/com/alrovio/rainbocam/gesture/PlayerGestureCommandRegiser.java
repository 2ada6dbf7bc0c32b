/*
 * Registers the eight direction names, from left and the diagonals through up and down, each
 * paired with the command that turns the camera that way.
 */
package com.alrovio.rainbocam.gesture;

import android.content.Context;

/** 
* @ClassName: PlayerGestureCommandRegiser 
* @Description:注册GestureCommand,这个类在以后增加或减少手势时，要进行相应的修改。
*/ 
public class PlayerGestureCommandRegiser extends GestureCommandRegister {
	
	/**
	 * Every command gets the same Context. super() runs before the eight registerCommand calls, so
	 * the base class is set up before anything is registered.
	 */
	public PlayerGestureCommandRegiser(Context context) {
		super();
		registerCommand("left", new PlayerGestureLeft(context));
		registerCommand("leftdown", new PlayerGestureLeftDown(context));
		registerCommand("leftup", new PlayerGestureLeftUp(context));
		registerCommand("right", new PlayerGestureRight(context));
		registerCommand("rightdown", new PlayerGestureRightDown(context));
		registerCommand("rightup", new PlayerGestureRightUp(context));
		registerCommand("up", new PlayerGestureUp(context));
		registerCommand("down", new PlayerGestureDown(context));
	}

}
