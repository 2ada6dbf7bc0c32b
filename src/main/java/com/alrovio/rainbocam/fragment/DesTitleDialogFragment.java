/*
 * Full-screen dialog with title and description fields. Back dismisses it. OK trims both fields
 * into a new TitleDesBean, sends it as a what 2 message through the handler, then dismisses. The
 * handler comes from the constructor or, after the system recreates the dialog, from its target
 * CutTimeVideoFragment.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrovio.rainbocam.bean.TitleDesBean;
import com.selvavia.rainbocam.R;

/**
 * 编辑标题和描述的对话框
 */
public class DesTitleDialogFragment extends DialogFragment implements OnClickListener {

	private TextView mTvTitleName;
	private ImageButton mIBtnBack;
	private ImageButton mIBtnOK;

	private EditText mETTile;
	private EditText mETDes;
	private View view;
	/**
	 * A new bean is built on each OK press; earlier beans that were already sent are not changed.
	 */
	private TitleDesBean titleDesBean;
	private Handler handler;

	/**
	 * The handler is passed through the constructor. The system recreates this fragment through
	 * the empty one, and onCreate then takes the handler from the target fragment.
	 */
	public DesTitleDialogFragment() {
	}

	public DesTitleDialogFragment(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a dialog built with the empty constructor reaches this; the target must then be a
		// CutTimeVideoFragment, or the cast throws.
		if (handler == null) {
			handler = ((CutTimeVideoFragment) getTargetFragment()).handler;
		}
		// 设置样式：全屏、去标题
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Trans_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.title_des, container, false);
		mTvTitleName = view.findViewById(R.id.title_bar_name);
		mTvTitleName.setText(getResources().getString(R.string.edit_text));
		mIBtnBack = view.findViewById(R.id.title_bar_left_btn);
		mIBtnBack.setVisibility(View.VISIBLE);
		mIBtnBack.setImageResource(R.drawable.btn_return);
		mIBtnOK = view.findViewById(R.id.title_bar_right_btn);
		mIBtnOK.setVisibility(View.VISIBLE);
		mIBtnOK.setImageResource(R.drawable.btn_ok);

		mETTile = view.findViewById(R.id.et_title);
		mETDes = view.findViewById(R.id.et_des);

		mIBtnBack.setOnClickListener(this);
		mIBtnOK.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_bar_left_btn:
			dismiss();
			break;
		case R.id.title_bar_right_btn:
			titleDesBean = new TitleDesBean();
			// Both values are trimmed and may be empty; for example, "  Trip " becomes "Trip".
			titleDesBean.setTitle(mETTile.getText().toString().trim());
			titleDesBean.setDes(mETDes.getText().toString().trim());
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = titleDesBean;
			// The message is queued and handled later on the handler's looper, so the receiver
			// sees it after this click returns, whatever order dismiss runs in.
			handler.sendMessage(msg);
			dismiss();
			break;

		default:
			break;
		}
	}

}
