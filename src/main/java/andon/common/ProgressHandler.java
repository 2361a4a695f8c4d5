/*
 * Drives a ProgressBar from messages: codes 1 to 99 set progress, 101 shows the bar, 102 hides it.
 */
package andon.common;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

public class ProgressHandler extends Handler{
	private ProgressBar pgb;
	public ProgressHandler(ProgressBar pgb)
	{
		this.pgb = pgb;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both bounds are exclusive, so 0 and 100 never change progress.
		if (msg.what>0&&msg.what<100){
			pgb.setProgress(msg.what);
		}
		if (msg.what==101){
			pgb.setVisibility(ProgressBar.VISIBLE);
		}
		if (msg.what==102){
			pgb.setVisibility(ProgressBar.GONE);
		}
		
	}
}
