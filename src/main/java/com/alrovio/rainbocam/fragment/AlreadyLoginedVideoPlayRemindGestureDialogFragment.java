/*
 * Full-screen, untitled dialog that shows a hint about video playback gestures. Its three close
 * controls (a button, an image button and a layout view) all share one listener that dismisses the
 * dialog.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.selvavia.rainbocam.R;

/**
 * 视频播放手势提示窗
 */
public class AlreadyLoginedVideoPlayRemindGestureDialogFragment extends DialogFragment implements OnClickListener {
	private Button mBtnClose;

	private ImageButton mIbtnClose;

	/**
	 * Held as a plain View because it only needs a click listener.
	 */
	private View mLlClose;
	private View remindGesture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置样式：全屏、去标题
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Trans_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing the container with attachToRoot false keeps the root's layout params; the dialog
		// attaches the view itself.
		remindGesture = inflater.inflate(R.layout.show_video_play_gesture_remind, container, false);
		mBtnClose = remindGesture.findViewById(R.id.btn_close);
		mIbtnClose = remindGesture.findViewById(R.id.ib_close);
		mLlClose = remindGesture.findViewById(R.id.ll_close);
		mIbtnClose.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mLlClose.setOnClickListener(this);
		return remindGesture;
	}

	/**
	 * All three controls land here and no view id is checked; any tap closes the dialog.
	 */
	@Override
	public void onClick(View v) {

		dismiss();

	}

}
