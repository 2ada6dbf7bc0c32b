/*
 * Turns a registration reply into a one-item list: "Data" is a JSON string that is parsed a second
 * time to read "UserId".
 */
package com.alrovio.rainbocam.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModelResponse extends BasicResponse<String>
{
	public RegisterModelResponse(JSONObject json) throws JSONException
	{
		super(json);
	}
	
	@Override
	public List<String> getList(JSONObject objJSONObject)
	{
		List<String> list = new ArrayList<String>() ;
		String data = "" ;
		
		try {
			data = objJSONObject.getString("Data")  ;
			String userid = new JSONObject(data).getString("UserId") ;
			list.add(userid) ;
		} catch (JSONException e) {
			 
			e.printStackTrace();
			// On any JSONException the list still holds exactly one item, "-1".
			data = "-1";//默认值为-1
			list.add(data) ;
		}
		 
		return list;
	}

	
}
