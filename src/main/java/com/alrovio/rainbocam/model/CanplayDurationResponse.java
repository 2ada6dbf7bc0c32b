package com.alrovio.rainbocam.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrovio.rainbocam.bean.CanPlayVideoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: CanplayDurationResponse 
 */
public class CanplayDurationResponse  {
	private static final String TAG = CanplayDurationResponse.class.getSimpleName();
	
	/**
	 * Nothing is parsed here. Callers must call getList with the response themselves.
	 */
	public CanplayDurationResponse(JSONObject json) throws JSONException {
		

	}
	
	/**
	 * Returns null unless Status equals SUCCESS and Data exists.
	 */
	public List<CanPlayVideoBean> getList(JSONObject objJSONObject) throws JSONException {
		List<CanPlayVideoBean> list = null;
		if (objJSONObject != null) {
			if (objJSONObject.has("Status")) {
				if (objJSONObject.getInt("Status") == BasicResponse.SUCCESS) {
					if (objJSONObject.has("Data")) {
						list = new ArrayList<CanPlayVideoBean>();
						
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<CanPlayVideoBean>>(){}.getType();

						// Data is a JSON array in string form, converted by Gson into
						// CanPlayVideoBean objects; an empty Data gives null, and the list stays empty.
						List<CanPlayVideoBean> canPlayVideoBeans = gson.fromJson(objJSONObject.getString("Data"), listType);
						if (canPlayVideoBeans != null) {
							list.addAll(canPlayVideoBeans);
						}
					}
				}
			}
		}
		
		return list;
	}
}
