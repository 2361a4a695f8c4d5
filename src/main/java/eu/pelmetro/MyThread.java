/*
 * Runs a one-second loop that posts a tick message (`what` 4) to the given handler and adds
 * `count_times` to `time` on each pass. When `time` reaches `maxsecond` it posts a timeout message
 * (`what` 2) and stops. With the defaults that is 199 ticks and then the timeout after about 199
 * seconds. Setting the static `isGoon` to false from elsewhere ends the loop early.
 */
package eu.pelmetro;

import andon.common.Log;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

public class MyThread extends Thread{
	public static String TAG = "MyThread";
	public Timer timer = new Timer();
	public Timer max_timer = new Timer();
	public long maxsecond=200;
	
	public static int count_times=1;
	Handler handler;
	double time = 0;
	double pse = 50;
	public static boolean isGoon = true; // 一开始都为true
	boolean timeout = false;
	public MyThread(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		// Resets the shared flag on start, so a false value set before `start` does not stop this
		// run.
		isGoon = true;
		try {
			Log.d(TAG, "time start");
			while(isGoon){
				time+=count_times;
				if(time>=maxsecond){
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = (int)pse;
					isGoon = false;
					handler.sendMessage(msg);
					// `isGoon` is now false, so the loop exits here without sleeping again.
					continue;
				}
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = (int)pse;
				handler.sendMessage(msg);
				Log.i(TAG, "myThread time="+time);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
}
