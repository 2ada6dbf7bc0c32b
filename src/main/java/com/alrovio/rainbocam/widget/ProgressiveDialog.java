/*
 * Loading dialog with a message line and an image that spins from the moment the dialog starts
 * until it stops.
 */
package com.alrovio.rainbocam.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavia.rainbocam.R;

/**
 * 加载中对话框(转动的图片加一行文字)
 */
public class ProgressiveDialog extends Dialog {
	private ImageView mLoading;
	private TextView mMessage;

	public ProgressiveDialog(Context context) {
		super(context, R.style.ProgressiveDialog);
		setContentView(R.layout.progress_view);
		mLoading = findViewById(R.id.loading_one_iv);
		// Uses the platform message id, so the layout must hold a TextView with that id for
		// setMessage to work.
		mMessage = findViewById(android.R.id.message);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pivots at the image's centre, one full turn per second, repeated forever; the linear
		// interpolator keeps the speed even across turns.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		mLoading.startAnimation(rotate);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing ends the endless animation; onStart builds a fresh one on each show.
		mLoading.clearAnimation();
	}
}
