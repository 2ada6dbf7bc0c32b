/*
 * Sends pan-tilt requests that turn a device's camera toward the upper right, using the gesture
 * endpoint through NetUtil.get. startExecute opens the turn and endExecute closes it. Both send
 * the device id and the right-up command, and only the stop value differs between them. Both are
 * asynchronous: the response handler later forwards the body, together with the stored context and
 * tag, to CommonUtil.onSuccessGesture, which chooses among three messages.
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
 * @ClassName: PlayerGestureRightUp 
 * @Description: 该类功能为:controll camera 
 */
public class PlayerGestureRightUp implements GestureCommand{
	
	/**
	 * Set from getClass().getName(), so it is the full class name including the package.
	 */
	private String tag;
	private Context context;
	public PlayerGestureRightUp(Context context) {
		this.context = context;
		tag = this.getClass().getName();
	}
	
	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.gesture.GestureCommand#startExecute(java.lang.String)
	 */
	@Override
	public void startExecute(String deviceId) {
		RequestParams rp = new RequestParams();
		rp.put(NetConstants.DEVICEID,deviceId);
		rp.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_RIGHT_UP);
		rp.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_START);
		NetUtil.get(NetConstants.GESTURE_API,rp,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CommonUtil.onSuccessGesture(context,responseBody,tag,"控制摄像头向右上方转动成功！","控制摄像头向右上方转动失败！","控制摄像头向右上方转动参数错误!");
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
		rp.put(NetConstants.DEVICEID,deviceId);
		rp.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_RIGHT_UP);
		// STOP_END is the only value that separates this request from the one startExecute sends.
		rp.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_END);
		NetUtil.get(NetConstants.GESTURE_API,rp,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// These three strings report a stop that succeeded, failed or had wrong
				// parameters, in the order CommonUtil.onSuccessGesture expects.
				CommonUtil.onSuccessGesture(context,responseBody,tag,"停止摄像头向右上方转动成功！","停止摄像头向右上方转动失败！","停止摄像头向右上方转动参数错误!");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			
			}
		});
		
	}

}
