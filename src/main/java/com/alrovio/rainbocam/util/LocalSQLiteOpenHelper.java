/*
 * Creates and upgrades the SQLite table localVideoTab, whose columns match the fields of
 * LocalVideoItem.
 */
package com.alrovio.rainbocam.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地视频数据库，表 localVideoTab 记录下载的视频和下载进度
 */
public class LocalSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * @param name 数据库文件的完整路径
	 */
	public LocalSQLiteOpenHelper(Context context, String name, int version) {
		// A null factory gives the default cursor.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists localVideoTab (_id integer primary key autoincrement, "
				+ "downloadId text, hasDownloadSize integer, videoTotalSize integer, downloadState integer, "
				+ "videoRecordId text, videoName text, videoDesc text, videoDuration text, "
				+ "videoScreenshot text, videoFilePath text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version drops the table with all its rows, then creates it empty.
		db.execSQL("drop table if exists localVideoTab");
		onCreate(db);
	}
}
