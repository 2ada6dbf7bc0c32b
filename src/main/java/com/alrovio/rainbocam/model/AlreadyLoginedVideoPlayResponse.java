/*
 * Reads the live-stream addresses from a JSON reply. The constructor hands null to BasicResponse,
 * so the base class runs its null branch and calls the getList override. At that moment getList
 * returns the list field, which is still null. transferData then parses the JSON directly and
 * stores the result in the same field.
 */
package com.alrovio.rainbocam.model;

import com.alrovio.rainbocam.bean.GetLiveUrlBean;
import com.alrovio.rainbocam.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: AlreadyLoginedVideoPlayResponse 
 */
public class AlreadyLoginedVideoPlayResponse extends BasicResponse<GetLiveUrlBean>{

	private List<GetLiveUrlBean> list;
	public AlreadyLoginedVideoPlayResponse(JSONObject json) throws JSONException {
		super(null);
		list = null;
		transferData(json);
	}
	
	
	
	public List<GetLiveUrlBean> getList() {
		return list;
	}



	public void setList(List<GetLiveUrlBean> list) {
		this.list = list;
	}



	/**
	 * 将从服务器接收的json解析成List<GetLiveUrlBean>集合
	 * @param json
	 * @throws JSONException
	 */
	private void transferData(JSONObject json) throws JSONException {
		if (json.has("Status")) {
			String status = json.getString("Status");
			if (!StringUtils.isEmpty(status)) {
				// Status is compared as text, so a Status of 1, whether sent as a number or as a
				// string, reads as "1" and matches.
				if (status.equals(SUCCESS + "")) {
					if (json.has("Data")) {
						if (!StringUtils.isEmpty(json.getString("Data"))) {
							String data = json.getString("Data");
							// Data is a JSON array given as a string. Only its first element is
							// read; an empty array gives an empty list.
							JSONArray dataArray = new JSONArray(data);
							if (dataArray.length() > 0) {
								JSONObject obj = (JSONObject) dataArray.get(0); 
								setList(getVideoUrlListData(obj));
							} else {
								setList(new ArrayList<GetLiveUrlBean>());
							}
						}
					}
				}
			}
		}	
	}



	private List<GetLiveUrlBean> getVideoUrlListData(JSONObject obj) {
		GetLiveUrlBean bean = new GetLiveUrlBean();
		// Replaces the field as well as returning it. If Rtmp or Hls is missing, the exception is
		// printed and an empty list is returned.
		list = new ArrayList<GetLiveUrlBean>();
		try{
			String rtmp = obj.getString("Rtmp");
			String hls = obj.getString("Hls");
			bean.setRtmpUrl(rtmp);
			bean.setHlsUrl(hls);
			list.add(bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}



	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.model.BasicResponse#getList(org.json.JSONObject)
	 */
	@Override
	public List<GetLiveUrlBean> getList(JSONObject objJSONObject)
			throws JSONException {
		// Ignores its argument and returns whatever transferData stored, which is null when Status
		// is not SUCCESS or Data is absent or empty.
		return list;
	}

}
