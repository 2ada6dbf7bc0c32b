/*
 * List adapter that shows cameras from liveBeans in one of two row layouts, chosen once by the
 * type passed to the constructor. In "live" mode a row is only a screenshot and a title. In any
 * other mode it is a device row with a publish toggle, a status label, an expandable menu with
 * delete and settings, and an image that opens playback. getView inflates or recycles a row,
 * caches its views in a ViewHolder and loads the screenshot through ImageLoader; for device rows
 * it also redraws the toggle and status from the bean and reattaches listeners. Deletion and
 * publish changes go to the server through NetUtil, and their callbacks update the bean and call
 * notifyDataSetChanged so that rows redraw from data.
 */
package com.alrovio.rainbocam.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.activity.SettingsActivity;
import com.alrovio.rainbocam.application.RainbocamApplication;
import com.alrovio.rainbocam.bean.LiveBean;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selvavia.rainbocam.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAdapter extends BaseAdapter {
    protected static final String TAG = "LiveAdapter";
    /**
     * Rows are read only from this list: getCount returns its size and getView indexes it by
     * position.
     */
    public List<LiveBean> liveBeans = new ArrayList<LiveBean>();
    /**
     * Set once in the constructor, so every recycled row has the layout this adapter inflates.
     * "live" is matched exactly, and any other value, null included, means device rows.
     */
    private String videoType;  
    private Activity act;
    
    public LiveAdapter(Activity act,String type){
    	videoType=type;
    	this.act = act;
    }
    
	@Override
	public int getCount() {
		
		return liveBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for every position; row data is read straight from liveBeans.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With an empty list nothing is bound, and the convertView passed in is returned as is.
        if(liveBeans!=null&&liveBeans.size()>0){
        	final ViewHolder vh;
        	final LiveBean live = liveBeans.get(position);
        	
	        // A fresh row gets a new holder. The title and image ids are looked up in both
	        // layouts, while the device controls are found only in the device layout.
	        if (convertView == null) {
	        	vh = new ViewHolder();
	        	
	        	if("live".equals(videoType)){
	        		convertView = View.inflate(act, R.layout.live_list_item,null);
	        	}else{
	        		convertView = View.inflate(act, R.layout.device_list_item,null);
	        		initDeviceItem(vh, convertView);
	        	}
	        	
	        	vh.tv_title=convertView.findViewById(R.id.live_list_camera_title);
	        	vh.iv_img=convertView.findViewById(R.id.live_list_iv);
	        	convertView.setTag(vh);
	        } else {
	        	// A recycled row came from this adapter's single layout, so its tag is the
	        	// matching holder.
	        	vh = (ViewHolder)convertView.getTag();
	        }
	        
	      //显示图片
	        showVideoImg(live, vh);
	        
	        // Built on every getView call and captures this row's live and position, so
	        // recycled views always get handlers for the row now shown.
	        class MyOnClickListener implements View.OnClickListener {
				private ViewHolder vh;
				
				public MyOnClickListener(ViewHolder vh, LiveBean live) {
					this.vh = vh;
				}

				@Override
				public void onClick(View v) {
					
					// One listener serves the image, the menu button, delete and settings, and it
					// dispatches by the id of the clicked view.
					switch (v.getId()) {
					case R.id.live_list_iv:
                        // Playback gets the device id, the name, the marker "deviceList", and the
                        // bean's publish, audio, detectmv and resolution values as extras.
                        Intent intent = new Intent(act, AlreadyLoginVideoPlayActivity.class);
                        String deviceid = live.getDeviceId();
                        String title = live.getName();
                        intent.putExtra("deviceid", deviceid);
                        intent.putExtra("title", title);
                        intent.putExtra("from", "deviceList");
                        //把out 流以及音频 移动侦测的状态
						intent.putExtra("video_publish", live.getPublish());
						intent.putExtra("video_audio", live.getAudio());
						intent.putExtra("video_detectmv", live.getDetectmv());
                        intent.putExtra("live_quality", live.getResolution());// 质量模式
                        act.startActivity(intent);
						break;
					case R.id.device_item_updown:
	        			LogUtil.info(TAG, "postion=========="+position);
						changeButtonBg(vh);
						break;
					case R.id.device_item_tv_delete:
						// Nothing is sent until the user confirms; the cancel button's handler
						// does nothing.
						ComponentUtil.showAlertDialog(
			                    act,
			                    "提示信息", // title
			                    "确定删除该设备吗？",// message
			                    "确定",
			                    new DialogInterface.OnClickListener() {
			                        @Override
			                        public void onClick(DialogInterface dialog, int which) {
			                            // Deletes this row's bean, so a list that changes before the
			                            // server answers still loses the right entry.
			                            deleteDevice(live, position);
			                        }
			                    },
			                    "取消",
			                    new DialogInterface.OnClickListener() {
			                        @Override
			                        public void onClick(DialogInterface dialog, int which) {
			                            
			                        }
			                    });  
						break;
					case R.id.device_item_tv_setitng:
						// Settings receive the same device values as playback, keyed by
						// video_device_id instead of deviceid.
						Intent set_intent = new Intent(act,SettingsActivity.class);
						set_intent.putExtra("video_device_id", live.getDeviceId());
						set_intent.putExtra("video_publish",live.getPublish());//是否为out
						set_intent.putExtra("video_audio", live.getAudio());
						set_intent.putExtra("video_detectmv", live.getDetectmv());
                        set_intent.putExtra("live_quality", live.getResolution());// 质量模式
						act.startActivity(set_intent);
						break;
						
					default:
						break;
					}
				}

			}

            MyOnClickListener myOnClickListener = new MyOnClickListener(vh, live);
			// Live rows have no toggle, menu or status views, so binding and listeners for them
			// are skipped, and no click listener is attached to their image here.
			if(!"live".equals(videoType)){//live 只有一个图标
			    showUI(vh,live);
				setListener(myOnClickListener,live,vh);
			}
			
	        // An empty name clears the title, so a recycled view does not keep the previous row's.
	        if(live!=null&&!TextUtils.isEmpty(live.getName())){
	        	vh.tv_title.setText(live.getName()); 
	        }else{
	        	vh.tv_title.setText("");
	        }
        }
        
        return convertView;  
	}

	private void showVideoImg(final LiveBean live, final ViewHolder vh) {
		// The screenshot URL is loaded into the row's image with OPTIONS_VIDEO_BG, and wrapping
		// the view in ImageViewAware ties the load to that view.
		ImageLoader.getInstance().displayImage(live.getScreenshot(),
				new ImageViewAware(vh.iv_img),
				RainbocamApplication.OPTIONS_VIDEO_BG);	//加载网络视频显示前的照片
	}

	/**
	 * All five listeners are reassigned on each bind, so a recycled row never keeps the handlers
	 * of its previous bean.
	 */
	private void setListener(View.OnClickListener myOnClickListener, final LiveBean live,final ViewHolder vh) {
        toggle(vh.btn_toggle,live);
        vh.btn_upDown.setOnClickListener(myOnClickListener);
        vh.tv_delete.setOnClickListener(myOnClickListener);
        vh.tv_setting.setOnClickListener(myOnClickListener);
        vh.iv_img.setOnClickListener(myOnClickListener);;
    }
    
    private void showUI(ViewHolder vh,LiveBean live) {
    	if(live != null){
    		showToggleBtnStatus(vh,live);
    		showIsNormalWorkText(vh,live);
    	}
    }
    
    private void showIsNormalWorkText(ViewHolder vh,LiveBean live) {
		// Exactly one of the open and closed labels is visible: open for status 1, closed for any
		// other value.
		if(isNormalWork(live)){
			vh.tv_open.setVisibility(View.VISIBLE);
			vh.tv_close.setVisibility(View.GONE);
		}else{
			vh.tv_open.setVisibility(View.GONE);
			vh.tv_close.setVisibility(View.VISIBLE);
		}
    }
    
    private void showToggleBtnStatus(ViewHolder vh,LiveBean live) {
		// The background follows the bean's publish value on every bind, which is how reverted
		// toggles get redrawn.
		if(isPublish(live)){
			vh.btn_toggle.setBackgroundResource(R.drawable.toggle_btn_checked);
		}else{
			vh.btn_toggle.setBackgroundResource(R.drawable.toggle_btn_unchecked);
		}
	}
    
    private boolean isPublish(LiveBean live){
    	// Compared as "1".equals, so a null publish value counts as off.
    	return "1".equals(live.getPublish());
    }
    
    private boolean isNormalWork(LiveBean live){
    	return 1 == live.getStatus();
    }
    
    private void changeButtonBg(ViewHolder vh) {
        // A tap hides the row's own rl_back_selector when it is shown, and shows it with the
        // title background color when it is hidden.
        if(vh.rl_back_selector.getVisibility()==View.VISIBLE){
            vh.btn_upDown.setBackgroundResource(R.drawable.btn_menu);
            vh.rl_back_selector.setVisibility(View.GONE);//隐藏
        }else{
            vh.btn_upDown.setBackgroundResource(R.drawable.btn_menu_1);
            vh.rl_back_selector.setVisibility(View.VISIBLE);//显示
            vh.rl_back_selector.setBackgroundColor(act.getResources().getColor(R.color.titlebg));
            
        }

    }  
          
        
    /**
     * Fills only the device-layout fields. For live rows they stay null, which is why showUI and
     * setListener run only for device rows.
     */
    private void initDeviceItem(ViewHolder vh,View convertView) {
        //toggle
	        vh.btn_toggle = convertView.findViewById(R.id.device_item_toggle);
	        vh.btn_upDown=convertView.findViewById(R.id.device_item_updown);
	        vh.tv_delete=convertView.findViewById(R.id.device_item_tv_delete);
	        vh.tv_setting=convertView.findViewById(R.id.device_item_tv_setitng);
	        vh.tv_close=convertView.findViewById(R.id.device_item_close);
	        vh.tv_open=convertView.findViewById(R.id.device_item_normal);
	        vh.rl_back_selector = convertView.findViewById(R.id.rl_back_selector);
    }
    
    /**
     * Sends DeviceId to deleteDevice.htm; the row stays in the list until the server answers.
     */
    private void deleteDevice(final LiveBean live,final int position) {
    	RequestParams param = new RequestParams();
		param.put("DeviceId", live.getDeviceId());
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = StringUtils.ByteToString(responseBody);
				try {
					JSONObject result = new JSONObject(content);
					// A missing or non-numeric Status throws JSONException, which is logged with
					// no toast.
					int code = result.getInt("Status");
					switch(code){
						case BasicResponse.SUCCESS:
							// Remove is by the bean, so the entry is found wherever it is when the
							// reply arrives.
							liveBeans.remove(live);
							notifyDataSetChanged();
							Toast.makeText(act, "删除设备成功", Toast.LENGTH_LONG).show();
							break;
		
						// Status 1420 shows a failure toast; any other status apart from success
						// is ignored.
						case 1420:
							Toast.makeText(act, "删除失败", Toast.LENGTH_LONG).show();
							break;
						
						default:
							break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.error(TAG, e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Transport failures are only logged, and the row stays in the list.
				LogUtil.error(TAG, StringUtils.ByteToString(responseBody));
			}
			
		};
		
		NetUtil.get("interface/deleteDevice.htm?", param, responseHandler);
	}

	/**
	 * The button background is changed before the request is sent and is reverted if the server
	 * rejects it or the call fails.
	 */
	private void toggle(final Button btn_toggle,final LiveBean live) {
    	btn_toggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Local state flips right after the request starts, and the callbacks run later
				// and undo it on failure. Example: publish is "1" and the user taps. The
				// background goes unchecked, Publish=0 is sent and the bean becomes "0". A reply
				// with Status 5 shows "失败5", sets "1" back, and the redraw shows the toggle
				// checked again.
				if(isPublish(live)){
					showClose(btn_toggle, live);
					live.setPublish("0");
				}else{
					showOpen(btn_toggle, live);
					live.setPublish("1");
				}
			}
		});
    }
    
    /**
     * Sends Publish "0" for this device; success is Status 1, and any other status is shown in a
     * toast with its number and turns the row back on.
     */
    private void showClose(final Button btn_toggle, final LiveBean live) {
        btn_toggle.setBackgroundResource(R.drawable.toggle_btn_unchecked);
        RequestParams params = new RequestParams();
        params.put(NetConstants.DEVICEID, live.getDeviceId());
        params.put("Publish", "0");
        NetUtil.get("interface/setupDevice.htm?", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        try {
                            JSONObject obj = new JSONObject(new String(
                                    responseBody));
                            // A reply without Status is taken as accepted, and the new state
                            // stays.
                            if (obj != null && obj.has("Status")) {
                                int Status = obj.getInt("Status");
                                switch (Status) {
                                    case BasicResponse.SUCCESS:
                                        break;

                                    default:
                                        Toast.makeText(act,
                                                "失败" + Status,
                                                Toast.LENGTH_SHORT).show();
                                        live.setPublish("1");
                                        // Redraws through getView, which sets the background from
                                        // the bean, rather than touching btn_toggle, which by then
                                        // may show another row.
                                        notifyDataSetChanged();
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Toast.makeText(act, "失败", Toast.LENGTH_SHORT)
                                .show();
                        live.setPublish("1");
                        notifyDataSetChanged();

                    }

                });
    }
    
    /**
     * Mirror of showClose: sends Publish "1". On any non-success status or a failed call, it sets
     * the bean back to "0" and redraws. A reply without Status leaves the device on.
     */
    private void showOpen(final Button btn_toggle, final LiveBean live) {
        btn_toggle.setBackgroundResource(R.drawable.toggle_btn_checked);
        RequestParams params = new RequestParams();
        params.put(NetConstants.DEVICEID, live.getDeviceId());
        params.put("Publish", "1");
        NetUtil.get("interface/setupDevice.htm?", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        try {
                            JSONObject obj = new JSONObject(new String(
                                    responseBody));
                            if (obj != null && obj.has("Status")) {
                                int Status = obj.getInt("Status");
                                switch (Status) {
                                    case BasicResponse.SUCCESS:
                                        break;

                                    default:
                                        Toast.makeText(act,
                                                "失败" + Status,
                                                Toast.LENGTH_SHORT).show();
                                        live.setPublish("0");
                                        notifyDataSetChanged();
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Toast.makeText(act, "失败", Toast.LENGTH_SHORT)
                                .show();
                        live.setPublish("0");
                        notifyDataSetChanged();

                    }

                });
    }
    


	/**
	 * Views are looked up once per inflated row and kept in its tag; the device fields stay null
	 * in live rows.
	 */
	static class ViewHolder {
        TextView tv_title;
        ImageView iv_img;
        
        Button btn_upDown;
        		        
        TextView   tv_delete;//删除
        TextView   tv_setting;//设置
        
        TextView  tv_close;//关
        TextView tv_open;//开
        RelativeLayout rl_back_selector;
        
        Button btn_toggle;           
    }  
}
