/*
 * Shows a looping scan animation while searching over UDP for the device chosen earlier, then
 * opens the cloud-recover success screen. On Wi-Fi, init starts MyThead, which steps the frame
 * index through handler, launches a seachnewIpu search every 25 frames and arms a 90-second timer.
 * Without Wi-Fi, a dialog is posted instead and no search starts. Searches report through
 * seachIPUhandler. Every completion path, whether a matching IPU id or any timer expiry, posts
 * success_Tip to progressHandler, which stops the loop, the timer and the thread and starts the
 * next screen once, guarded by to_1_23. isGoon is the shared flag that keeps the animation loop
 * alive.
 */
package andon.isa.start;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.ControlActivity;
import andon.common.ErrorCode;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.protocol.UdpCommand;
import andon.viewcontrol.Act1_20_Control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import iSA.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Act_Cloud_Recover_Loading extends ControlActivity {
	private Handler handler;
	private TextView tv_title,tv_info,tv_back;
	private ImageView iv_scanning;
	private MyThead mThread;
	private Button bt_back;
	private List<Integer > pictu;
	private String TAG = "Act_Cloud_Recover_Loading";
	Timer loadingtimer;
	public boolean isProcessThreadRunning = false;
	public ProgressDialog progressDialog = null;
	public static final int start_Loading =0;
	public static final int fail_Tip =1;
	public static final int success_Tip =2;
	public static final int getuserIpuList_fail=3;
	public static final int netiserr=4;
	public static final int networkerr=5;
	public static final int useWifi=6;
	
	private static float msgResult=-1;
	public static final int onDupLogin=0x2be;
	/**
	 * Step added to time on each loop pass; dividing time by it turns the running total into a
	 * frame index from 0 to 24.
	 */
	public static int count_times=2400;
	/**
	 * Base delay in milliseconds; both the overall timer and each per-search timer wait
	 * TimeOut*18, that is 90000 ms (90 s).
	 */
	public static long TimeOut=5000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_device);
		super.onCreate(savedInstanceState);
		   putAndRemove(this);
		// Cleared here so that the first success_Tip is allowed to open the success screen.
		to_1_23=false;
		init();
	}
	public void init(){
		tv_title = (TextView)findViewById(R.id.scan_device_tv_title);
		tv_title.setText(R.string.cloud_recover_tv_recover);
		tv_info = (TextView)findViewById(R.id.scan_device_tv_scan);
		tv_info.setText(R.string.recover_wait_info);
		tv_back = (TextView)findViewById(R.id.scan_device_tv_back);
		bt_back = (Button)findViewById(R.id.scan_device_bt_back);
		bt_back.setVisibility(View.GONE);
		tv_back.setVisibility(View.GONE);
		iv_scanning = (ImageView)findViewById(R.id.scan_device_iv_scannning);
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				
			}
		});
		
		pictu = new ArrayList<Integer>();
		// 25 consecutive drawable resource ids of the loading animation frames
		for(int i=0;i<25;i++){
			pictu.add(R.drawable.scanning01+i);
		}
		// Created on the UI thread, so frame numbers sent from MyThead are applied there; msg.what
		// is used directly as the index into pictu, so it must stay within 0 to 24.
		handler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
			    int count = msg.what;
				Log.d(TAG, "count=="+count);
				iv_scanning.setImageResource(pictu.get(count));
				iv_scanning.postInvalidate();
			};
		};
		Log.e(TAG, "net type wifi="+C.wifiOpen+",gprs="+C.gprsOpen);
	    // Only Wi-Fi starts the search and animation; mobile data gets a prompt to use Wi-Fi, and
	    // no network gets an error dialog.
	    if( C.wifiOpen){
	    	mThread = new MyThead();
		    mThread.start();
	    }else if(C.gprsOpen){
	    	Log.e(TAG+":init", "提示用wifi");
	    	progressHandler.sendEmptyMessage(useWifi);
	    }else{
	    	Log.e(TAG+":init", "提示网络错误" );
	    	progressHandler.sendEmptyMessage(netiserr);
	    }
	}
	class MyThead extends Thread{
		int time=0,times=0;
		boolean timeout=false;
		int num=0;
		
		public void run() {
			Log.e(TAG+":MyThead" , ":init udp="+CommonMethod.getLocalIpAddress());
			isGoon=true;
			num=0;
			// Overall deadline: after 90 s the loop stops, the thread is woken, UDP is stopped and
			// success_Tip is posted, whatever the searches found.
			loadingtimer=new Timer();
			loadingtimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isGoon=false;
					MyThead.this.interrupt();
					Log.e(TAG+":MyThead" , "back to 1-23");
					if(udp!=null){
						udp.stopALLUDP(TAG);
					}
					progressHandler.sendEmptyMessage(success_Tip);
				}
			}, TimeOut*18L);
			
			
			while (isGoon) {
				time += count_times;
				times += count_times;
				// time grows by 2400 per pass, so frames 1 to 24 are shown first; on the 25th pass
				// time reaches 60000, 60000/2400 = 25, time resets to 0, frame 0 is shown and a
				// new search starts, about once every 25 passes of 1.2 s, roughly 30 s.
				if (time / count_times >= 25){
					time = 0;
					new Thread(seachnewIpu).start();
				}
					
				try {
					handler.sendEmptyMessage(time / count_times);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// An interrupt only cuts this sleep short; the loop ends only when isGoon is
					// false, which each caller of interrupt also sets.
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public boolean to_1_23=false;
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Timer threads may post after the activity has begun finishing; such messages are
			// dropped.
			if(isFinishing()){
				 Log.d(TAG, "is finish");
				 return ;
			}
			super.handleMessage(msg);
			int flag = msg.what;
			
			if(msg.what==success_Tip){
				if(isFinishing()){
					 Log.d(TAG, "activity is cloes");
					 return ;
				}
				isGoon=false;
				try {
					if(loadingtimer!=null){
						loadingtimer.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if(mThread!=null){
					mThread.interrupt();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// success_Tip can arrive several times, from the overall timer, each search's
				// timer or a matching reply; to_1_23 lets only the first one open the success
				// screen.
				if(!to_1_23){
					to_1_23=true;
				Intent intent = new Intent(Act_Cloud_Recover_Loading.this,Act1_23_Cloud_Recover_Success.class);
				startActivity(intent);
				finish();
					}
			}
			if(msg.what==useWifi){
				 try {
					 // Non-cancelable, so the user must press the button, which only closes the
					 // dialog; no search is running behind it.
					 AlertDialog.Builder dialog = new AlertDialog.Builder(Act_Cloud_Recover_Loading.this);  
					 dialog.setCancelable(false);
				     dialog.setMessage(getResources().getString(R.string.userwifi))  
				     .setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {  
				      public void onClick(DialogInterface dialog, int which) {  
				       
				      }  
				     }).create().show();  
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			if(msg.what==onDupLogin){
				ErrorCode.onDupLogin(Act_Cloud_Recover_Loading.this,msg.arg2);
			}
			
			if(msg.what==netiserr){
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Act_Cloud_Recover_Loading.this);  
					dialog.setCancelable(false);
				     dialog.setMessage(getResources().getString(R.string.netcloes))  
				     .setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {  
				      public void onClick(DialogInterface dialog, int which) {  
				       
				      }  
				     }).create().show();  
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			if(msg.what==networkerr){
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Act_Cloud_Recover_Loading.this);  
					dialog.setCancelable(false);
				     dialog.setMessage( getResources().getString(R.string.networkerror)+":"+msgResult )  
				     .setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {  
				      public void onClick(DialogInterface dialog, int which) {  
				       
				      }  
				     }).create().show();  
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			if(msg.what==fail_Tip){
				Log.e(TAG+":handleMessage", "back to 1-51111");
				Toast.makeText(Act_Cloud_Recover_Loading.this, getResources().getString(R.string.searcheipu_timeout), Toast.LENGTH_LONG).show();
			}
		}
	};
	public boolean isGoon=true;
	boolean running = true;
	Runnable seachnewIpu =new Runnable() {
		
		@Override
		public void run() {
				running = true;
				Timer timer = new Timer();
				// Each search arms its own 90 s timer that posts success_Tip, independent of the
				// overall timer in MyThead.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(isFinishing()){
							 Log.d(TAG, "actcivity is close");
							 return ;
						}
						Log.e(TAG+":MyThead", "to 1-23");
						running = false;
						if(udp!=null){
							udp.stopALLUDP(TAG);
						}
						progressHandler.sendEmptyMessage(success_Tip);
						
					}
				}, TimeOut*18);
				seach(timer);
		}
	};
	
	UdpCommand udp;
	 
	public  void seach(Timer  timer) {
		// Replies arrive on seachIPUhandler, which was created on the UI thread.
		udp = UdpCommand.getInstance();
		udp.searchCubeOne( this,seachIPUhandler);
	}


    Handler seachIPUhandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			
			super.handleMessage(msg);
			// Only message 10087 is handled; its obj is read as a map holding the found IPU under
			// "ipuinfo".
			if (msg.what == 10087) {
				if(isFinishing()){
					 Log.d(TAG, "int search IPUhandler is finish");
					 return ;
				}
				Map<String,Object> event = new HashMap<String, Object>();
		    	event =(Map<String,Object>)msg.obj;
					IPU handlerIpu=(IPU)event.get("ipuinfo");
					// Success is reported only when the found IPU's id equals
					// Act1_20_Control.clickipuid; a null IPU or any other device is ignored.
					if(handlerIpu!=null&&handlerIpu.getIpuID().equals(Act1_20_Control.clickipuid)){
						progressHandler.sendEmptyMessage(success_Tip);
						if(udp!=null){
							udp.stopALLUDP(TAG);
						}

						    }
				
				
				}
			}
		
	};
	@Override
	protected void onStop() {
		try {
			 if(mThread!=null){
					mThread.interrupt();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		// Clearing isGoon ends MyThead's loop; the interrupt above cuts its current sleep short.
		isGoon=false;
		super.onStop();
	}
}
