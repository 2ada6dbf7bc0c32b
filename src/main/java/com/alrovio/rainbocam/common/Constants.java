/*
 * Two string constants, AK and SK, with no logic of their own.
 */
package com.alrovio.rainbocam.common;

/**
 * 直播播放器的密钥
 */
public class Constants {
	/** 占位值：没有真实的密钥，播放器的替身不校验它 */
	public static final String AK = "placeholder-access-key-not-a-real-key";
	public static final String SK = "placeholder-secret-key-not-a-real-key";
}
