/*
 * Holds one looping MediaPlayer for the default alarm ringtone, created on the first
 * getPlayAlertSountInstance call and shared after that. play restarts it only while C.isHungup is
 * true, and stop pauses it. When MediaPlayer.create returns null, both methods do nothing.
 */
package andon.common;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class PlayAlertSound extends Activity {
	
	public static PlayAlertSound playAlertSound=null;
	
	public MediaPlayer mPlayer = null;
	
	private PlayAlertSound(Context context){
		super();
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		
		mPlayer = MediaPlayer.create(context.getApplicationContext(), uri);
		
		if (mPlayer == null)
			return;
		mPlayer.setLooping(true);
		try {
			// create already returns a prepared player; any exception from this call is ignored.
			mPlayer.prepare();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} catch(Exception e){
		}
	}
	
	public static PlayAlertSound getPlayAlertSountInstance(Context context){
		if(playAlertSound==null)
			playAlertSound = new PlayAlertSound(context);
		
		return playAlertSound;
	}
	
	public void play(){
		if (mPlayer == null)
			return;
		// A playing sound is paused first, so when C.isHungup is false play leaves it silent.
		if(mPlayer.isPlaying()){
			mPlayer.pause();
		}
		if (C.isHungup) {
			mPlayer.start();
		}
	}
	
	public void stop(){
		if (mPlayer == null)
			return;
		if(mPlayer.isPlaying())
			mPlayer.pause();
	}
}
