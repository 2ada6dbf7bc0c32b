/*
 * Maps gesture names to commands; PlayerGestureListener looks up commands here by direction name.
 */
package com.alrovio.rainbocam.gesture;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势名称和 GestureCommand 的对应表，子类在构造时注册
 */
public class GestureCommandRegister {

	private Map<String, GestureCommand> commands = new HashMap<String, GestureCommand>();

	public void registerCommand(String name, GestureCommand command) {
		// A second registration under the same name replaces the first.
		commands.put(name, command);
	}

	/** 没有注册该名称时返回 null */
	public GestureCommand getCommand(String name) {
		return commands.get(name);
	}
}
