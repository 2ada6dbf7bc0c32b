/*
 * Binds a list of local video records to list rows and wires each row's buttons. Every row shows
 * the record's title, duration, description, screenshot and download progress. While a download
 * has not succeeded, the row's progress bar is registered in the shared
 * RainbocamApplication.LocPbMap under its download id, so progress updates can reach the bar. A
 * click on the row header toggles a child panel. Delete asks for confirmation, then removes the
 * download, the file, the database record and the list entry. A tap on the picture plays the file
 * if it exists on external storage.
 */
package com.alrovio.rainbocam.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.LocalProBarBean;
import com.alrovio.rainbocam.bean.LocalVideoItem;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LocalSqlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selvavia.rainbocam.R;

import java.io.File;
import java.util.List;

public class LocVideoLvAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied: a removal on delete changes the caller's list as well.
	 */
	private List<LocalVideoItem> locVideoItems;
	/**
	 * Used only on delete, to drop a download by its numeric id.
	 */
	private DownloadManager downloadManager;
	/**
	 * Supplies the folder name used to build video paths, and deletes database records by record
	 * id.
	 */
	private LocalSqlUtils localSqlUtils;
	public LocVideoLvAdapter(Context context,List<LocalVideoItem> locVideoItems, DownloadManager downloadManager) {

		this.context = context;
		 
		this.locVideoItems = locVideoItems ;
		this.downloadManager = downloadManager ;
		localSqlUtils = new LocalSqlUtils(context);
		 
	}
	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is never called for it.
		return locVideoItems != null && locVideoItems.size() > 0 ? locVideoItems.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh ;
		if(convertView == null){
			vh = new ViewHolder() ;
			// Inflated with a null parent, so the row is not attached here; the list attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.local_video_lv_group_item, null);
			vh.cut_video_group_layout = convertView.findViewById(R.id.cut_video_group_layout);
			vh.cut_video_child_layout = convertView.findViewById(R.id.cut_video_child_layout);
			vh.cut_video_child_delete_layout = convertView.findViewById(R.id.cut_video_child_delete_layout);
			vh.cut_video_group_video_pic = convertView.findViewById(R.id.cut_video_group_video_pic);
			vh.cut_video_group_play = convertView.findViewById(R.id.cut_video_group_play);
			vh.cut_video_group_pb = convertView.findViewById(R.id.cut_video_group_pb);
			vh.cut_video_group_title = convertView.findViewById(R.id.cut_video_group_title) ;
			vh.cut_video_group_video_duration = convertView.findViewById(R.id.cut_video_group_video_duration) ;
			vh.cut_video_group_video_desc = convertView.findViewById(R.id.cut_video_group_video_desc) ;
			// The holder is stored on the view, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag() ;
		}
		// Runs on every bind, so a recycled row that was expanded for another item starts
		// collapsed; the play icon is always hidden.
		vh.cut_video_child_layout.setVisibility(View.GONE);
		vh.cut_video_group_play.setVisibility(View.GONE);
		
		// Each text field is set on both branches, as a recycled row would otherwise keep the
		// previous item's text.
		if(locVideoItems.get(position).getLocVideoName() != null && !"".equals(locVideoItems.get(position).getLocVideoName())){
			vh.cut_video_group_title.setText(locVideoItems.get(position).getLocVideoName());
		}else{
			vh.cut_video_group_title.setText("");
		}
		
		if(locVideoItems.get(position).getLocVideoDuration() != null && !"".equals(locVideoItems.get(position).getLocVideoDuration())){
			vh.cut_video_group_video_duration.setText(locVideoItems.get(position).getLocVideoDuration());
		}else{
			vh.cut_video_group_video_duration.setText("");
		}
		
		if(locVideoItems.get(position).getLocVideoDesc() != null && !"".equals(locVideoItems.get(position).getLocVideoDesc())){
			vh.cut_video_group_video_desc.setText(locVideoItems.get(position).getLocVideoDesc());
		}else{
			vh.cut_video_group_video_desc.setText("");
		}
		
		// The screenshot string is passed to ImageLoader as its image URI. Setting the default
		// drawable in the other branch also clears a picture left by a recycled row.
		if(locVideoItems.get(position).getLocVideoScreenshot()!= null && !"".equals(locVideoItems.get(position).getLocVideoScreenshot())){
			ImageLoader.getInstance().displayImage(locVideoItems.get(position).getLocVideoScreenshot(), new ImageViewAware(vh.cut_video_group_video_pic), RainbocamApplication.OPTIONS_VIDEO_BG_PHOTO);
		}else{
			vh.cut_video_group_video_pic.setImageResource(R.drawable.rain_default);
		}
		
		// The bar's maximum is the total size and its progress is the downloaded size. For
		// example, total 200 with 50 downloaded shows a quarter full. A zero total gives an empty
		// bar.
		if(locVideoItems.get(position).getLocVideoTotalSize() != 0){
			vh.cut_video_group_pb.setMax(locVideoItems.get(position).getLocVideoTotalSize());
			vh.cut_video_group_pb.setProgress(locVideoItems.get(position).getLocHasDownloadSize());
		}else{
			vh.cut_video_group_pb.setMax(0);
			vh.cut_video_group_pb.setProgress(0);
		}
		
		// The tag names the download the bar shows now: LocalVideoFragment.updateView moves a bar
		// only for that id.
		vh.cut_video_group_pb.setTag(locVideoItems.get(position).getLocDownloadId());
		/*8: download finished, progress bar no longer needed*/
		if(locVideoItems.get(position).getLocDownloadState() != DownloadManager.STATUS_SUCCESSFUL){
			// Shown here because a recycled row may have had the bar hidden for a finished item.
			vh.cut_video_group_pb.setVisibility(View.VISIBLE);
			// A recycled convertView can still be the bar stored under another download id; that
			// entry no longer moves it, as the bar's tag names this id. The entry for this id is
			// reused when present so that other fields of LocalProBarBean survive.
			LocalProBarBean locPbBean = RainbocamApplication.LocPbMap.get(locVideoItems.get(position).getLocDownloadId());
			if(locPbBean == null){
				locPbBean = new LocalProBarBean();
			}
			locPbBean.setLocPb(vh.cut_video_group_pb);
			// Replaces any entry for this id, so the map always points at the bar now on screen.
			RainbocamApplication.LocPbMap.put(locVideoItems.get(position).getLocDownloadId(), locPbBean);
		}else{
			// A successful download hides the bar and registers nothing in the map.
			vh.cut_video_group_pb.setVisibility(View.GONE);
		}
		// Listeners are rebound on every bind so they capture this position and holder, not those
		// of the row's previous item.
		mVideoClickWidget(position, locVideoItems, vh);
		return convertView;
	}
	
	
	/**
	 * Builds one listener per bind and attaches it to the header, the delete panel and the
	 * picture, telling them apart by view id.
	 */
	private void mVideoClickWidget(final int position , final List<LocalVideoItem> items, final ViewHolder vh){
		View.OnClickListener mVideoWidgetClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.cut_video_group_layout:
					// Toggles only this row's child panel; the next bind collapses it again.
					if(vh.cut_video_child_layout.getVisibility() != View.VISIBLE){
						vh.cut_video_child_layout.setVisibility(View.VISIBLE);
					}else{
						vh.cut_video_child_layout.setVisibility(View.GONE);
					}
					break ;
				case R.id.cut_video_child_delete_layout:
					// Guard against an empty or null list before building the prompt from the
					// item's name.
					if(items != null && items.size() > 0){
						String delete_msg = "删除“" + items.get(position).getLocVideoName() + "”的视频片段";
						// Nothing changes until the confirm button is pressed.
						ComponentUtil.showAlertDialog(context,
								context.getResources().getString(R.string.rainbo_hint), delete_msg,
								context.getResources().getString(R.string.rainbo_sure), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The download id is stored as a string and parsed to a
										// long, so a non-numeric id throws NumberFormatException.
										// The steps run in order: remove the download, delete the
										// file, delete the record, drop the list item, refresh.
										downloadManager.remove(Long.parseLong(items.get(position).getLocDownloadId()));
										/*至本地是否还有文件进行清除*/
										File videoFile = new File(new StringBuilder(Environment.getExternalStorageDirectory()
				
												.getAbsolutePath()).append("/").append(localSqlUtils.locVideoDir).append("/").
												
												append(items.get(position).getLocVideoName()).append("_").
												
												append(items.get(position).getLocVideoRecordId()).append(".mp4").toString());
			
												if(videoFile.exists()){
													videoFile.delete();
												}
										localSqlUtils.deleteLocalVideoitem(items.get(position).getLocVideoRecordId());
										// remove(int) shifts the later items down one place; the
										// refresh that follows rebinds rows with their new
										// positions.
										items.remove(position);
										// Redraws the list so the removed row disappears and
										// listeners capture the shifted positions.
										notifyDataSetChanged();
									}
								},  context.getResources().getString(R.string.rainbo_cancel), new DialogInterface.OnClickListener() {

									// The cancel callback is empty.
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
					}
					break ;
				case R.id.cut_video_group_video_pic:
						// The path is built the same way as in delete, so the two must stay in
						// step. For example, name "clip" with record id "42" gives <external
						// storage>/<locVideoDir>/clip_42.mp4.
						String locPlayVideoPath = new StringBuilder(Environment.getExternalStorageDirectory()
								
								.getAbsolutePath()).append("/").append(localSqlUtils.locVideoDir).append("/").
								
								append(items.get(position).getLocVideoName()).append("_").
								
								append(items.get(position).getLocVideoRecordId()).append(".mp4").toString();
						File videoFile = new File(locPlayVideoPath);
						if(videoFile.exists()){
							// The player receives the display name under "videoName" and the full
							// file path under "videoPath".
							Intent playIntent = new Intent(context, AlreadyLoginVideoPlayActivity.class);
							playIntent.putExtra("videoName", items.get(position).getLocVideoName());
							playIntent.putExtra("videoPath", locPlayVideoPath);
							context.startActivity(playIntent);
						}else{
							// A record whose file is gone only shows a toast; the record is left
							// in place.
							ComponentUtil.showToast(context,context.getResources().getString(R.string.loc_video_no_exist));
						}
					break ;
				}
			}
		} ;
		vh.cut_video_group_layout.setOnClickListener(mVideoWidgetClickListener);
		vh.cut_video_child_delete_layout.setOnClickListener(mVideoWidgetClickListener);
		vh.cut_video_group_video_pic.setOnClickListener(mVideoWidgetClickListener);
	
	}
	/**
	 * Caches one row's child views so binding a recycled row does not look them up again.
	 */
	static class ViewHolder{
		
		LinearLayout cut_video_group_layout;
		LinearLayout cut_video_child_layout;
		LinearLayout cut_video_child_delete_layout;
		ImageView cut_video_group_video_pic;/*分享的视频图片*/
		ImageView cut_video_group_play;/*视频播放*/
		/**
		 * The same object is also stored in LocPbMap while its download is unfinished.
		 */
		ProgressBar cut_video_group_pb;
		TextView cut_video_group_title;/*视频分享的名称*/
		TextView cut_video_group_video_duration;/*剪切视频的时间*/
		TextView cut_video_group_video_desc;/*分享的视频描述*/

		
	}
}
