/*
 * Returns, as a one-element string list, the Status of whichever object BasicResponse passes to
 * getList: the Data object on SUCCESS, the full reply otherwise.
 */
package com.alrovio.rainbocam.model;

import com.alrovio.rainbocam.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: DeviceListModelResponse 
 */
public class DeviceListModelResponse extends BasicResponse {

	public DeviceListModelResponse(JSONObject json) throws JSONException {
		super(json);
	}

	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.model.BasicResponse#getList(org.json.JSONObject)
	 */
	@Override
	public List<String> getList(JSONObject objJSONObject) {
		List<String> arrayList = new ArrayList<String>();
		try {
			// If the object has no Status, getString throws; the exception is logged and an empty
			// list is returned.
			arrayList.add(objJSONObject.getString("Status"));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.systemlogError("DeviceListModelResponse", e.toString());
		}
		return arrayList;
	}

}
