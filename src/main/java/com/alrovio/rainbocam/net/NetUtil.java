/*
 * Builds request URLs and sends asynchronous GET and POST calls through one shared
 * AsyncHttpClient. Relative paths are joined either to the HTTP base saved in preferences or to a
 * fixed media host chosen by NetConstants.PUBLIC_OR_IN_NET. For get and post, a marker parameter
 * in the request picks the media host, while getRtmpAndHttp always uses it. Requests tied to a
 * Context can be cancelled together.
 */
package com.alrovio.rainbocam.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.SharePreferenceUtil;

public class NetUtil
{
	
	
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * Written by justBaseUrl right before get or post reads it, so those two steps must stay
	 * paired.
	 */
	private static String baseUrl ;

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		justBaseUrl(url, params) ;
		client.addHeader("User-Agent", "Android");
		
		LogUtil.systemlogInfo("接口地址", baseUrl+params);
		client.get(baseUrl, params, responseHandler);
	}
	
	public static void getRtmpAndHttp(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		client.addHeader("User-Agent", "Android");
		LogUtil.systemlogInfo("接口地址", getAbsoluteRtmpUrl(url)+params);
		client.get(getAbsoluteRtmpUrl(url), params, responseHandler);
	}
	
	private static void justBaseUrl(String url, RequestParams params)
	{
		//公网和内网拿取回放直播地址
		if(params.has(NetConstants.GET_LIVE_URL_TYPE)) 
		{
			// The marker only picks the host, so it is stripped before the params are sent.
			params.remove(NetConstants.GET_LIVE_URL_TYPE) ;
			baseUrl = getAbsoluteRtmpUrl(url) ;
		}
		else 
		{
			baseUrl = getAbsoluteUrl(url) ;
		}
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		 
		client.addHeader("User-Agent", "Android");
		justBaseUrl(url, params) ; 
		client.post(baseUrl, params, responseHandler);
	}

	public static String getAbsoluteUrl(String relativeUrl)
	{
		// With saved base B and relative path r the result is B + "/" + r; an unset base gives
		// just "/" + r.
		return SharePreferenceUtil.getReqHttpUrl(RainbocamApplication.getAppContext()) + "/" + relativeUrl;
	}
	
	/** 
	 * 公网和内网拿取回放直播地址
	 */
	private static String getAbsoluteRtmpUrl(String relativeUrl)
	{
		//公网还是内网，true为公网
		if(NetConstants.PUBLIC_OR_IN_NET)
		{
			return  "http://media.example:81/" + relativeUrl;
		}
		else
		{
			return  "http://172.16.8.96:83/" + relativeUrl;
		}
	}
	
	/**
	 * 取消某个页面的网络请求(传入的类)
	 */
	public static void cancelRequest(Context context)
	{  
		client.cancelRequests(context, true);
	}
}
