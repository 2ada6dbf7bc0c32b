/*
 * Shows a read-only terms screen. The text of the asset servicerainbocam.txt is loaded through
 * CommonUtil.getFromAssets and placed in a TextView under a title bar whose back button finishes
 * the activity.
 */
package com.alrovio.rainbocam.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrovio.rainbocam.util.CommonUtil;
import com.selvavia.rainbocam.R;

public class ServiceTermActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_term);
		
		ImageButton mIbtnBack = this.findViewById(R.id.title_bar_left_btn);
		mIbtnBack.setVisibility(View.VISIBLE);
		mIbtnBack.setImageResource(R.drawable.btn_return);
		mIbtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceTermActivity.this.finish();
			}
		});
		TextView mTvTitleName = this.findViewById(R.id.title_bar_title);
		mTvTitleName.setText(R.string.video_xieyi);
		TextView service_term_cont = this.findViewById(R.id.service_term_cont);
		// The whole file is read during onCreate, before the screen is first shown.
		String assets_file_cont = CommonUtil.getFromAssets(ServiceTermActivity.this, "servicerainbocam.txt");
		service_term_cont.setText(assets_file_cont);
	}
}
