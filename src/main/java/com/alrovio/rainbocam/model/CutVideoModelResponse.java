/*
 * Turns a cut-video listing into a list that holds exactly one CutVideoBean. BasicResponse calls
 * getList with the parsed Data object on SUCCESS, or with the whole reply otherwise. In both cases
 * the bean holds items only when a List array is present, and totals only when those keys exist.
 */
package com.alrovio.rainbocam.model;

import com.alrovio.rainbocam.bean.CutVideoBean;
import com.alrovio.rainbocam.bean.CutVideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: CutVideoModelResponse 
 */
public class CutVideoModelResponse extends BasicResponse<CutVideoBean> {

	public CutVideoModelResponse(JSONObject json) throws JSONException {
		super(json);
		
	}
	
	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.model.BasicResponse#getList(org.json.JSONObject)
	 */
	@Override
	public List<CutVideoBean> getList(JSONObject objJSONObject) throws JSONException {
		List<CutVideoBean> cutList = new ArrayList<CutVideoBean>();
		CutVideoBean cutvideoBean = new CutVideoBean();
		if (objJSONObject.has("List")) {
			
			JSONArray jsonList = objJSONObject.getJSONArray("List");
			List<CutVideoItem> cutVideoItems = new ArrayList<CutVideoItem>();
			// Every element becomes a CutVideoItem, even one with none of the known keys. A
			// missing key just leaves that setter uncalled, and a non-object element makes
			// getJSONObject throw.
			for (int i = 0; i < jsonList.length(); i++) {
				CutVideoItem cvItem = new CutVideoItem();
				JSONObject itemObj = jsonList.getJSONObject(i);
				if (itemObj.has("RecordId")) {
					cvItem.setVideoRecordId(itemObj.getString("RecordId"));
				}
				if (itemObj.has("Name")) {
					cvItem.setVideoName(itemObj.getString("Name"));
				}
				if (itemObj.has("Description")) {
					cvItem.setVideoDesc(itemObj.getString("Description"));
				}
				if (itemObj.has("Duration")) {
					cvItem.setVideoDuration(itemObj.getString("Duration"));
				}
				if (itemObj.has("Screenshot")) {
					cvItem.setVideoScreenshot(itemObj.getString("Screenshot"));
				}
				if (itemObj.has("FilePath")) {
					cvItem.setVideoFilePath(itemObj.getString("FilePath"));
				}
				cutVideoItems.add(cvItem);
			}
			cutvideoBean.setCutItemList(cutVideoItems);
		}
		
		if (objJSONObject.has("totalCount")) {
			// Both totals are kept as strings; getString turns a numeric 3 into "3".
			cutvideoBean.setVideoTotalCount(objJSONObject.getString("totalCount"));
		}
		if (objJSONObject.has("totalPage")) {
			cutvideoBean.setVideoTotalPage(objJSONObject.getString("totalPage"));
		}
		cutList.add(cutvideoBean);
		return cutList;
	}
	
}
