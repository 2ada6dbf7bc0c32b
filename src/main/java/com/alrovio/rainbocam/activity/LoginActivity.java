/*
 * Login screen: every click first copies the trimmed account and password fields, then acts on the
 * id of the clicked view. The login button checks for a network and non-empty inputs, then sends
 * the username and the CommonUtil.md5 value of the password. On a Status of 1 with a user id in
 * the reply, it saves UserId, username and that same md5 value in the private "account"
 * preferences, opens HomeActivity and finishes. Known error statuses show a dialog. Other buttons
 * open registration, password reset, terms or video screens, and taps on the three background
 * layouts hide the soft keyboard.
 */
package com.alrovio.rainbocam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.LoginModelResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.NetworkUtils;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**登陆按钮*/
	private Button mBtnLogin;
	/**视频在线*/
	private Button mBtnVideoOnLinePlay;
	/**忘记密码*/
	private TextView mTvForgetPassword;
	/**注册*/
	private TextView mTvRegister;
	/**qq登陆*/
	private Button mQQLogin;
	/**微博登陆*/
	private Button mWeiBoLogin;
	private TextView mTvAgree;
	
	private EditText mEditextCount;
	private EditText mEditextPassword;
	
	private LinearLayout mClickTop;
	private LinearLayout mClickBottom;
	private LinearLayout mScMiddle;
	
	/**
	 * Refreshed from the input fields on every click, before that click is handled.
	 */
	private String loginUserName;
	private String loginPassword;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();//初始化
		initListener();//初始化监听器
	}
	
	
	private void initListener() {
		mBtnLogin.setOnClickListener(this);
		mBtnVideoOnLinePlay.setOnClickListener(this);
		mTvForgetPassword.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mWeiBoLogin.setOnClickListener(this);
		mTvAgree.setOnClickListener(this);
		mClickTop.setOnClickListener(this);
		mClickBottom.setOnClickListener(this);
		mScMiddle.setOnClickListener(this);
		
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		mEditextCount = findViewById(R.id.et_cou);
		mEditextPassword = findViewById(R.id.et_pas);
		
		mBtnLogin = findViewById(R.id.btn_login);
		mBtnVideoOnLinePlay = findViewById(R.id.btn_video_online);
		mTvForgetPassword = findViewById(R.id.tv_forget_password);
		mTvRegister = findViewById(R.id.tv_register);
		mQQLogin = findViewById(R.id.btn_qq_login);
		mTvAgree = findViewById(R.id.tv_agree_user_agreement);
		mWeiBoLogin = findViewById(R.id.btn_weibo_long);
		
		mClickTop = findViewById(R.id.ll_top_click_top);
		mClickBottom = findViewById(R.id.ll_click_bottom_invisible);
		mScMiddle = findViewById(R.id.ll_middle);
		
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch for every click, so justLogin always sees what the fields hold
		// now.
		getLoginContent();//获取输入框内容
		int id = v.getId();
		switch (id) {
		case R.id.ll_top_click_top:
			inputMethodManager();//关闭软键盘
			break;
		case R.id.ll_middle:
			inputMethodManager();//关闭软键盘
			break;
		case R.id.btn_qq_login:
			// Opens the already-logged-in video screen directly, with no login request and no
			// intent flags.
			Intent intentbate  = new Intent(this, AlreadyLoginVideoPlayActivity.class);
			startActivity(intentbate);
			break;
		case R.id.btn_login:
			//判断是否有网路
			justLogin();
			break;
		case R.id.tv_register:
			Intent intent = new Intent(this,RegisterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.tv_forget_password:
			Intent intentf = new Intent(this,ForgetPasswordActivity.class);
			intentf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentf);
			break;
		case R.id.btn_video_online:
			Intent intentWithOut = new Intent(this,WithOutLoginVideoPlayActivity.class);
			intentWithOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentWithOut);
			break;
		case R.id.btn_weibo_long:
			// The Weibo button does nothing.
			break;
		case R.id.ll_click_bottom_invisible:
			inputMethodManager();//关闭软键盘
			break;
		case R.id.tv_agree_user_agreement:
			Intent intentToService = new Intent(this, ServiceTermActivity.class);
			intentToService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentToService);
			break;
		}
	}
	
	/**
	 * 关闭软键盘
	 */
	private final void inputMethodManager(){
		InputMethodManager  input_method_manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The decor view's token covers the whole window; HIDE_NOT_ALWAYS leaves a keyboard that
		// was shown with SHOW_FORCED open.
		input_method_manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 获取登陆框里面的内容
	 */
	private void getLoginContent() {
		
		loginUserName = mEditextCount.getText().toString().trim();
		loginPassword = mEditextPassword.getText().toString().trim();
	}
   
	/**
	 * 执行登陆操作
	 */
	private void justLogin() {
		// With no network, the user gets a timeout toast and no input checks run.
		if (!NetworkUtils.isNetworkAvaliable(this)) {
 	   		ComponentUtil.showToast(this, getResources().getString(R.string.errcode_network_response_timeout));
 	   	} else {
 	   		// Because the input was trimmed, whitespace-only text counts as empty, and setText("")
 	   		// clears it from the field. The password is checked only when the username is present,
 	   		// so one dialog appears at most.
 	   		if (TextUtils.isEmpty(loginUserName)) {
 	   			ComponentUtil.showInfoDialog(this, getResources().getString(R.string.edi_login_username));
 	   			mEditextCount.setText("");
 	   		} else if(TextUtils.isEmpty(loginPassword)){
 	   			ComponentUtil.showInfoDialog(this, getResources().getString(R.string.edi_login_password));
 	   			mEditextPassword.setText("");
 	   		}
 	   		// Rechecks both values so the request goes out only when neither is empty.
 	   		if (!TextUtils.isEmpty(loginUserName)&&(!TextUtils.isEmpty(loginPassword))) {
 	   			showProgressDialog(this);//显示进度框
 	   			RequestParams param = new RequestParams();
 	   			param.put(NetConstants.LOGING_PARAM_USERNAME, loginUserName.trim());
 	   			param.put(NetConstants.LOGING_PARAM_PASSWORD, CommonUtil.md5(loginPassword.trim()));
 	   			NetUtil.get(NetConstants.LOGING_API, param, new AsyncHttpResponseHandler() {
 	   				// Holds the parsed reply; a new model is built for each successful response.
 	   				private LoginModelResponse loginModel;
					@Override
 	   				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
 	   					// The dialog is closed first, so it goes away even when the body is null
 	   					// or cannot be parsed.
 	   					closeProgressDialog(LoginActivity.this);
 	   					if (responseBody != null) {
 	   						String strObject = StringUtils.ByteToString(responseBody);
 	   						try {
								JSONObject obj = new JSONObject(strObject);
								loginModel = new LoginModelResponse(obj);
								// The status is compared as text: "1" means success, "1010",
								// "1011" and "1012" map to error dialogs, and any other value
								// shows nothing.
								String status = String.valueOf(loginModel.status);
								if (status.equals("1")) {
									List<String>list = loginModel.getList(obj);
									// A success status with an empty user id list does nothing,
									// and the user stays on this screen.
									if (list.size()>0) {
										String userid = list.get(0);
										//把UserID和用户名和密码的md5(同登录所发)存储到
 		 								SharedPreferences shar = getSharedPreferences("account", MODE_PRIVATE);
 		 								SharedPreferences.Editor editAccount = shar.edit();
 		 								editAccount.putString("UserId", userid);
 		 								editAccount.putString("username", loginUserName);
 		 								editAccount.putString("password", CommonUtil.md5(loginPassword.trim()));
 		 								// commit writes synchronously, so the values are saved
 		 								// before HomeActivity starts.
 		 								editAccount.commit();
									
 		 								Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
 		 								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		 								LoginActivity.this.startActivity(intent);
 		 								// Finishing removes the login screen from the back stack,
 		 								// so back from HomeActivity does not return here.
 		 								LoginActivity.this.finish();
 		 							}
								}else if(status.equals("1010")){
									ComponentUtil.showInfoDialog(LoginActivity.this, getResources().getString(R.string.str_login_erro_username_password));
								}else if (status.equals("1011")) {
									ComponentUtil.showInfoDialog(LoginActivity.this, getResources().getString(R.string.str_login_editeusername));
								}else if(status.equals("1012")){
									ComponentUtil.showInfoDialog(LoginActivity.this, getResources().getString(R.string.str_login_noedipassword));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ComponentUtil.showInfoDialog(LoginActivity.this, getResources().getString(R.string.errcode_network_json_exception));
							}		
 	   					}
 	   				}
 	   				
					@Override
 	   				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						// A failed request only closes the dialog; no message is shown.
						closeProgressDialog(LoginActivity.this);
 	   				}
				});
 	   		}
 	   	}		
	}	
}
