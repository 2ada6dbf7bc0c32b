/*
 * Uses BasicResponse only for status and msg. Because getList returns null, getDataList is null in
 * every case.
 */
package com.alrovio.rainbocam.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ForgetPasswordModelRespone 
 */
public class ForgetPasswordModelRespone extends BasicResponse<String> {

	public ForgetPasswordModelRespone(JSONObject json) throws JSONException {
		super(json);
	}

	@Override
	public List<String> getList(JSONObject objJSONObject) throws JSONException {
		return null;
	}


}
