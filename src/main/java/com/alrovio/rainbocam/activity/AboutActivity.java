/*
 * Shows a fixed list of product features under a title bar whose back button closes the screen.
 * onCreate sets up the title bar, then gives the list an inner adapter that builds one row per
 * entry from two parallel string arrays: the titles and their descriptions.
 */
package com.alrovio.rainbocam.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvavia.rainbocam.R;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends BaseActivity {

	private ListView listView;
	private ImageButton mIBBack;
	private TextView mTVTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		listView = findViewById(R.id.about_listview);
		mIBBack = findViewById(R.id.title_bar_left_btn);
		mIBBack.setVisibility(View.VISIBLE);// view 能看得见
		mIBBack.setImageResource(R.drawable.btn_return);
		mTVTitle = findViewById(R.id.title_bar_name);
		mTVTitle.setText("关于产品");

		mIBBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setAdapter(new MyAdapter());
	}

	/**
	 * Serves rows by position from the two arrays. The title array sets the row count, so the
	 * contents array must have at least as many entries, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private class MyAdapter extends BaseAdapter {

		// 用于填写标题区域
		private String[] titlesStrings = { "极速安装", "720高清画质", "金融级安全性", "手机应用",
				"红外夜视", "分享" };
		// 用于填写条目信息
		private String[] contents = { "安装和连接不超过60秒", "可以为您尽现画面细节", "金融级安全的数据传输",
				"通过移动设备随时远程查看", "通过自动红外LED全天候浏览", "可以与家人朋友共享精彩时刻" };

		@Override
		public int getCount() {

			return titlesStrings.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and the passed convertView is not reused.
			View view = View.inflate(AboutActivity.this, R.layout.about_itme,
					null);
			TextView title = view.findViewById(R.id.about_tv_title);
			TextView content = view
					.findViewById(R.id.about_tv_content);
			title.setText(titlesStrings[position]);
			content.setText(contents[position]);
			return view;
		}

	}

}
