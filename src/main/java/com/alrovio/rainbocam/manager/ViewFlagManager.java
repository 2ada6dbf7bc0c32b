package com.alrovio.rainbocam.manager;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps a group/child position pair to a View. The map is static, so every instance shares the same
 * entries.
 */
public class ViewFlagManager {
	
	private static HashMap<String, View> textViewFlagMap = null;
	public ViewFlagManager() {
		// Only the first instance creates the map. Later instances reuse it, so entries outlive
		// each ViewFlagManager.
		if (textViewFlagMap == null) {
			textViewFlagMap = new HashMap<String, View>();
		}
	}

	/**
	 * 以组位置和子位置为标记保存View
	 * @param view
	 * @param groupPostion
	 * @param childPosition
	 */
	public void addFlagForView(View view,int groupPostion, int childPosition) {
		// The key is the two positions written as decimal text with a "_" between them. For
		// example, group 2 and child 5 give "2_5".
		String key = String.valueOf(groupPostion) + "_" + String.valueOf(childPosition);
		// Saving a second View under the same key replaces the first.
		textViewFlagMap.put(key, view);
	}
	
	/**
	 * 通过组位置和子位置的标记值获得与之对应的View实体
	 * @param groupId
	 * @param childId
	 * @return
	 */
	public View getViewByFlag(int groupId, int childId) {
		// Returns null when the map is empty or no key matches.
		View view = null;
		if(textViewFlagMap.size() != 0) {
			Iterator<Map.Entry<String, View>> iter = textViewFlagMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, View> entry = iter.next();
				String key = entry.getKey();
				// The target is built the same way as the key in addFlagForView, so both methods
				// must use the same format.
				String target = String.valueOf(groupId) + "_" + String.valueOf(childId);
				if(target.equalsIgnoreCase(key)) {
					view = entry.getValue();
					break;
				}
			}			
		}
		return view;
	}
}
