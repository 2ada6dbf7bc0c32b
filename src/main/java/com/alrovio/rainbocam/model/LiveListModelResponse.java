/*
 * Parses a live-device listing. BasicResponse passes getList the Data object on SUCCESS, or the
 * whole reply otherwise, and each List element becomes a LiveBean. getHeaderList reads GalleryList
 * the same way, but a caller must invoke it after construction: headerList is created only once
 * the base constructor has finished. Each call appends to headerList, so calling it twice on the
 * same JSON doubles the entries.
 */
package com.alrovio.rainbocam.model;

import com.alrovio.rainbocam.bean.LiveBean;
import com.alrovio.rainbocam.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: LiveListModelResponse 
 */
public class LiveListModelResponse extends BasicResponse {

	private static final String TAG = LiveListModelResponse.class.getSimpleName();
	/**
	 * Each response has its own list, so entries from earlier responses do not stay.
	 */
	List<LiveBean> headerList = new ArrayList<LiveBean>();
	public LiveListModelResponse(JSONObject json) throws JSONException {
		super(json);
	}
	
	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.model.BasicResponse#getList(org.json.JSONObject)
	 */
	@Override
	public List<LiveBean> getList(JSONObject objJSONObject) throws JSONException {
		List<LiveBean> arrayList = new ArrayList<LiveBean>();
		LogUtil.info(TAG, objJSONObject.toString());
		if (objJSONObject.has("List")) {
			JSONArray jsonArray = objJSONObject.getJSONArray("List");
			// One LiveBean per element, in array order. An absent key leaves that field unset, and
			// an element that is not an object makes getJSONObject throw.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				LiveBean liveBean = new LiveBean();
				
				if (jsonItem.has("DeviceId")) {
					liveBean.setDeviceId(jsonItem.getString("DeviceId"));
				}
				
				if (jsonItem.has("Name")) {
					liveBean.setName(jsonItem.getString("Name"));
				}
				
				if (jsonItem.has("Publish")) {
					liveBean.setPublish(jsonItem.getString("Publish"));
				}
				
				if (jsonItem.has("Audio")) {
					liveBean.setAudio(jsonItem.getString("Audio"));
				}
				
				if (jsonItem.has("Detectmv")) {
					liveBean.setDetectmv(jsonItem.getString("Detectmv"));
				}
				
				if (jsonItem.has("Resolution")) {
					liveBean.setResolution(jsonItem.getString("Resolution"));
				}
				
				if (jsonItem.has("RotationSupport")) {
					liveBean.setRotationSupport(jsonItem.getString("RotationSupport"));
				}
				
				if (jsonItem.has("Status")) {
					// Status is read with getInt, so a non-numeric value throws out of getList
					// and, through BasicResponse, out of the constructor.
					liveBean.setStatus(jsonItem.getInt("Status"));
				}
				
				if (jsonItem.has("Screenshot")) {
					liveBean.setScreenshot(jsonItem.getString("Screenshot"));
				}
				arrayList.add(liveBean);
			}
			return arrayList;
		} else {
			// Without a List key the new list is returned empty.
			return arrayList;
		}
	}
	
	/**
	 * BasicResponse never calls this, so headerList stays empty until a caller passes the JSON
	 * here.
	 */
	public List<LiveBean> getHeaderList(JSONObject objJSONObject)throws JSONException{
		LiveBean liveBean;
		// It reads GalleryList with the same fields as getList, but appends to this response's
		// headerList.
		if (objJSONObject.has("GalleryList")) {
			JSONArray jsonArray = objJSONObject.getJSONArray("GalleryList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				liveBean = new LiveBean();
				
				if (jsonItem.has("DeviceId")) {
					liveBean.setDeviceId(jsonItem.getString("DeviceId"));
				}
				
				if (jsonItem.has("Name")) {
					liveBean.setName(jsonItem.getString("Name"));
				}
				
				if (jsonItem.has("Publish")) {
					liveBean.setPublish(jsonItem.getString("Publish"));
				}
				
				if (jsonItem.has("Audio")) {
					liveBean.setAudio(jsonItem.getString("Audio"));
				}
				
				if (jsonItem.has("Detectmv")) {
					liveBean.setDetectmv(jsonItem.getString("Detectmv"));
				}
				
				if (jsonItem.has("Resolution")) {
					liveBean.setResolution(jsonItem.getString("Resolution"));
				}
				
				if (jsonItem.has("RotationSupport")) {
					liveBean.setRotationSupport(jsonItem.getString("RotationSupport"));
				}
				
				if (jsonItem.has("Status")) {
					liveBean.setStatus(jsonItem.getInt("Status"));
				}
				
				if (jsonItem.has("Screenshot")) {
					liveBean.setScreenshot(jsonItem.getString("Screenshot"));
				}
				// Adds to the list instead of replacing it, so beans from earlier calls on this
				// object stay in front.
				headerList.add(liveBean);
			}
			// It returns this response's list itself; another response does not change it.
			return headerList;
		} else {
			return headerList;
		}
	}
}
