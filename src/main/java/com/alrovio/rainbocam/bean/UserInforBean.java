/*
 * Set only through the constructor; of the name, id and password, only the id can be read back.
 */
package com.alrovio.rainbocam.bean;

/**
 * 已登录的用户
 */
public class UserInforBean {
	private String username;
	private String userId;
	private String password;

	public UserInforBean(String username, String userId, String password) {
		this.username = username;
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}
}
