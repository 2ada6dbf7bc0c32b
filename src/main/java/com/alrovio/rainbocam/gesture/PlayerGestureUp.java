/*
 * Sends pan-tilt requests that turn a device's camera upward, through the same gesture endpoint
 * the other direction commands use. startExecute asks for the turn to begin and endExecute asks
 * for it to end. Each builds RequestParams with the device id, the up command and a start or end
 * stop flag, then calls NetUtil.get without waiting. When a reply succeeds, its body, the context
 * and the class-name tag go to CommonUtil.onSuccessGesture.
 */
package com.alrovio.rainbocam.gesture;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;

import org.apache.http.Header;

/** 
 * @ClassName: PlayerGestureUp 
 * @Description: 该类功能为:controll camera 
 */
public class PlayerGestureUp implements GestureCommand{
	

	/**
	 * Holds the class's full name and is passed with every response this object receives.
	 */
	private String tag;
	private Context context;
	public PlayerGestureUp(Context context) {
		this.context = context;
		tag = this.getClass().getName();
	}
	
	
	
	
	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.gesture.GestureCommand#startExecute(java.lang.String)
	 */
	@Override
	public void startExecute(String deviceId) {
		RequestParams rp = new RequestParams();
		rp.put(NetConstants.DEVICEID, deviceId);
		rp.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_UP);
		// The start flag marks this as the beginning of the turn; endExecute repeats the same
		// request with the end flag.
		rp.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_START);
		NetUtil.get(NetConstants.GESTURE_API, rp, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is parsed by CommonUtil, which reports one of these three messages for
				// success, failure or wrong parameters.
				CommonUtil.onSuccessGesture(context,responseBody,tag,"控制摄像头向上方转动成功！","控制摄像头向上方转动失败！","控制摄像头向上方转动参数错误!");
			
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.gesture.GestureCommand#endExecute(java.lang.String)
	 */
	@Override
	public void endExecute(String deviceId) {
		RequestParams rp = new RequestParams();
		rp.put(NetConstants.DEVICEID, deviceId);
		rp.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_UP);
		rp.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_END);
		NetUtil.get(NetConstants.GESTURE_API, rp, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				CommonUtil.onSuccessGesture(context,responseBody,tag,"停止摄像头向上方转动成功！","停止摄像头向上方转动失败！","停止摄像头向上方转动参数错误!");
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}


}
