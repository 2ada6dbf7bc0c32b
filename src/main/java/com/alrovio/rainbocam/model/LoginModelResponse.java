/*
 * Turns a login reply into a one-item list holding the user ID: the "Data" field is itself a JSON
 * string, which is parsed again to read "UserId".
 */
package com.alrovio.rainbocam.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModelResponse extends BasicResponse<String>
{
	public LoginModelResponse(JSONObject json) throws JSONException
	{
		super(json);
	}
	
	@Override
	public List<String> getList(JSONObject objJSONObject)
	{
		List<String> list = new ArrayList<String>() ;
		String jsonuserid = "" ;
		
		try {
			jsonuserid = objJSONObject.getString("Data")  ;
			jsonuserid = new JSONObject(jsonuserid).getString("UserId")  ;
			list.add(jsonuserid) ;
		} catch (JSONException e) {
			 
			e.printStackTrace();
			// Any missing key or bad JSON still yields exactly one item, "-1".
			jsonuserid = "-1";//默认值为-1
			list.add(jsonuserid) ;
		}
		 
		return list;
	}

	
}
