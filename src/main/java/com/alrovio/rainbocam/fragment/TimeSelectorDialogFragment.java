/*
 * Lets the user pick a start and an end time on two wheel pickers, both seeded from the current
 * time in a TimeClander, and checks that the range fits inside one playable segment listed in the
 * same TimeClander. onCreateView builds both pickers from the shared calendar. onClick reads the
 * pickers, converts both ends to epoch milliseconds and tests them with justTime. On a match it
 * sends a Message with what 1 and a TimeRange (display text plus times in seconds) to the handler
 * and closes; otherwise it shows a toast and stays open. After a rebuild through the empty
 * constructor, onCreate takes the handler from the target CutTimeVideoFragment and the TimeClander
 * from the activity intent.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrovio.rainbocam.bean.CanPlayVideoBean;
import com.alrovio.rainbocam.bean.TimeClander;
import com.alrovio.rainbocam.bean.TimeRange;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.widget.JudgeDate;
import com.alrovio.rainbocam.widget.ScreenInfo;
import com.alrovio.rainbocam.widget.WheelMain;
import com.selvavia.rainbocam.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 截取视频时长选择
 */
public class TimeSelectorDialogFragment extends DialogFragment implements View.OnClickListener {
    private View view;
    private ImageButton mIBtnBack;
    private ImageButton mIBtnOK;
    private TextView mTvTitleName;
    
    private View mtpView;
    private View mtpView2;
    private WheelMain wheelMain;
    private WheelMain wheelMain2;
    String timeTitle = "选择具体时间";
    String dateTimePattern = "yyyy-MM-dd HH:mm";
    String timePattern = "HH:mm";
    DateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
    /**
     * Pattern for the segment start and end strings and for the picker values once seconds are
     * appended; both pickers are also seeded through it.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat dateFormat3 = new SimpleDateFormat("HH:mm:ss");
    private String endDataTime;
    private String startDataTime;
    private Handler handler;
    private String timeYear;
	private String timeYear2;
    Calendar calendar;
    /**
     * Supplies the picker start time through getCurrentTime and the playable segment list read by
     * justTime.
     */
    private TimeClander timerInFo;
    private List<CanPlayVideoBean> timeData;
    /**
     * Chosen end in epoch milliseconds; longtime below holds the chosen start.
     */
    private long longtime2;
    private long longtime;
    /**
     * The same instants in whole seconds, e.g. 1700000000123 ms becomes 1700000000; these go into
     * the TimeRange.
     */
    private long longTimeTransStart;
    private long longTimeTransEnd;
    /**
     * Holds the result of the latest justTime call, which returns it.
     */
    private boolean isCanCutVideo=false;//false为不合适
    
    /**
     * 系统重建时用的空构造,handler和时间信息在onCreate里取回
     */
    public TimeSelectorDialogFragment(){
    }

    /**
     * 构造
     * @param handler
     * @param nowTime 当前时间
     */
    public TimeSelectorDialogFragment(Handler handler, TimeClander nowTime){
    	this.handler = handler;
    	this.timerInFo = nowTime;
    	// With this constructor the handler is already set, so onCreate skips its restore branch.
    	calendar = this.timerInFo.getCurrentTime();
    }
    /**
     * 判断是否可以截取,便于执行截取视频
     * long类型的时间
     */
	private boolean justTime(long startSeletime,long endSeletime){
		timeData = timerInFo.getListdata();
		// Segments are tried in list order; a segment whose strings fail to parse is only logged
		// and skipped.
		for (int i = 0; i < timeData.size(); i++) {
			LogUtil.systemlogInfo("justTime", timeData.size());
			CanPlayVideoBean videoBean = timeData.get(i);
			startDataTime = videoBean.getDateStart();
			endDataTime = videoBean.getDateEnd();
			
				
			try {
				long longstarttime = dateFormat.parse(startDataTime).getTime();
				long longendtime = dateFormat.parse(endDataTime).getTime();
				// A range passes when start lies in [segment start, segment end), end lies in
				// (segment start, segment end] and start is before end; e.g. for a 10:00:00 to
				// 10:30:00 segment, 10:05 to 10:20 passes while 10:25 to 10:35 fails because the
				// end runs past 10:30:00.
				if (startSeletime>= longstarttime&&startSeletime< longendtime && endSeletime <= longendtime&&endSeletime>longstarttime&&startSeletime< endSeletime) {
					// The first segment that holds the whole range ends the loop with true, so
					// later segments are not checked.
					isCanCutVideo =true;
					LogUtil.systemlogInfo("isCanCutVideo", isCanCutVideo);
					// 找到可用片段即停止
					break;
				}else {
					// A miss resets the flag, so after a full loop the result reflects the last
					// segment that parsed.
					isCanCutVideo = false;
					LogUtil.systemlogInfo("isCanCutVideo", isCanCutVideo);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
		}
		
		return isCanCutVideo;
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null handler marks a rebuild through the empty constructor; the target fragment must
        // be a CutTimeVideoFragment and the intent must carry "timeinfo", and calendar must be set
        // here because onCreateView reads it straight away.
        if (handler == null) {
        	// 重建:handler取自目标Fragment,时间信息取自界面的intent
        	handler = ((CutTimeVideoFragment) getTargetFragment()).handler;
        	timerInFo = (TimeClander) getActivity().getIntent().getSerializableExtra("timeinfo");
        	calendar = timerInFo.getCurrentTime();
        }
        // DialogFragment applies a style only if it is set before the dialog is created, which is
        // why this sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.Theme_Trans_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.selector_time_layout, container, false);
        mTvTitleName = view.findViewById(R.id.title_bar_name);
        mTvTitleName.setText(getResources().getString(R.string.cut_time));
        mIBtnBack = view.findViewById(R.id.title_bar_left_btn);
        mIBtnBack.setVisibility(View.VISIBLE);
        mIBtnBack.setImageResource(R.drawable.btn_return);
        mIBtnOK = view.findViewById(R.id.title_bar_right_btn);
        mIBtnOK.setVisibility(View.VISIBLE);
        mIBtnOK.setImageResource(R.drawable.btn_ok);
        mIBtnBack.setOnClickListener(this);
        mIBtnOK.setOnClickListener(this);
        //日期选择界面
        mtpView = view.findViewById(R.id.timePicker1);
        mtpView2 = view.findViewById(R.id.timePicker2);   
        // Both pickers need mtpView and mtpView2 found first; false selects the branch that only
        // resets calendar and does not fill timeYear or timeYear2.
        timeSelect(false, timeTitle, dateFormat, timePattern);
        endTimeSelect(false, timeTitle, dateFormat, timePattern);
        return view;
    }

    /**
     * 结束时间
     */
    private void endTimeSelect(boolean istime,final String title,final DateFormat dateFormat, final String timeType){
    	// Mirrors timeSelect for the second picker, reading the same calendar, so the end picker
    	// is seeded with the same date and time as the start picker but started through
    	// initEndTime.
    	ScreenInfo screenInfo = new ScreenInfo(getActivity());
    	wheelMain2 = new WheelMain(mtpView2, istime);
    	wheelMain2.screenheight = screenInfo.getHeight();
    	

		int i = calendar.get(Calendar.MINUTE);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		/*原来的时间里取年月日*/
		String time = year+"-"+(month+1)+"-"+day+" "+hour+":"+min+":"+s;
		String time2 = hour+":"+min;
		if (istime) {
			
			// Parsing only runs when JudgeDate.isDate accepts time against timeType; the
			// dateFormat parameter shadows the field of the same name.
			if (JudgeDate.isDate(time, timeType)) {
				try {
					Date datec = dateFormat.parse(time);
					timeYear2 = dateFormat.format(datec);
					calendar.setTime(datec);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}else {
			if (JudgeDate.isDate(time, timeType)) {
				try {
					Date datec = dateFormat.parse(time);
					/*当前时间*/
					calendar.setTime(datec);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
		}
		// Takes the values read at the top, not the reset calendar, so month is still zero-based
		// here.
		wheelMain2.initEndTime(year, month, day,hour, min);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left_btn:
                dismiss();
            break;
            case R.id.title_bar_right_btn:
                /*保存开始时间 结束时间*/
                TimeRange timeRange = new TimeRange();
                
                // Picker text is parsed with the yyyy-MM-dd HH:mm:ss format, so getTime and
                // getEndTime must give a date plus hours and minutes; ":00" supplies the seconds,
                // e.g. a value ending in 10:05 becomes 10:05:00.
                String startw = wheelMain.getTime()+":00";
                String endw= wheelMain2.getEndTime()+":00";
                String startDisPlayTime = wheelMain.getDisplayStartTime();
                String endwDisPlayTime = wheelMain2.getDisplayEndTime();
                // The range text joins the two display strings with a hyphen.
                timeRange.setRangeTime(startDisPlayTime+"-"+endwDisPlayTime);
                
                try {
						longtime = dateFormat.parse(startw).getTime();
						longtime2 = dateFormat.parse(endw).getTime();
						longTimeTransStart = longtime/1000;
						longTimeTransEnd = longtime2/1000;
						LogUtil.systemlogInfo("start", startw);
						LogUtil.systemlogInfo("end", endw);
						LogUtil.systemlogInfo("starttime秒", longTimeTransStart);
						LogUtil.systemlogInfo("endtime秒", longTimeTransEnd);
						timeRange.setStartTransNetTime(longTimeTransStart);
						timeRange.setEndTransNetTime(longTimeTransEnd);
					} catch (ParseException e) {
						e.printStackTrace();
					}
                // The check works in milliseconds, while the TimeRange carries seconds.
                boolean isComit = justTime(longtime,longtime2);
                if (isComit) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = timeRange;
					// The dialog closes only after the message is sent.
					handler.sendMessage(msg);
					dismiss();
				}else {
					// On a miss the dialog stays open so the user can adjust either wheel.
					ComponentUtil.showToast(getActivity(), getResources().getString(R.string.no_longer_range));
				}
            break;
        }
    }
    /**
     * 选择开始时间
     * 四个参数  1.是否时间制   2.日期说明  3.DATE日期格式(日期)  4.日期格式(样式)
     */
    private void timeSelect(boolean selectTime,final String title,final DateFormat dateFormat, final String timeType){
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(mtpView, selectTime);
        wheelMain.screenheight = screenInfo.getHeight();
		int i = calendar.get(Calendar.MINUTE);
		// Calendar.MONTH is zero-based, so only the string adds one, e.g. January reads 0 here and
		// appears as 1 in time; the picker gets the raw 0.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		/*原来的时间里取年月日*/
		String time = year+"-"+(month+1)+"-"+day+" "+hour+":"+min+":"+s;
		String time2 = hour+":"+min;
		if (selectTime) {
			
			if (JudgeDate.isDate(time, timeType)) {
				try {
					Date datec = dateFormat.parse(time);
					timeYear = dateFormat.format(datec);
					calendar.setTime(datec);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}else {
			if (JudgeDate.isDate(time, timeType)) {
				try {
					Date datec = dateFormat.parse(time);
					/*当前时间*/
					calendar.setTime(datec);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
		}
		wheelMain.initDateTimePicker(year, month, day,hour, min);
    }
}
