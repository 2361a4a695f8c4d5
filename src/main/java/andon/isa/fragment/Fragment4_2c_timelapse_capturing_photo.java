/*
 * Shows the status of a time-lapse job that is already running: a countdown to its end, and either
 * a "no photo yet" panel or the newest photo with its time and the photo count. The job and camera
 * come from the static fields, which must be set before the fragment is created. init() fills the
 * views and, for a job whose state is not 0, starts a chain of camera requests whose replies come
 * back through capturingHandler. A count reply triggers a latest-photo request. A delete confirmed
 * in the dialog also reports back through the same handler.
 */
package andon.isa.fragment;

import andon.common.CommonMethod;
import andon.common.DialogActivity;
import andon.common.Log;
import andon.isa.camera.model.CameraInfo;
import andon.isa.camera.model.ISC3ConnectControl;
import andon.isa.database.TimelapseTask;
import andon.isa.util.FragmentFactory;
import andon.show.demo.model.Toast;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iSA.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fragment4_2c_timelapse_capturing_photo extends Fragment{
	
	private static final String TAG = "fragment4_2c_timelapse_capturing_photo "; 
	/**
	 * Shared with the page that opens this one; init() reads the task's state right away, so it
	 * must not be null.
	 */
	public static TimelapseTask currentTimeLapseTask;
	public static CameraInfo camerainfo;
	/**
	 * Target of goBack(); by default the back buttons return to the time-lapse main page.
	 */
	public static String fromPage="Fragment4_2c_timelapse_main";
	private View fragment4_2c_timelapse_capturing_photo;
	private Button bt_fragment4_2c_timelapse_capturing_page_back;
	private TextView tv_fragment4_2c_timelapse_capturing_page_back;
	private RelativeLayout rl_fragment4_2c_timelapse_capturing_delete;
	private RelativeLayout rl_fragment4_2c_timelapse_capturing_no_photo;
	private RelativeLayout rl_fragment4_2c_timelapse_capturing_has_photo;
	private ImageView iv_fragment4_2c_timelapse_capturing_last_photo;
	private TextView tv_fragment4_2c_timelapse_capturing_photo_num;
	private TextView tv_fragment4_2c_timelapse_capturing_last_photo_time;
	private TextView tv_fragment4_2c_timelapse_capturing_text_finish_empty;
	private TextView tv_fragment4_2c_timelapse_capturing_text_finish;
	/**
	 * Created lazily on the first delete tap and reused on later taps.
	 */
	private Dialog deleteConfirmDialog=null;
	private DialogActivity da = new DialogActivity();
	/**
	 * Message codes shared with TimelapseTask: it posts its replies to capturingHandler with one
	 * of these as msg.what.
	 */
	public static final int GET_PIC_NUM_RESULT = 26002;
	public static final int GET_LATEST_PIC_RESULT = 26003;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this page in FragmentFactory's slot 3, and the host activity is cast to
		// Act_HomePage to mark tab 3, so the fragment only works inside that activity.
		FragmentFactory.putFragment(getActivity(), 3, "fragment4_2c_timelapse_capturing_photo");
		fragment4_2c_timelapse_capturing_photo = inflater.inflate(R.layout.fragment4_2c_timelapse_capturing_photo, container,false);
	    ((Act_HomePage) getActivity()).clearAndchosenSelection(3);
		getActivity().findViewById(R.id.home_security_linear_one).setVisibility(View.GONE);
		
		// init() must run before onClick(), because the listeners are attached to views that
		// init() looks up.
		init();
		onClick();
		return fragment4_2c_timelapse_capturing_photo;
	}
	
	private void init(){
		bt_fragment4_2c_timelapse_capturing_page_back = (Button)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.bt_fragment4_2c_timelapse_capturing_page_back);
        tv_fragment4_2c_timelapse_capturing_page_back = (TextView)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_page_back);
        rl_fragment4_2c_timelapse_capturing_delete = (RelativeLayout)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.rl_fragment4_2c_timelapse_capturing_delete);
        rl_fragment4_2c_timelapse_capturing_no_photo = (RelativeLayout)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.rl_fragment4_2c_timelapse_capturing_no_photo);
        rl_fragment4_2c_timelapse_capturing_has_photo = (RelativeLayout)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.rl_fragment4_2c_timelapse_capturing_has_photo);
        iv_fragment4_2c_timelapse_capturing_last_photo = (ImageView)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.iv_fragment4_2c_timelapse_capturing_last_photo);
        tv_fragment4_2c_timelapse_capturing_photo_num = (TextView)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_photo_num);
        tv_fragment4_2c_timelapse_capturing_last_photo_time = (TextView)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_text_5);
        tv_fragment4_2c_timelapse_capturing_text_finish = (TextView)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_text_finish);
        // The same countdown text goes into both panels, so it shows whichever panel is visible.
        tv_fragment4_2c_timelapse_capturing_text_finish.setText(getString(R.string.isc5_timelapse_capturing_text_finish)+" "+getFinishTimeCountDown(currentTimeLapseTask));
        tv_fragment4_2c_timelapse_capturing_text_finish_empty = (TextView)fragment4_2c_timelapse_capturing_photo.findViewById(R.id.tv_fragment4_2c_timelapse_capturing_text_finish_empty);
        tv_fragment4_2c_timelapse_capturing_text_finish_empty.setText(getString(R.string.isc5_timelapse_capturing_text_finish)+" "+getFinishTimeCountDown(currentTimeLapseTask));
        // State 0 shows only the empty panel and sends no camera request.
        if(currentTimeLapseTask.state==0){
        	
        	rl_fragment4_2c_timelapse_capturing_no_photo.setVisibility(View.VISIBLE);
        	rl_fragment4_2c_timelapse_capturing_has_photo.setVisibility(View.GONE);
        }
        else{
        	
        	rl_fragment4_2c_timelapse_capturing_no_photo.setVisibility(View.GONE);
        	rl_fragment4_2c_timelapse_capturing_has_photo.setVisibility(View.VISIBLE);
        	// Shows the locally stored latest photo at once; the camera request below may replace
        	// it later.
        	iv_fragment4_2c_timelapse_capturing_last_photo.setImageBitmap(currentTimeLapseTask.getLatestPic(getActivity()));
        	tv_fragment4_2c_timelapse_capturing_last_photo_time.setText(getResources().getString(R.string.isc5_timelapse_capturing_text_4)+" "+getLastPhotoTime());
        	// Starts the chain: the count reply arrives as GET_PIC_NUM_RESULT.
        	currentTimeLapseTask.getPicNum(getActivity(), capturingHandler, camerainfo);
        }
	}
	
	public Handler capturingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i("fragment4_2c_timelapse_capturing_photo capturingHandler", "recieve msg.what"+msg.what);
			// A reply that arrives after the page was left is dropped; a new page asks again.
			if(!isAdded()){
				return;
			}
			switch (msg.what) {
			case GET_PIC_NUM_RESULT:
				// arg1 0 means success and arg2 holds the count; arg1 1 and any other value get
				// different failure toasts.
				if(msg.arg1==0){
					tv_fragment4_2c_timelapse_capturing_photo_num.setText(msg.arg2+"");
					// Only after a successful count is the newest photo fetched from the camera.
					currentTimeLapseTask.getLatestPicFromCamera(getActivity(), capturingHandler, camerainfo);
				}else if(msg.arg1==1){
					Toast.show(getActivity(), R.string.isc5_timelapse_connect_camera_failed_01,0);
				}else{
					Toast.show(getActivity(), R.string.isc5_timelapse_connect_camera_failed_02,0);
				}
				break;
			case GET_LATEST_PIC_RESULT:
				// On result 28003 the photo is read back from local storage through getLatestPic
				// rather than from the message. Result 28004 and any other code get different
				// failure toasts.
				if(msg.arg1==28003){
					Bitmap bp=null;
					try{
						bp = currentTimeLapseTask.getLatestPic(getActivity());
						Log.i("fragment4_2c_timelapse_capturing_photo  GET_LATEST_PIC_RESULT", "bp:"+bp);
					}catch(Exception e){
						e.printStackTrace();
						Log.i("fragment4_2c_timelapse_capturing_photo  GET_LATEST_PIC_RESULT", "e:"+e.getMessage());
					}
					
					// A null bitmap, from a failed read or an exception, leaves the old photo and
					// time in place.
					if(bp!=null){
						iv_fragment4_2c_timelapse_capturing_last_photo.setImageBitmap(bp);
						tv_fragment4_2c_timelapse_capturing_last_photo_time.setText(getResources().getString(R.string.isc5_timelapse_capturing_text_4)+" "+getLastPhotoTime());
					}
				}else if(msg.arg1==28004){
					Toast.show(getActivity(), R.string.isc5_timelapse_connect_camera_failed_01,0);
				}else{
					Toast.show(getActivity(), R.string.isc5_timelapse_connect_camera_failed_02,0);
				}
				break;
			// Reply to the delete started from the confirm dialog; on success the page returns to
			// the time-lapse main page, not to fromPage.
			case 37442:
				if(msg.arg1==1){
					Toast.show(getActivity(), R.string.isc5_timelapse_delete_success,0);
					FragmentFactory.getFragmentInstance(getFragmentManager(), "Fragment4_2c_timelapse_main");
				}else{
					Toast.show(getActivity(), R.string.isc5_timelapse_delete_failed,0);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private String getFinishTimeCountDown(TimelapseTask tlt){
		// The end timestamp is shifted back by the task's timezone offset before now is
		// subtracted. For example, 7500 seconds left gives hours 2 and minute (7500-7200)/60 = 5.
		int totalSenconds = tlt.getEndTimestampInSeconds()-tlt.getTimezoneInMinutes()*60-(int)(System.currentTimeMillis()/1000);
		Log.d(TAG+"getFinishTimeCountDown", "tlt.getEndTimestampInSeconds()=="+tlt.getEndTimestampInSeconds());
		Log.d(TAG+"getFinishTimeCountDown", "System.currentTimeMillis() / 1000=="+(System.currentTimeMillis() / 1000));
		Log.d(TAG+"getFinishTimeCountDown", "totalSenconds=="+totalSenconds);
		String finishTimeCountDown = "";
		int hours,minute;
		// Over an hour shows hours and minutes; over a minute shows minutes only, so 90 gives 1. A
		// minute or less, or a negative value once the end time has passed, gives the "soon" text.
		if(totalSenconds>3600){
			hours=totalSenconds/3600;
			minute=(totalSenconds-hours*3600)/60;
			finishTimeCountDown +=hours+" "+getString(R.string.timelapse_countdown_hours)+" "+minute+" "+getString(R.string.timelapse_countdown_minute);
		}else if(totalSenconds>60){
			minute = totalSenconds/60;
			finishTimeCountDown+=minute+" "+getString(R.string.timelapse_countdown_minute);
		}else{
			finishTimeCountDown+=" "+getString(R.string.timelapse_countdown_soon);
		}
		Log.d(TAG+"getFinishTimeCountDown", finishTimeCountDown);
		return finishTimeCountDown;
	}
	
	
	private String getLastPhotoTime(){
		// An empty or null file name gives an empty time string.
		String name = currentTimeLapseTask.getLatestPicName(getActivity());
		Log.i(TAG, name);
		if(name==null||name.equals("")){
			return "";
		}
		// Keeps only the part before the first dot, dropping the extension.
		name=name.split("\\.")[0];
		// A name with an underscore is taken as a date-time stamp; any other name is taken as
		// epoch milliseconds.
		if(name.contains("_")){
			
			Log.i(TAG, name);
			return changeDateFormat(name);
		}else{
			Log.i(TAG, name);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MM-dd-yyyy");// 设置日期格式
				Log.d(TAG+"stringToDate", "strDate=="+name);
				
				// If parsing fails, the catch falls through and the name without its extension is
				// shown as is.
				Date date = new Date(Long.parseLong(name));
				Log.d(TAG+"stringToDate", "date=="+date.toString());
				name = sdf.format(date);
				return name;
			} catch (Exception e) {// 如果抛出异常更能是解析的格式有问题
				e.printStackTrace();
				Log.d(TAG+"getLastPhotoTime", "exception: "+e.getMessage());
			}
		}
		
		return name;
	}
	private String changeDateFormat(String name){
		int year,month,day,hour,minute,second;
		
		try{
			// Fixed positions: four year digits, then two each for month and day. Index 8 (the
			// separator) is skipped, then two each for hour and minute, and the rest is seconds.
			year = Integer.parseInt(name.substring(0, 4));
			month = Integer.parseInt(name.substring(4,6));
			day = Integer.parseInt(name.substring(6,8));
			hour = Integer.parseInt(name.substring(9,11));
			minute = Integer.parseInt(name.substring(11,13));
			second = Integer.parseInt(name.substring(13));
			Calendar mCalendar = Calendar.getInstance();
			// Calendar months start at 0, hence month-1.
			mCalendar.set(year,month-1,day,hour,minute,second);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy hh:mm");// 设置日期格式
                Log.d(TAG+"stringToDate", "strDate=="+name);
                
				Date date = mCalendar.getTime();
				Log.d(TAG+"stringToDate", "date=="+date.toString());
				// The pattern uses the 12-hour hh, so AM or PM is appended from Calendar.AM_PM (0
				// is AM). The result then goes through CommonMethod.toEnglishMonthFormat.
				name = CommonMethod.toEnglishMonthFormat(sdf.format(date)+(mCalendar.get(Calendar.AM_PM)==0?" AM":" PM"),getActivity());
                return name;
            } catch (Exception e) {// 如果抛出异常更能是解析的格式有问题
            	e.printStackTrace();
            	Log.d(TAG+"getLastPhotoTime", "exception: "+e.getMessage());
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG+"getLastPhotoTime", "exception 1: "+e.getMessage());
		}
		
		// On any parse or format error the stripped name is returned unchanged.
		return name;
	}
	
	private void onClick(){
		bt_fragment4_2c_timelapse_capturing_page_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		tv_fragment4_2c_timelapse_capturing_page_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		rl_fragment4_2c_timelapse_capturing_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteComfirmDialog();
			}
		});
	}
	protected void showDeleteComfirmDialog() {
		if (deleteConfirmDialog == null) {
			DialogClickListener listener = new DialogClickListener(1);
			deleteConfirmDialog = da.init(getActivity(),
					"",
					getString(R.string.isc5_timelapse_delete_comfirm),
					getString(R.string.isc5_timelapse_delete),
					getString(R.string.isc5_installation_title_cancel),
					listener, true);
		} else {
			// Reshows the existing dialog only when it is not already on screen, so repeated taps
			// do not stack it.
			if (!deleteConfirmDialog.isShowing()) {
				deleteConfirmDialog.show();
			}
		}
	}
	public void goBack(){
		FragmentFactory.getFragmentInstance(getFragmentManager(), fromPage);
	}
	private class DialogClickListener implements DialogActivity.BtnOnclick{
		
		/**
		 * Selects the action for the yes button; only type 1, the delete, does anything.
		 */
		private int dType;
		public DialogClickListener(int type){
			dType=type;
		}
		public void setDialogType(int dialogType){
			dType=dialogType;
		}
		@Override
		public void yesOnclick() {
			Log.d(TAG, "yesOnclick ,type="+dType);
			switch (dType) {
			case 1:
				// The camera's connection object is cast to ISC3ConnectControl; the outcome
				// arrives later as message 37442 in capturingHandler.
				currentTimeLapseTask.delete(getActivity(), capturingHandler, (ISC3ConnectControl)camerainfo.getConnectOBJ());
				break;

			default:
				break;
			}
		}

		@Override
		public void noOnclick() {
			// Cancel only logs; the job is left untouched.
			Log.d(TAG, "noOnclick ,type="+dType);
		}
		
	}
}
