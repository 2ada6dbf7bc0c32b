/*
 * Registers a new account. The user name, email and password typed here are checked locally, then
 * sent to the registration endpoint through NetUtil.get, with an MD5 digest in place of the
 * password. Each click first copies the trimmed inputs into shared fields, which isJustRegister
 * and its response handler then read. When the reply's status is "1", the returned user id, the
 * name and the password digest are saved in the "account" preferences and HomeActivity opens;
 * other statuses show a dialog.
 */
package com.alrovio.rainbocam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.RegisterModelResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.NetworkUtils;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{

	private TextView mTvTitleName;
	private ImageButton mIbtnBack;
	private EditText mEdiRegisterUserName;
	private AutoCompleteTextView mEdiRegisterEmail;
	private EditText mEdiRegisterPassword;
	private Button mBtnAgreeRegister;
	private TextView mTvAgreeRegister;
	private static final String[] autoString = {"@163.com", "@qq.com", "@hotmail.com", "@gmail.com", "@sina.com","@sohu.com"};  
	/**
	 * Trimmed copies of the three inputs. getEdiTextContent refreshes them at the start of every
	 * click, and both isJustRegister and the success handler read them.
	 */
	private String mUserNameContent,mEmail,mPassword;
	private static final int USER_NAME_COUNT_MIN = 4;// 用户名最少字符
	private static final int USER_NAME_COUNT_MAX = 16;// 用户名最多字符
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// initView must run first, because initListener and initAdapter use the view fields it
		// assigns.
		initView();
		initListener();
		initAdapter();
	}
	
	private void initAdapter()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,autoString);
		 mEdiRegisterEmail.setAdapter(adapter);  
		 // A threshold of 1 lets filtering start after one typed character.
		 mEdiRegisterEmail.setThreshold(1);  
		 // Opens the suggestion list whenever the text ends in '@'. For "tom@" the length is 4 and
		 // substring(3, 4) is "@". The length check keeps an emptied field from reaching
		 // substring(-1, 0).
		 mEdiRegisterEmail.addTextChangedListener(new TextWatcher() //注册文本改变的监听  
		{  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) //当文本改变时调用  
            {  
                String str = mEdiRegisterEmail.getText().toString();  
                int lenth = str.length();  
                if(lenth > 0)  
                {  
                    String s1 = str.substring(lenth-1, lenth);  
                    if(s1.equals("@"))  
                    {  
                        mEdiRegisterEmail.showDropDown();  
                    }  
                }  
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after)  
            {  
            }  
            @Override  
            public void afterTextChanged(Editable s)   
            {  
            }  
        }); 
	}
	private void getEdiTextContent()
	{
		// trim() turns input made only of spaces into an empty string, which the isEmpty checks in
		// isJustRegister then reject.
		mUserNameContent = mEdiRegisterUserName.getText().toString().trim();
		mEmail = mEdiRegisterEmail.getText().toString().trim();
		mPassword = mEdiRegisterPassword.getText().toString().trim();
	}
	
	private void initListener()
	{
		mBtnAgreeRegister.setOnClickListener(this);
		mTvAgreeRegister.setOnClickListener(this);
		mIbtnBack.setOnClickListener(this);
	}
	
	private void initView()
	{
		mEdiRegisterUserName = this.findViewById(R.id.edit_register_username);
		mEdiRegisterEmail =this.findViewById(R.id.edit_register_email);
		mEdiRegisterPassword = this.findViewById(R.id.edit_register_password);
		
		mTvTitleName = this.findViewById(R.id.title_bar_name);
		mTvTitleName.setText(getResources().getString(R.string.register_title));
		mIbtnBack = findViewById(R.id.title_bar_left_btn);
		mIbtnBack.setVisibility(View.VISIBLE);
		mIbtnBack.setImageResource(R.drawable.btn_return);
		
		mBtnAgreeRegister = this.findViewById(R.id.btn_agree_register);
		mTvAgreeRegister = this.findViewById(R.id.tv_agree_user_agreement);
	}
	@Override
	public void onClick(View v)
	{
		// Reading the fields before the switch means a register click always validates what the
		// fields hold at that moment.
		getEdiTextContent();
		
		int id = v.getId();
		switch(id)
		{
		case R.id.tv_agree_user_agreement:
			Intent intenttoSe = new Intent(RegisterActivity.this, ServiceTermActivity.class);
			// If ServiceTermActivity is already in the task, the activities above it are closed
			// instead of a further copy being stacked on top.
			intenttoSe.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenttoSe);
			break;
			
		case R.id.btn_agree_register:
			isJustRegister();
			break;
			
		case R.id.title_bar_left_btn:
			finish();
			break;
		}
	}
	/**
	 * 提交注册
	 */
	private void isJustRegister()
	{
		// Checks run in a fixed order: connectivity, then whether the name, email and password are
		// empty, then their formats. Only the first problem found is shown, and a format failure
		// also clears that field.
		if(NetworkUtils.isNetworkAvaliable(this))
		{
			if(TextUtils.isEmpty(mUserNameContent))
			{
				ComponentUtil.showInfoDialog(RegisterActivity.this, "请填写用户名");
			}
			else if(TextUtils.isEmpty(mEmail))
			{
				ComponentUtil.showInfoDialog(RegisterActivity.this, "请填写邮件地址");
			}
			else if(TextUtils.isEmpty(mPassword))
			{
				ComponentUtil.showInfoDialog(RegisterActivity.this, "请填写密码");
			}
			else
			{
				//判断用户名、邮箱、密码等格式是否正确。
				boolean bUserName = CommonUtil.isValidName(mUserNameContent);
				boolean bEmail = CommonUtil.isValidEmail(mEmail);
				boolean bPassword = CommonUtil.isValidPwd(mPassword);
				if(!bUserName){
					ComponentUtil.showInfoDialog(RegisterActivity.this, "用户名格式错误");
					mEdiRegisterUserName.setText("");
				} else if(!bEmail){
					ComponentUtil.showInfoDialog(RegisterActivity.this, "邮箱格式输入错误！");
					mEdiRegisterEmail.setText("");
				} else if(!bPassword){
					ComponentUtil.showInfoDialog(RegisterActivity.this,"密码格式输入错误！");
					mEdiRegisterPassword.setText("");
				}
				
				// Re-tests all three flags, so the request goes out only when none of the format
				// branches above ran.
				if(bUserName && bEmail && bPassword)
				{
					// The progress dialog opened here is closed by both onSuccess and onFailure.
					showProgressDialog(RegisterActivity.this);
					RequestParams param = new RequestParams();
					param.put(NetConstants.REGIST_PARAM_USERNAME, mUserNameContent);
					param.put(NetConstants.REGIST_PARAM_EMAIL, mEmail);
					// Only the MD5 digest of the password is sent, and the same digest is what
					// gets stored locally on success.
					param.put(NetConstants.REGIST_PARAM_PASSWORD, CommonUtil.md5(mPassword));
					param.put("ApplicationId", "1");
					// The handler's callbacks run after isJustRegister has returned, once the GET
					// request completes.
					NetUtil.get(NetConstants.REGIST_AIP, param, new AsyncHttpResponseHandler()
					{
						private RegisterModelResponse registerModel;
						private List<String>listdata;

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
						{
							closeProgressDialog(RegisterActivity.this);
							// With a null body the dialog closes and nothing else happens.
							if(responseBody!=null)
							{
								String jsonStr = StringUtils.ByteToString(responseBody);
								JSONObject obj = null;
								try
								{
									obj = new JSONObject(jsonStr);
									registerModel = new RegisterModelResponse(obj);
									// Converting status to a String lets it be compared with the
									// string codes below.
									String status = String.valueOf(registerModel.status);
									// Only "1" counts as success. Each other listed code shows its
									// own dialog, and a code not listed shows nothing.
									if(status.equals("1"))
									{
										SharedPreferences shar = getSharedPreferences("account",MODE_PRIVATE);
										listdata = registerModel.getList(obj);
										// The first entry of the list parsed from the response is
										// taken as the new user id, so that list must hold at
										// least one element here.
										String userid = listdata.get(0);
										SharedPreferences.Editor edit =shar.edit();
										//用户名
										edit.putString("username", mUserNameContent);
										//密码的md5(同注册所发)
										edit.putString("password", CommonUtil.md5(mPassword));
										//用户id
										edit.putString("UserId", userid);
										// commit writes synchronously, so the account data is
										// saved before HomeActivity starts.
										edit.commit();
										//注册是跳转到主页
										Intent intent = new Intent(RegisterActivity.this,HomeActivity.class);
										// CLEAR_TOP closes activities above an existing
										// HomeActivity, and finish() removes this screen so Back
										// does not lead to it.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
									else if(status.equals("1000"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "请填写用户名");
									}
									else if(status.equals("1001"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "用户名格式错误");
									}
									else if(status.equals("1002"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "请填写邮件地址");
									}
									else if(status.equals("1003"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "邮箱格式错误");
									}
									else if(status.equals("1004"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "请填写密码");
									}
									else if(status.equals("1005"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "密码长度6-16字符");
									}
									else if(status.equals("1006"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "此账号名称已被占用");
									}
									else if(status.equals("1007"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "此邮箱已被占用");
									}
									else if(status.equals("-1"))
									{
										ComponentUtil.showInfoDialog(RegisterActivity.this, "注册不成功");
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
									// Reached when the body is not valid JSON or the model
									// constructor throws; the user gets the generic JSON error
									// text.
									ComponentUtil.showInfoDialog(RegisterActivity.this, getResources().getString(R.string.errcode_network_json_exception));
								}
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						{
							closeProgressDialog(RegisterActivity.this);
							// A failed request only closes the dialog and logs the error message;
							// nothing is shown to the user.
							LogUtil.systemlogError("注册失败返回接口", error.getMessage());
						}

						@Override
						public void onRetry(int retryNo)
						{
							
						}
					});
				}
			}
		}
		else
		{
			// Without a network no field is checked and no request is made; the toast uses the
			// timeout text.
			ComponentUtil.showToast(this,getResources().getString(R.string.errcode_network_response_timeout));
		}
	}
}
