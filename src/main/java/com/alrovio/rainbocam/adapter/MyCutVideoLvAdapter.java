/*
 * Binds a list of cut video clips to list rows, each showing title, duration, description and
 * screenshot, with a collapsible panel for download and delete. getView reuses or inflates a row,
 * fills it, and picks the download state by combining a local database record from LocalSqlUtils
 * with whether the expected mp4 exists on external storage. Downloads go through the system
 * DownloadManager, and the returned id is stored with the clip's record. mVideoClickWidget then
 * attaches one shared listener per row for expanding, playing and deleting. A delete first asks
 * the server, then removes the clip from the caller's list in place.
 */
package com.alrovio.rainbocam.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.CutVideoItem;
import com.alrovio.rainbocam.bean.LocalVideoItem;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LocalSqlUtils;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selvavia.rainbocam.R;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCutVideoLvAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, not a copy; a successful delete removes entries from it directly.
	 */
	private List<CutVideoItem> cutVideoItems;
	/**
	 * Created once per adapter and used both to look up saved download records and to build the
	 * local video directory path.
	 */
	private LocalSqlUtils localSqlUtils;

	public MyCutVideoLvAdapter(Context context, List<CutVideoItem> cutVideoItems) {
		this.context = context;
		this.cutVideoItems = cutVideoItems;
		localSqlUtils = new LocalSqlUtils(context);
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0 rows, so getView is never asked for a position in a
		// missing list.
		return cutVideoItems != null && cutVideoItems.size() > 0 ? cutVideoItems.size() : 0;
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
	public View getView(final int position, View groupView, ViewGroup parent) {
		ViewHolder vh;
		// When a recycled row is passed in, its holder comes from the tag set here, which avoids
		// repeated findViewById lookups.
		if (groupView == null) {
			vh = new ViewHolder();
			groupView = LayoutInflater.from(context).inflate(R.layout.my_cut_video_lv_group_item, null);
			vh.cut_video_group_layout = groupView.findViewById(R.id.cut_video_group_layout);
			vh.cut_video_child_layout = groupView.findViewById(R.id.cut_video_child_layout);
			vh.cut_video_child_download_layout = groupView.findViewById(R.id.cut_video_child_download_layout);
			vh.cut_video_child_delete_layout = groupView.findViewById(R.id.cut_video_child_delete_layout);
			vh.cut_video_group_video_pic = groupView.findViewById(R.id.cut_video_group_video_pic);
			vh.cut_video_group_play = groupView.findViewById(R.id.cut_video_group_play);
			vh.cut_video_group_pb = groupView.findViewById(R.id.cut_video_group_pb);
			vh.cut_video_group_title = groupView.findViewById(R.id.cut_video_group_title);
			vh.cut_video_group_video_duration = groupView.findViewById(R.id.cut_video_group_video_duration);
			vh.cut_video_group_video_desc = groupView.findViewById(R.id.cut_video_group_video_desc);
			vh.iv_selector = groupView.findViewById(R.id.iv_selector);
			vh.cut_video_child_download_iv = groupView.findViewById(R.id.cut_video_child_download_iv);
			groupView.setTag(vh);
		} else {
			vh = (ViewHolder) groupView.getTag();
		}

		// 隐藏控件
		vh.cut_video_child_layout.setVisibility(View.GONE);
		vh.iv_selector.setImageResource(R.drawable.btn_menu);
		vh.cut_video_group_pb.setVisibility(View.GONE);
		vh.cut_video_group_play.setVisibility(View.GONE);

		// 设置内容
		if (cutVideoItems.get(position).getVideoName() != null && !"".equals(cutVideoItems.get(position).getVideoName())) {
			vh.cut_video_group_title.setText(cutVideoItems.get(position).getVideoName());
		} else {
			vh.cut_video_group_title.setText("");
		}
		if (cutVideoItems.get(position).getVideoDuration() != null && !"".equals(cutVideoItems.get(position).getVideoDuration())) {
			vh.cut_video_group_video_duration.setText(cutVideoItems.get(position).getVideoDuration());
		} else {
			vh.cut_video_group_video_duration.setText("");
		}
		if (cutVideoItems.get(position).getVideoDesc() != null && !"".equals(cutVideoItems.get(position).getVideoDesc())) {
			vh.cut_video_group_video_desc.setText(cutVideoItems.get(position).getVideoDesc());
		} else {
			vh.cut_video_group_video_desc.setText("");
		}
		if (cutVideoItems.get(position).getVideoScreenshot() != null && !"".equals(cutVideoItems.get(position).getVideoScreenshot())) {
			ImageLoader.getInstance().displayImage(cutVideoItems.get(position).getVideoScreenshot(), new ImageViewAware(vh.cut_video_group_video_pic),
					RainbocamApplication.OPTIONS_VIDEO_BG_PHOTO);
		} else {
			// Without a screenshot URL the default image is set, which replaces any picture left
			// over from the row's previous clip.
			vh.cut_video_group_video_pic.setImageResource(R.drawable.rain_default);
		}

		// 检查本地是否已经包含视频文件
		final File videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + localSqlUtils.locVideoDir + "/"
				+ cutVideoItems.get(position).getVideoName() + "_" + cutVideoItems.get(position).getVideoRecordId() + ".mp4");
		// With no SD card, no record is looked up and the row falls into the not-downloaded
		// branch.
		LocalVideoItem locVideoItem = localSqlUtils.existSDCard() ? localSqlUtils.queryLocalVideoByRecordId(cutVideoItems.get(position).getVideoRecordId()) : null;

		// Three states follow: no record shows a fresh download; a record with the file present
		// disables the button; a record without the file lets the user download again.
		if (locVideoItem == null) {
			vh.cut_video_child_download_iv.setImageResource(R.drawable.btn_download);
			vh.cut_video_child_download_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (videoFile.exists()) {
						// A file with this name but no database record is deleted first, so the
						// new download does not collide with it.
						videoFile.delete();
					}

					// 检查SD卡是否可用--使用sd卡
					if (localSqlUtils.existSDCard()) {
						// 下载
						File destFile = Environment.getExternalStoragePublicDirectory(localSqlUtils.locVideoDir);
						if (!destFile.exists() || !destFile.isDirectory()) {
							destFile.mkdirs();
						}

						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cutVideoItems.get(position).getVideoFilePath()));
						// The target name is videoName_recordId.mp4, the same pattern used for
						// videoFile above. For example, "goal" with record id 42 becomes
						// goal_42.mp4.
						request.setDestinationUri(Uri.fromFile(new File(destFile, cutVideoItems.get(position).getVideoName() + "_" + cutVideoItems.get(position).getVideoRecordId()
								+ ".mp4")));// 设置下载的文件
						request.setTitle(cutVideoItems.get(position).getVideoName());
						request.setVisibleInDownloadsUi(false);// 不在系统下载界面中显示
						DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
						long downloadId = downloadManager.enqueue(request);
						// The download id is saved as text with the clip, so a later re-download
						// can cancel this job by id.
						localSqlUtils.insertLocalVideo(String.valueOf(downloadId), cutVideoItems.get(position));

						// Rebinding makes this row find the new record. Until the file appears on
						// disk it shows the re-download state, not the disabled one.
						notifyDataSetChanged();
					} else {
						ComponentUtil.showToast(context, context.getResources().getString(R.string.no_sd_card));
					}
				}
			});
		} else {
			if (videoFile.exists()) {
				vh.cut_video_child_download_iv.setImageResource(R.drawable.btn_download_no);
				// 复用的视图可能还带着其他条目的下载监听
				vh.cut_video_child_download_layout.setOnClickListener(null);
			} else {
				// A record without a file means the earlier download has not finished or the file
				// has been removed.
				vh.cut_video_child_download_iv.setImageResource(R.drawable.btn_download);
				vh.cut_video_child_download_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 检查SD卡是否可用--使用sd卡
						if (localSqlUtils.existSDCard()) {
							// 删除旧数据,连同下载管理里的旧下载
							((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(Long.parseLong(locVideoItem.getLocDownloadId()));
							localSqlUtils.deleteLocalVideoitem(cutVideoItems.get(position).getVideoRecordId());
							// 下载
							File destFile = Environment.getExternalStoragePublicDirectory(localSqlUtils.locVideoDir);
							if (!destFile.exists() || !destFile.isDirectory()) {
								destFile.mkdirs();
							}

							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cutVideoItems.get(position).getVideoFilePath()));
							request.setDestinationUri(Uri.fromFile(new File(destFile, cutVideoItems.get(position).getVideoName() + "_"
									+ cutVideoItems.get(position).getVideoRecordId() + ".mp4")));// 设置下载的文件
							request.setTitle(cutVideoItems.get(position).getVideoName());
							request.setVisibleInDownloadsUi(false);// 不在系统下载界面中显示
							DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
							long downloadId = downloadManager.enqueue(request);
							localSqlUtils.insertLocalVideo(String.valueOf(downloadId), cutVideoItems.get(position));

							notifyDataSetChanged();
						} else {
							ComponentUtil.showToast(context, context.getResources().getString(R.string.no_sd_card));
						}
					}
				});
			}
		}

		// Listeners are set again on every bind, so they always use this call's position and
		// holder rather than those of the row's previous clip.
		mVideoClickWidget(position, cutVideoItems, vh);

		return groupView;
	}

	/**
	 * One listener object serves all three views and uses the clicked view's id to choose what to
	 * do.
	 */
	private void mVideoClickWidget(final int position, final List<CutVideoItem> items, final ViewHolder vh) {

		View.OnClickListener mVideoWidgetClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cut_video_group_layout:
					// The expanded state is kept only in the view's visibility, not in the data,
					// so it is lost on the next bind.
					if (vh.cut_video_child_layout.getVisibility() != View.VISIBLE) {
						vh.cut_video_child_layout.setVisibility(View.VISIBLE);
						vh.iv_selector.setImageResource(R.drawable.btn_menu_1);
					} else {
						vh.cut_video_child_layout.setVisibility(View.GONE);
						vh.iv_selector.setImageResource(R.drawable.btn_menu);
					}
					break;
				case R.id.cut_video_group_video_pic:
					// 视频播放
					Intent intent = new Intent(context, AlreadyLoginVideoPlayActivity.class);
					intent.putExtra("videoName", items.get(position).getVideoName());
					// The remote file path is passed to the player, even when a local copy exists.
					intent.putExtra("videoPath", items.get(position).getVideoFilePath());
					context.startActivity(intent);
					break;
				case R.id.cut_video_child_delete_layout:
					// 删除操作
					String delete_msg = "删除“" + items.get(position).getVideoName() + "”的视频片段";
					ComponentUtil.showAlertDialog(context, context.getResources().getString(R.string.rainbo_hint), delete_msg,
							context.getResources().getString(R.string.rainbo_sure), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The clip is read when the user confirms, so the success
									// callback removes that same object even if positions shift
									// while the request is in progress.
									final CutVideoItem item = items.get(position);
									RequestParams params = new RequestParams();
									params.put(NetConstants.CUT_DELETE_PARAM_USERID, SharePreferenceUtil.getUserID(context));
									// The server identifies the clip by the stored user id and the
									// clip's record id; the local download record and file are not
									// touched here.
									params.put(NetConstants.CUT_DELETE_PARAM_RECORDID, items.get(position).getVideoRecordId());
									NetUtil.get(NetConstants.MY_VIDEO_CUT_DELETE, params, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
											String jsonStr = StringUtils.ByteToString(responseBody);
											try {
												JSONObject object = new JSONObject(jsonStr);
												// A reply without a Status key shows no message and
												// leaves the list unchanged.
												if (object.has("Status")) {
													if (object.getString("Status").equals("1")) {// 删除成功
														// The clip itself is removed, not its position at
														// the time of the tap: the list may have changed since.
														items.remove(item);
														notifyDataSetChanged();
														ComponentUtil.showToast(context, context.getResources().getString(R.string.video_delete_success));
													} else {
														ComponentUtil.showToast(context, context.getResources().getString(R.string.video_delete_fail));
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A reply that is not valid JSON is reported as a
												// failed delete.
												ComponentUtil.showToast(context, context.getResources().getString(R.string.video_delete_fail));
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
											// Every failure of the HTTP call, whatever its status
											// code, shows the network timeout message.
											ComponentUtil.showToast(context, context.getResources().getString(R.string.errcode_network_response_timeout));
										}
									});
								}
							}, context.getResources().getString(R.string.rainbo_cancel), new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog, and no request is sent.
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					break;
				default:
					break;
				}
			}
		};

		vh.cut_video_group_layout.setOnClickListener(mVideoWidgetClickListener);
		vh.cut_video_child_delete_layout.setOnClickListener(mVideoWidgetClickListener);
		vh.cut_video_group_video_pic.setOnClickListener(mVideoWidgetClickListener);
	}

	/**
	 * Holds a row's child views so that recycled rows skip the lookups; the group views form the
	 * always-visible header, and the child views form the panel that expands.
	 */
	static class ViewHolder {
		ImageView cut_video_group_video_pic;
		ImageView cut_video_group_play;
		ProgressBar cut_video_group_pb;
		TextView cut_video_group_title;
		TextView cut_video_group_video_duration;
		TextView cut_video_group_video_desc;
		private ImageView iv_selector;

		LinearLayout cut_video_group_layout;
		LinearLayout cut_video_child_layout;
		LinearLayout cut_video_child_download_layout;
		ImageView cut_video_child_download_iv;
		LinearLayout cut_video_child_delete_layout;
	}

}
