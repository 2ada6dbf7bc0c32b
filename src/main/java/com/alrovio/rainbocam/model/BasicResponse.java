/*
 * Base for response parsers. The JSONObject constructor reads Status. On SUCCESS it keeps Data in
 * msg and parses that text as an object for the subclass's getList; on any other status getList
 * gets the whole reply. Because getList runs inside this constructor, subclass field initializers
 * have not run yet.
 */
package com.alrovio.rainbocam.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: BasicResponse 
 */
public abstract class BasicResponse<Bean> {
	public static final int SUCCESS = 1;
	public static final int TOKEN_EXPIRED = 17;
	public static final int JSON_EXCEPTION = -2;
	public static final int NETWORK_EXCEPTION = -3;
	public static final int TIME_OUT = -1;
	public int status;
	public String msg;
	
	private List<Bean> list;
	
	public BasicResponse(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public BasicResponse(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("Status")) {
				// getInt throws JSONException when Status is not numeric, and the exception leaves
				// the constructor.
				status = json.getInt("Status");
				if (status == SUCCESS) {
					if (json.has("Data")) {
						msg = json.getString("Data");
						JSONObject obj = new JSONObject(msg);
						list = getList(obj);
					} else {// 没有Data字段
						getList(json);
					}
				} else {// status != SUCCESS
					msg = "";
					list = getList(json);
				}
			}
		} else {
			list = getList(json);
		}
	}
	
	public abstract List<Bean> getList(JSONObject objJSONObject) throws JSONException;
	
	public List<Bean> getDataList() {
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Status = " + status).append(" ");
		sb.append("msg = " + msg).append(" ");
		return sb.toString();
	}
	
	
}
