/*
 * Keeps a per-user SQLite table of downloaded videos and their download progress on external
 * storage. The constructor builds the user's folder and database file, and opens the helper only
 * when storage is mounted. Every other method opens the database, runs one query, insert, delete
 * or update on localVideoTab, and closes it. Rows are added by insertLocalVideo with zero
 * progress, advanced by updateloadBytesAndState keyed on downloadId, and read back as
 * LocalVideoItem objects.
 */
package com.alrovio.rainbocam.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alrovio.rainbocam.bean.CutVideoItem;
import com.alrovio.rainbocam.bean.LocalVideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类是操作已经缓存到本地的视频，还有下载到本地进度
 * 
 */
public class LocalSqlUtils
{
	/** 数据库名字 */
	private String db_name = "videoData.db";
	/**
	 * @des 本地视频播放文件的路径
	 */
	private String localVideoPath;
	/**
	 * @des 本地视频播放子文件的路径
	 */
	public String locVideoDir;
	
	/**
	 * @des rainbocam/install 录播app安装文件路径
	 */
	public static final String RAIN_INSTALL = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rainbocam/install";
	/** 数据库的版本  */
	private final int DB_VERSION = 1 ;
	/**
	 * @des 本地数据库操作者
	 */
	private LocalSQLiteOpenHelper locSQLiteOpenHelper;

	
	
	/**
	 * Needs external storage mounted: otherwise no field is set and locSQLiteOpenHelper stays
	 * null, while every query method below calls it directly.
	 */
	public LocalSqlUtils(Context context)
	{
		if(existSDCard())
		{
			//实例化本地数据库路径
			localVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rainbocam/localVideo/"+SharePreferenceUtil.getUserID(context)+"/videoData";
			// Same user folder as localVideoPath but relative, without the storage root, and
			// naming the download subfolder rather than the database folder.
			locVideoDir = "rainbocam/localVideo/"+SharePreferenceUtil.getUserID(context)+"/downloadVideo";
			File dirFile = new File(localVideoPath);
			//路径不存在则创建
			if (!dirFile.exists())
			{
				// mkdirs also creates missing parents such as rainbocam and the user-ID folder.
				dirFile.mkdirs();
			}

			File dbFile = new File(localVideoPath + File.separator + db_name);
			//db文件不存在则创建
			if (!dbFile.exists())
			{
				try
				{
					// An empty file is created up front; a failure here is only logged and setup
					// goes on.
					dbFile.createNewFile();
				} catch (IOException e)
				{ 
					e.printStackTrace();
				}
			}
			//初始化本地数据库
			locSQLiteOpenHelper = new LocalSQLiteOpenHelper(context, localVideoPath + File.separator + db_name, DB_VERSION);
			// Opens the database once now, before any query needs it; the returned handle is not
			// kept.
			locSQLiteOpenHelper.getReadableDatabase();
		}
	}
	
	/**
	 * 判断SD卡是否存在
	 */
	public boolean existSDCard()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	
	
 	/**
	 * 按录播记录id删除本地视频条目
	 * @param videoRecordId
	 */
	public void deleteLocalVideoitem(String videoRecordId)
	{
		SQLiteDatabase db = locSQLiteOpenHelper.getWritableDatabase();
		db.delete("localVideoTab", "videoRecordId=?", new String[]
		{ videoRecordId });
		// Each method opens its own handle and closes it before returning, so no connection is
		// held between calls.
		db.close();
	}
	
	
	
	

	/**
	 * 查询所有的本地视频
	 */
	public List<LocalVideoItem> queryLocalVideo()
	{
		List<LocalVideoItem> locVideoItems = new ArrayList<LocalVideoItem>();
		SQLiteDatabase db = locSQLiteOpenHelper.getWritableDatabase(); 

		// Reads every row with no filter and no ORDER BY, so row order is unspecified.
		Cursor cursor = db.rawQuery("select * from localVideoTab", null);
		while (cursor.moveToNext())
		{
			LocalVideoItem locVideoItem = new LocalVideoItem();
			// Columns are looked up by name, so the table must have all ten of these columns.
			locVideoItem.setLocDownloadId(cursor.getString(cursor.getColumnIndex("downloadId")));
			locVideoItem.setLocHasDownloadSize(cursor.getInt(cursor.getColumnIndex("hasDownloadSize")));
			locVideoItem.setLocVideoTotalSize(cursor.getInt(cursor.getColumnIndex("videoTotalSize")));
			locVideoItem.setLocDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
			locVideoItem.setLocVideoRecordId(cursor.getString(cursor.getColumnIndex("videoRecordId")));
			locVideoItem.setLocVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
			locVideoItem.setLocVideoDesc(cursor.getString(cursor.getColumnIndex("videoDesc")));
			locVideoItem.setLocVideoDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
			locVideoItem.setLocVideoScreenshot(cursor.getString(cursor.getColumnIndex("videoScreenshot")));
			locVideoItem.setLocVideoFilePath(cursor.getString(cursor.getColumnIndex("videoFilePath")));
			
			locVideoItems.add(locVideoItem);
		}
		cursor.close();
		db.close();
		return locVideoItems;
	}
	
	
	
	
	
	/**
	 * 根据录播id，查询数据库中本地视频条目
	 */
	public LocalVideoItem queryLocalVideoByRecordId(String videoRecordId)
	{
		// Stays null when no row matches the record ID.
		LocalVideoItem locVideoItem = null;
		SQLiteDatabase db = locSQLiteOpenHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from localVideoTab where videoRecordId=?",
				new String[]
				{ videoRecordId });
		// If several rows share the record ID, each overwrites the previous item and the last row
		// read is returned.
		while (cursor.moveToNext())
		{
			locVideoItem = new LocalVideoItem();
			
			locVideoItem.setLocDownloadId(cursor.getString(cursor.getColumnIndex("downloadId")));
			locVideoItem.setLocHasDownloadSize(cursor.getInt(cursor.getColumnIndex("hasDownloadSize")));
			locVideoItem.setLocVideoTotalSize(cursor.getInt(cursor.getColumnIndex("videoTotalSize")));
			locVideoItem.setLocDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
			locVideoItem.setLocVideoRecordId(cursor.getString(cursor.getColumnIndex("videoRecordId")));
			locVideoItem.setLocVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
			locVideoItem.setLocVideoDesc(cursor.getString(cursor.getColumnIndex("videoDesc")));
			locVideoItem.setLocVideoDuration(cursor.getString(cursor.getColumnIndex("videoDuration")));
			locVideoItem.setLocVideoScreenshot(cursor.getString(cursor.getColumnIndex("videoScreenshot")));
			locVideoItem.setLocVideoFilePath(cursor.getString(cursor.getColumnIndex("videoFilePath")));
		}
		cursor.close();
		db.close();
		return locVideoItem;
	}
	

	/**
	 * 向数据库中插入本地视频条目
	 */
	public long insertLocalVideo(String locDownloadId, CutVideoItem cutVideoItem)
	{
		SQLiteDatabase db = locSQLiteOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("downloadId", locDownloadId);
		// A new entry starts with zero sizes and download state 0.
		values.put("hasDownloadSize", 0);
		values.put("videoTotalSize", 0);
		values.put("downloadState", 0);
		values.put("videoRecordId", cutVideoItem.getVideoRecordId());
		values.put("videoName", cutVideoItem.getVideoName());
		values.put("videoDesc", cutVideoItem.getVideoDesc());
		values.put("videoDuration", cutVideoItem.getVideoDuration());
		values.put("videoScreenshot", cutVideoItem.getVideoScreenshot());
		values.put("videoFilePath", cutVideoItem.getVideoFilePath());
		// SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails.
		long rowId = db.insert("localVideoTab", null, values);
		db.close();
		return rowId;
	}
	
	
	/**
	 * 更新下载的进度hasDownloadSize，下载视频总大小videoTotalSize和下载状态downloadState
	 * 
	 * @param downloadId 下载id
	 * @param videoTotalSize 下载视频总大小
	 * @param hasDownloadSize 已经下载的大小
	 * @param downloadState 下载状态
	 */
	public synchronized void updateloadBytesAndState(String downloadId, int videoTotalSize, int hasDownloadSize, int downloadState)
	{
		// The method is synchronized, so progress updates from several threads on the same
		// instance run one at a time.
		SQLiteDatabase db = locSQLiteOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("videoTotalSize", videoTotalSize);
		values.put("hasDownloadSize", hasDownloadSize);
		values.put("downloadState", downloadState);
		// Every row with this downloadId is updated; an unknown ID changes nothing.
		db.update("localVideoTab", values, "downloadId=?", new String[]
		{ downloadId });
		db.close();
	}
}
