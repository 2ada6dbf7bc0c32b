/*
 * Takes an email address and asks the server to send a password recovery mail to it. A submit
 * click goes through justEdiEmail, which checks network availability, then that the trimmed input
 * is non-empty, then that it is a valid email, before sending a GET with the email parameter. The
 * response status is parsed through ForgetPasswordModelRespone and shown as an info dialog. The
 * title bar's right button opens RegisterActivity instead.
 */
package com.alrovio.rainbocam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.model.ForgetPasswordModelRespone;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.NetworkUtils;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 * 
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mTitleLeft;
	private ImageButton mTitleRight;
	private TextView mFindPassword;
	private EditText mEdiEmail;
	private Button mBtnComit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		initView();
		initLisrener();

	}

	private void initLisrener() {
		mTitleLeft.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);
		mBtnComit.setOnClickListener(this);

	}

	private void initView() {
		mTitleLeft = findViewById(R.id.title_bar_left_btn);
		mTitleLeft.setVisibility(View.VISIBLE);
		mTitleLeft.setImageResource(R.drawable.btn_return);
		mTitleRight = findViewById(R.id.title_bar_right_btn);
		mFindPassword = findViewById(R.id.title_bar_name);
		mFindPassword.setText(this.getResources().getString(
				R.string.forget_find_already_password));

		mEdiEmail = findViewById(R.id.et_already_email);
		mBtnComit = findViewById(R.id.btn_forget_comit);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.title_bar_left_btn:
			finish();
			break;
		case R.id.title_bar_right_btn:
			Intent intent = new Intent(this, RegisterActivity.class);
			// With CLEAR_TOP, an existing RegisterActivity in the task comes forward and the
			// activities above it are closed, instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.btn_forget_comit:
			justEdiEmail();
			break;

		default:
			break;
		}

	}

	/**
	 * The checks run in a fixed order, so the user sees only one message. No network gives a
	 * toast, empty input or a malformed email gives an info dialog, and only a well-formed address
	 * reaches the server.
	 */
	private void justEdiEmail() {
		/**
		 * 判断网络是否可用
		 */
		if (NetworkUtils.isNetworkAvaliable(this)) {
			String emailCotent = mEdiEmail.getText().toString().trim();
			if (!StringUtils.isEmpty(emailCotent)) {
				boolean isEmail = CommonUtil.isValidEmail(emailCotent);// 验证Email的合法性
				if (!isEmail) {
					// The rejected address is cleared so the user enters it again from scratch.
					mEdiEmail.setText("");
					ComponentUtil.showInfoDialog(this, this.getResources()
							.getString(R.string.forget_just_email));
				} else {// 网络请求发送邮箱的过程
					// The dialog shown here is closed by both onSuccess and onFailure.
					showProgressDialog(ForgetPasswordActivity.this);
					RequestParams param = new RequestParams();
					param.put(NetConstants.FORGET_PARAM_EMAIL, emailCotent);

					NetUtil.get(NetConstants.FORGET_API, param,
							new AsyncHttpResponseHandler() {

								private ForgetPasswordModelRespone forgetModel;

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									closeProgressDialog(ForgetPasswordActivity.this);
									// An empty body is only logged, and the user gets no dialog.
									if (responseBody == null) {
										LogUtil.error(
												"forgetpasswordactivity",
												ForgetPasswordActivity.this
														.getResources()
														.getString(
																R.string.errcode_network_response_no_data));
									} else {
										String jsStr = StringUtils
												.ByteToString(responseBody);
										try {
											JSONObject obj = new JSONObject(
													jsStr);
											forgetModel = new ForgetPasswordModelRespone(
													obj);
											// Only 1020, 1021 and BasicResponse.SUCCESS produce a
											// dialog; any other status shows nothing.
											int status = forgetModel.status;
											if (status == 1020) {
												ComponentUtil
														.showInfoDialog(
																ForgetPasswordActivity.this,
																getResources()
																		.getString(
																				R.string.forget_no_email));
											} else if (status == 1021) {
												ComponentUtil
														.showInfoDialog(
																ForgetPasswordActivity.this,
																getResources()
																		.getString(
																				R.string.forget_send_email_error));
											} else if (status == BasicResponse.SUCCESS) {
												ComponentUtil
														.showInfoDialog(
																ForgetPasswordActivity.this,
																getResources()
																		.getString(
																				R.string.forget_email_already_send));
											}

										} catch (JSONException e) {
											e.printStackTrace();
											LogUtil.error(
													"forgetpasswordactivity",
													e.toString());
											// A body that is not valid JSON is logged and reported
											// to the user as a JSON error.
											ComponentUtil.showInfoDialog(
													ForgetPasswordActivity.this,
													getResources().getString(
															R.string.errcode_network_json_exception));
										}

									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// A failed request only logs the error and closes the dialog,
									// so the user sees no message.
									LogUtil.error("forgetpasswordactivity",
											error.toString());
									closeProgressDialog(ForgetPasswordActivity.this);
								}

							});
				}
			} else {
				ComponentUtil.showInfoDialog(
						this,
						this.getResources().getString(
								R.string.forget_input_already_email));
				return;
			}

		} else {
			ComponentUtil.showToast(this, this.getResources().getString(
					R.string.errcode_network_response_timeout));
		}

	}

}
