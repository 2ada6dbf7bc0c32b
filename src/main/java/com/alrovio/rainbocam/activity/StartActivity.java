/*
 * Splash screen that, when its static handler receives a message, fetches the public RTMP and HTTP
 * server addresses and then opens either the home screen or the login screen. onCreate stores the
 * activity in a static context field, which the handler casts back to call getRtmpHttp, and it
 * also starts an application update check. getRtmpHttp saves the addresses from a good reply. On a
 * failed or unusable reply, or with no network, it goes on only if an HTTP address is already
 * stored, and otherwise shows a timeout toast. goLogin picks the next screen from the saved login
 * fields, and each path that opens a screen then finishes this activity.
 */
package com.alrovio.rainbocam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.handmark.pulltorefresh.update.ApplicationUpdate;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动画面
 */
public class StartActivity extends BaseActivity{
	private static final String TAG =  "StartActivity";
	
	/**
	 * Name of the private preference file opened in onCreate.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	static SharedPreferences preferences;
	 
	/**
	 * Static so that the static handler can reach the activity; it is set in each onCreate and so
	 * holds the latest StartActivity.
	 */
	private static Context context;//上下文。 
	// 实例化Handler  
	public static Handler handler = new Handler() {  
	     // Any message starts the server lookup, whatever its what or content; the cast needs
	     // onCreate to have set context first.
	     @Override  
	     public void handleMessage(Message msg) {  
	    	 StartActivity activity = (StartActivity)context;  
	    	 //登陆公网服务器
             activity.getRtmpHttp();
	         super.handleMessage(msg);  
	     }  
	};  
	
	
	ApplicationUpdate mApplicationUpdate = null;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // 载入布局
        setContentView(R.layout.start);
        
        context=this;//获取当前页面的上下文对象，供handler使用。
        
        // The update check starts on every onCreate, while the server lookup in shown code starts
        // only when the handler gets a message.
        mApplicationUpdate = new ApplicationUpdate(this, "http://www.appserver.example/mobile?t=update&os=android",1); 
        mApplicationUpdate.update(false, true);
        
        // 获取程序第一次运行标记
		 preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_PRIVATE);
    }  
    /**
     * 获取连接公网RTMP和HTTP
     */
    private void getRtmpHttp() {
        // With a network, the next screen opens once the server list call succeeds with Status
        // "1" and a Data array; a failed call or any other reply is handled as offline below.
        if(CommonUtil.isNetworkAvaliable(this)){
            Log.e("TAGGE", "1AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
            RequestParams params = new RequestParams();
            // Both server types go in one comma-separated parameter, and the Data array in the
            // reply is read by position below.
            params.put("ServerType", "1,7");
            final String url="server/GetServerIPPortByType.htm?";
            NetUtil.getRtmpAndHttp(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        byte[] responseBody) {
                    Log.e("TAGGE", "2AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
                    
                    // Decoded with the platform default charset.
                    String jsonStr = new String(responseBody);
                    System.out.println("--------------------------------------------------------------+");
                    System.out.println("解析内容+"+jsonStr);
                    System.out.println("--------------------------------------------------------------+");
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);
                        // Empty defaults make a reply without Status fail the check for "1"
                        // instead of throwing.
                        String rtmp_http_status="";
                        String req_rtmp_url="";
                        String req_http_url="";
                        if(jsonObj.has("Status")){
                            rtmp_http_status =jsonObj.getString("Status");
                        }
                        if(rtmp_http_status.equals("1")){
                            if(jsonObj.has("Data")){
                                JSONArray jsonData = jsonObj.getJSONArray("Data");
                                // RTMP地址取第一项，HTTP地址取最后一项
                                for(int i=0;i<jsonData.length();i++){
                                    // With three items, i=0 sets the RTMP path from item 0 and i=2
                                    // sets the HTTP path from item 2. A single item supplies both.
                                    // An empty array leaves both empty, but they are still saved
                                    // and the next screen still opens.
                                    JSONObject jsonItem = jsonData.getJSONObject(i);
                                    if(i==0){
                                        req_rtmp_url = jsonItem.getString("RequestRtmpPath");
                                    }
                                    if(i==jsonData.length()-1){
                                        req_http_url = jsonItem.getString("RequestHttpPath");
                                    }
                                }
                                
                                // The saved HTTP address is what later offline or failed starts
                                // check before moving on.
                                SharePreferenceUtil.saveRtmpHttpUrl(StartActivity.this, req_rtmp_url, req_http_url);
                                
                                goLogin();
                                finish();
                                // Returning here skips the trailing code after the catch, which
                                // handles a failed parse or status as a failed call.
                                return;
                            }
                        }
                        
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Reached when Status is not "1", Data is absent, or parsing threw; the error
                    // argument is null because no transport error occurred.
                    onFailure(statusCode, headers, responseBody, null);
                    
                    
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
                    // 同无网络时：有上次的http地址就继续，否则提示超时
                    if(!SharePreferenceUtil.getReqHttpUrl(StartActivity.this).equals("")){
                        goLogin();
                        finish();
                    }else{
                        ComponentUtil.showToast(StartActivity.this, getResources().getString(R.string.errcode_network_response_timeout));
                    }
                }

            });
           
            
            
        }
        else{
            // Offline starts rely only on an address saved by an earlier successful lookup; the
            // RTMP address is not checked.
            String req_http_url = SharePreferenceUtil.getReqHttpUrl(this);
            if(!req_http_url.equals("")){
                //跳转登陆
                goLogin();
                finish();
            }else{
                ComponentUtil.showToast(this, getResources().getString(R.string.errcode_network_response_timeout));
            }
            
        }
        
        
    }

    /**
     * Every caller calls finish right after this, so the splash does not stay on the back stack.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a running instance of the target by closing the activities
     * above it.
     */
    private void goLogin() {
        Intent intent = null;
        
        if (justAlreadyLogined()) {
            intent = new Intent(this,HomeActivity.class);
        } else {
            intent = new Intent(this,LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
   
    
   
    /**
     * Counts as logged in only when username, password and UserId are all non-empty in the login
     * preferences; any exception is logged and yields false.
     */
    private boolean justAlreadyLogined(){
		boolean loggedIn = false;
		
		SharedPreferences shr = SharePreferenceUtil.getLoginShareference(this);
		try {
			String username = shr.getString("username", "");
			String password = shr.getString("password", "");
			String userid = shr.getString("UserId", "");
			if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(userid))
				loggedIn = true;
		} catch (Exception e) {
			LogUtil.error(TAG, e.getMessage());
		}
		return loggedIn;
	}
}
