/*
 * Binds a device to the user's account from a name and a code, which is typed or filled in from a
 * QR scan screen. The scan button starts MipcaActivityCapture for a result, and onActivityResult
 * copies its "result" extra into the code field. The add button first checks that both fields are
 * non-empty, then checks the name length, and only then sends UserId, Name and DeviceUUID to the
 * server. The response Status becomes a toast on the UI thread, and success also clears both
 * fields.
 */
package com.alrovio.rainbocam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.selvavia.rainbocam.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备界面
 * 
 */
public class AddDeviceActivity extends BaseActivity {

	private static final String TAG = "AddDeviceActivity";

	private TextView mTVTitile;
	private Button mBTNAddDevice;
	private Button mBTNScan;
	private Button mBTNBack;
	private EditText mETName;
	private EditText mETQRCode;

	// 接收扫描之后的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				mETQRCode.setText(bundle.getString("result"));// 这是二维码扫描返回的结果
			}
			break;

		}
	}

	/**
	 * Request code that links the scan screen's result back to onActivityResult. The switch there
	 * ignores any other code.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private String UserId;// 用户id

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddevice);

		initViews();
		setListener();
		// UserId comes from the launching intent and is sent unchanged with the add request. If
		// the extra is absent it stays null.
		UserId = this.getIntent().getStringExtra("UserId");

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		mBTNBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mBTNScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddDeviceActivity.this,
						MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				/**
				 * 需要扫描界面finish之后返回的数据，这里不能用startActivity()
				 */
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			}
		});
		mBTNAddDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断扫描的二维码有无内容
				if (TextUtils.isEmpty(mETQRCode.getText())
						|| TextUtils.isEmpty(mETName.getText())) {
					// An empty field stops here with a toast, before any length check or network
					// call.
					Toast.makeText(AddDeviceActivity.this, "二维码和名字不能为空", Toast.LENGTH_LONG)
							.show();
				} else {
					// 加判断 如果满足要求就调用添加设备接口
					if (deviceIsValid(mETName) && qrCodeIsValid(mETQRCode)) {
						addDevice();
					}
				}

			}
		});

	}

	/**
	 * 将之前输入的内容清空
	 */
	private void clearText() {
		mETName.setText("");
		mETQRCode.setText("");
	}

	/**
	 * 对二维码进行校验 目前默认为true
	 * 
	 * @return
	 */
	private boolean qrCodeIsValid(EditText editText) {
		// Returns true for any input, so the name check alone decides whether addDevice runs.
		return true;
	}

	/**
	 * 校验输入的名字是否满足要求
	 * 
	 * @return
	 */
	private boolean deviceIsValid(EditText editText) {
		boolean result = false;
		String temp = editText.getText().toString();
		// The name's weight is its length plus the count from StringUtils.getChineseTextCount, and
		// it must be between 4 and 16 inclusive. For example, a length of 3 with a count of 1
		// gives 4 and is accepted. A length of 15 with a count of 2 gives 17 and shows the
		// too-long toast.
		int size = StringUtils.getChineseTextCount(temp);
		if (temp.length() + size < 4) {
			Toast.makeText(this, "设备名称过短", Toast.LENGTH_LONG).show();
		} else if (temp.length() + size > 16) {
			Toast.makeText(this, "设备名称过长", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 添加设备 连接服务器进行接口添加
	 */
	private void addDevice() {
		RequestParams param = new RequestParams();
		param.put("UserId", UserId);
		param.put("Name", mETName.getText());
		param.put("DeviceUUID", mETQRCode.getText());
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is closed in onFinish, which runs after both
				// success and failure.
				showProgressDialog(AddDeviceActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String content = StringUtils.ByteToString(responseBody);
				JSONObject json;
				try {
					json = new JSONObject(content);
					// getInt throws JSONException if Status is missing or not numeric. That path
					// only logs, so the user sees no message.
					final int code = json.getInt("Status");
					/**
					 * 刷新UI操作
					 */

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Each known status maps to one toast. Any other value shows nothing
							// and leaves the fields as typed.
							switch (code) {
							case 2000:
								Toast.makeText(AddDeviceActivity.this, "参数错误",
										Toast.LENGTH_LONG).show();
								break;
							case 1400:
								Toast.makeText(AddDeviceActivity.this,
										"序列号不存在", Toast.LENGTH_LONG).show();
								break;
							case 1401:
								Toast.makeText(AddDeviceActivity.this,
										"设备已绑定用户", Toast.LENGTH_LONG).show();
								break;
							case 1402:
								Toast.makeText(AddDeviceActivity.this, "添加失败",
										Toast.LENGTH_LONG).show();
								break;
							case 1403:
								Toast.makeText(AddDeviceActivity.this,
										"添加失败，向云服务注册失败", Toast.LENGTH_LONG).show();
								break;
							case BasicResponse.SUCCESS:
								Toast.makeText(AddDeviceActivity.this, "添加成功",
										Toast.LENGTH_LONG).show();
								// 将之前输入的内容清空
								clearText();
								break;
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.error(TAG, e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtil.error(TAG, StringUtils.ByteToString(responseBody));
				// Every failure, whatever its status code, is reported with the network-timeout
				// message.
				Toast.makeText(AddDeviceActivity.this,
						R.string.errcode_network_response_timeout, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog(AddDeviceActivity.this);
			}
		};
		NetUtil.get("interface/addDevice.htm?", param, responseHandler);

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mBTNBack = findViewById(R.id.button_back);
		mTVTitile = findViewById(R.id.textview_title);
		mTVTitile.setText("添加设备");
		mBTNAddDevice = findViewById(R.id.adddevice_btn_adddevice);
		mBTNScan = findViewById(R.id.adddevice_btn_scan);
		mETQRCode = findViewById(R.id.adddevice_et_code);
		mETName = findViewById(R.id.adddevice_et_name);
	}

}
