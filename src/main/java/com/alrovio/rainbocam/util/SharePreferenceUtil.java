/*
 * Reads and writes app settings kept in two SharedPreferences files: "account" holds the user ID,
 * name and password entry, and "rain_rtmp_http" holds the last media and HTTP base addresses.
 * Every getter returns an empty string for a key that was never set. getReqHttpUrl supplies the
 * base that NetUtil.getAbsoluteUrl puts in front of request paths.
 */
package com.alrovio.rainbocam.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil
{
	/** 获取SharePreference **/
	public static SharedPreferences getLoginShareference(Context context)
	{
		return context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}
	

	/** 获取账户userid */
	public static String getUserID(Context context)
	{
		return SharePreferenceUtil.getLoginShareference(context).getString("UserId", "");
	}
	
	/** 获取账户名 */
	public static String getUserName(Context context)
	{
		return SharePreferenceUtil.getLoginShareference(context).getString("username", "");
	}
	
	
	 
	
	/** 获取账户密码的md5 */
	public static String getPassword(Context context)
	{
		return SharePreferenceUtil.getLoginShareference(context).getString("password", "");
	}
	
	
	
	/**
	 * 保存设备上次录播地址,上次http地址
	 */
	public static void saveRtmpHttpUrl(Context context, String req_rtmp_url, String req_http_url)
	{
		SharedPreferences sharePrefs = context.getSharedPreferences("rain_rtmp_http", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePrefs.edit();
		// Each put is committed on its own, so the two values are saved in two separate writes.
		editor.putString("req_rtmp_url", req_rtmp_url).commit();
		editor.putString("req_http_url", req_http_url).commit();
	}
	
	/**
	 * 获取设备上次录播地址
	 */
	public static String getReqRtmpUrl(Context context)
	{
		
		String req_rtmp_url = "";
		SharedPreferences sharePrefs = context.getSharedPreferences("rain_rtmp_http", Context.MODE_PRIVATE);
		// A missing key and a stored empty string both end as ""; the check does not change the
		// result.
		if (!sharePrefs.getString("req_rtmp_url", "").equals(""))
		{
			req_rtmp_url = sharePrefs.getString("req_rtmp_url", "");
		}
		return req_rtmp_url;
	}
	
	/**
	 * 获取设备上次http接口地址
	 */
	public static String getReqHttpUrl(Context context)
	{
		
		String req_http_url = "";
		SharedPreferences sharePrefs = context.getSharedPreferences("rain_rtmp_http", Context.MODE_PRIVATE);
		if (!sharePrefs.getString("req_http_url", "").equals(""))
		{
			req_http_url = sharePrefs.getString("req_http_url", "");
		}
		return req_http_url;
	}
}
