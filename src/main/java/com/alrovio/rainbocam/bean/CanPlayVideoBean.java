/*
 * Read-only holder for one recorded segment: start, end and record id as strings. It is
 * Serializable so that TimeClander can carry a list of them.
 */
package com.alrovio.rainbocam.bean;

import java.io.Serializable;

/**
 * 一段可回放的录像(Gson按字段名解析)
 */
public class CanPlayVideoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String DateStart;// yyyy-MM-dd HH:mm:ss
	private String DateEnd;
	private String RecordId;

	public String getDateStart() {
		return DateStart;
	}

	public String getDateEnd() {
		return DateEnd;
	}

	public String getRecordId() {
		return RecordId;
	}
}
