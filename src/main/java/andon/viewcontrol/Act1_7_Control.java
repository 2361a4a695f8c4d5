/*
 * Searches the local network for IPUs over UDP and reports progress and the outcome to
 * progressHandler. startThread runs MyThead, which resets both timers, starts
 * UdpCommand.searchCubeOne with handler as its callback, arms two 30000 ms timers and posts tick
 * messages while the static flag isGoon stays true. Each reply reaches handler as what 10087; an
 * unseen IPU ID is stored in the static seachIpulist and re-arms timer. A firing timer clears
 * isGoon and posts 1 when seachIpulist is empty, else 2. With C.wifiOpen false the thread posts 6
 * and does nothing else.
 */
package andon.viewcontrol;

import andon.common.C;
import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.database.IPU;
import andon.isa.protocol.UdpCommand;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Act1_7_Control extends Control_Model{
	public static String TAG="Act1_7_Control";
	public  Context context;
	public  Handler progressHandler;//progressbar框
    public static MyThead mt;
    /**
     * Every timer below waits TimeOut * 6, i.e. 5000 * 6 = 30000 ms.
     */
    public  long TimeOut=5000;
    /**
     * Used both as the loop's sleep in ms and as the size of one progress tick.
     */
    public  static int count_times=1200;
	public Timer timer = new Timer();
public Timer max_timer = new Timer();
	public UdpCommand udpcommand;
	public Act1_7_Control(Context context,Handler handle){
		super( context, handle);
		this.context=context;
		progressHandler=handle;
		// seachIpulist is static, so building a new control drops IPUs found by an earlier search;
		// the fresh map is a HashMap, so its order no longer follows discovery order.
		if(seachIpulist!=null){
			seachIpulist.clear();
		}
		seachIpulist=new HashMap<String, IPU>();
	}
	
	
	public  void startThread(){
		mt = new MyThead();
		mt.start();
	}
	/**
	 * Shared by MyThead, handler and all timer tasks: while true, replies are accepted and the
	 * tick loop keeps running; once a timer clears it, later replies are ignored.
	 */
	public static boolean isGoon=true;
	 /**
	  * 逻辑处理部分
	  */
	    public Handler handler = new Handler() {

		        public void handleMessage(Message msg) {
		            super.handleMessage(msg);
		        	Log.d(TAG,"msg.what= "+msg.what);	
		        	switch (msg.what) {
		            
		        	case 10087:
		        		if(isGoon){
		        		HashMap<String, Object> msgin = new HashMap<String, Object>();
		        		msgin=(HashMap) msg.obj;
		        		if(msgin!=null&&msgin.get("ipuinfo")!=null){
		        			Log.d(TAG, "found new ipu");  
		        			IPU handlerIpu = (IPU) msgin.get("ipuinfo");
		                	Log.d(TAG,"seachIpulist size = "+seachIpulist.size());
		                	// A reply whose IPU ID is already in the map is only logged and does
		                	// not re-arm timer.
		                	if(seachIpulist.size()> 0 ){
			                	if(seachIpulist.get(handlerIpu.getIpuID())!=null){
			                		Log.d(TAG, "handlerIpu.getIpuID() is not null="+handlerIpu.getIpuID()+",ip="+handlerIpu.getIp());
			                	}else{
			                		Log.d(TAG, "handlerIpu.getIpuID() is null="+handlerIpu.getIpuID()+",ip="+handlerIpu.getIp());
			    	        		IPU newIpu = new IPU();
			    	        		seachIpulist.put(handlerIpu.getIpuID(), handlerIpu);
			    	        		
			    					// Cancelling and replacing timer discards its pending task and
			    					// starts a new 30000 ms one from now; max_timer is not touched
			    					// and still fires 30000 ms after the search began.
			    					timer.cancel();
									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											isGoon=false;
											progressHandler.sendEmptyMessage(2);
										}
									}, TimeOut * 6);
			                	}
		                	}else{
		                		// Branch for the first IPU found; its timer task checks the list
		                		// size, whereas the task above always posts 2 since the list is
		                		// already non-empty there.
		                		Log.d(TAG, "handlerIpu.getIpuID() is null="+handlerIpu.getIpuID()+",ip="+handlerIpu.getIp());
		    	        		seachIpulist.put(handlerIpu.getIpuID(), handlerIpu);
		    					timer.cancel();
								timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Log.d(TAG, seachIpulist.size()+"");
										isGoon=false;
										if (seachIpulist.size() == 0) {
											isGoon=false;
											Log.e(TAG + ":MyThead", "to 1-5");
											progressHandler.sendEmptyMessage(1);
										} else {
											progressHandler.sendEmptyMessage(2);
										}
									}
								}, TimeOut * 6);
		                	}

		                	
		        		}else{
		        			Log.d(TAG, "no found ipu");  
		        		}
		        		}

		        		break;
					
		        	}
		        }
	    };
	    
	  public class MyThead extends Thread{
		  	int time = 0;
		  	int times = 0;
		  	boolean timeout = false;
		   int num = 0;
		   @Override  
	     public void run()
           {
			   isGoon=true;
				try {
					// Timers left from a previous run are cancelled so their tasks cannot end this
					// new search.
					if (timer!=null){
					timer.cancel();
					timer = null;
					}
					if (max_timer!=null){
					max_timer.cancel();
					max_timer = null;
					}
				} catch (Exception e) {
					String eee = e.toString();
				}
				timer = new Timer();
				max_timer = new Timer();
        	   Log.e(TAG + ":MyThead", ":初始化udp=" + CommonMethod.getLocalIpAddress());
        	   if(C.wifiOpen){
			        udpcommand=UdpCommand.getInstance();
			        udpcommand.searchCubeOne(context, handler);
			        
				num = 0;
				try {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The class lock lets only the first of the two timer tasks act; the
							// later one sees isGoon already false and returns.
							synchronized (Act1_7_Control.class) {
								if (!isGoon) return;
								isGoon=false;
							}
							if (seachIpulist.size() == 0) {
								isGoon=false;
								Log.e(TAG + ":MyThead", "to 1-5");
								progressHandler.sendEmptyMessage(1);
							} else {
								progressHandler.sendEmptyMessage(2);
							}
						}
					}, TimeOut * 6);
					max_timer.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (Act1_7_Control.class) {
								if (!isGoon) return;
								isGoon=false;
							}
							Log.e(TAG + ":MyThead", "to 1-20");
							if (seachIpulist.size() == 0) {
								isGoon=false;
								Log.e(TAG + ":MyThead", "to 1-5");
								progressHandler.sendEmptyMessage(1);
							} else {
								progressHandler.sendEmptyMessage(2);
							}
						}
					}, TimeOut * 6);
				} catch (Exception e) {
					Log.e(TAG, "search ipu thread err=" + e.toString());
				}
					Log.d(TAG, "time start");  

					// Each pass adds 1200 to time and times; while time / 1200 is below 25 it
					// posts arg1 99 with arg2 as the tick count and sleeps 1200 ms, e.g. the third
					// pass posts arg2 3. From the 25th pass (time 30000) on, no ticks are posted
					// and the loop keeps running until isGoon goes false.
					while (isGoon){
					Log.d(TAG, "time start11111");  
					time = time + count_times;
					times = times + count_times;
					Log.d(TAG, "time start=" + time);
					if (times / count_times >= 12) {
						Log.d(TAG, "times=" + times + ",time=" + time);

					}
					if ((time / count_times >= 25) && (times / count_times >= 12)) {
						Log.d(TAG, "times=" + times + ",time=" + time);
						timeout = true;
					}
					else{
					   Message msg = new Message(); 
       			    msg.arg1=99;
       			    msg.arg2=time/count_times;
       				progressHandler.sendMessage(msg);
       			    try {
    						this.sleep(count_times);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
					}
					
		       		   }
					timer.cancel();
             }else{
 				progressHandler.sendEmptyMessage(6);
             }  	
           }
	  }
	  
	 public static HashMap<String,IPU> seachIpulist=new LinkedHashMap<String,IPU>();//临时保存需要添加的IPU
	 

}
